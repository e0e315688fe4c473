/*
 * Holds a group message's content and time, both stored and returned as plain strings.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;

/**
 * 群消息
 */
public class MGroupMessage implements Serializable {

	/**
	 * Keep stable so stored messages deserialize.
	 */
	private static final long serialVersionUID = 3749665856791475265L;

	private String content;

	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
