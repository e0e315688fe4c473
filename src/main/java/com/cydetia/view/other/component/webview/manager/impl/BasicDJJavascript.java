/*
 * Registers three names and overrides those hooks to open screens: createWindow opens WebActivity
 * with a URL and a title, showGroup opens GroupActivity, and showProduct opens WebActivity on a
 * product page URL it builds. A null parameter does nothing.
 */
package com.cydetia.view.other.component.webview.manager.impl;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.model.js.JSCreateWindowParam;
import com.cydetia.view.other.component.webview.model.js.JSGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.yqbang.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 一般网页的接口：打开新窗口、群组、商品
 */
public class BasicDJJavascript extends DJJavascriptImpl {

	public BasicDJJavascript(Activity activity, WebView webView) {
		super(activity, webView);
	}

	@Override
	public void setupSupportMethod() {
		Set<String> set = new HashSet<String>();
		// These strings must match the exposed method names exactly for isSupport to report them.
		set.add("createWindow");
		set.add("showGroup");
		set.add("showProduct");
		addSupportMethods(set);
	}

	@Override
	public void createWindowIn(JSCreateWindowParam paramObj) {
		// A null parameter opens nothing.
		if (paramObj != null) {
			Intent intent = new Intent(mActivity, WebActivity.class);
			intent.putExtra("web_url", paramObj.getUrl());
			intent.putExtra("title", paramObj.getTitle());
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void showGroupIn(JSGroupParam paramObj) {
		if (paramObj != null) {
			Intent intent = new Intent(mActivity, GroupActivity.class);
			intent.putExtra("groupID", paramObj.getGroupID());
			intent.putExtra("groupName", paramObj.getGroupName());
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void showProductIn(JSProductParam productParam) {
		if (productParam != null) {
			Intent intent = new Intent(mActivity, WebActivity.class);
			intent.putExtra("category", 15);
			// Example: product id 42 gives product path + "?productId=42&companyID=" + cached
			// community id + "&access_token=" + cached token; the values are appended without URL
			// encoding.
			intent.putExtra("web_url", Configuration.getWebUrl(mActivity, R.string.product_path) + "?productId="
					+ productParam.getProductID() + "&companyID=" + DJCacheUtil.readCommunityID() + "&access_token="
					+ DJCacheUtil.readToken());
			mActivity.startActivity(intent);
		}
	}
}
