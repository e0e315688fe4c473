/*
 * One contact search result, keeping the term that matched alongside the person's strings. Every
 * field is plain and stays null until set.
 */
package com.cydetia.view.contact.model;

/**
 * 通讯录搜索结果的一项
 */
public class MSearchContactView {

	/** 搜索词 */
	private String term;
	/**
	 * pID, pName and the fields below share their names with the MContactPerson getters whose
	 * values AddressDao stores as columns.
	 */
	private String pID;
	private String pName;
	/** 拼音 */
	private String py;
	/** 简码 */
	private String jm;
	private String logo;
	/** 部门 */
	private String dep;
	/** 职位 */
	private String pos;

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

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

	public void setPy(String py) {
		this.py = py;
	}

	public void setJm(String jm) {
		this.jm = jm;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}
}
