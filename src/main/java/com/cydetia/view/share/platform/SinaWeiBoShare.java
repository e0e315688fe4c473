/*
 * Shares to Sina Weibo by one of three paths chosen when share() is called. If the Weibo app is
 * installed, a multi-message request opens its share screen and the result comes back through
 * onResponse. If it is not installed but a saved OAuth token is valid, the post is sent directly
 * over HTTP on a worker thread and the outcome returns through a Handler. With neither, web
 * authorization starts and nothing is shared on that call. init() must run before share(), because
 * it creates mWeiboShareAPI.
 */
package com.cydetia.view.share.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.sina.StatusesAPI;
import com.cydetia.view.share.tools.AccessTokenKeeper;
import com.cydetia.view.yqbang.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/** 
 * ClassName:SinaWeiBoShare  
 * Function: 新浪微博分享
*/
public class SinaWeiBoShare extends BaseShare implements IWeiboHandler.Response {
	/** 授权范围 */
	public static final String SCOPE = "all";
	
	/** 微博分享的接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	/** 授权信息 */
	private Oauth2AccessToken mAccessToken;
	
	/** 微博分享所需的授权信息 */
	private WeiboAuth mWeiboAuth;
	
	/** 微博分享的appKey */
	String appKey = null;

	/** 新浪分享的实现 */
	public SinaWeiBoShare(Context context) {
		super(context);
		// The key is read at construction so both init() and the authorization path can use it.
		appKey = Configuration.getSinaWeiboKey(context);
	}

	@Override
	public void init() {
    	mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, appKey);
    	
		// 已安装微博客户端则注册到新浪，否则读取已保存的授权信息进行网页分享
    	if(mWeiboShareAPI.isWeiboAppInstalled()){
    		mWeiboShareAPI.registerApp();
    	}else{
    		mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
    	}
    	
    	setType("XINLANGWEIBO");
	}

	@Override
	public void share(ShareMessage shareMessage, IShareListener listenter) {
		this.shareListener = listenter;
		
		// Example: the app is missing and no token was saved, so authorization runs and this
		// message is not sent. If the user authorizes, AuthListener saves the token in
		// mAccessToken, and the next share() goes to sendMessageByHttp.
		if(!mWeiboShareAPI.isWeiboAppInstalled() && !(mAccessToken != null && mAccessToken.isSessionValid())){
			mWeiboAuth = new WeiboAuth(mContext, appKey, Configuration.getWebHost(mContext), SCOPE);
			mWeiboAuth.anthorize(new AuthListener());
		}else{
			if(mWeiboShareAPI.isWeiboAppInstalled()){
				sendMultiMessage(shareMessage);
			}else{
				sendMessageByHttp(shareMessage);
			}
		}
		
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 map to success, cancel and fail. Any other code reaches no listener
		// method.
		switch (baseResp.errCode) {
		case 0: // 成功
			if(shareListener != null){
				shareListener.onSuccess();
			}
			break;
		case 1: // 取消
			if(shareListener != null){
				shareListener.onCancle();
			}
			break;
		case 2: // 失败
			if(shareListener != null){
				shareListener.onFail(baseResp.errMsg);
			}
			break;
		}
	}
	
	/**
	 * 微博客户端分享后返回的结果（分享界面的onNewIntent中调用）
	 */
	public void handleWeiboResponse(Intent intent) {
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	/**
     * 未安装微博客户端时，通过接口直接发送微博。
     */
	@SuppressLint("HandlerLeak")
	private void sendMessageByHttp(final ShareMessage shareMessage) {
		// The Handler is created on the thread that calls share(), so the listener runs on that
		// thread's looper and not on the worker thread. A what of 0 means failure and 1 means
		// success.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if(shareListener != null){
						shareListener.onFail(null);
					}
					break;
				case 1:
					if(shareListener != null){
						shareListener.onSuccess();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		new Thread() {
			public void run() {
				StatusesAPI api = new StatusesAPI(mAccessToken);
				Bitmap bm;
				// Uses the prepared bitmap when one is set and otherwise decodes the app logo, so
				// the upload always carries an image.
				if(ShareManager.bitmap != null){
					bm = ShareManager.bitmap;
				}else{
					bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
				}
				
				// The text is the header, then title and description joined by a hyphen and cut
				// with limit 20, then the URL. getTextObj builds the same layout.
				String content = shareMessage.getTitle() 
						+ "-" + shareMessage.getDescription();
				api.upload(getHeadString()+ StringUtil.getLimitLengthString(content, 20) + shareMessage.getUrl(), bm,
						null, null, new RequestListener() {

							@Override
							public void onWeiboException(WeiboException e) {
								handler.sendEmptyMessage(0);
							}

							@Override
							public void onComplete(String response) {
								handler.sendEmptyMessage(1);
							}

						});
			}
		}.start();
	}

	/**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     * @see {@link #sendMessageByHttp}
     */
	private void sendMultiMessage(ShareMessage shareMessage) {
		// 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(shareMessage);
        // The image part is attached only when a bitmap was prepared. Unlike the HTTP path, there
        // is no logo fallback here.
        if(ShareManager.bitmap != null){
        	weiboMessage.imageObject = getImageObj(shareMessage);
        }
       
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);
    }

    /**
     * 创建文本消息对象。
     * @return 文本消息对象。
     */
    private TextObject getTextObj(ShareMessage shareMessage) {
        TextObject textObject = new TextObject();
        String content = shareMessage.getTitle() + "-" + shareMessage.getDescription();
        textObject.text = getHeadString() + StringUtil.getLimitLengthString(content, 20) + shareMessage.getUrl();
        return textObject;
    }

    /**
     * 创建图片消息对象。
     * @return 图片消息对象。
     */
    private ImageObject getImageObj(ShareMessage shareMessage) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(ShareManager.bitmap);
        return imageObject;
    }
	
	@Override
	public boolean isInstalled(){
		return true;
	}
	
	/**
	 * Handles the result of web authorization. It only stores the token and shows a toast; it does
	 * not resume the share that started it.
	 */
	class AuthListener implements WeiboAuthListener {

	    @Override
	    public void onComplete(Bundle values) {
	        // 从 Bundle 中解析 Token
	        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        // The parsed token is stored and saved only when its session is valid. Otherwise a
	        // failure toast appears, with any returned code appended.
	        if (mAccessToken.isSessionValid()) {
	            // 保存 Token
	            AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
	            Toast.makeText(mContext, 
	                    mContext.getResources().getString(R.string.sina_auth_success), Toast.LENGTH_SHORT).show();
	        } else {
	            // 授权未成功时，可能收到 Code
	            String code = values.getString("code");
	            String message = mContext.getResources().getString(R.string.sina_auth_failed);
	            if (!TextUtils.isEmpty(code)) {
	                message = message + "\nObtained the code: " + code;
	            }
	            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
	        }
	    }

	    @Override
	    public void onWeiboException(WeiboException e) {
	        Toast.makeText(mContext, e.getMessage(), 
	        		Toast.LENGTH_LONG).show();
	    }

		/**
		 * Cancelling authorization does nothing, and the share listener is not told.
		 */
		@Override
		public void onCancel() {
			
		}
	}

}
