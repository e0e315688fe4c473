/*
 * Shares a web page link to WeChat, either to a chat or to Moments, depending on the sendTarget
 * fixed at construction. share() wraps a WXWebpageObject in a WXMediaMessage with the title, the
 * description and an optional thumbnail from ShareManager.bitmap. It then sends the message with
 * the scene that matches the target. The listener goes into a static field, so it is reachable
 * without an instance, and each share overwrites the previous listener.
 */
package com.cydetia.view.share.platform;

import android.content.Context;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.yqbang.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** 
 * ClassName:WXShare  
 * Function: 微信分享
*/
public class WXShare extends BaseShare {
	/** 微信分享，分享到会话 */
	public static final int TO_SESSION = 1;

	/** 微信分享，分享到朋友圈 */
	public static final int TO_TIMELINE = 2;
	
	public int sendTarget = TO_SESSION;//分享对象：会话或者朋友圈
	
	public WXShare(Context context, int sendTarget) {
		super(context);
		this.sendTarget = sendTarget;
	}

	/**
	 * This static field hides BaseShare's instance field of the same name. Assignments in this
	 * class go here, never to the inherited field.
	 */
	public static IShareListener shareListener;

	@Override
	public void init(){
		String wxAppID = Configuration.getWeChat(mContext);
		// init() registers the app ID with WeChat, while share() and isInstalled() each build a
		// fresh API object.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppID, true);
		api.registerApp(wxAppID);
	}
	
	@Override
	public void share(ShareMessage shareMessage, IShareListener listenter){
		shareListener = listenter;
		
		String wxAppID = Configuration.getWeChat(mContext);
		// Sending needs the WeChat app to be installed and to support the API. Otherwise a toast
		// is shown and the listener is never called.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppID, true);
		// 发送数据
		if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareMessage.getUrl();

			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareMessage.getTitle();
			msg.description = shareMessage.getDescription();
			if(ShareManager.bitmap != null){
				msg.thumbData = ImageUtil.bmpToByteArray(ShareManager.bitmap, false);
			}
			
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction(shareMessage.getWxType());
			req.message = msg;
			// A sendTarget other than 1 or 2 leaves scene at the request's default value.
			if (WXShare.TO_SESSION == sendTarget) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (WXShare.TO_TIMELINE == sendTarget) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			api.sendReq(req);
		} else {
			DJToastUtil.showMessage(mContext, mContext.getResources().getString(
					R.string.wx_nonsupport_wechat));
		}
	}
	
	private static String buildTransaction(final String type) {
		// Builds the transaction from the message's WeChat type with the current time in
		// milliseconds appended; for example, "webpage" at 12345 gives "webpage12345". A null type
		// gives the time alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	@Override
	public boolean isInstalled(){
		String wxAppID = Configuration.getWeChat(mContext);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppID, true);
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	@Override
	public String getType() {
		// Returns the Moments name when the target is 2 and the chat name for any other target, so
		// the type depends only on sendTarget.
		if(WXShare.TO_TIMELINE == sendTarget){
			return "WEIXINPENGYOUQUAN";
		}
		return "WEIXINPENGYOU";
	}

}
