/*
 * A Serializable holder for one share's title, description, link, image link and WeChat type
 * string, with plain getters and setters and no checks. Being Serializable, it can travel as an
 * Intent extra.
 */
package com.cydetia.view.share.model;

import java.io.Serializable;

/** 
 * ClassName:ShareMessage  
 * Function: 分享的内容
*/
public class ShareMessage implements Serializable {

	/**
	 * Because the id is given explicitly, adding or removing fields does not by itself make
	 * earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** 标题 */
	private String title;
	/** 描述 */
	private String description;
	/** 链接 */
	private String url;
	/** 图片链接 */
	private String imageUrl;
	/** 微信分享类型(用于生成transaction) */
	private String wxType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getWxType() {
		return wxType;
	}

	public void setWxType(String wxType) {
		this.wxType = wxType;
	}
}
