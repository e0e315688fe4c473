/*
 * Describes a contact with pID, pName, logo, pos, dep and com strings, plus the jm and py
 * spellings of the name.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 联系人
 */
public class MContactPerson implements Serializable {

	/**
	 * Keep stable for stored contacts.
	 */
	private static final long serialVersionUID = 1142355482548017257L;

	private String pID;

	private String pName;

	private String logo;

	private String pos;

	private String dep;

	/**
	 * Nothing in this class assigns com, so it stays null unless filled through deserialization or
	 * reflection.
	 */
	private String com;

	// 简拼
	private String jm;

	// 拼音
	private String py;

	public String getpID() {
		return pID;
	}

	public void setpID(String pID) {
		this.pID = pID;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getCom() {
		return com;
	}

	/**
	 * jm and py are stored independently; nothing here derives either from pName, so they can fall
	 * out of step if only the name is changed.
	 */
	public String getJm() {
		return jm;
	}

	public void setJm(String jm) {
		this.jm = jm;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

}
