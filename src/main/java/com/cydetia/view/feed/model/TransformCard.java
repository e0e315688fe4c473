/*
 * Serializable card for a forwarded item: an int type, a title, a description, a picture reference
 * and a data string.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 转发卡片
 */
public class TransformCard implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a card whose type was never set reads type 0.
	 */
	private int type;
	private String title;
	private String desc;
	private String pic;
	private String data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
