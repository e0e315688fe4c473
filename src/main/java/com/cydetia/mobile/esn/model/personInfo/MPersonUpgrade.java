/*
 * Holds level-up data: a boxed level number, a level nickname, a boxed rank and a boxed score
 * difference.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 升级通知
 */
public class MPersonUpgrade implements Serializable {

	/**
	 * Keep stable for stored instances.
	 */
	private static final long serialVersionUID = -1956244124213511630L;

	private Integer level;

	private String levelNickName;

	private Integer ranking;

	/**
	 * Kept as an Integer, so fractional differences cannot be held; null means unset.
	 */
	private Integer diffScore;

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getLevelNickName() {
		return levelNickName;
	}

	public void setLevelNickName(String levelNickName) {
		this.levelNickName = levelNickName;
	}

	/**
	 * Returns null until set; unboxing a null rank throws NullPointerException.
	 */
	public Integer getRanking() {
		return ranking;
	}

	public void setRanking(Integer ranking) {
		this.ranking = ranking;
	}

	public Integer getDiffScore() {
		return diffScore;
	}

	public void setDiffScore(Integer diffScore) {
		this.diffScore = diffScore;
	}

}
