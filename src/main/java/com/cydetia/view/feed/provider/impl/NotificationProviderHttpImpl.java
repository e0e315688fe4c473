/*
 * Binds the empty NotificationProvider interface to the HTTP base class; beyond passing its
 * Context to the superclass it adds no behavior.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.provider.NotificationProvider;

public class NotificationProviderHttpImpl extends BaseHttpProvider implements NotificationProvider {

	public NotificationProviderHttpImpl(Context context) {
		super(context);
	}
}
