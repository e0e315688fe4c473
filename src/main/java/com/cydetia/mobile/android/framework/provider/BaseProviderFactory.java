/*
 * Hands out providers: each getter runs the onStart hook with the given context and then returns a
 * new HTTP implementation, so callers get a fresh instance per call and nothing is cached.
 */
package com.cydetia.mobile.android.framework.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.Synch.Impl.SynchProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.android.framework.provider.attachment.AttachProvider;
import com.cydetia.mobile.android.framework.provider.attachment.impl.AttachProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.provider.oauth.impl.OauthProviderHttpImpl;
import com.cydetia.mobile.android.framework.provider.push.PushProvider;
import com.cydetia.mobile.android.framework.provider.push.impl.PushProviderHttpImpl;

public class BaseProviderFactory {

	/**
	 * Empty hook. Because it is static, a subclass method with this signature hides it rather than
	 * overriding it, so these getters still call this one.
	 */
	protected static void onStart(final Context context) {
	}

	public static SynchProvider getSynchProvider(Context context) {
		onStart(context);
		return new SynchProviderHttpImpl(context);
	}
	
	public static AttachProvider getAttachProvider(Context context) {
		onStart(context);
		return new AttachProviderHttpImpl(context);
	}
	
	public static OauthProvider getOauthProvider(Context context) {
		onStart(context);
		return new OauthProviderHttpImpl(context);
	}
	
	public static PushProvider getPushProvider(Context context) {
		onStart(context);
		return new PushProviderHttpImpl(context);
	}
}
