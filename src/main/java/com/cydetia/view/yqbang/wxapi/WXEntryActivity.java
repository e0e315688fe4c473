/*
 * Receives the results WeChat sends back and routes them. An authorization result goes to every
 * bind listener registered on GlobalApplication, and any other response goes to the static share
 * listener held by WXShare. Intents are handled in onCreate or onNewIntent, and the activity
 * finishes after each request or response.
 */
package com.cydetia.view.yqbang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.platform.WXShare;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信回调界面：授权登录(绑定)的结果交给 GlobalApplication 中登记的 IWXBindListener，
 * 分享的结果交给微信分享的回调。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id comes from Configuration. handleIntent calls back onReq or onResp on this
		// activity.
		api = WXAPIFactory.createWXAPI(this, Configuration.getWeChat(this), false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// 授权登录(绑定)，通知后移除监听
			List<IWXBindListener> listeners = ((GlobalApplication) getApplication()).getWxListeners();
			// The list is copied and cleared before notifying, so each listener is called only
			// once, and a listener registered during a callback is kept for the next
			// authorization.
			List<IWXBindListener> temp = new ArrayList<IWXBindListener>(listeners);
			listeners.clear();
			for (IWXBindListener listener : temp) {
				// Only ERR_OK counts as bound and passes the authorization code. Every other code,
				// errors included, is reported as a cancel.
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					listener.onBinded(((SendAuth.Resp) resp).code);
				} else {
					listener.onCancel();
				}
			}
		} else {
			// 分享
			IShareListener listener = WXShare.shareListener;
			if (listener != null) {
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					listener.onSuccess();
				} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					listener.onCancle();
				} else {
					listener.onFail(resp.errStr);
				}
				// The static listener is cleared once it has been notified, so a later response
				// cannot reach the same share.
				WXShare.shareListener = null;
			}
		}
		finish();
	}
}
