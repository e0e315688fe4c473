/*
 * Holds the ID and type of a message being reported. It is Serializable, so WebActivity can read
 * it as an Intent extra and append both values to the report page URL.
 */
package com.cydetia.view.other.component.webview.model;

import java.io.Serializable;

/**
 * 举报的对象
 */
public class TipoffParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 被举报信息的ID */
	private String tipoffedMsgID;

	/** 被举报信息的类型：1 动态，... */
	private String tipoffedMsgType;

	public String getTipoffedMsgID() {
		return tipoffedMsgID;
	}

	public void setTipoffedMsgID(String tipoffedMsgID) {
		this.tipoffedMsgID = tipoffedMsgID;
	}

	public String getTipoffedMsgType() {
		return tipoffedMsgType;
	}

	public void setTipoffedMsgType(String tipoffedMsgType) {
		this.tipoffedMsgType = tipoffedMsgType;
	}
}
