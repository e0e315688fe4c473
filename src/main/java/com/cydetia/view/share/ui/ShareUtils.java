/*
 * Opens the share sheet for a screen and then performs the chosen share. showShare passes the
 * support flags to ShareActivity under REQUEST_SHARE, and the screen must route its result to
 * onActivityResult here. A platform choice creates and initialises the platform and asks the
 * IShare listener for a message; other action codes go to the listener. The listener then calls
 * shareMessage, which uses the stored platform, shows a toast with the outcome and, on success,
 * reports a forward for the web page when one is set.
 */
package com.cydetia.view.share.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.component.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.platform.SinaWeiBoShare;
import com.cydetia.view.yqbang.R;

public class ShareUtils {

	/** 分享页面所要执行的操作 */
	/** 举报 */
	public static final int RESULT_TIPOFF = 2;
	/** 删除 */
	public static final int RESULT_DELETE = 3;
	/** 转发 */
	public static final int RESULT_TRANFORM = 4;
	/** 禁止分享 */
	public static final int RESULT_FORBIDDEN = 5;
	/** 刷新 */
	public static final int RESULT_REFRESH = 6;
	/** 浏览器打开 */
	public static final int RESULT_BROWSER = 7;

	/** 分享请求 */
	public static final int REQUEST_SHARE = 0x120;

	/** 上下文 */
	private Context mContext;
	/** 分享平台 */
	private BaseShare share;

	/** 是否支持转发 */
	public boolean isSupportForward = false;
	/** 是否支持刷新 */
	public boolean isSuppertRefresh = false;
	/** 是否支持分享 */
	public boolean isSupportShare = true;
	/** 是否支持浏览器打开 */
	public boolean isSupportBrowser = false;
	/** 详情是否是自己的 */
	public boolean isMe = false;
	/** 是否支持举报 */
	public boolean isSupportTipoff = true;

	/** WebViewParam */
	public WebViewCydeTiaParam webParam;

	/**
	 * getShareMessageForWeb is used when the sheet was opened with a menu parameter and
	 * getShareMessage otherwise. Both receive this object so they can call shareMessage.
	 */
	public interface IShare {
		void shareOperate(int requestCode);

		void getShareMessage(ShareUtils shareUtils, int platform);

		void getShareMessageForWeb(ShareUtils shareUtils, int platform,
				JSShowOptMenuParam menuParam);
	}

	private IShare shareListenr;

	public ShareUtils(Context context) {
		this.mContext = context;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SHARE:// 分享页面
			// A missing platform extra reads as -1, and that choice is ignored.
			if (resultCode == 1) {// 分享页面所选择的平台
				int platform = data.getIntExtra("platform", -1);
				JSShowOptMenuParam menuParam = (JSShowOptMenuParam) data
						.getSerializableExtra("menuParam");
				if (platform != -1) {
					// Kept for the later shareMessage call and for Weibo responses in onNewIntent,
					// replacing any earlier platform.
					share = ShareFactory.getSharePlatform(mContext, platform);
					share.init();
					if (shareListenr != null) {
						if (menuParam == null) {
							shareListenr.getShareMessage(this, platform);
						} else {
							shareListenr.getShareMessageForWeb(this, platform,
									menuParam);
						}
					}
				}
			} else if (resultCode == RESULT_FORBIDDEN) {// 信息没有第三方分享权限
				ToastUtil.showMessage(mContext,
						mContext.getResources().getString(R.string.share_no_share));
				return;
			} else if (resultCode != Activity.RESULT_CANCELED) {
				if (shareListenr != null) {
					shareListenr.shareOperate(resultCode);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 微博客户端分享后的返回（分享界面的onNewIntent） */
	public void onNewIntent(Intent intent) {
		// Only the Weibo platform handles a returned intent. Before any platform is chosen, share
		// is null and the test is false.
		if (share instanceof SinaWeiBoShare) {
			((SinaWeiBoShare) share).handleWeiboResponse(intent);
		}
	}

	/**
	 * These extra names must match those read in ShareActivity.loadLayout. By default sharing and
	 * reporting are on and the other actions are off.
	 */
	public void showShare(StartActivityForResultDelegate attachObject,
			JSShowOptMenuParam menuParam) {
		Intent intent = new Intent(mContext, ShareActivity.class);
		intent.putExtra("menuParam", menuParam);
		intent.putExtra("canForward", isSupportForward);
		intent.putExtra("canTipoff", isSupportTipoff);
		intent.putExtra("canShare", isSupportShare);
		intent.putExtra("canRefresh", isSuppertRefresh);
		intent.putExtra("canBrowser", isSupportBrowser);
		intent.putExtra("isMe", isMe);
		attachObject.startActivityForResult(intent, REQUEST_SHARE);
	}

	/**
	 * Requires an earlier platform choice, because share is set only in onActivityResult.
	 */
	public void shareMessage(Bitmap bitmap, ShareMessage message) {
		ShareManager.bitmap = bitmap;
		share.share(message, new IShareListener() {
			@Override
			public void onSuccess() {
				// The no-argument success callback always shows the success toast.
				onSuccess(true);
			}

			@Override
			public void onSuccess(boolean showMsg) {
				if (showMsg) {
					// 弹出分享成功
					DJToastUtil.showMessage(mContext,
							mContext.getResources().getString(R.string.share_success));
				}
				// 分享成功走转发接口
				if (webParam != null) {
					// The forward call is made only for web content with a non-blank page id, and
					// it passes the platform type.
					String pageID = webParam.getPageID();
					if (StringUtil.isNotBlank(pageID)) {
						PortalService service = ServiceFactory
								.getPortalService(mContext);
						service.forward(pageID, webParam.getPageType(), share
								.getType(), webParam.isPreview(), null);
					}
				}
				// Success and cancel log the platform type under the Share event, while failure
				// logs an empty type.
				MLogger.onEvent(mContext, "Share", share.getType());
			}

			@Override
			public void onFail(String message) {
				DJToastUtil.showMessage(mContext,
						mContext.getResources().getString(R.string.share_failed));
				MLogger.onEvent(mContext, "Share", "");
			}

			@Override
			public void onCancle() {
				MLogger.onEvent(mContext, "Share", share.getType());
			}
		});
	}

	public void setShareListenr(IShare shareListenr) {
		this.shareListenr = shareListenr;
	}

}
