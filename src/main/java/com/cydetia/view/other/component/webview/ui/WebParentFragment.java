/*
 * Shows the web page whose URL is the content of a preset bottom-menu entry, passed in the
 * fragment arguments under presetMenu. The menu name becomes the title. The WebView gets the same
 * user-agent suffix and dj bridge as the standalone web activity. A DefaultWebViewClient with no
 * listener toggles the error view. goBack returns true after stepping back in the page history,
 * and false otherwise.
 */
package com.cydetia.view.other.component.webview.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.yqbang.R;

/**
 * 底部菜单中的网页（菜单内容为网页地址），返回键先在网页中后退
 */
public class WebParentFragment extends BaseFragment {

	private View top_bar;

	private TextView titleTV;

	private WebView webView;

	private ProgressBar webProgressView;

	private PresetMenu presetMenu;

	@Override
	protected int getContentView() {
		return R.layout.fragment_webparent;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Without arguments, presetMenu stays null, and findView and processLogic then skip
		// setting the title and loading a page.
		if (getArguments() != null) {
			presetMenu = (PresetMenu) getArguments().getSerializable("presetMenu");
		}
	}

	@Override
	protected void findView() {
		top_bar = findViewById(R.id.top_bar);
		titleTV = (TextView) findViewById(R.id.topTitleTV);
		webView = (WebView) findViewById(R.id.webView);
		webProgressView = (ProgressBar) findViewById(R.id.webProgressView);
		if (presetMenu != null) {
			// Runs after titleTV is bound just above, because setTitle writes to it directly.
			setTitle(presetMenu.getmName());
		}
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void setListener() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUserAgentString(webSettings.getUserAgentString() + new WebViewUserAgent(mContext));
		webView.addJavascriptInterface(new BasicDJJavascript(mActivity, webView), "dj");
		// There is no start URL and no listener, so the go-back URL is consumed with no effect,
		// and openNewTab false sends links to other hosts to external apps. The retry control
		// inside webErrorView reloads the page.
		webView.setWebViewClient(new DefaultWebViewClient(webView, null, false, null, findViewById(R.id.webErrorView), mContext) {
			@Override
			public void onPageFinished(WebView view, String url) {
				webProgressView.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new DefaultWebChromeClient());
	}

	@Override
	protected void processLogic() {
		// A blank content URL means nothing loads and the progress bar never appears.
		if (presetMenu != null && StringUtil.isNotBlank(presetMenu.getContent())) {
			webProgressView.setVisibility(View.VISIBLE);
			webView.loadUrl(presetMenu.getContent());
		}
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// Reapplies the title bar colour from the current theme, keyed by titleBackGroundColor,
		// each time the theme is refreshed.
		top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
	}

	@Override
	protected void onClickEvent(View v) {
	}

	/**
	 * 网页能后退时先后退
	 */
	@Override
	public boolean goBack() {
		// webView is null until findView runs, so a back press before that returns false and lets
		// the caller handle it.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void setTitle(int resID) {
		// titleTV is bound in findView; calling this earlier throws NullPointerException.
		titleTV.setText(resID);
	}

	@Override
	public void setTitle(String title) {
		// Same precondition as the resource overload: titleTV must already be bound.
		titleTV.setText(title);
	}

	@Override
	public String getPageID() {
		return null;
	}
}
