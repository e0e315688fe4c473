package com.cydetia.view.other.component.webview.model.js;

public class JSPortalProductParam {
}
