/*
 * Models a business card: pID and pName, a cID, and company, dep, pos, email, phone, mobile, addr
 * and web strings.
 */
package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * 名片
 */
public class MPersonCard implements Serializable {

	/**
	 * Changing this breaks deserialization of stored cards.
	 */
	private static final long serialVersionUID = 155924375821557751L;

	private String pID;

	private String pName;

	// 默认社区
	private String cID;

	private String company;

	private String dep;

	private String pos;

	/**
	 * Nothing in this class assigns email, phone, mobile, web or company; they are filled only
	 * through deserialization or reflection.
	 */
	private String email;

	private String phone;

	private String mobile;

	private String addr;

	private String web;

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

	/**
	 * Returns null when unset; nothing here checks the value against a list of communities.
	 */
	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getCompany() {
		return company;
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

	public String getEmail() {
		return email;
	}

	/**
	 * phone and mobile are separate fields and neither falls back to the other when empty.
	 */
	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getWeb() {
		return web;
	}

}
