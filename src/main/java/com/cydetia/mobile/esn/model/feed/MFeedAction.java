/*
 * Groups a count, a flag for whether the current person has acted, and the list of people who
 * acted, all kept together as one serializable record.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * 动态的操作(赞、阅读)
 */
public class MFeedAction implements Serializable {

	private static final long serialVersionUID = 3548232700756020513L;

	// 数量
	private Integer count;

	// 当前人是否已操作
	private boolean operated;

	// 操作人列表
	private List<MActionPerson> personList;

	/**
	 * The count is a boxed Integer and stays null until set, so unboxing it into an int throws
	 * NullPointerException.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Defaults to false when nothing has set it, so an unset instance reads as "not operated".
	 */
	public boolean isOperated() {
		return operated;
	}

	public void setOperated(boolean operated) {
		this.operated = operated;
	}

	/**
	 * Nothing in this class assigns the list, so it is null unless filled through deserialization
	 * or reflection; the reference handed out is the stored list itself, not a copy.
	 */
	public List<MActionPerson> getPersonList() {
		return personList;
	}

}
