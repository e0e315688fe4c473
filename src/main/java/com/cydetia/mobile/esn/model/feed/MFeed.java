/*
 * Holds one feed post as a serializable bean of plain fields with getters and setters, with no
 * logic beyond field defaults. Most fields come in pairs: the plain field describes the post
 * itself, and the field ending in Fwd (or formFwdList) describes the post it forwards, so code
 * that fills or reads a forward must handle both halves. Nothing here links related fields:
 * content and text, tagNames and tag, and the attachment lists and fileID, picID and soundID are
 * each set and read on their own. Lists and nested objects are stored and returned by reference,
 * so changes made through a getter's result show up in this object.
 */
package com.cydetia.mobile.esn.model.feed;

import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance succeeds only if every non-null field value is itself
 * serializable, including MAttachment, MFeedRange, MFeedAuth, MFeedAction and the elements of each
 * list; otherwise writeObject throws NotSerializableException.
 */
public class MFeed implements Serializable {

	/**
	 * Fixed version id that lets a serialized feed be read back after compatible field changes;
	 * changing it makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 250772786390353275L;
	/**
	 * info唯一标识
	 */
	private String feedID;
	/**
	 * 来源类型/信息源
	 */
	private String feedSourceType;

	/**
	 * 范围:SCOPE
	 */
	private MFeedRange range;

	/**
	 * 信息类型，例如:1.内容动态；
	 */
	private String infoType;
	/**
	 * 子类型，默认为0
	 */
	private String subType = "0";
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 发表时间
	 */
	private String publishTime;
	/**
	 * 标签名(多个标签用,分开)
	 */
	private String tagNames;
	/**
	 * sourceInfoID 对应的hotline发送的问题
	 */
	private String sourceInfoID;
	/**
	 * 转发数
	 */
	private Integer forwardNum;
	/**
	 * 评论数
	 */
	private Integer commentsNum;
	/**
	 * 收藏数
	 */
	private Integer collectionNum;
	/**
	 * 收藏状态
	 */
	private Integer collStatus;
	/**
	 * 浏览数
	 */
	private Integer browseNum;

	/**
	 * 分组id
	 */
	private String attentionCategoryID;

	/**
	 * 转发的info唯一标识
	 */
	private String feedIDFwd;
	/**
	 * 转发的来源类型/信息源
	 */
	private String feedSourceTypeFwd;
	/**
	 * 转发的info类型，例如:1.内容动态；
	 */
	private String infoTypeFwd;
	/**
	 * 转发的info子类型
	 */
	private String subTypeFwd;
	/**
	 * 转发的内容
	 */
	private String contentFwd;
	/**
	 * 转发的发表时间
	 */
	private String publishTimeFwd;
	/**
	 * 转发的标签名(多个标签用,分开)
	 */
	private String tagNamesFwd;
	/**
	 * 转发的sourceInfoID 对应的hotline发送的问题
	 */
	private String sourceInfoIDFwd;

	/**
	 * 隶属的社区id
	 */
	private String communityID;
	/**
	 * 转发的隶属的社区id
	 */
	private String communityIDFwd;
	/**
	 * 文件
	 */
	private List<MAttachment> files;
	/**
	 *转发 文件
	 */
	private List<MAttachment> filesFwd;
	/**
	 * 图片
	 */
	private List<MAttachment> pics;
	/**
	 * 声音
	 */
	private List<MAttachment> sounds;

	/**
	 * A single id kept apart from the files list; setting either one never updates the other.
	 */
	private String fileID;

	/**
	 * Independent of the pics list in the same way.
	 */
	private String picID;

	/**
	 * Independent of the sounds list in the same way.
	 */
	private String soundID;

	/**
	 * 转发的图片
	 */
	private List<MAttachment> picsFwd;
	

	/**
	 *转发的 声音
	 */
	private List<MAttachment> soundsFwd;
	

	/**
	 * 转发的InformationStatus
	 */
	private String feedStatusFwd;

	/**
	 * 置顶状态，大于0为置顶，等于0为不置顶
	 */
	private String topSeq;

	/**
	 * 作者信息
	 */
	private MFeedAuth author;

	/**
	 * 赞操作
	 */
	private MFeedAction praise;

	/**
	 * 转发的作者信息
	 */
	private MFeedAuth authorFwd;
	
	/**
	 * 转发的隶属范围
	 */
	private MFeedRange rangeFwd;
	
	/**
	 *表单
	 */
	private List<MFeedForm> formList;
	
	/**
	 *转发的表单
	 */
	private List<MFeedForm> formFwdList;
	
	/**
	 *网页
	 */
	private List<MFeedWeb> webs;
	
	/**
	 *转发的网页
	 */
	private List<MFeedWeb> websFwd;
	
	/**
	 *是否需要分享
	 */
	private boolean canShare =true;
	
	/**
	 *是否需要转发
	 */
	private boolean canForword=true;
	
