/*
 * Describes who can see a feed: a type code, a list of MActionPerson entries, and a canEdit flag.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * 动态可见范围
 */
public class MFeedRange implements Serializable {

	private static final long serialVersionUID = -856472624706744336L;

	// 0:所有 1:部分人 2:部分群
	private Integer type;

	private List<MActionPerson> persons;

	// 是否可编辑范围
	private boolean canEdit;

	/**
	 * Returns null when no type was set; compare with equals or unbox only after a null check.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public List<MActionPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MActionPerson> persons) {
		this.persons = persons;
	}

	/**
	 * Nothing here assigns canEdit, so outside deserialization or reflection it stays at its
	 * default of false.
	 */
	public boolean getCanEdit() {
		return canEdit;
	}

}
