/*
 * Caches home-page products in the cydetia_portal_product table. list turns each BaseDaoProvider
 * row map into an MPortalProduct by a JSON round trip. saveProduct deletes the records matching
 * the query and inserts the new list inside one transaction, giving each product a fresh _id.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.provider.BaseDaoProvider;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.provider.PortalProductProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PortalProductDBProviderImpl extends BaseDaoProvider<MPortalProduct> implements PortalProductProvider {

	public static final String TABLE = "cydetia_portal_product";

	public PortalProductDBProviderImpl(Context context) {
		super(context, TABLE);
	}

	@Override
	public List<MPortalProduct> list(MPortalProduct query) {
		List<MPortalProduct> list = new ArrayList<MPortalProduct>();
		for (Map<String, Object> row : query(query)) {
			list.add(JSONUtil.parseJSON(JSONUtil.toJSON(row), MPortalProduct.class));
		}
		return list;
	}

	@Override
	public void saveProduct(MPortalProduct query, List<MPortalProduct> products) {
		beginTransaction();
		try {
			delete(query);
			for (MPortalProduct product : products) {
				// Sets _id on the caller's own objects, so after the call the passed list holds
				// the stored IDs.
				product.set_id(UUIDUtil.LongUUID());
				save(product);
			}
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}
}
