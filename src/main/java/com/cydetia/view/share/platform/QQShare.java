/*
 * Shares a link card to QQ through the Tencent SDK. init() must run before share(), because it
 * creates the static Tencent instance whose token share() reads; every QQShare uses that one
 * instance. share() packs the title, summary, target URL, image URL and app name into a Bundle and
 * hands it to the SDK. The SDK callback forwards cancel, complete or error to the stored listener
 * and then releases the per-share SDK object. isInstalled() searches the installed packages for
 * either of two QQ package names.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.yqbang.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/** 
 * ClassName:QQShare  
 * Function: QQ分享实现
*/
public class QQShare extends BaseShare {
	public static Tencent mTencent;
	private com.tencent.connect.share.QQShare mQQShare = null;
	
	/** 分享类型  */
	private int shareType = 1;

	public QQShare(Context context) {
		super(context);
	}

	@Override
	public void init(){
		// Created only once per process, and later init() calls reuse it. A changed key therefore
		// takes effect only if the static field is cleared first.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(Configuration.getTencentQQKey(mContext), mContext.getApplicationContext());
		}
		setType("QQ");
	}

	@Override
	public void share(ShareMessage shareMessage, IShareListener listenter){
		shareListener = listenter;
		
		// A new SDK share object is made for each share and dropped again in releaseResource once
		// a callback fires.
		mQQShare = new com.tencent.connect.share.QQShare(mContext, mTencent.getQQToken());
		// 需要分享的内容
		final Bundle params = new Bundle();
		params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE, com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TITLE, shareMessage.getTitle());// 标题
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_SUMMARY, shareMessage.getDescription());// 摘要
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_TARGET_URL, shareMessage.getUrl());// 跳转URL
		// When the message has no image URL, a customization picture URL is built from the web
		// host and the cached community ID.
		if(shareMessage.getImageUrl() != null){
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, shareMessage.getImageUrl());
		}else{
			params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_URL, Configuration.getWebHost(mContext) + "/file/loadCustomizationPic.img?cID="
					+ DJCacheUtil.readCommunityID());// 图片
		}
		params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_APP_NAME, mContext.getString(R.string.app_name));

		doShareToQQ(params);
	}
	
	private void doShareToQQ(final Bundle params) {
		// The context is cast to Activity, so this object must be constructed with an Activity
		// context or this cast throws ClassCastException.
		mQQShare.shareToQQ((Activity) mContext, params, new IUiListener() {

			@Override
			public void onCancel() {
				if(shareType != 5){
				}
				if(shareListener != null){
					shareListener.onCancle();
				}
				
				releaseResource();
			}

			@Override
			public void onComplete(Object response) {
				if(shareListener != null){
					shareListener.onSuccess();
				}
				releaseResource();
			}

			@Override
			public void onError(UiError e) {
				if(shareListener != null){
					shareListener.onFail(e.errorMessage);
				}
				releaseResource();
			}
		});
	}
	
	/** 用完之后，停止此次分享动作，重置该工具类，释放资源 */
	protected void releaseResource(){
		// The null check makes any repeated release do nothing.
		if(mQQShare != null){
			mQQShare.releaseResource();
			mQQShare = null;
		}
	}
	
	/** 是否安装QQ */
	@Override
	public boolean isInstalled() {
		return isAvilible(mContext, "com.tencent.mqq", "com.tencent.mobileqq");
	}
	
	/**
	 * check if an app is installed　检查是否安装了app
	 * 
	 * @param context
	 *            activity context
	 * @param packages
	 *            package names of the app
	 * @return exist or not
	 */
	private boolean isAvilible(Context context, String... packages) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Flag 0 asks only for basic package info. The names are copied into a list, and each
		// requested name is checked in turn; the first hit returns true. An empty or null package
		// list gives false.
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从packageInfos中将包名字逐一取出，压入packageNames中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}

		boolean isContain = false;

		for (String pName : packages) {
			// 判断是否存在指定包名
			if (packageNames.contains(pName)) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}
}
