/*
 * One queued send record with public fields: owner, community, message ID and time, the message
 * type, the JSON body and the status.
 */
package com.cydetia.view.feed.model;

/**
 * 发送队列中的一条记录（动态或评论）
 */
public class UploadBean {

	public String userID;

	public String communityID;

	public String messageID;

	public String messageTime;

	/** 0:动态 1:评论 */
	public String messageType;

	public String messageJson;

	/** 发送状态 */
	public int messageStatus;
}
