/*
 * Holds a person's basic profile: pID, pName, logo, pos, dep, jm and py strings, a boxed sex code,
 * birth and desc strings, and a list of role-type integers.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 人员基本信息
 */
public class MPersonBasic implements Serializable {

	/**
	 * Keep stable for stored profiles.
	 */
	private static final long serialVersionUID = -4531052843682516733L;

	private String pID;

	private String pName;

	private String logo;

	private String pos;

	private String dep;

	private String jm;

	private String py;

	// 1:男
	private Integer sex;

	/**
	 * Stored as an unparsed string; date handling is left to callers.
	 */
	private String birth;

	private String desc;

	// 角色类型
	private List<Integer> rTypes;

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

	public String getJm() {
		return jm;
	}

	public void setJm(String jm) {
		this.jm = jm;
	}

	/**
	 * As in other contact models, py and jm are set separately and are not recomputed when pName
	 * changes.
	 */
	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	/**
	 * Nothing in this class assigns sex, birth or rTypes; each is null unless filled through
	 * deserialization or reflection, so guard before unboxing sex.
	 */
	public Integer getSex() {
		return sex;
	}

	public String getBirth() {
		return birth;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object; it may be
	 * null.
	 */
	public List<Integer> getrTypes() {
		return rTypes;
	}

}
