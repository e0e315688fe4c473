package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * 底部按钮样式
 */
public class MBottomButtonStyle implements Serializable {

	private static final long serialVersionUID = -2528002639885696811L;

	private String iconImage;

	private String iconColor;

	private String bgColor;

	private String normalIconColor;

	private String normalBgColor;

	public String getIconImage() {
		return iconImage;
	}

	public void setIconImage(String iconImage) {
		this.iconImage = iconImage;
	}

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getNormalIconColor() {
		return normalIconColor;
	}

	public void setNormalIconColor(String normalIconColor) {
		this.normalIconColor = normalIconColor;
	}

	public String getNormalBgColor() {
		return normalBgColor;
	}

	public void setNormalBgColor(String normalBgColor) {
		this.normalBgColor = normalBgColor;
	}

}
