/*
 * Opens the SMS composer with the simple header, then the title cut by
 * StringUtil.getLimitLengthString with limit 10, then the URL. It reports success to the listener
 * at once, without waiting for the message to be sent.
 */
package com.cydetia.view.share.platform;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;

/** 
 * ClassName:SMSShare  
 * Function: 短信分享回调的实现
*/
public class SMSShare extends BaseShare {
	
	/**短信分享*/
	public SMSShare(Context context) {
		super(context);
	}

	@Override
	public void share(ShareMessage shareMessage, IShareListener listenter) {
		String content = shareMessage.getTitle();
		IntentUtil.smsToSomeOne(mContext,"",getHeadStringSimple()+StringUtil.getLimitLengthString(content, 10)+shareMessage.getUrl());
		// The listener is called without a null check, so callers must pass a non-null one.
		listenter.onSuccess(false);
	}
	
	public void init(){
		setType("DUANXIN");
		super.init();
	}
}
