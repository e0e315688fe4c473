/*
 * Content of a service receipt notice: title, text, link, icon and icon colour, the person
 * involved, a picture file, a form and an order form, an operation, a menu name, a service flow
 * process ID and a manager flag.
 */
package com.cydetia.view.feed.model;

/**
 * 服务回执通知的内容
 */
public class ServiceReceipt {

	private String title;
	private String content;
	private String url;
	/**
	 * ico and the fields after it, apart from the person fields, have getters but no setters. They
	 * get values only when the fields are written directly.
	 */
	private String ico;
	private String icoBGColor;
	private String personID;
	private String personName;
	private String picFileId;
	private String formID;
	private String formTitle;
	private String orderFormID;
	private String operation;
	private String companyMenuName;
	private String userServiceFlowProcessID;
	/**
	 * An Integer, so it can be null. Compare it with equals, or check for null before unboxing.
	 */
	private Integer isManager;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIco() {
		return ico;
	}

	public String getIcoBGColor() {
		return icoBGColor;
	}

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

	public String getPicFileId() {
		return picFileId;
	}

	public String getFormID() {
		return formID;
	}

	public String getFormTitle() {
		return formTitle;
	}

	public String getOrderFormID() {
		return orderFormID;
	}

	public String getOperation() {
		return operation;
	}

	public String getCompanyMenuName() {
		return companyMenuName;
	}

	public String getUserServiceFlowProcessID() {
		return userServiceFlowProcessID;
	}

	public Integer getIsManager() {
		return isManager;
	}
}
