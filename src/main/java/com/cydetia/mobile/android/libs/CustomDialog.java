/*
 * Dialog that shows one drawable stretched over its whole area and closes when the image is
 * tapped.
 */
package com.cydetia.mobile.android.libs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.framework.R;

/**
 * 全屏的操作提示图，点击后关闭
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
	}

	/**
	 * 显示提示图
	 * 
	 * @param drawableID 提示图
	 */
	public void setEnvent(int drawableID) {
		// Each call builds a new ImageView, replaces the content view and shows the dialog, so no
		// separate show call is needed.
		ImageView image = new ImageView(getContext());
		image.setImageResource(drawableID);
		// FIT_XY scales without keeping the aspect ratio, so the image covers the full
		// match-parent area.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		show();
	}
}
