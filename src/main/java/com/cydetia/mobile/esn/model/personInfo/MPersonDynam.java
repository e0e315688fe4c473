/*
 * Holds a person's counters: feeds, filledCol and isFriend as boxed integers, a level string and
 * two Double scores.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 人员动态统计
 */
public class MPersonDynam implements Serializable {

	/**
	 * Keep stable so stored counters deserialize.
	 */
	private static final long serialVersionUID = 3771820533253383994L;

	private Integer feeds;

	// 是否已补录 0:否
	private Integer filledCol;

	private Integer isFriend;

	private String level;

	/**
	 * Double, so null means unset; unbox only after a check, and any gap such as nextScore 120.0
	 * minus score 95.5 giving 24.5 must be computed by the caller.
	 */
	private Double score;

	private Double nextScore;

	public Integer getFeeds() {
		return feeds;
	}

	public Integer getFilledCol() {
		return filledCol;
	}

	/**
	 * Nothing in this class assigns feeds, filledCol, isFriend or either score; compare isFriend
	 * with equals, not ==.
	 */
	public Integer getIsFriend() {
		return isFriend;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Double getScore() {
		return score;
	}

	public Double getNextScore() {
		return nextScore;
	}

}
