package com.cydetia.view.other.component.webview.manager.impl;

public class BasicDJJavascript {
}
