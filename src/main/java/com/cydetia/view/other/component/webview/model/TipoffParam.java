package com.cydetia.view.other.component.webview.model;

public class TipoffParam {
}
