/*
 * Drives an in-app update. checkAppUpdate fetches version JSON in the background, records the
 * server's version code, and then either shows an update dialog or calls the listener's onFinish.
 * Accepting the update downloads the APK behind a progress dialog, launches the system installer
 * and calls onInstall. Declining, a failed check or a null download result all end in onFinish.
 * isInit silences error toasts during the startup check, and showMsg controls the up-to-date
 * toast.
 */
package com.cydetia.mobile.android.framework.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.listener.impl.SimpleDownloadListener;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.framework.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Map;

/**
 * 检查新版本：GET {mobile.upgrade.host}，返回
 * {"versionCode":2,"versionName":"1.1","desc":"更新内容","downloadUrl":"http://..../app.apk","force":false}。
 * 有新版本时询问是否下载安装
 */
public class UpdateManager {

	/**
	 * 升级过程的结果
	 */
	public interface OnOperateListener {

		/**
		 * 已开始安装新版本（应退出应用）
		 */
		void onInstall();

		/**
		 * 没有升级，继续使用
		 */
		void onFinish();
	}

	private OnOperateListener listener;

	// 启动时的检查：失败时不提示
	private boolean isInit;

	public UpdateManager(OnOperateListener listener, boolean isInit) {
		this.listener = listener;
		this.isInit = isInit;
	}

	public static UpdateManager getUpdateManager(OnOperateListener listener, boolean isInit) {
		return new UpdateManager(listener, isInit);
	}

	/**
	 * 检查新版本
	 * 
	 * @param showMsg 已是最新版本时是否提示
	 */
	public void checkAppUpdate(final Context context, final boolean showMsg) {
		new MAsyncTask<Void, Void, Map<String, Object>>(new DefaultDataCallbackHandler<Void, Void, Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> version) {
				// A null response or a missing versionCode counts as 0, which never exceeds the
				// installed version, so the up-to-date branch runs. Gson returns JSON numbers as
				// Number, for example Double 2.0, hence the intValue call.
				int versionCode = version == null || version.get("versionCode") == null ? 0
						: ((Number) version.get("versionCode")).intValue();
				// The server version is recorded even when no dialog is shown, so
				// UpdateUtil.checkIsUpdate can later tell whether a newer version exists.
				UpdateUtil.keepLatestVersion(context, versionCode);
				// version is never null when the first condition holds, because a null map gives
				// 0. A newer version without a downloadUrl counts as no update: server 3 and
				// installed 2 with no URL ends in onFinish.
				if (versionCode > UpdateUtil.getVersionCode(context) && version.get("downloadUrl") != null) {
					showUpdateDialog(context, version);
				} else {
					if (showMsg) {
						ToastUtil.showMessage(context, "已是最新版本");
					}
					listener.onFinish();
				}
			}

			@Override
			public void onError(AppException ex) {
				// Errors during the startup check are silent. In both cases the listener still
				// gets onFinish so the caller can continue.
				if (!isInit) {
					ToastUtil.showMessage(context, ex.getMessage());
				}
				listener.onFinish();
			}
		}) {

			@Override
			protected Map<String, Object> doBackground(Void... params) {
				// An empty anonymous subclass provides the BaseHttpProvider instance. The GET goes
				// to the configured version host with no parameters.
				String json = new BaseHttpProvider(context) {
				}.requestGet(BaseConfiguration.getVersionHost(context), null, null, null);
				// The TypeToken gives the parser the generic Map type, so values come back as
				// plain JSON types.
				return JSONUtil.parseJSON(json, new TypeToken<Map<String, Object>>() {
				}.getType());
			}
		}.execute();
	}

	private void showUpdateDialog(final Context context, final Map<String, Object> version) {
		// Only an actual Boolean true removes the decline button. A missing value, or the string
		// "true", counts as not forced.
		final boolean force = Boolean.TRUE.equals(version.get("force"));
		// setCancelable(false) blocks dismissal by back press or outside touch, so leaving the
		// dialog always goes through one of its buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本 " + version.get("versionName"))
				.setMessage(version.get("desc") == null ? "" : String.valueOf(version.get("desc")))
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// downloadUrl was checked non-null before this dialog was shown, so
						// String.valueOf yields the URL text rather than "null".
						download(context, String.valueOf(version.get("downloadUrl")));
					}
				});
		// A forced update shows only the update button, so this dialog offers no way to reach
		// onFinish.
		if (!force) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					listener.onFinish();
				}
			});
		}
		builder.show();
	}

	private void download(final Context context, final String url) {
		// The progress dialog uses the framework's update layout. Its progress bar is set to a
		// maximum of 100 so it can take percentages directly.
		final Dialog progressDialog = new Dialog(context, R.style.Dialog);
		progressDialog.setContentView(R.layout.fr_update_progress);
		// The dialog cannot be cancelled, so it stays up until the download task's onSuccess
		// dismisses it.
		progressDialog.setCancelable(false);
		final ProgressBar progressBar = (ProgressBar) progressDialog.findViewById(R.id.progress);
		final TextView progressText = (TextView) progressDialog.findViewById(R.id.update_progress_text);
		progressBar.setMax(100);
		progressDialog.show();

		new MAsyncTask<Void, Integer, File>(new DefaultDataCallbackHandler<Void, Integer, File>() {

			@Override
			public void onProgressUpdate(Integer... values) {
				// values[0] is the percentage published by the download listener inside
				// doBackground.
				progressBar.setProgress(values[0]);
				progressText.setText("正在下载 " + values[0] + "%");
			}

			@Override
			public void onSuccess(File apk) {
				progressDialog.dismiss();
				// A null file is treated as a failed download: the user sees a message and the app
				// continues through onFinish.
				if (apk == null) {
					ToastUtil.showMessage(context, "下载失败，请稍后再试");
					listener.onFinish();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// FLAG_ACTIVITY_NEW_TASK lets the installer start even when context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// onInstall runs right after the installer is launched, before installation has
				// finished.
				listener.onInstall();
			}
		}) {

			@Override
			protected File doBackground(Void... params) {
				// The APK is always requested as update.apk in FileUtil's update folder.
				return new BaseHttpProvider(context) {
				}.requestFile(url, FileUtil.getUpdateFolder().getAbsolutePath(), "update.apk",
						new SimpleDownloadListener() {

							@Override
							public void downloadProgress(int currentPosition, int totalLength) {
								// A total length of zero or less publishes nothing, which avoids
								// division by zero. 100L forces long arithmetic, so 30,000,000 of
								// 60,000,000 bytes gives 50 instead of overflowing int.
								if (totalLength > 0) {
									publishProgress((int) (currentPosition * 100L / totalLength));
								}
							}
						});
			}
		}.execute();
	}
}
