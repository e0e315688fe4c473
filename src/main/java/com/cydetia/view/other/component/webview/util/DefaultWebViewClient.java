package com.cydetia.view.other.component.webview.util;

import android.webkit.WebViewClient;

public class DefaultWebViewClient extends WebViewClient {

	public interface IRetryClickListener {
	}

	public interface IWebClientListener {
	}
}
