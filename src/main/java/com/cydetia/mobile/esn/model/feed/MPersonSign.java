/*
 * Holds a sign-in result as two boxed integers: the consecutive-day streak and the rank.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 签到结果
 */
public class MPersonSign implements Serializable {

	private static final long serialVersionUID = 801587613901392366L;

	// 连续签到天数
	private Integer continueDay;

	// 签到排名
	private Integer ranking;

	/**
	 * Nothing in this class assigns continueDay, so it is null unless filled through
	 * deserialization or reflection; guard before unboxing.
	 */
	public Integer getContinueDay() {
		return continueDay;
	}

	/**
	 * Returns null when no rank was set.
	 */
	public Integer getRanking() {
		return ranking;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}

}
