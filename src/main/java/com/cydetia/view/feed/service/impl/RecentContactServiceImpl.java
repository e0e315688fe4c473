/*
 * Records and reads recent contact groups through the database provider. Inserts run in a
 * background task with no handler. Queries run directly on the calling thread and return the
 * provider's result.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.List;

public class RecentContactServiceImpl extends BaseService implements RecentContactService {

	public RecentContactServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void insertRecentContact(final List<MContactPerson> contacts) {
		// The task is given a null handler, so the caller learns neither success nor failure of
		// the insert.
		new MAsyncTask<Void, Void, Void>(null) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getRecentContactDBProvider(mContext).insertRecentContact(contacts);
				return null;
			}
		}.execute();
	}

	@Override
	public List<List<MContactPerson>> queryContactList() {
		// No task wraps this call, unlike the insert, so the database read blocks the caller until
		// it returns.
		return ProviderFactory.getRecentContactDBProvider(mContext).queryContactList();
	}
}
