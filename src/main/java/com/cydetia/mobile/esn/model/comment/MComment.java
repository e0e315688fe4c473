/*
 * A serializable bean for one comment: its target, author, reply target, text, time and optional
 * picture, file, sound and location attachments. It has no logic beyond plain getters and setters,
 * which neither validate nor supply defaults. Every field is a reference type, so any value never
 * set reads as null. This includes the Integer flags and counts, so callers must treat null apart
 * from zero.
 */
package com.cydetia.mobile.esn.model.comment;

import com.cydetia.mobile.esn.model.feed.MLocation;

import java.io.Serializable;
import java.util.List;

public class MComment implements Serializable {
	/**
	 * The fixed serialVersionUID keeps stored or transferred instances readable. Changing it, or
	 * changing a field's type, makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -963147490767285509L;

	// 评论ID
	private String commentID;

	// 评论的对象ID
	private String objID;

	// 评论目标类型<br>
	// * type: Knowledge:知识;File:文件;
	// Posting_Discuss:讨论(帖子的回复);
	// Posting_Vote:投票(回复投票);
	// Posting_Recommend:推荐的信息，
	// News：系统通知类消息，
	// Blog:每条帖子的评论，
	// Blog_SystemNotice：系统通知类消息
	private String objType;

	// 评论人ID
	private String authorID;

	// 评论人人名
	private String authorName;

	// 回复人信息
	private String ctoMessage;

	// 评论目标信息描述<br>
	// Knowledge,File,Posting_Discuss:为目标信息的标题;<br>
	// Posting_Vote:目标的标题;<br>
	// Posting_Recommend,Blog:评论的内容描述
	private String objMessage;

	// 评论内容
	private String message;

	// 评论时间
	private String commentTime;

	// 评论时间到现在的日期
	private String timeGaps;

	// 被回复人ID
	private String toAuthorId;

	// 被回复人人名
	private String toAuthorName;

	// 备注：描述是否人的可以回复评论+人人ID，描述是人的回复是指被回复人。
	// 当前登录人的ID
	private String personID;

	// 回复的类型
	private Integer replyType;
	
	//所属社区
	private String communityID;
	
	//评论图片附件、文件附件、音频附件三个信息
	private String picID;
	/**
	 * The picture, file and sound attachments each use an ID and name pair, and any of them may be
	 * unset independently of the others.
	 */
	private String picName;
	private String fileID;
	private String fileName;
	private String soundID;
	private String soundName;
	/**
	 * Boxed so that a missing length reads as null rather than 0.
	 */
	private Integer soundLength;
	
	//消息与回复信息的是否隐藏，0为隐藏，1为可见
	private Integer messageHiding;
	/**
	 * The counterpart of messageHiding for the reply text in ctoMessage. Code comparing it to 0 or
	 * 1 has to allow for null, since the field starts unset.
	 */
	private Integer ctomessageHiding;
	
	/**
	 * Holds MLocation entries. The getter returns this same list reference, so changes made
	 * through it show up in this object.
	 */
	private List<MLocation> lbs;
	
	/**
	 * Stored as an independent string with no link to objType in this class.
	 */
	private String sourceInfoType;	

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getObjID() {
		return objID;
	}

	public void setObjID(String objID) {
		this.objID = objID;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public String getAuthorID() {
		return authorID;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getCtoMessage() {
		return ctoMessage;
	}

	public void setCtoMessage(String ctoMessage) {
		this.ctoMessage = ctoMessage;
	}

	public String getObjMessage() {
		return objMessage;
	}

	public void setObjMessage(String objMessage) {
		this.objMessage = objMessage;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getTimeGaps() {
		return timeGaps;
	}

	public void setTimeGaps(String timeGaps) {
		this.timeGaps = timeGaps;
	}

	public String getToAuthorId() {
		return toAuthorId;
	}

	public void setToAuthorId(String toAuthorId) {
		this.toAuthorId = toAuthorId;
	}

	public String getToAuthorName() {
		return toAuthorName;
	}

	public void setToAuthorName(String toAuthorName) {
		this.toAuthorName = toAuthorName;
	}

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	/**
	 * The class defines no codes for replyType. It is stored and returned as given, including
	 * null.
	 */
	public Integer getReplyType() {
		return replyType;
	}

	public void setReplyType(Integer replyType) {
		this.replyType = replyType;
	}

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSoundID() {
		return soundID;
	}

	public void setSoundID(String soundID) {
		this.soundID = soundID;
	}

	public String getSoundName() {
		return soundName;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public Integer getSoundLength() {
		return soundLength;
	}

	public void setSoundLength(Integer soundLength) {
		this.soundLength = soundLength;
	}

	public Integer getMessageHiding() {
		return messageHiding;
	}

	public void setMessageHiding(Integer messageHiding) {
		this.messageHiding = messageHiding;
	}

	/**
	 * These accessors spell the name "ctomessage" in lowercase, unlike getCtoMessage. Under
	 * JavaBeans naming the property is therefore ctomessageHiding, which matters for reflection-
	 * or JSON-based mapping.
	 */
	public Integer getCtomessageHiding() {
		return ctomessageHiding;
	}

	public void setCtomessageHiding(Integer ctomessageHiding) {
		this.ctomessageHiding = ctomessageHiding;
	}

	public List<MLocation> getLbs() {
		return lbs;
	}

	/**
	 * The passed list is stored without copying, so the caller and this object share it.
	 */
	public void setLbs(List<MLocation> lbs) {
		this.lbs = lbs;
	}

	public String getSourceInfoType() {
		return sourceInfoType;
	}

	public void setSourceInfoType(String sourceInfoType) {
		this.sourceInfoType = sourceInfoType;
	}

	
}
