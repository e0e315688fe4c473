/*
 * Shares by asking IntentUtil to open a mail composer and reports success at once.
 */
package com.cydetia.view.share.platform;

import android.content.Context;

import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;

/** 
 * ClassName:EmailShare  
 * Function: 邮件分享
*/
public class EmailShare extends BaseShare {

	public EmailShare(Context context) {
		super(context);
	}

	@Override
	public void share(ShareMessage shareMessage, IShareListener listenter) {
		// The subject is the getHeadStringSimple prefix plus the title. The body is the
		// description, a newline and the link, and any null part is written as the text null.
		IntentUtil.mailToSomeOne(mContext, null, "", getHeadStringSimple() + shareMessage.getTitle(),
				shareMessage.getDescription() + "\n" + shareMessage.getUrl());
		// Success is reported when the composer is requested, not when a mail is sent, and false
		// means no success message is shown.
		listenter.onSuccess(false);
	}

	public void init() {
		setType("YOUJIAN");
		super.init();
	}
}
