/*
 * Base for each share channel. A subclass is built with a Context and has init() called to set its
 * type string and do any platform setup. Then share() sends a ShareMessage and reports the result
 * through the listener it keeps in shareListener. The helpers here build pieces the subclasses
 * share: the header label put in front of shared text, and a resource URI for the app logo.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.yqbang.R;

/** 
 * ClassName:BaseShare  
 * Function: 分享的抽象类
*/
public abstract class BaseShare {
	protected Context mContext;
	
	/** 分享类型 */
	protected String type;
	
	/** 分享回调 */
	public IShareListener shareListener;

	public BaseShare(Context context) {
		super();
		this.mContext = context;
	}

	/** 初始化 */
	public void init(){}
	
	/** 是否已安装 */
	public boolean isInstalled(){
		return true;
	}
	
	public String getDefaultImagePath(){
		Uri uri = Uri.parse("android.resource://" + mContext.getResources().getResourcePackageName(R.drawable.app_logo)
				+ "/" + mContext.getResources().getResourceTypeName(R.drawable.app_logo) + "/"
				+ mContext.getResources().getResourceEntryName(R.drawable.app_logo));
		Log.v("默认图片路径", uri.getPath());
		return uri.toString();
	}
	
	/** 获取类型 */
	public String getType(){
		return type;
	}
	
	/** 设置类型 */
	public void setType(String type) {
		this.type = type;
	}

	/** 分享动作 */
	public abstract void share(ShareMessage shareMessage, IShareListener listenter);
	
	
	
	/**
	 * Both headers are built lazily on first use and cached. A blank cached value is rebuilt from
	 * the string resources on the next call.
	 */
	private String headString = null;
	private String headStringSimple = null;
	/**
	 * 获取分享文本的头部标签文字
	 * @return
	 */
	public String getHeadString() {
		// Full-width ＃ marks wrap share_from + app_name + share_from_end, giving a tag-style
		// label. The Weibo text is prefixed with it.
		if (StringUtil.isBlank(headString)) {
			headString = "＃" + mContext.getResources().getString(R.string.share_from) 
					+ mContext.getResources().getString(R.string.app_name) 
					+ mContext.getResources().getString(R.string.share_from_end) + "＃";
		}
		return headString;
	}
	
	/**
	 * 获取分享文字的头部标签文字
	 * @return
	 */
	public String getHeadStringSimple() {
		// Uses the same resource pieces as getHeadString but ends with a colon instead of the ＃
		// wrapping. SMS text uses this form.
		if (StringUtil.isBlank(headStringSimple)) {
			headStringSimple = mContext.getResources().getString(R.string.share_from) 
					+ mContext.getResources().getString(R.string.app_name) 
					+ mContext.getResources().getString(R.string.share_from_end) + ":";
		}
		return headStringSimple;
	}
}
