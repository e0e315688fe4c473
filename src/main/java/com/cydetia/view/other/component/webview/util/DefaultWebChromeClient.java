package com.cydetia.view.other.component.webview.util;

import android.webkit.WebChromeClient;

public class DefaultWebChromeClient extends WebChromeClient {
}
