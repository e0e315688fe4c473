/*
 * Describes a rich-text template: its ID, picture IDs for header, footer and a small image, and an
 * int background colour.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 富文本模板
 */
public class MRichTextTemplate implements Serializable {

	/**
	 * Changing this breaks deserialization of stored templates.
	 */
	private static final long serialVersionUID = 3596837457497615224L;

	private String richTextTemplateID;

	private String headerPicID;

	private String footerPicID;

	private String smallPicID;

	/**
	 * A primitive int, so an unset colour reads as 0, which cannot be told apart from an explicit
	 * 0.
	 */
	private int backgroundColor;

	public String getRichTextTemplateID() {
		return richTextTemplateID;
	}

	public void setRichTextTemplateID(String richTextTemplateID) {
		this.richTextTemplateID = richTextTemplateID;
	}

	/**
	 * Nothing in this class assigns headerPicID or footerPicID, so both stay null unless filled
	 * through deserialization or reflection.
	 */
	public String getHeaderPicID() {
		return headerPicID;
	}

	public String getFooterPicID() {
		return footerPicID;
	}

	public String getSmallPicID() {
		return smallPicID;
	}

	public void setSmallPicID(String smallPicID) {
		this.smallPicID = smallPicID;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
