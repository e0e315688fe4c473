/*
 * Holds process-wide share state: a prepared Bitmap that the channel classes use as a thumbnail or
 * upload image, and a cached list of platforms to offer. getPlatforms builds the list once and
 * returns that same list on every later call until setPlatforms replaces it.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * ClassName:ShareManager  
 * Function: 分享工具类
*/
public class ShareManager {
	/** 已准备好的分享图片*/
	public static Bitmap bitmap;
	
	/** 支持的平台 */
	private static List<PlatForm> platforms;
	/**
	 * 获取当前需要分享的平台列表
	 * @param context
	 * @return
	 */
	public static List<PlatForm> getPlatforms(Context context, String [] optMenus){
		// The list is built only on the first call. Later calls ignore both context and optMenus,
		// so a different menu set has no effect unless setPlatforms first resets the list, for
		// example to null.
		if(platforms == null){
			platforms = new ArrayList<PlatForm>();
			PlatForm[] tempPlatforms = PlatForm.values();
			for (PlatForm platForm : tempPlatforms) {
				
				// A platform is kept unless a check below clears this flag. For codes 1–4 and 6, a
				// string resource equal to "N" disables the channel first. Then, if optMenus is
				// non-null, the matching menu item must appear in it. A null optMenus keeps every
				// enabled platform, while an empty array hides codes 1–4 and 6–8.
				boolean isShow = true;
				
				if (platForm.getType() == 1) {
					if ("N".equals(context.getResources().getString(R.string.share_weixin))) {
						isShow = false;
					} else if (optMenus != null && !Arrays.asList(optMenus).contains("menuItem:share:appMessage")) {
						isShow = false;
					}
				} else if (platForm.getType() == 2) {
					if ("N".equals(context.getResources().getString(R.string.share_weixin))) {
						isShow = false;
					} else if (optMenus != null && !Arrays.asList(optMenus).contains("menuItem:share:timeline")) {
						isShow = false;
					}
				} else if (platForm.getType() == 3) {
					if ("N".equals(context.getResources().getString(R.string.share_qq))) {
						isShow = false;
					} else if (optMenus != null && !Arrays.asList(optMenus).contains("menuItem:share:qq")) {
						isShow = false;
					}
				} else if (platForm.getType() == 4) {
					if ("N".equals(context.getResources().getString(R.string.share_qq))) {
						isShow = false;
					} else if (optMenus != null && !Arrays.asList(optMenus).contains("menuItem:share:QZone")) {
						isShow = false;
					}
				} else if (platForm.getType() == 6) {
					if ("N".equals(context.getResources().getString(R.string.share_sina))) {
						isShow = false;
					} else if (optMenus != null && !Arrays.asList(optMenus).contains("menuItem:share:weiboApp")) {
						isShow = false;
					}
				} else if (platForm.getType() == 7) {
					// SMS and email have no resource switch, so only the menu list can hide them.
					if (optMenus != null && !Arrays.asList(optMenus).contains("menuItem:share:message")) {
						isShow = false;
					}
				} else if (platForm.getType() == 8) {
					if (optMenus != null && !Arrays.asList(optMenus).contains("menuItem:share:email")) {
						isShow = false;
					}
				} 
				
				// Both the enum's support flag and the checks above must pass. The result keeps
				// the enum's declaration order.
				if(platForm.getIsSuppert() && isShow){
					platforms.add(platForm);
				}
			}
		}
		return platforms;
	}
	
	/**
	 * 设置需要分享的平台
	 * @param _platforms
	 */
	public static void setPlatforms(List<PlatForm> _platforms){
		// Replaces the cached list. Passing null makes the next getPlatforms call rebuild it.
		platforms = _platforms;
	}
}
