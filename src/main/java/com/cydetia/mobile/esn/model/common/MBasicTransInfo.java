/*
 * A serializable bean holding server address settings. Primary addresses exist for token, auth,
 * web, mobile, upgrade, version, log, IM and pay servers, plus a short web address, a time value
 * and a community category. Only the token, auth, web and mobile servers have a backup "Exp"
 * field. Nothing here chooses between a primary and its backup: each accessor reads or writes one
 * field with no fallback, so a null primary stays null.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * Host配置转对象
 */

public class MBasicTransInfo implements Serializable {

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -2657338589598970264L;
	
	/**
	 * Boxed Long, so an unset time reads as null rather than 0.
	 */
	private Long time;
	
	//token服务器地址
	private String tokenHost;
	
	//token服务器备用地址
	private String tokenHostExp;
	
	//登录服务器地址
	private String authHost;
	
	//登录服务器备用地址
	private String authHostExp;
	
	//网站服务器地址
	private String webHost;
	
	//网站服务器备用地址
	private String webHostExp;
	
	//网站短地址
	private String webShort;
	
	//移动服务器地址
	private String mobileHost;
	
	//移动服务器备用地址
	private String mobileHostExp;
	
	//升级服务器地址
	private String upgradeHost;
	
	//安装包（版本）地址
	private String versionHost;
	
	//日志服务器地址
	private String logHost;
	
	//即时通讯服务器地址
	private String imHost;
	
	//支付服务器地址
	private String payHost;
	
	//社区分类
	private String communityCategory;

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	/**
	 * The getter returns tokenHost even when it is null. Switching to tokenHostExp is left to the
	 * caller, and the same holds for each primary/backup pair.
	 */
	public String getTokenHost() {
		return tokenHost;
	}

	public void setTokenHost(String tokenHost) {
		this.tokenHost = tokenHost;
	}

	public String getTokenHostExp() {
		return tokenHostExp;
	}

	public void setTokenHostExp(String tokenHostExp) {
		this.tokenHostExp = tokenHostExp;
	}

	public String getAuthHost() {
		return authHost;
	}

	public void setAuthHost(String authHost) {
		this.authHost = authHost;
	}

	public String getAuthHostExp() {
		return authHostExp;
	}

	public void setAuthHostExp(String authHostExp) {
		this.authHostExp = authHostExp;
	}

	public String getWebHost() {
		return webHost;
	}

	public void setWebHost(String webHost) {
		this.webHost = webHost;
	}

	public String getWebShort() {
		return webShort;
	}

	public void setWebShort(String webShort) {
		this.webShort = webShort;
	}

	public String getMobileHost() {
		return mobileHost;
	}

	public void setMobileHost(String mobileHost) {
		this.mobileHost = mobileHost;
	}

	public String getMobileHostExp() {
		return mobileHostExp;
	}

	public void setMobileHostExp(String mobileHostExp) {
		this.mobileHostExp = mobileHostExp;
	}

	public String getUpgradeHost() {
		return upgradeHost;
	}

	public void setUpgradeHost(String upgradeHost) {
		this.upgradeHost = upgradeHost;
	}

	public String getVersionHost() {
		return versionHost;
	}

	public void setVersionHost(String versionHost) {
		this.versionHost = versionHost;
	}

	public String getLogHost() {
		return logHost;
	}

	public void setLogHost(String logHost) {
		this.logHost = logHost;
	}

	/**
	 * The webHostExp accessors sit apart from the other web accessors but behave like every other
	 * pair in the class.
	 */
	public String getWebHostExp() {
		return webHostExp;
	}

	public void setWebHostExp(String webHostExp) {
		this.webHostExp = webHostExp;
	}

	public String getImHost() {
		return imHost;
	}

	public void setImHost(String imHost) {
		this.imHost = imHost;
	}

	public String getPayHost() {
		return payHost;
	}

	public void setPayHost(String payHost) {
		this.payHost = payHost;
	}

	/**
	 * Kept as a raw string, with no parsing or splitting in this class.
	 */
	public String getCommunityCategory() {
		return communityCategory;
	}

	public void setCommunityCategory(String communityCategory) {
		this.communityCategory = communityCategory;
	}
	
}
