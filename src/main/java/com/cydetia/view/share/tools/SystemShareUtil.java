/*
 * Moves content shared from other apps into this app's own extras and carries it from screen to
 * screen. readSystemShare turns an incoming ACTION_SEND or ACTION_SEND_MULTIPLE intent into a
 * share type, optional text and an image list on a target intent. transShareBundle copies those
 * extras and the from marker to the next screen's intent, and transShareBundleEnd does the same
 * and then sets from to 8.
 */
package com.cydetia.view.share.tools;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;

/** 
 * ClassName:SystemShareUtil  
 * Function: 其他应用分享到本应用(系统分享)的数据传递。
 * 分享内容依次经过 登录、社区选择 等界面，最后到发布界面(NewActivity from=8)。
*/
public class SystemShareUtil {

	/** 文字 */
	public static final int SHARE_TYPE_TEXT = 0;
	/** 单张图片 */
	public static final int SHARE_TYPE_IMAGE = 1;
	/** 多张图片 */
	public static final int SHARE_TYPE_IMAGES = 2;

	public static final String KEY_SHARE_TYPE = "shareType";
	public static final String KEY_SHARE_CONTENT = "shareContent";
	public static final String KEY_SHARE_IMAGE = "shareImage";

	/**
	 * 解析系统分享的Intent(ACTION_SEND / ACTION_SEND_MULTIPLE)，把分享内容放到target中
	 * 
	 * @return 是否是支持的分享内容
	 */
	public static boolean readSystemShare(Intent target, Intent share) {
		String type = share.getType();
		// Without a MIME type nothing is recognised.
		if (type == null) {
			return false;
		}
		if (Intent.ACTION_SEND.equals(share.getAction())) {
			// Any text subtype is accepted, and a null EXTRA_TEXT is stored as it is.
			if (type.startsWith("text/")) {
				target.putExtra(KEY_SHARE_TYPE, SHARE_TYPE_TEXT);
				target.putExtra(KEY_SHARE_CONTENT, share.getStringExtra(Intent.EXTRA_TEXT));
				return true;
			} else if (type.startsWith("image/")) {
				Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
				if (uri == null) {
					return false;
				}
				// The single image is wrapped in a one-element list, so later screens read images
				// the same way for both image types.
				ArrayList<Parcelable> images = new ArrayList<Parcelable>();
				images.add(uri);
				target.putExtra(KEY_SHARE_TYPE, SHARE_TYPE_IMAGE);
				target.putExtra(KEY_SHARE_CONTENT, share.getStringExtra(Intent.EXTRA_TEXT));
				target.putParcelableArrayListExtra(KEY_SHARE_IMAGE, images);
				return true;
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(share.getAction()) && type.startsWith("image/")) {
			ArrayList<Parcelable> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (images == null || images.isEmpty()) {
				return false;
			}
			target.putExtra(KEY_SHARE_TYPE, SHARE_TYPE_IMAGES);
			target.putParcelableArrayListExtra(KEY_SHARE_IMAGE, images);
			return true;
		}
		// This is also reached for ACTION_SEND with a type that is neither text nor image.
		return false;
	}

	/**
	 * 在界面之间传递分享内容
	 * 
	 * @param intent
	 *            下一个界面的Intent
	 * @param srcIntent
	 *            当前界面收到的Intent
	 */
	public static void transShareBundle(Intent intent, Intent srcIntent) {
		if (intent == null || srcIntent == null) {
			return;
		}
		// 来源标识(from=2 系统分享)一起传递
		if (srcIntent.hasExtra("from")) {
			// The default 2 is returned only when the existing from extra is not an int.
			intent.putExtra("from", srcIntent.getIntExtra("from", 2));
		}
		// The share type is always written, as -1 when the source has none.
		intent.putExtra(KEY_SHARE_TYPE, srcIntent.getIntExtra(KEY_SHARE_TYPE, -1));
		if (srcIntent.hasExtra(KEY_SHARE_CONTENT)) {
			intent.putExtra(KEY_SHARE_CONTENT, srcIntent.getStringExtra(KEY_SHARE_CONTENT));
		}
		ArrayList<Parcelable> images = srcIntent.getParcelableArrayListExtra(KEY_SHARE_IMAGE);
		if (images != null) {
			intent.putParcelableArrayListExtra(KEY_SHARE_IMAGE, images);
		}
	}

	/**
	 * 传递分享内容到发布界面(结束传递)
	 * 
	 * @param intent
	 *            发布界面的Intent
	 * @param srcIntent
	 *            当前界面收到的Intent
	 */
	public static void transShareBundleEnd(Intent intent, Intent srcIntent) {
		transShareBundle(intent, srcIntent);
		if (intent != null) {
			// from is written after the copy, so it replaces any from value just copied.
			intent.putExtra("from", 8);
		}
	}
}
