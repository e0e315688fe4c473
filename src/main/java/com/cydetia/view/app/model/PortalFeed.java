/*
 * Home-page feed summary whose ten fields are all set together by the constructor, in parameter
 * order; the three counts are Integer and may be null.
 */
package com.cydetia.view.app.model;

/**
 * 首页展示的动态摘要
 */
public class PortalFeed {

	private String feedID;
	private String personID;
	private String personName;
	private String title;
	private String content;
	private String picID;
	private String time;
	private Integer readNum;
	private Integer commentNum;
	private Integer praiseNum;

	/**
	 * Stores each argument as given, with no null checks or copying.
	 */
	public PortalFeed(String feedID, String personID, String personName, String title, String content, String picID,
			String time, Integer readNum, Integer commentNum, Integer praiseNum) {
		this.feedID = feedID;
		this.personID = personID;
		this.personName = personName;
		this.title = title;
		this.content = content;
		this.picID = picID;
		this.time = time;
		this.readNum = readNum;
		this.commentNum = commentNum;
		this.praiseNum = praiseNum;
	}
}
