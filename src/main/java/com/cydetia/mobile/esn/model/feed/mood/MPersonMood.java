/*
 * Holds one sign-in record for a person: the sign time and the mood, both as strings.
 */
package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * 个人签到心情
 */
public class MPersonMood implements Serializable {

	private static final long serialVersionUID = 4012259359918342960L;

	// 签到时间
	private String signTime;

	// 心情
	private String mood;

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	/**
	 * Nothing in this class assigns mood, so it stays null outside deserialization or reflection.
	 */
	public String getMood() {
		return mood;
	}

}
