/*
 * Holds one entry of the "me" page. The view ID, icon string resource, icon background color
 * resource, name and click listener are fixed at construction. The new-badge flag and the
 * send-queue and post counts can be changed later through setters. Both counts stay null until
 * set, because the constructor leaves them unassigned.
 */
package com.cydetia.view.me.model;

import android.view.View;

/**
 * "我"页面的一个功能项
 */
public class MeAdapterModel {

	/** 功能项的View ID */
	private int id;
	/** 图标字符(字符串资源) */
	private int iconCode;
	/** 图标背景色(颜色资源) */
	private Integer iconBgColor;
	private String name;
	/** 是否显示新标识 */
	private Boolean isNew;
	/** 发送队列数 */
	private Integer sendNum;
	/** 帖子数 */
	private Integer feedNum;
	private View.OnClickListener onClickListener;

	public MeAdapterModel(int id, int iconCode, Integer iconBgColor, String name, Boolean isNew,
			View.OnClickListener onClickListener) {
		this.id = id;
		this.iconCode = iconCode;
		this.iconBgColor = iconBgColor;
		this.name = name;
		this.isNew = isNew;
		this.onClickListener = onClickListener;
	}

	public int getId() {
		return id;
	}

	public int getIconCode() {
		return iconCode;
	}

	public Integer getIconBgColor() {
		return iconBgColor;
	}

	public String getName() {
		return name;
	}

	public Boolean getIsNew() {
		return isNew;
	}

	public void setIsNew(Boolean isNew) {
		this.isNew = isNew;
	}

	public Integer getSendNum() {
		return sendNum;
	}

	public void setSendNum(Integer sendNum) {
		this.sendNum = sendNum;
	}

	public Integer getFeedNum() {
		return feedNum;
	}

	public void setFeedNum(Integer feedNum) {
		this.feedNum = feedNum;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}
