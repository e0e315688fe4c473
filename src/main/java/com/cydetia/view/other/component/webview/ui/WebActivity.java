/*
 * Shows one web page in an activity configured from Intent extras. loadLayout reads the URL and
 * the category, and when a report target is present it appends that target's ID and type to the
 * URL as query parameters. findView uses category and setListener uses webUrl, so loadLayout must
 * run before both. setListener wires the WebView settings, the dj and injs JavaScript bridges and
 * both clients, and processLogic then loads the URL. In the collect-form category, a successful
 * save reported through injs closes the activity with RESULT_JOIN_COMMUNITY; the skip button
 * closes it with RESULT_OK.
 */
package com.cydetia.view.other.component.webview.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.manager.impl.BasicDJJavascript;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.yqbang.R;

/**
 * 网页窗口
 * extras：web_url 地址，title 标题，category 22 信息采集表单（保存后以1001返回），
 * canSkip 表单可跳过，tipoff 举报的对象（作为参数传给举报页面）
 */
public class WebActivity extends BaseTopActivity {

	/** 信息采集表单 */
	public static final int CATEGORY_COLLECT_FORM = 22;

	private WebView webView;

	private ProgressBar webProgressView;

	/**
	 * Final URL after any report parameters were appended; null when the web_url extra is missing.
	 */
	private String webUrl;

	/**
	 * Zero when the extra is absent. It is compared with CATEGORY_COLLECT_FORM to enable the skip
	 * button and the save-result path.
	 */
	private int category;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_pullweb);
		Intent intent = getIntent();
		webUrl = intent.getStringExtra("web_url");
		category = intent.getIntExtra("category", 0);
		TipoffParam tipoff = (TipoffParam) intent.getSerializableExtra("tipoff");
		if (tipoff != null && webUrl != null) {
			// The separator depends on whether a query already exists. For example, "page" with ID
			// 5 and type 1 becomes "page?tipoffedMsgID=5&tipoffedMsgType=1", and "page?a=b"
			// becomes "page?a=b&tipoffedMsgID=5&tipoffedMsgType=1".
			webUrl += (webUrl.contains("?") ? "&" : "?") + "tipoffedMsgID=" + tipoff.getTipoffedMsgID()
					+ "&tipoffedMsgType=" + tipoff.getTipoffedMsgType();
		}
	}

	@Override
	protected void findView() {
		webView = (WebView) findViewById(R.id.webView);
		webProgressView = (ProgressBar) findViewById(R.id.webProgressView);
		topbarView.setLeftImage(R.drawable.button_back);
		String title = getIntent().getStringExtra("title");
		if (StringUtil.isNotBlank(title)) {
			topbarView.setTitle(title);
		}
		// The skip button appears only for the collect form and only when canSkip is true; canSkip
		// defaults to false when absent.
		if (category == CATEGORY_COLLECT_FORM && getIntent().getBooleanExtra("canSkip", false)) {
			topbarView.setRightTV(R.string.btn_skip);
		}
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Appends the app suffix to the existing user agent instead of replacing it, so the page
		// sees both the browser string and the client token.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + new WebViewUserAgent(mContext));
		// The page reaches this object as window.dj and the anonymous DefaultInJavaScript below as
		// window.injs.
		webView.addJavascriptInterface(new BasicDJJavascript(this, webView), "dj");
		webView.addJavascriptInterface(new DefaultInJavaScript(this) {
			@Override
			public void saveFormFeed(final String status, String formID, String formRecordID, String title) {
				// 信息采集表单保存成功
				if (category == CATEGORY_COLLECT_FORM && "0".equals(status)) {
					// WebView calls JavaScript interface methods on a background thread, so
					// setResult and finish are posted to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 带回传入的 community，加入社区的页面据此再次加入
							setResult(Constants.RESULT_JOIN_COMMUNITY, getIntent());
							finish();
						}
					});
				}
			}
		}, "injs");
		// With openNewTab false, links to a host other than the current page's go to an external
		// app, and the go-back URL finishes this activity through windowGoBack.
		webView.setWebViewClient(new DefaultWebViewClient(webView, webUrl, false, new DefaultWebViewClient.IWebClientListener() {
			@Override
			public void windowGoBack() {
				finish();
			}

			@Override
			public void onOpenUrlWithNewTab(String url) {
				webView.loadUrl(url);
			}
		}, web_error, mContext) {
			@Override
			public void onPageFinished(WebView view, String url) {
				webProgressView.setVisibility(View.GONE);
				// The page title is used only when no title extra was given, so an explicit title
				// wins. super runs last so the base client can still show the WebView or keep the
				// error view.
				if (StringUtil.isBlank(getIntent().getStringExtra("title")) && StringUtil.isNotBlank(view.getTitle())) {
					topbarView.setTitle(view.getTitle());
				}
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new DefaultWebChromeClient());
	}

	@Override
	protected void processLogic() {
		// Nothing loads when the URL is missing or blank. In that case the progress bar is never
		// shown, since only onPageFinished hides it.
		if (StringUtil.isNotBlank(webUrl)) {
			webProgressView.setVisibility(View.VISIBLE);
			webView.loadUrl(webUrl);
		}
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			onBackPressed();
			break;
		// The right-hand text exists only in collect-form mode with canSkip. Tapping it returns
		// RESULT_OK, which differs from the RESULT_JOIN_COMMUNITY of a saved form.
		case R.id.topRightTV:
			// 跳过信息采集
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key steps back through the page history first. Only when there is no
		// history does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageID() {
		return null;
	}
}
