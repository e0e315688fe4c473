/*
 * Serializable common shape for a selectable person or group: ID, display name, the py and jm text
 * forms, a description and a logo. Every field is a String with a plain getter and setter, and all
 * are null until set.
 */
package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * 可选范围（人或群组）的统一模型
 */
public class ScopeModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ID;
	private String name;
	private String py;
	private String jm;
	private String desc;
	private String logo;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public String getJm() {
		return jm;
	}

	public void setJm(String jm) {
		this.jm = jm;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
