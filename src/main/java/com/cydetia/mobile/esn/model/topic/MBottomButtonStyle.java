/*
 * Holds a bottom button's look: an icon image and colours for the icon and background in the
 * normal state and in a second state, all as strings.
 */
package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 底部按钮样式
 */
public class MBottomButtonStyle implements Serializable {

	/**
	 * Changing this breaks deserialization of stored styles.
	 */
	private static final long serialVersionUID = -2528002639885696811L;

	private String iconImage;

	private String iconColor;

	private String bgColor;

	private String normalIconColor;

	private String normalBgColor;

	/**
	 * Nothing in this class assigns any field, so every getter returns null unless filled through
	 * deserialization or reflection.
	 */
	public String getIconImage() {
		return iconImage;
	}

	/**
	 * Colours are kept as unparsed strings; converting them to colour values is left to callers.
	 */
	public String getIconColor() {
		return iconColor;
	}

	public String getBgColor() {
		return bgColor;
	}

	public String getNormalIconColor() {
		return normalIconColor;
	}

	public String getNormalBgColor() {
		return normalBgColor;
	}

}
