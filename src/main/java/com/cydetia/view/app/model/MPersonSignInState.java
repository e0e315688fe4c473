/*
 * Holds one row's MDateMood entries in the order addPersonMood receives them; getSignStatus
 * returns the same list object, not a copy.
 */
package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.feed.mood.MDateMood;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到列表的一行（最多四个人的签到状态）
 */
public class MPersonSignInState {

	private List<MDateMood> signStatus = new ArrayList<MDateMood>();

	public void addPersonMood(MDateMood mood) {
		signStatus.add(mood);
	}

	public List<MDateMood> getSignStatus() {
		return signStatus;
	}
}
