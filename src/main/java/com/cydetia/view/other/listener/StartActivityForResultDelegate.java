/*
 * Single-method interface that lets code without an Activity ask its host to start an activity for
 * a result.
 */
package com.cydetia.view.other.listener;

import android.content.Intent;

/**
 * 由Activity/Fragment代为启动需要返回结果的界面
 */
public interface StartActivityForResultDelegate {

	void startActivityForResult(Intent intent, int requestCode);
}
