/*
 * Serializable feed waiting to be sent: the MFeed, an optional forwarded feed and card, files,
 * maps of mentions and scope, a range type, a topic preset, an SMS ID, a WeChat flag and a notice
 * flag.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.other.model.FileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待发送的动态
 */
public class UploadFeedBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userID;

	public String communityID;

	public String feedID;

	/** 发送来源 0:新建 */
	public int from;

	public MFeed feed;

	/** 被转发的动态 */
	public MFeed orgFeed;

	public TransformCard transformCard;

	public ArrayList<FileBean> fileList;

	public HashMap<String, String> atPersons;

	/**
	 * persons, groups and categories, along with atPersons, smsID, sendWeixin, topicPresetID and
	 * sendNotice, line up with the parameters of FeedProvider.insertFeed.
	 */
	public HashMap<String, String> persons;

	public HashMap<String, String> groups;

	public HashMap<String, String> categories;

	/** 范围类型 */
	public int rangeType;

	public String topicPresetID;

	public TopicPreset mTopicPreset;

	public String smsID;

	public boolean sendWeixin;

	public Integer sendNotice;
}
