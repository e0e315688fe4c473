/*
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat itself can't be had: the stand-in plays it).
 * sendReq answers the way WeChat does, by starting the app's <package>.wxapi.WXEntryActivity with
 * the answer in the Intent, which the activity hands to handleIntent: a sign-in gets a one-time
 * authorization code "<openid>.<nonce>" for the one WeChat account the stand-in plays (its openid
 * derived from the app id, as WeChat gives each app its own), which the server's stand-in turns
 * back into that openid (denied for an empty app id or scope); a share succeeds when it carries a message.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.nio.charset.Charset;
import java.util.UUID;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private static final String EXTRA_TYPE = "_wxapi_resp_type";
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return appId != null && appId.length() > 0;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("_wxapi_transaction", req.transaction);
			boolean hasAppId = appId != null && appId.length() > 0;
			if (req instanceof SendAuth.Req) {
				SendAuth.Req auth = (SendAuth.Req) req;
				intent.putExtra(EXTRA_TYPE, "auth");
				intent.putExtra("_wxapi_auth_state", auth.state);
				if (hasAppId && auth.scope != null && auth.scope.length() > 0) {
					String openId = UUID.nameUUIDFromBytes((appId + "/wechat-user").getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
					intent.putExtra("_wxapi_err_code", BaseResp.ErrCode.ERR_OK);
					intent.putExtra("_wxapi_auth_code", openId + "." + UUID.randomUUID().toString().replace("-", ""));
				} else {
					intent.putExtra("_wxapi_err_code", BaseResp.ErrCode.ERR_AUTH_DENIED);
					intent.putExtra("_wxapi_err_str", "授权被拒绝");
				}
			} else if (req instanceof SendMessageToWX.Req) {
				intent.putExtra(EXTRA_TYPE, "message");
				if (hasAppId && ((SendMessageToWX.Req) req).message != null) {
					intent.putExtra("_wxapi_err_code", BaseResp.ErrCode.ERR_OK);
				} else {
					intent.putExtra("_wxapi_err_code", BaseResp.ErrCode.ERR_SENT_FAILED);
					intent.putExtra("_wxapi_err_str", "发送失败");
				}
			} else {
				return false;
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
			BaseResp resp;
			if ("auth".equals(type)) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra("_wxapi_auth_code");
				auth.state = intent.getStringExtra("_wxapi_auth_state");
				resp = auth;
			} else if ("message".equals(type)) {
				resp = new SendMessageToWX.Resp();
			} else {
				return false;
			}
			resp.errCode = intent.getIntExtra("_wxapi_err_code", BaseResp.ErrCode.ERR_OK);
			resp.errStr = intent.getStringExtra("_wxapi_err_str");
			resp.transaction = intent.getStringExtra("_wxapi_transaction");
			handler.onResp(resp);
			return true;
		}
	}
}
