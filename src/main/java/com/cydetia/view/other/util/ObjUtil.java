/*
 * Converts between the app's network models, local storage beans and view wrappers. Feed and
 * comment drafts are wrapped into a generic UploadBean by serializing the whole bean to JSON with
 * Gson, and unwrapped by parsing that JSON back. Server notifications are flattened into
 * NotificationBean rows, and feed lists are wrapped in or unwrapped from MViewFeed. Preset menus,
 * topic presets and web-view parameters are copied field by field into local types. Every method
 * is static, and the methods taking a list return an empty list when it is null.
 */
package com.cydetia.view.other.util;

import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.js.JsFileParam;
import com.cydetia.view.other.component.webview.model.js.JsPicParam;
import com.cydetia.view.other.model.FileBean;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjUtil {

	/**
	 * Wraps a feed draft for the upload store. The ids are copied, messageID takes the feed id,
	 * and messageTime is the current epoch milliseconds as a string. The full bean goes into
	 * messageJson, which convertUploadToFeed parses back.
	 */
	public static UploadBean convertFeedToUpload(UploadFeedBean mUploadFeedBean) {
		Gson gson = new Gson();
		UploadBean mUploadBean = new UploadBean();
		mUploadBean.userID = mUploadFeedBean.userID;
		mUploadBean.communityID = mUploadFeedBean.communityID;
		mUploadBean.messageID = mUploadFeedBean.feedID;
		mUploadBean.messageTime = System.currentTimeMillis() + "";
		// Feed records carry messageType "0" and convertCommentToUpload writes "1", so stored
		// records of the two kinds differ by this field.
		mUploadBean.messageType = "0";
		mUploadBean.messageJson = gson.toJson(mUploadFeedBean);
		return mUploadBean;
	}

	/**
	 * Only messageJson is read; the other UploadBean fields are not merged into the result.
	 */
	public static UploadFeedBean convertUploadToFeed(UploadBean mUploadBean) {
		Gson gson = new Gson();
		return gson.fromJson(mUploadBean.messageJson, UploadFeedBean.class);
	}

	/**
	 * Mirrors convertFeedToUpload for comments, with the comment id copied into both messageID and
	 * messageTime.
	 */
	public static UploadBean convertCommentToUpload(UploadCommentBean mUploadCommentBean) {
		Gson gson = new Gson();
		UploadBean mUploadBean = new UploadBean();
		mUploadBean.userID = mUploadCommentBean.userID;
		mUploadBean.communityID = mUploadCommentBean.communityID;
		mUploadBean.messageID = mUploadCommentBean.commentID;
		mUploadBean.messageTime = mUploadCommentBean.commentID;
		mUploadBean.messageType = "1";
		mUploadBean.messageJson = gson.toJson(mUploadCommentBean);
		return mUploadBean;
	}

	/**
	 * Rebuilds the comment from messageJson alone, as the reverse of convertCommentToUpload.
	 */
	public static UploadCommentBean convertUploadToComment(UploadBean mUploadBean) {
		Gson gson = new Gson();
		return gson.fromJson(mUploadBean.messageJson, UploadCommentBean.class);
	}
	
	
	/**
	 * Flattens both notification lists into one list of rows for the given user, with invitations
	 * first and then ordinary notifications, each in source order. A null container yields an
	 * empty list.
	 */
	public static List<NotificationBean> convertMNotificationAllToNotificationBean(
			String userID, MNotificationAll notificationAll) {
		List<NotificationBean> notificationBeans;
		if (notificationAll == null) {
			notificationBeans =	new ArrayList<NotificationBean>();
		}else
		{
			Gson gson = new Gson();
			notificationBeans = new ArrayList<NotificationBean>();
			List<MInviteNotification> minvites = notificationAll.getInviteNotifications();
			if (minvites != null && minvites.size() > 0) {
				for(int i = 0;i<minvites.size();i ++){
					MInviteNotification inviteNotification = minvites.get(i);
					NotificationBean notificationBean = new NotificationBean();
					notificationBean.userID = userID;
					notificationBean.communityID = inviteNotification.getCommunityID();
					notificationBean.noticeType = inviteNotification.getInviteType();
					// Invitations are marked with notificationType 1 and ordinary notifications
					// with 0, while noticeType holds the invite type or the server notification
					// type.
					notificationBean.notificationType = 1;
					notificationBean.notificationTime = inviteNotification.getNotificationTime();
					// The whole invitation is stored as JSON, so the row keeps every field of the
					// invitation and not only the copied ones.
					notificationBean.notificationJson = gson.toJson(inviteNotification, MInviteNotification.class);
					notificationBean.notificationID = inviteNotification.getInviteNotificationID();
					notificationBeans.add(notificationBean);
				}
			}
			List<MNotification> mnotifications = notificationAll.getNotifications();
			if (mnotifications != null && mnotifications.size() > 0) {
				for(int i = 0;i<mnotifications.size();i ++){
					MNotification mNotification = mnotifications.get(i);
					NotificationBean notificationBean = new NotificationBean();
					notificationBean.userID = userID;
					notificationBean.communityID = mNotification.getCommunityID();
					notificationBean.notificationType = 0;
					// For types 5, 10 and 115 the feed id is taken from the attached comment's
					// object id, and for type 9 from the attached feed. Other types leave feedid
					// unset.
					if (mNotification.getNotificationType() == 5
							|| mNotification.getNotificationType() == 10
							|| mNotification.getNotificationType() == 115) {
						MComment mComment = mNotification.getComment();
						notificationBean.feedid = mComment.getObjID();
					}
					if (mNotification.getNotificationType() == 9) {
						MFeed feed = mNotification.getFeed();
						notificationBean.feedid = feed.getFeedID();
					}
					
					Log.e("ObjUtil", "type:"+mNotification.getNotificationType());
					Log.e("ObjUtil", "feedid:"+notificationBean.feedid);
					
					notificationBean.noticeType = mNotification.getNotificationType();
					notificationBean.notificationTime = mNotification.getNotificationTime();
					notificationBean.notificationJson = gson.toJson(mNotification, MNotification.class);
					notificationBean.notificationID = mNotification.getNotificationID();
					notificationBeans.add(notificationBean);
				}
			}
		}

		return notificationBeans;

	}
	

	/**
	 * 把发送失败的动态包装为带失败标记的MViewFeed
	 */
	public static List<MViewFeed> convertFailedFeedToViewFeed(
			List<MFeed> mFeedsFailed) {
		List<MViewFeed> mViewFeeds = new ArrayList<MViewFeed>();
		if (mFeedsFailed != null) {
			for (MFeed mFeed : mFeedsFailed) {
				MViewFeed mViewFeed = new MViewFeed();
				mViewFeed.setFeed(mFeed);
				// Each wrapped feed is flagged with the value 2, which convertFeedToViewFeed does
				// not set.
				mViewFeed.setFailedFeed(2);
				mViewFeeds.add(mViewFeed);
			}
		}
		return mViewFeeds;
	}
	

	public static List<MViewFeed> convertFeedToViewFeed(List<MFeed> mFeeds) {
		List<MViewFeed> mViewFeeds = new ArrayList<MViewFeed>();
		if (mFeeds != null) {
			for (MFeed mFeed : mFeeds) {
				MViewFeed mViewFeed = new MViewFeed();
				mViewFeed.setFeed(mFeed);
				mViewFeeds.add(mViewFeed);

			}
		}
		return mViewFeeds;
	}
	
	/**
	 * A null feed still yields a new, empty MViewFeed rather than null.
	 */
	public static MViewFeed convertFeedToViewFeed(MFeed mFeeds) {
		MViewFeed mViewFeed = new MViewFeed();
		if (mFeeds != null) {
				mViewFeed.setFeed(mFeeds);
		}
		return mViewFeed;
	}

	/**
	 * Unwraps in list order, adding whatever getFeed returns for each wrapper.
	 */
	public static List<MFeed> convertViewFeedToFeed(
			List<MViewFeed> mViewFeedList) {
		List<MFeed> mFeeds = new ArrayList<MFeed>();
		if (mViewFeedList != null) {
			for (MViewFeed mViewFeed : mViewFeedList) {
				mFeeds.add(mViewFeed.getFeed());
			}
		}
		return mFeeds;

	}

	/**
	 * Each call assigns a fresh long UUID as the local _id, so converting the same menu twice
	 * gives two objects with different ids. The remaining fields are copied as they are.
	 */
	public static PresetMenu convertPresetMenuMiniToLocal(
			MPresetMenuMini presetMenuMini) {
		PresetMenu presetMenu = new PresetMenu();
		String uuid = UUIDUtil.LongUUID();
		presetMenu.set_id(uuid);
		presetMenu.setmID(presetMenuMini.getmID());
		presetMenu.setCode(presetMenuMini.getCode());
		presetMenu.setContent(presetMenuMini.getContent());
		presetMenu.setIcon(presetMenuMini.getIcon());
		presetMenu.setmName(presetMenuMini.getmName());
		presetMenu.setTopicPreset(presetMenuMini.getTopicPreset());
		presetMenu.setButtonStyle(presetMenuMini.getButtonStyle());
		return presetMenu;
	}

	/**
	 * Copies the server preset field by field, with no defaults filled in.
	 */
	public static TopicPreset convertMTopicPresetToLocal(
			MTopicPresetMini mTopicPreset) {
		TopicPreset topicPreset = new TopicPreset();
		topicPreset.setAlt(mTopicPreset.getAlt());
		topicPreset.setCode(mTopicPreset.getCode());
		topicPreset.setContent(mTopicPreset.getContent());
		topicPreset.setIcon(mTopicPreset.getIcon());
		topicPreset.setRange(mTopicPreset.getRange());
		topicPreset.setScopeSave(mTopicPreset.getScopeSave());
		topicPreset.setSeq(mTopicPreset.getSeq());
		topicPreset.setTag(mTopicPreset.getTag());
		topicPreset.settID(mTopicPreset.gettID());
		topicPreset.settName(mTopicPreset.gettName());
		topicPreset.setLbsModify(mTopicPreset.getLbsModify());
		topicPreset.setSendNotice(mTopicPreset.getSendNotice());
		return topicPreset;
	}

	/**
	 * Keeps only the filePath of each bean, in list order.
	 */
	public static ArrayList<String> convertFileBean2FilePath(List<FileBean> beanlist) {
		ArrayList<String> pathlist = new ArrayList<String>();
		if (beanlist != null) {
			for (FileBean bean : beanlist) {
				pathlist.add(bean.filePath);
			}
		}
		return pathlist;
	}

	/**
	 * Builds attachments that hold only a file id and skips null or empty ids. A null or empty id
	 * list gives an empty result.
	 */
	public static List<MAttachment> convertJS2Pics(JsPicParam param) {
		List<MAttachment> pics = new ArrayList<MAttachment>();
		if (param.getIds() == null || param.getIds().size() == 0) {
			return pics;
		}
		for (String id : param.getIds()) {
			if(!StringUtil.isEmpty(id)) {
				MAttachment temp = new MAttachment();
				temp.setFileID(id);
				pics.add(temp);
			}
		}
		return pics;
	}
	
	/**
	 * Returns null when the parameter or its file id is null. The name and size are set only when
	 * non-empty, and the size string is parsed to a long with 0 passed as the fallback.
	 */
	public static MAttachment convertJS2MAttachment(JsFileParam param) {
		MAttachment file = null;
		if(param != null && param.getFileID() != null) {
			file = new MAttachment();
			file.setFileID(param.getFileID());
			if(!StringUtil.isEmpty(param.getFileName())) {
				file.setFileName(param.getFileName());
			}
			if(!StringUtil.isEmpty(param.getFileSize())) {
				file.setFileSize(NumberParser.parserLongString(param.getFileSize(), 0L));
			}
		}
		return file;
	}
	/**
	 * 反射属性 生成一个新的map
	 */
	public static Map<String, String> convertModel2Map(Object extras){
		// Only fields declared by the object's own class are read, not inherited ones. Each
		// non-null value is stored under its field name in toString() form, and null values are
		// left out.
		Map<String, String> result = new HashMap<String, String>();
		Class clazz = extras.getClass();
		Field[] fields = clazz.getDeclaredFields();
	    int len = fields.length;
	    for (int i = 0; i < len; i++) {
	    	String varName = fields[i].getName();
	    	try {
	    		 // The accessibility flag is saved and restored, so private fields can be read
	    		 // without leaving them accessible afterwards.
	    		 boolean accessFlag = fields[i].isAccessible();
	    		 fields[i].setAccessible(true);
	    		 Object o = fields[i].get(extras);
	    		 if (o != null) {
	    			 result.put(varName, o.toString());
	    		 }
	    		 fields[i].setAccessible(accessFlag);
	    		
	    		}catch (IllegalArgumentException ex){
	    		   ex.printStackTrace();
	    		}catch (IllegalAccessException ex){
	    		   ex.printStackTrace();
	    		} 
	    }
	    return result;
	}
	
	/**
	 * Converts each menu with the single-item overload. For the menu whose code matches the
	 * personal-centre entry, it also caches the menu name under the current community id followed
	 * by "feedName".
	 */
	public static List<PresetMenu> convertPresetMenuMiniToLocal(List<MPresetMenuMini> presetMenuMiniList) {
		List<PresetMenu> presetMenus = new ArrayList<PresetMenu>();
		if(presetMenuMiniList != null) {
			for(MPresetMenuMini presetMenuMini : presetMenuMiniList) {
				presetMenus.add(convertPresetMenuMiniToLocal(presetMenuMini));
				// 个人中心动态名称加入缓存
				if(presetMenuMini.getCode().equals("header.bottomMenu.presonCenter")){
					DJCacheUtil.keep(DJCacheUtil.readCommunityID()+"feedName",presetMenuMini.getmName());
				}
			}
		}
		return presetMenus;
	}
}
