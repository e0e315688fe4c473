/*
 * Records one person's sign-in mood for a day: a personID, a personName and a mood string.
 */
package com.cydetia.mobile.esn.model.feed.mood;

import java.io.Serializable;

/**
 * 某天的签到心情
 */
public class MDateMood implements Serializable {

	/**
	 * Keep stable for stored instances.
	 */
	private static final long serialVersionUID = 1168950463417301237L;

	private String personID;

	private String personName;

	private String mood;

	public String getPersonID() {
		return personID;
	}

	public void setPersonID(String personID) {
		this.personID = personID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	/**
	 * Nothing in this class assigns mood, so it is null unless filled through deserialization or
	 * reflection.
	 */
	public String getMood() {
		return mood;
	}

}
