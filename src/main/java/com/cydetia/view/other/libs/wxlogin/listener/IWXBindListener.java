/*
 * Callback for a WeChat authorization bind: onBinded receives the returned code, and onCancel
 * reports cancellation.
 */
package com.cydetia.view.other.libs.wxlogin.listener;

/**
 * 微信授权登录(绑定)的结果
 */
public interface IWXBindListener {

	void onBinded(String code);

	void onCancel();
}