	/**
	 *是否需要评论
	 */
	private boolean canComment=true;
	
	/**
	 * 位置
	 */
	private List<MLocation> lbs;
	
	/**
	 * 转发位置
	 */
	private List<MLocation> lbsFwd;
	
	/**
	 * 浏览状态
	 */
	private MFeedAction read;

	/**
	 * 标签
	 */
	private MFeedTag tag;

	/**
	 * 标签(转发)
	 */
	private MFeedTag tagFwd;
	
	/**
	 * 内容
	 */
	private MFeedRichText text;

	/**
	 * 内容(转发)
	 */
	private MFeedRichText textFwd;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getFeedSourceType() {
		return feedSourceType;
	}

	public void setFeedSourceType(String feedSourceType) {
		this.feedSourceType = feedSourceType;
	}

	public MFeedRange getRange() {
		return range;
	}

	public void setRange(MFeedRange range) {
		this.range = range;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	/**
	 * Returns "0" until setSubType is called, because the field starts at "0"; passing null to
	 * setSubType replaces that default with null.
	 */
	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getTagNames() {
		return tagNames;
	}

	public void setTagNames(String tagNames) {
		this.tagNames = tagNames;
	}

	public String getSourceInfoID() {
		return sourceInfoID;
	}

	public void setSourceInfoID(String sourceInfoID) {
		this.sourceInfoID = sourceInfoID;
	}

	/**
	 * Counters are boxed Integer fields that start as null, so getForwardNum, getCommentsNum,
	 * getCollectionNum and getBrowseNum return null for a feed whose counts were never set.
	 * Assigning that result to an int throws NullPointerException.
	 */
	public Integer getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(Integer forwardNum) {
		this.forwardNum = forwardNum;
	}

	public Integer getCommentsNum() {
		return commentsNum;
	}

	public void setCommentsNum(Integer commentsNum) {
		this.commentsNum = commentsNum;
	}

	public Integer getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(Integer collectionNum) {
		this.collectionNum = collectionNum;
	}

	public String getAttentionCategoryID() {
		return attentionCategoryID;
	}

	public void setAttentionCategoryID(String attentionCategoryID) {		
		this.attentionCategoryID = attentionCategoryID;
	}

	/**
	 * Only separate setter calls on the Fwd fields describe a forwarded post, and nothing checks
	 * that they are set together. A feed can therefore hold feedIDFwd without contentFwd or
	 * authorFwd.
	 */
	public String getFeedIDFwd() {
		return feedIDFwd;
	}

	public void setFeedIDFwd(String feedIDFwd) {
		this.feedIDFwd = feedIDFwd;
	}

	public String getFeedSourceTypeFwd() {
		return feedSourceTypeFwd;
	}

	public void setFeedSourceTypeFwd(String feedSourceTypeFwd) {
		this.feedSourceTypeFwd = feedSourceTypeFwd;
	}

	public String getInfoTypeFwd() {
		return infoTypeFwd;
	}

	public void setInfoTypeFwd(String infoTypeFwd) {
		this.infoTypeFwd = infoTypeFwd;
	}

	public String getSubTypeFwd() {
		return subTypeFwd;
	}

	public void setSubTypeFwd(String subTypeFwd) {
		this.subTypeFwd = subTypeFwd;
	}

	public String getContentFwd() {
		return contentFwd;
	}

	public void setContentFwd(String contentFwd) {
		this.contentFwd = contentFwd;
	}

	public String getPublishTimeFwd() {
		return publishTimeFwd;
	}

	public void setPublishTimeFwd(String publishTimeFwd) {
		this.publishTimeFwd = publishTimeFwd;
	}

	public String getTagNamesFwd() {
		return tagNamesFwd;
	}

	public void setTagNamesFwd(String tagNamesFwd) {
		this.tagNamesFwd = tagNamesFwd;
	}

	public String getSourceInfoIDFwd() {
		return sourceInfoIDFwd;
	}

	public void setSourceInfoIDFwd(String sourceInfoIDFwd) {
		this.sourceInfoIDFwd = sourceInfoIDFwd;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCommunityIDFwd() {
		return communityIDFwd;
	}

	public void setCommunityIDFwd(String communityIDFwd) {
		this.communityIDFwd = communityIDFwd;
	}

	/**
	 * Returns the stored list itself, or null if it was never set; the class makes no copy and
	 * creates no empty list.
	 */
	public List<MAttachment> getFiles() {
		return files;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list also
	 * change this feed.
	 */
	public void setFiles(List<MAttachment> files) {
		this.files = files;
	}

	public List<MAttachment> getFilesFwd() {
		return filesFwd;
	}

	public void setFilesFwd(List<MAttachment> filesFwd) {
		this.filesFwd = filesFwd;
	}

	public List<MAttachment> getPics() {
		return pics;
	}

	public void setPics(List<MAttachment> pics) {
		this.pics = pics;
	}

	public List<MAttachment> getSounds() {
		return sounds;
	}

	public void setSounds(List<MAttachment> sounds) {
		this.sounds = sounds;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getSoundID() {
		return soundID;
	}

	public void setSoundID(String soundID) {
		this.soundID = soundID;
	}

	public List<MAttachment> getPicsFwd() {
		return picsFwd;
	}

	public void setPicsFwd(List<MAttachment> picsFwd) {
		this.picsFwd = picsFwd;
	}

	public List<MAttachment> getSoundsFwd() {
		return soundsFwd;
	}

	public void setSoundsFwd(List<MAttachment> soundsFwd) {
		this.soundsFwd = soundsFwd;
	}

	public String getFeedStatusFwd() {
		return feedStatusFwd;
	}

	public void setFeedStatusFwd(String feedStatusFwd) {
		this.feedStatusFwd = feedStatusFwd;
	}

	/**
	 * topSeq is a String, so the pinned test from the field's comment needs a numeric parse by the
	 * caller. For example, "3" parses to 3 and means pinned, and "0" means not pinned. A null or
	 * non-numeric value makes Integer.parseInt throw NumberFormatException.
	 */
	public String getTopSeq() {
		return topSeq;
	}

	public void setTopSeq(String topSeq) {
		this.topSeq = topSeq;
	}

	public MFeedAuth getAuthor() {
		return author;
	}

	public void setAuthor(MFeedAuth author) {
		this.author = author;
	}

	public MFeedAction getPraise() {
		return praise;
	}

	public void setPraise(MFeedAction praise) {
		this.praise = praise;
	}

	public MFeedAuth getAuthorFwd() {
		return authorFwd;
	}

	public void setAuthorFwd(MFeedAuth authorFwd) {
		this.authorFwd = authorFwd;
	}

	public MFeedRange getRangeFwd() {
		return rangeFwd;
	}

	public void setRangeFwd(MFeedRange rangeFwd) {
		this.rangeFwd = rangeFwd;
	}

	public List<MFeedForm> getFormList() {
		return formList;
	}

	public void setFormList(List<MFeedForm> formList) {
		this.formList = formList;
	}

	/**
	 * Follows the FwdList naming rather than the Fwd suffix used by the other forwarded fields, so
	 * a search for "Fwd" at the end of a name misses it.
	 */
	public List<MFeedForm> getFormFwdList() {
		return formFwdList;
	}

	public void setFormFwdList(List<MFeedForm> formFwdList) {
		this.formFwdList = formFwdList;
	}

	public List<MFeedWeb> getWebs() {
		return webs;
	}

	public void setWebs(List<MFeedWeb> webs) {
		this.webs = webs;
	}

	public List<MFeedWeb> getWebsFwd() {
		return websFwd;
	}

	public void setWebsFwd(List<MFeedWeb> websFwd) {
		this.websFwd = websFwd;
	}

	/**
	 * Returns true for a new feed because the field starts as true. The same holds for
	 * isCanForword and isCanComment, so these flags turn off only through an explicit setter call
	 * with false.
	 */
	public boolean isCanShare() {
		return canShare;
	}

	public void setCanShare(boolean canShare) {
		this.canShare = canShare;
	}

	public boolean isCanForword() {
		return canForword;
	}

	public void setCanForword(boolean canForword) {
		this.canForword = canForword;
	}

	/**
	 * Boxed like the counters, so it is null until set.
	 */
	public Integer getCollStatus() {
		return collStatus;
	}

	public void setCollStatus(Integer collStatus) {
		this.collStatus = collStatus;
	}

	public List<MLocation> getLbs() {
		return lbs;
	}

	public void setLbs(List<MLocation> lbs) {
		this.lbs = lbs;
	}

	public List<MLocation> getLbsFwd() {
		return lbsFwd;
	}

	public void setLbsFwd(List<MLocation> lbsFwd) {
		this.lbsFwd = lbsFwd;
	}

	public MFeedAction getRead() {
		return read;
	}

	public void setRead(MFeedAction read) {
		this.read = read;
	}

	/**
	 * Independent of tagNames; setting one never changes the other.
	 */
	public MFeedTag getTag() {
		return tag;
	}

	public void setTag(MFeedTag tag) {
		this.tag = tag;
	}

	public MFeedTag getTagFwd() {
		return tagFwd;
	}

	public void setTagFwd(MFeedTag tagFwd) {
		this.tagFwd = tagFwd;
	}

	/**
	 * Independent of getContent: setText never touches content and setContent never touches text,
	 * so a caller that wants both forms must set both.
	 */
	public MFeedRichText getText() {
		return text;
	}

	public void setText(MFeedRichText text) {
		this.text = text;
	}

	public MFeedRichText getTextFwd() {
		return textFwd;
	}

	public void setTextFwd(MFeedRichText textFwd) {
		this.textFwd = textFwd;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}

	public Integer getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(Integer browseNum) {
		this.browseNum = browseNum;
	}

}
