/*
 * Static factory that hands out the framework's service implementations, each bound to the given
 * Context. Every getter calls the onStart hook first and then builds a new instance, so repeated
 * calls never share a service object.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.attach.AttachService;
import com.cydetia.mobile.android.framework.service.attach.impl.AttachServiceImpl;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.framework.service.mLog.impl.MLogServiceImpl;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.android.framework.service.oauth.impl.OauthServiceImpl;
import com.cydetia.mobile.android.framework.service.push.PushService;
import com.cydetia.mobile.android.framework.service.push.impl.PushServiceImpl;
import com.cydetia.mobile.android.framework.service.synch.Impl.SynchServiceImpl;
import com.cydetia.mobile.android.framework.service.synch.SynchService;

public class BaseServiceFactory {
	
	/**
	 * Runs before each service is created. Here it does nothing, so each getter acts as a plain
	 * constructor call.
	 */
	protected static void onStart(Context mContext) {
	}

	public static MLogService getLogService(Context mContext) {
		onStart(mContext);
		return new MLogServiceImpl(mContext);
	}

	public static SynchService getSynchService(Context mContext) {
		onStart(mContext);
		return new SynchServiceImpl(mContext);
	}

	public static OauthService getOauthService(Context mContext) {
		onStart(mContext);
		return new OauthServiceImpl(mContext);
	}

	public static AttachService getAttachService(Context mContext) {
		onStart(mContext);
		return new AttachServiceImpl(mContext);
	}

	public static PushService getPushService(Context mContext) {
		onStart(mContext);
		return new PushServiceImpl(mContext);
	}

}
