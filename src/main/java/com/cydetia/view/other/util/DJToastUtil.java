/*
 * Adds icon toasts and a top-positioned notice to ToastUtil. The error and hint methods skip null
 * messages and pass a drawable to showImageToast. showCrouton inflates its own layout into the
 * toast returned by getImageToast.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.yqbang.R;

public class DJToastUtil extends ToastUtil {

	private static Toast	imageToast	= null;

	/** 弹出提示的y轴偏移量 */
	public static int		noticeYOffSet	= 0;

	/**
	 * 异常提示信息
	 */
	public static void showErrorToast(Context ctx, String msg) {
		if (msg != null) {
			showImageToast(ctx, msg, R.drawable.prompt_error, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 即时通讯信息
	 */
	public static void showHintToast(Context ctx, String msg) {
		if (msg != null) {
			showImageToast(ctx, msg, R.drawable.voice_to_short, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Crouton风格的通知 （自定义位置显示）
	 */
	public static void showCrouton(Context ctx, String croutonText) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// The layout must contain a TextView with android.R.id.message, or setText below throws
		// NullPointerException.
		View toastView = inflater.inflate(R.layout.view_crouton, (ViewGroup) null);
		TextView toastMessage = (TextView)toastView.findViewById(android.R.id.message);
		toastMessage.setText(croutonText);
		// Each call stores the toast from getImageToast in the static field, then replaces its
		// gravity, duration and view before showing it.
		imageToast = getImageToast(ctx);
		imageToast.setGravity(Gravity.TOP, 0, noticeYOffSet);
		imageToast.setDuration(Toast.LENGTH_SHORT);
		imageToast.setView(toastView);
		imageToast.show();
	}
}
