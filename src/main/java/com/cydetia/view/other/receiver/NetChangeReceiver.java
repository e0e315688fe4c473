/*
 * Reconnects instant messaging on each broadcast it receives. It asks ConnectRongUtils for an IM
 * token only when the im_switch configuration is enabled, the network is active and a non-empty
 * token is already cached.
 */
package com.cydetia.view.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;

public class NetChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 如果开通即时通讯并且能够联网,则连接融云服务器
		if (Configuration.isSupport(context, R.string.im_switch) && NetworkUtil.checkNetActive(context)
				&& !StringUtil.isEmpty(DJCacheUtil.readToken())) {
			// Nothing here tracks whether a connection already exists, so each qualifying
			// broadcast makes this call again.
			ConnectRongUtils.getTheIMToken(context);
		}
	}
}
