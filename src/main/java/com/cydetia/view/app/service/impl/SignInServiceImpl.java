/*
 * Asynchronous front for the sign-in calls. Each method wraps one SignInProvider call, taken from
 * ProviderFactory with mContext, in an MAsyncTask bound to the caller's handler, then starts it
 * with execute(). The methods return void, so results reach the caller only through the handler.
 * The parameters are final because the anonymous task reads them.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.app.service.SignInService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.mood.MDateMood;
import com.cydetia.mobile.esn.model.feed.mood.MPersonMood;
import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

public class SignInServiceImpl extends BaseService implements SignInService {

	public SignInServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void addSignIn(final String tagName, final String communityID, final String location, final String expression, DataCallbackHandler<Void, Void, MReturnObject> handler) {
		// Each call builds its own task, so separate calls share nothing but mContext.
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				// The provider is fetched inside doBackground on each run. This override declares
				// no throws, so AppException from the provider must be unchecked; it is not caught
				// here, and MAsyncTask decides what the handler sees on failure.
				return ProviderFactory.getSignInProvider(mContext).addSignIn(tagName, communityID, location, expression);
			}
		}.execute();
	}

	@Override
	public void getGroupSignInList(final String communityID, final String groupID, final int page, DataCallbackHandler<Void, Void, MPageObject<MSignGroup>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MSignGroup>>(handler) {
			@Override
			protected MPageObject<MSignGroup> doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).getGroupSignInList(communityID, groupID, page);
			}
		}.execute();
	}

	@Override
	public void getPersonSignInList(final String groupID, final String communityID, final int page, final int count, DataCallbackHandler<Void, Void, MPageObject<MDateMood>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MDateMood>>(handler) {
			@Override
			protected MPageObject<MDateMood> doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).getPersonSignInList(groupID, communityID, page, count);
			}
		}.execute();
	}

	@Override
	public void getSignInHistory(final String tagName, final String communityID, final String month, DataCallbackHandler<Void, Void, MPageObject<MPersonMood>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MPersonMood>>(handler) {
			@Override
			protected MPageObject<MPersonMood> doBackground(Void... params) {
				return ProviderFactory.getSignInProvider(mContext).getSignInHistory(tagName, communityID, month);
			}
		}.execute();
	}
}
