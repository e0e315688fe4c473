/*
 * Startup activity that runs a fixed chain of steps: start location, call beforeProcess, fetch
 * basic sync data, verify the database, prepare the app folder, start MLogger, then check for an
 * update. afterProcess runs when the UpdateManager listener reports finish, and onInstall exits
 * the app. If basic data is already cached, the database check starts at once. On a first install
 * it waits for the basic request to succeed. Each failing step shows a prompt that retries the
 * step or exits the app.
 */
package com.cydetia.mobile.android.framework.activity;

import android.content.DialogInterface;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.service.LocationService;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

public abstract class InitActivity extends BaseActivity {

	private UpdateManager updateManager;

	@Override
	protected void loadLayout() {
		// 启动【定位】服务
		LocationService.getInstance().startLocation(true);
	}

	@Override
	protected void processLogic() {

		// updateManager is created before any check is started, because checkUpgrade uses it at
		// the end of the chain.
		beforeProcess();

		// 升级
		updateManager = new UpdateManager(new UpdateManager.OnOperateListener() {

			@Override
			public void onInstall() {
				mBaseApplication.exitApp();
			}

			@Override
			public void onFinish() {
				afterProcess();
			}
		}, true);

		final boolean hostExist = SynchBasicKeeper.exist(mContext);

		// 首次安装先请求完basic再检查DB
		checkServerHost(hostExist);

		if (hostExist) {
			checkDBVersion();
		}
	}

	/**
	 * 检查Server的主机
	 * 
	 * @param hostExist
	 */
	private void checkServerHost(final boolean hostExist) {
		// The request is sent even when basic data is cached. With a cache, its result only passes
		// to the default handler.
		BaseServiceFactory.getSynchService(mContext)
				.basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {

					@Override
					public void onSuccess(MBasicTransInfo result) {
						// Without a cached host, the DB check starts only after basic data
						// arrives.
						if (!hostExist) {
							checkDBVersion();
						}
						super.onSuccess(result);
					}

					@Override
					public void onError(AppException ex) {
						if (!hostExist) {
							// The negative button retries the request and the positive one exits.
							// A failure with a cached host shows no prompt.
							showConfirmPrompt("启动异常", "环境初始化失败,请重试", "确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											checkServerHost(hostExist);
										}
									}, "退出",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											mBaseApplication.exitApp();
										}
									});
						}
						super.onError(ex);
					}

				});
	}

	/**
	 * 检查DB 确保DB有效
	 */
	private void checkDBVersion() {
		// Opening a read connection in the background tests that the database can be used; any
		// exception counts as invalid.
		new MAsyncTask<Void, Void, Boolean>(null) {

			@Override
			protected Boolean doBackground(Void... params) {
				try {
					DBHelper.getReadConn(mContext);
				} catch (Exception e) {
					Logger.E(this.getClass().getSimpleName(), e);
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					checkUpgrade();

				} else {
					showConfirmPrompt("启动异常", "是否清除本地数据再继续使用", "退出",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mBaseApplication.exitApp();
								}
							}, "确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Deleting the database file and running the check again gives
									// a fresh open attempt.
									mContext.deleteDatabase(BaseConfiguration
											.getAppDBName());
									checkDBVersion();
								}
							});
				}
			}

		}.execute();

	}

	/**
	 * 检查升级
	 */
	private void checkUpgrade() {

		new MAsyncTask<Void, Void, Boolean>(null) {
			@Override
			protected Boolean doBackground(Void... params) {
				try {
					// The folder setup and MLogger.begin share one try, so a failure in either
					// leads to the storage-error prompt.
					FileUtil.initAppFolder();
					// mlog
					MLogger.begin(mContext);
				} catch (Exception e) {
					Logger.E(this.getClass().getSimpleName(), e);
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (!result) {
					showConfirmPrompt("启动异常", "由于您手机的存储出异常了，导致应用退出！", null,
							null, "确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mBaseApplication.exitApp();
								}
							});
				} else {
					// Passes false to checkAppUpdate.
					updateManager.checkAppUpdate(mContext, false);
				}
			}

		}.execute();
	}

	/**
	 * 后续事务
	 */
	protected abstract void afterProcess();

	/**
	 * 开始运行
	 */
	protected abstract void beforeProcess();

}
