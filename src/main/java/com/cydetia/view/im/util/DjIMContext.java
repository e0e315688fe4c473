/*
 * Holds process-wide IM state in a single instance: a group map keyed by group ID and one pending
 * location callback. init must run before getInstance is used, because getInstance returns null
 * until then. Calling init again replaces the instance and discards the stored state.
 */
package com.cydetia.view.im.util;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.HashMap;

/**
 * IM 的全局上下文：群组信息、等待中的位置请求
 */
public class DjIMContext {

	private static DjIMContext mDjIMContext;

	public Context mContext;

	/** 群组信息 key:群组ID */
	private HashMap<String, Group> groupMap = new HashMap<String, Group>();

	/** 等待选择位置的回调 */
	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

	private DjIMContext(Context context) {
		mContext = context;
	}

	public static void init(Context context) {
		// Keeps the application context rather than the caller's context, so an activity passed in
		// is not retained.
		mDjIMContext = new DjIMContext(context.getApplicationContext());
	}

	public static DjIMContext getInstance() {
		return mDjIMContext;
	}

	/**
	 * Returns the live map, so callers' changes alter the shared state.
	 */
	public HashMap<String, Group> getGroupMap() {
		return groupMap;
	}

	public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
		return mLastLocationCallback;
	}

	public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
		this.mLastLocationCallback = lastLocationCallback;
	}
}
