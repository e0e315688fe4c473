/*
 * A Serializable value object for a portal theme that holds the title text colour, the title bar
 * background colour and its opacity, and the page background colour. All of them are plain
 * strings, with no parsing or checking.
 */
package com.seeyon.esn.entity.mainpage;

import java.io.Serializable;

/**
 * 门户主题：标题栏颜色、透明度与背景色
 */
public class PortalTheme implements Serializable {

	/**
	 * Because the id is explicit, the stream id stays the same when fields are added or removed.
	 */
	private static final long serialVersionUID = -236526461046821689L;

	// 主题属性，ThemeEngine 按这些名字取
	private String titleColor;

	private String titleBackGroundColor;

	private String titleBackGroundOpacity;

	private String backgroundColor;

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getTitleBackGroundColor() {
		return titleBackGroundColor;
	}

	public void setTitleBackGroundColor(String titleBackGroundColor) {
		this.titleBackGroundColor = titleBackGroundColor;
	}

	public String getTitleBackGroundOpacity() {
		return titleBackGroundOpacity;
	}

	public void setTitleBackGroundOpacity(String titleBackGroundOpacity) {
		this.titleBackGroundOpacity = titleBackGroundOpacity;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

}
