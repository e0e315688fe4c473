/*
 * Decides where each link in a WebView goes and shows an error view when loading fails.
 * shouldOverrideUrlLoading checks in order: the go-back URL, the dial, SMS and mail schemes, and
 * other-host links, which go to an external app. It then hands new-tab links to the listener and
 * lets the rest load in place. mError is reset when a page starts or a retry begins and set when
 * an error arrives; onPageFinished uses it to decide whether to show the WebView again. The retry
 * control reloads the page unless an IRetryClickListener is set.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetia.view.yqbang.R;

/**
 * 通用的WebViewClient：
 * 电话、短信、邮件链接交给系统；openNewTab时其他页面的链接交给监听者在新窗口打开，否则其他网站的链接交给系统浏览器；
 * 加载出错时显示错误布局，点击重试。
 */
public class DefaultWebViewClient extends WebViewClient {

	/** 网页请求关闭窗口的地址 */
	public static final String URL_GO_BACK = "cydetia://goback";

	private WebView mWebView;

	/**
	 * Start URL. With openNewTab, a link equal to it stays in this WebView, and any other link
	 * goes to the listener.
	 */
	private String mUrl;

	private boolean openNewTab;

	private IWebClientListener mListener;

	private View mErrorView;

	private Context mContext;

	private IRetryClickListener mRetryClickListener;

	/**
	 * Set when loading fails. onPageFinished still fires after an error, and while this flag is
	 * true it leaves the error view up.
	 */
	private boolean mError;

	public DefaultWebViewClient(WebView webView, String url, boolean openNewTab, IWebClientListener listener, View errorView,
			Context context) {
		mWebView = webView;
		mUrl = url;
		this.openNewTab = openNewTab;
		mListener = listener;
		mErrorView = errorView;
		mContext = context;
		if (errorView != null) {
			// When the error view has no retry button, the whole error view becomes the click
			// target.
			View retry = errorView.findViewById(R.id.button_try_again);
			(retry != null ? retry : errorView).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retry();
				}
			});
		}
	}

	public DefaultWebViewClient(WebView webView, IWebClientListener listener, View errorView, Context context) {
		this(webView, null, false, listener, errorView, context);
	}

	public void setRetryClickListener(IRetryClickListener retryClickListener) {
		mRetryClickListener = retryClickListener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Checked first and without regard to case. The go-back URL is always consumed, even with
		// no listener, so it never loads as a page.
		if (URL_GO_BACK.equalsIgnoreCase(url)) {
			if (mListener != null) {
				mListener.windowGoBack();
			}
			return true;
		}
		// With openNewTab false, a link to a different host leaves the WebView. For example, on
		// a.com a link to b.com opens externally, while a.com/x loads in place.
		if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:")
				|| (!openNewTab && isOtherSite(view.getUrl(), url))) {
			// tel: opens the dialer rather than placing a call; every other link uses ACTION_VIEW.
			// NEW_TASK lets startActivity work when mContext is not an Activity.
			Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// When no app can handle the link, the error is ignored, but the link is still
				// consumed, so the WebView does not try to load the scheme.
				mContext.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				// 没有可处理该链接的应用
			}
			return true;
		}
		// With openNewTab, every link except the start URL goes to the listener; when mUrl is
		// null, nothing is redirected here.
		if (openNewTab && mListener != null && mUrl != null && !url.equals(mUrl)) {
			mListener.onOpenUrlWithNewTab(url);
			return true;
		}
		// Returning false lets the WebView load the URL itself.
		return false;
	}

	/** 链接指向另一网站：交给系统浏览器，本页的网页接口不开放给它 */
	private static boolean isOtherSite(String page, String url) {
		// A null current page, or a page URL with no host, counts as the same site. Hosts are
		// compared without case or scheme, so http and https on one host match. A link with no
		// host, such as a custom scheme, counts as another site.
		String host = page == null ? null : Uri.parse(page).getHost();
		return host != null && !host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Clears the failure flag from the previous load so that this load's onPageFinished can
		// show the WebView.
		mError = false;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!mError) {
			if (mErrorView != null) {
				mErrorView.setVisibility(View.GONE);
			}
			view.setVisibility(View.VISIBLE);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		mError = true;
		if (mErrorView != null) {
			mErrorView.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the WebView's layout space while the error view covers it. Without
			// an error view, the WebView stays visible.
			view.setVisibility(View.INVISIBLE);
		}
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	private void retry() {
		// Clears the flag and swaps the views before reloading, so the page area is visible while
		// the retry runs.
		mError = false;
		if (mErrorView != null) {
			mErrorView.setVisibility(View.GONE);
		}
		mWebView.setVisibility(View.VISIBLE);
		if (mRetryClickListener != null) {
			mRetryClickListener.onRetryClicked();
		} else {
			mWebView.reload();
		}
	}

	public interface IWebClientListener {
		/** 网页请求关闭窗口 */
		void windowGoBack();

		/** 在新窗口打开链接 */
		void onOpenUrlWithNewTab(String url);
	}

	public interface IRetryClickListener {
		void onRetryClicked();
	}
}
