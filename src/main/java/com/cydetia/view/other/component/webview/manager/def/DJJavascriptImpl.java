/*
 * The object a WebView exposes to page script. Each method marked @JavascriptInterface takes the
 * page's JSON text, parses it into a typed parameter and passes it to a matching ...In hook, which
 * does nothing unless a subclass overrides it. The constructor calls setupSupportMethod, where
 * subclasses register the names that isSupport reports. Because it runs during the base
 * constructor, an override must not rely on the subclass's own fields, which are not yet assigned.
 * WebView calls these methods on a background thread, not the UI thread, so hooks that touch views
 * must post to the UI thread.
 */
package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.other.component.webview.model.js.JSCreateFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSCreateWindowParam;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPicDownloadParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalGroupParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalProductParam;
import com.cydetia.view.other.component.webview.model.js.JSPortalTopicParam;
import com.cydetia.view.other.component.webview.model.js.JSProductParam;
import com.cydetia.view.other.component.webview.model.js.JSTopicParam;

import java.util.HashSet;
import java.util.Set;

/**
 * 网页调用客户端的接口（window.dj）：网页传JSON参数，解析后交给对应的xxxIn方法处理。
 * 各页面按需覆盖xxxIn方法，并在setupSupportMethod()中登记支持的方法，网页可用isSupport查询。
 */
public abstract class DJJavascriptImpl {

	protected Activity mActivity;

	protected WebView mWebView;

	/**
	 * Field initialisers run before the constructor body, so the set exists when
	 * setupSupportMethod is called.
	 */
	private Set<String> supportMethods = new HashSet<String>();

	public DJJavascriptImpl(Activity activity, WebView webView) {
		mActivity = activity;
		mWebView = webView;
		setupSupportMethod();
	}

	/**
	 * 登记本页面支持的方法
	 */
	public abstract void setupSupportMethod();

	protected void addSupportMethods(Set<String> methods) {
		// Only adds; a name registered twice is stored once.
		supportMethods.addAll(methods);
	}

	@JavascriptInterface
	public boolean isSupport(String method) {
		// Exact, case-sensitive match on registered names only; the dispatch methods below do not
		// check it, so a page can call any of them whether or not it is registered.
		return supportMethods.contains(method);
	}

	@JavascriptInterface
	public void requestPortalGroup(String json) {
		requestPortalGroupIn(JSONUtil.parseJSON(json, JSPortalGroupParam.class));
	}

	@JavascriptInterface
	public void requestPortalTopic(String json) {
		requestPortalTopicIn(JSONUtil.parseJSON(json, JSPortalTopicParam.class));
	}

	@JavascriptInterface
	public void requestProtalFeed(String json) {
		// The method name is what the page calls, so renaming it breaks pages that use it.
		requestProtalFeedIn(JSONUtil.parseJSON(json, JSPortalFeedParam.class));
	}

	@JavascriptInterface
	public void requestPortalProduct(String json) {
		requestPortalProductIn(JSONUtil.parseJSON(json, JSPortalProductParam.class));
	}

	@JavascriptInterface
	public void showProduct(String json) {
		showProductIn(JSONUtil.parseJSON(json, JSProductParam.class));
	}

	@JavascriptInterface
	public void touchPortalTopic(String json) {
		touchPortalTopicIn(JSONUtil.parseJSON(json, JSTopicParam.class));
	}

	@JavascriptInterface
	public void getPic(String json) {
		getPicIn(JSONUtil.parseJSON(json, JSPicDownloadParam.class));
	}

	@JavascriptInterface
	public void createFeed(String json) {
		createFeedIn(JSONUtil.parseJSON(json, JSCreateFeedParam.class));
	}

	@JavascriptInterface
	public void createWindow(String json) {
		createWindowIn(JSONUtil.parseJSON(json, JSCreateWindowParam.class));
	}

	@JavascriptInterface
	public void showGroup(String json) {
		showGroupIn(JSONUtil.parseJSON(json, JSGroupParam.class));
	}

	@JavascriptInterface
	public void showGroupSearch() {
		// Takes no JSON; the hook is called directly.
		showGroupSearchIn();
	}

	@JavascriptInterface
	public void showGroupList() {
		showGroupListIn();
	}

	@JavascriptInterface
	public void showReadList(String json) {
		// This method and the two below all parse the same JSFeedParam shape.
		showReadListIn(JSONUtil.parseJSON(json, JSFeedParam.class));
	}

	@JavascriptInterface
	public void showPraiseList(String json) {
		showPraiseListIn(JSONUtil.parseJSON(json, JSFeedParam.class));
	}

	@JavascriptInterface
	public void showCommentList(String json) {
		showCommentListIn(JSONUtil.parseJSON(json, JSFeedParam.class));
	}

	// 以下由页面按需覆盖，未覆盖的方法不做处理（也不在isSupport中）

	public void requestPortalGroupIn(JSPortalGroupParam portalParam) {
	}

	public void requestPortalTopicIn(JSPortalTopicParam portalParam) {
	}

	public void requestProtalFeedIn(JSPortalFeedParam portalParam) {
	}

	public void requestPortalProductIn(JSPortalProductParam portalParam) {
	}

	public void showProductIn(JSProductParam productParam) {
	}

	public void touchPortalTopicIn(JSTopicParam paramObj) {
	}

	/**
	 * Default hooks do nothing, so an unsupported call is silently ignored.
	 */
	public void getPicIn(JSPicDownloadParam paramObj) {
	}

	public void createFeedIn(JSCreateFeedParam paramObj) {
	}

	public void createWindowIn(JSCreateWindowParam paramObj) {
	}

	public void showGroupIn(JSGroupParam paramObj) {
	}

	public void showGroupSearchIn() {
	}

	public void showGroupListIn() {
	}

	public void showReadListIn(JSFeedParam feedParam) {
	}

	public void showPraiseListIn(JSFeedParam feedParam) {
	}

	public void showCommentListIn(JSFeedParam feedParam) {
	}
}
