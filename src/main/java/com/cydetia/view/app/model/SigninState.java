/*
 * Holds a sign-in time string together with an MPersonSign; both are plain get/set fields that
 * stay null until set.
 */
package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.feed.MPersonSign;

/**
 * 签到状态
 */
public class SigninState {

	private String signTime;
	private MPersonSign personSign;

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}

	public MPersonSign getPersonSign() {
		return personSign;
	}

	public void setPersonSign(MPersonSign personSign) {
		this.personSign = personSign;
	}
}
