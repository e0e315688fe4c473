/*
 * Holds a single public detailID string for a page shared to WeChat, with no behavior.
 */
package com.cydetia.view.other.model;

/**
 * 分享到微信的页面信息
 */
public class WeixinWebPageBean {

	public String detailID;
}
