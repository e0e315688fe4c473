/*
 * Home-page product entry that PortalProductDBProviderImpl reads back from table rows and also
 * takes as its query object.
 */
package com.cydetia.view.app.model;

/**
 * 首页展示的商品
 */
public class MPortalProduct {

	/**
	 * Overwritten with a fresh UUIDUtil.LongUUID() by saveProduct before each insert.
	 */
	private String _id;
	private String uID;
	private String cID;
	private String productID;
	private String productName;
	private String picID;
	private String price;
	private String url;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getcID() {
		return cID;
	}

	public void setcID(String cID) {
		this.cID = cID;
	}

	public String getProductID() {
		return productID;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
