/*
 * Product ID a web page passes to refer to a product.
 */
package com.cydetia.view.other.component.webview.model.js;


/**
 * 网页中的商品
 */
public class JSProductParam {

	private String productID;

	public String getProductID() {
		return productID;
	}
}
