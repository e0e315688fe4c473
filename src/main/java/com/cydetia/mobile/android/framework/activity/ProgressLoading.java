/*
 * Progress dialogs held in three static slots, each with a show method and a hide method. The main
 * slot is reused: showing while it holds a dialog does nothing, so the message is not updated. The
 * WX and no-background variants dismiss any dialog in their slot and replace it. Hiding dismisses
 * the dialog and nulls its slot. BaseActivity reads the main slot through getProgressDialog to
 * decide whether to hide it on destroy.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.mobile.framework.R;

public class ProgressLoading extends Dialog {

	private ProgressBar loading;
	
	private TextView tvMsg;
	/**
	 * The static slots keep each dialog, and through it the Context it was built with, until the
	 * matching hide method runs.
	 */
	public static ProgressLoading progressDialog = null;
	public static ProgressLoading progressWXDialog = null;
	public static ProgressLoading progressImDialog = null;
	
	public ProgressLoading(Context context, int theme) {
		super(context, theme);
	}

	
	/**
	 * The loading bar's background animation starts only once the window gains focus. Instances
	 * whose bar was never looked up skip this.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (loading == null) {
			return;
		}
		AnimationDrawable animationDrawable = (AnimationDrawable) loading
				.getBackground();
		if (null != animationDrawable) {
			animationDrawable.start();
		}
	}

	public void setMessage(String strMessage) {
		// Works only when the static main slot is set and tvMsg was assigned. tvMsg is assigned
		// only in progressShow, so this call does nothing on the WX and no-background dialogs.
		if (ProgressLoading.progressDialog == null || tvMsg == null) {
			return;
		}

		tvMsg.setText(strMessage);

	}
	
	public static void progressShow(Context context,String message){
		// This overload is not cancelable, unlike BaseActivity.progressShow(String), which passes
		// true.
		progressShow(context, message, false);
	}

	/**
	 * 显示progress
	 */
	public static void progressShow(Context context,String message, boolean isCancelable) {
		
		// Layout, cancelability and message apply only when a new dialog is created.
		if (progressDialog == null) {
			progressDialog = new ProgressLoading(context,
					R.style.CustomProgressDialog);
			progressDialog.setContentView(R.layout.fr_progress_loading);
			progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			progressDialog.setCancelable(isCancelable);
			progressDialog.tvMsg = (TextView) progressDialog
					.findViewById(R.id.id_tv_loadingmsg);
			progressDialog.loading = (ProgressBar) progressDialog
					.findViewById(R.id.loading);

			// The static slot is already assigned here, so the guard in setMessage passes.
			progressDialog.setMessage(message);
			progressDialog.show();

		}
	}
	
	public static void progressWXShow(Context context, String message,boolean isCancelable) {
		// The dialog already in this slot is dismissed before it is replaced, so only one WX
		// dialog is visible at a time.
		if (progressWXDialog != null) {
			progressWXDialog.dismiss();
		}
		progressWXDialog = new ProgressLoading(context,
				R.style.CustomProgressDialog);
		progressWXDialog.setContentView(R.layout.fr_progress_loading);
		progressWXDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressWXDialog.setCancelable(isCancelable);
		TextView msg = (TextView) progressWXDialog
				.findViewById(R.id.id_tv_loadingmsg);
		progressWXDialog.loading = (ProgressBar) progressWXDialog
				.findViewById(R.id.loading);

		msg.setText(message);
		progressWXDialog.show();
	}
	
	public static void progressNoneBgShow(Context context, String message,boolean isCancelable) {
		if (progressImDialog != null) {
			progressImDialog.dismiss();
		}
		progressImDialog = new ProgressLoading(context,
				R.style.CustomProgressDialog);
		progressImDialog.setContentView(R.layout.fr_none_bg_progress_loading);
		progressImDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressImDialog.setCancelable(isCancelable);
		TextView msg = (TextView) progressImDialog
				.findViewById(R.id.id_tv_loadingmsg);
		progressImDialog.loading = (ProgressBar) progressImDialog
				.findViewById(R.id.loading);

		msg.setText(message);
		progressImDialog.show();
	}
	
	/**
	 * Nulling the slot lets the next progressShow build a new dialog.
	 */
	public static void progressHide() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public static void progressWXHide() {
		if (progressWXDialog != null) {
			progressWXDialog.dismiss();
			progressWXDialog = null;
		}
	}
	
	public static void progressNoneBgHide() {
		if (progressImDialog != null) {
			progressImDialog.dismiss();
			progressImDialog = null;
		}
	}
	
	public static ProgressLoading getProgressDialog() {
		return progressDialog;
	}
}
