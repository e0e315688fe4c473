/*
 * A serializable bean describing one community: its ID, name, logo, description, status and
 * membership codes, join type and contact-set type. It also carries flags for supplementary
 * information members may need to fill in. Those three flags are initialized to 0, 1 and 1. A
 * fresh object therefore reports that no supplementary info is pending, that the user has been
 * prompted and that the info is filled, until a setter or deserialization replaces those values.
 * The three public constants give the codes that contactSetType is expected to hold.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

public class MCommunity implements Serializable {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -724389221118779740L;
	
	 // 1:封闭
    public static final Integer CONTACTSETTYPE_CLOSED = 1;
    // 2:开放
    public static final Integer CONTACTSETTYPE_OPENED = 2;
    // 3:公开
    public static final Integer CONTACTSETTYPE_FRIEND = 3;
	
	private String cID;
	
	private String cName;
	
	private String logo;
	
	private Integer status;
	
	private Integer invite;
	
	private String shortChain;
	
	private String desc;
	
	private Integer membership;
	
	//是否有社区信息待补录; 0:没有;1:有
	private Integer isColInfo = 0;
	
	//是否提示补录;0:否;1:是
	private Integer isPromptedCol = 1;
	
	//是否已补录;0:否;1:是
	private Integer isFilledCol = 1;
	
	//社区加入的方式。1：直接加入；0：需要审批。
	private Integer joinType;
	
	//1:封闭；2:开放；3:公开；
	private Integer contactSetType;
	
	//社区信息补录表单的ID
	private String colInfoFormID;

	/**
	 * The accessors keep the lowercase "c" after get and set, so under JavaBeans naming the
	 * properties are cID and cName.
	 */
	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getInvite() {
		return invite;
	}

	public void setInvite(Integer invite) {
		this.invite = invite;
	}

	public String getShortChain() {
		return shortChain;
	}

	/**
	 * Writes the same field as setShortChain, so either method sets shortChain. Whichever runs
	 * last wins.
	 */
	public void setSrtChain(String shortChain) {
		this.shortChain = shortChain;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getMembership() {
		return membership;
	}

	/**
	 * Stores whatever code is given. The class defines no membership values.
	 */
	public void setMembership(Integer membership) {
		this.membership = membership;
	}

	public void setShortChain(String shortChain) {
		this.shortChain = shortChain;
	}

	public Integer getIsColInfo() {
		return isColInfo;
	}

	public void setIsColInfo(Integer isColInfo) {
		this.isColInfo = isColInfo;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public String getColInfoFormID() {
		return colInfoFormID;
	}

	public void setColInfoFormID(String colInfoFormID) {
		this.colInfoFormID = colInfoFormID;
	}

	public Integer getIsPromptedCol() {
		return isPromptedCol;
	}

	public void setIsPromptedCol(Integer isPromptedCol) {
		this.isPromptedCol = isPromptedCol;
	}

	public Integer getIsFilledCol() {
		return isFilledCol;
	}

	public void setIsFilledCol(Integer isFilledCol) {
		this.isFilledCol = isFilledCol;
	}

	/**
	 * Compare the result against the CONTACTSETTYPE_ constants with equals rather than ==. Both
	 * are Integer objects, and this field is null until set.
	 */
	public Integer getContactSetType() {
		return contactSetType;
	}

	public void setContactSetType(Integer contactSetType) {
		this.contactSetType = contactSetType;
	}

}
