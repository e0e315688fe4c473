package com.cydetia.view.other.component.webview.manager.def;

public class DJJavascriptImpl {
}
