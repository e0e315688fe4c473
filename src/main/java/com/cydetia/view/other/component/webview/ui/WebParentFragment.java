package com.cydetia.view.other.component.webview.ui;

public class WebParentFragment {
}
