/*
 * Local product cache: list reads the products that match a query object, and saveProduct replaces
 * the matching records with a new list.
 */
package com.cydetia.view.app.provider;

import com.cydetia.view.app.model.MPortalProduct;

import java.util.List;

/**
 * 本地缓存的首页商品
 */
public interface PortalProductProvider {

	List<MPortalProduct> list(MPortalProduct query);

	void saveProduct(MPortalProduct query, List<MPortalProduct> products);
}
