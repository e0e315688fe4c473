/*
 * Shows toasts through the application context. One kind is a plain short text toast. The other is
 * a centered toast whose custom layout holds an icon and a message, and getImageToast supplies the
 * Toast object for it.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.framework.R;

/**
 * 提示信息
 */
public class ToastUtil {

	public static void showMessage(Context context, String msg) {
		// A null context or message shows nothing.
		if (context == null || msg == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, int resId) {
		// The context resolves the string before the other overload's null check runs, so it must
		// be non-null here.
		showMessage(context, context.getString(resId));
	}

	/**
	 * 带图标的提示
	 * 
	 * @param imageId 图标
	 * @param duration 显示时长
	 */
	public static void showImageToast(Context context, String msg, int imageId, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.fr_toast_image, null);
		((ImageView) view.findViewById(R.id.Ivtoast_success_image)).setImageResource(imageId);
		((TextView) view.findViewById(R.id.Tvtoast_message)).setText(msg);
		Toast t = getImageToast(context);
		t.setGravity(Gravity.CENTER, 0, 0);
		// Any positive duration becomes LENGTH_LONG, and zero or negative becomes LENGTH_SHORT.
		t.setDuration(duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		t.setView(view);
		t.show();
	}

	protected static Toast getImageToast(Context context) {
		return new Toast(context.getApplicationContext());
	}
}
