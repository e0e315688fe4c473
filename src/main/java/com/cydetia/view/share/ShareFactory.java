/*
 * Turns a numeric share-platform type into a new BaseShare for that platform.
 */
package com.cydetia.view.share;

import android.content.Context;

import com.cydetia.view.share.platform.EmailShare;
import com.cydetia.view.share.platform.QQShare;
import com.cydetia.view.share.platform.SMSShare;
import com.cydetia.view.share.platform.SinaWeiBoShare;
import com.cydetia.view.share.platform.WXShare;

/** 
 * ClassName:ShareFactory  
 * Function: 按平台类型(PlatForm的type)创建分享实现
*/
public class ShareFactory {

	public static BaseShare getSharePlatform(Context context, int type) {
		BaseShare share = null;
		// Types 3 and 4 both give a plain QQShare. Type 5 and any unknown type reach default and
		// return null, so callers must check for null.
		switch (type) {
		case 1:// 微信好友
			share = new WXShare(context, WXShare.TO_SESSION);
			break;
		case 2:// 微信朋友圈
			share = new WXShare(context, WXShare.TO_TIMELINE);
			break;
		case 3:// QQ
		case 4:// QQ空间
			share = new QQShare(context);
			break;
		case 6:// 新浪微博
			share = new SinaWeiBoShare(context);
			break;
		case 7:// 短信
			share = new SMSShare(context);
			break;
		case 8:// 邮件
			share = new EmailShare(context);
			break;
		default:
			break;
		}
		return share;
	}
}
