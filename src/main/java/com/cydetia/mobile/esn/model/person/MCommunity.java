/*
 * Holds one community's attributes as a serializable bean of string and boxed numeric fields, each
 * with a getter and setter and no other logic. Every field starts as null, so any getter returns
 * null for a value not yet set. Unboxing such an Integer to int throws NullPointerException.
 */
package com.cydetia.mobile.esn.model.person;

import java.io.Serializable;

/**
 * Makes the compiler warn at each use of this class outside deprecated code; runtime behaviour is
 * unchanged.
 */
@Deprecated
public class MCommunity implements Serializable {

	/**
	 * Changing this id makes MCommunity instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 690161652874320048L;

	private String communityID;
	
	private Integer communityType;
	
	private String communityName;
	
	private String status;
	
	private String logo;
	
	private Integer category;
	
	private Integer inviteType;
	
	private String emailSuffix;
	
	private Integer applyStatus;
	
	private Integer isValid;
	
	private Integer joinType;
	
	private String shortChain;

	private Integer contactSetType;
	
	public String getCommunityID() {
		return communityID;
	}

	public Integer getCommunityType() {
		return communityType;
	}

	public void setCommunityType(Integer communityType) {
		this.communityType = communityType;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public Integer getInviteType() {
		return inviteType;
	}

	public void setInviteType(Integer inviteType) {
		this.inviteType = inviteType;
	}

	public String getEmailSuffix() {
		return emailSuffix;
	}

	public void setEmailSuffix(String emailSuffix) {
		this.emailSuffix = emailSuffix;
	}

	public Integer getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(Integer applyStatus) {
		this.applyStatus = applyStatus;
	}

	/**
	 * Named getIsValid rather than isValid, so bean tools see a property called isValid of type
	 * Integer, which may be null.
	 */
	public Integer getIsValid() {
		return isValid;
	}

	public void setIsValid(Integer isValid) {
		this.isValid = isValid;
	}

	public Integer getJoinType() {
		return joinType;
	}

	public void setJoinType(Integer joinType) {
		this.joinType = joinType;
	}

	public String getShortChain() {
		return shortChain;
	}

	public void setShortChain(String shortChain) {
		this.shortChain = shortChain;
	}

	public Integer getContactSetType() {
		return contactSetType;
	}

	public void setContactSetType(Integer contactSetType) {
		this.contactSetType = contactSetType;
	}

}
