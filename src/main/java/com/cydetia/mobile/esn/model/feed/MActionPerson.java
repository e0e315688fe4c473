/*
 * Pairs a personID with a personName as one serializable value; the setters store whatever string
 * they get, including null, and the getters return it unchanged.
 */
package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * 操作人(赞、阅读、范围)
 */
public class MActionPerson implements Serializable {

	/**
	 * Keep this constant stable so stored instances still deserialize.
	 */
	private static final long serialVersionUID = -2797612961568727920L;

	private String personID;

	private String personName;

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

}
