/*
 * Resolves Android resource ids from resource names and falls back to a default id when the name
 * is empty, unknown or the lookup fails. It also parses CSS-style colour strings into Android
 * colour ints. The icon helpers all look up resources of type "string" through getResourceID and
 * differ only in the fallback id.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.graphics.Color;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.yqbang.R;

/**
 * 资源工具类<br>
 * 
 */
public class ResourceUtils {
	
	/**
	 * 取得博客图标的资源ID，找不到时用新闻图标
	 */
	public static Integer getBlogIcon(Context context, String code) {
		return getResourceID(context, code, "string", R.string.common_iconLeft26_news);
	}
	
	/**
	 * 取得图标的资源ID，找不到时用默认话题图标
	 */
	public static Integer getIconCode(Context context, String code) {
		return getResourceID(context, code, "string", R.string.icon_topic_default);
	}
	
	/**
	 * 取得图标的资源ID
	 */
	public static Integer getIconCode(Context context, String resourceName, Integer defaultID) {
		return getResourceID(context, resourceName, "string", defaultID);
	}
	
	/**
	 * 取得资源ID，找不到时返回defaultID
	 */
	public static Integer getResourceID(Context context, String resourceName, String resourceType, Integer defaultID) {
		String pkgName = context.getPackageName();
		Integer resourceID = 0;
		if(!StringUtil.isEmpty(resourceName)) {
			try {
				// getIdentifier returns 0 for an unknown name, so that case, an empty name and a
				// thrown exception all fall through to defaultID.
				resourceID = context.getResources().getIdentifier(resourceName, resourceType, pkgName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(resourceID == 0) {
			resourceID = defaultID;
		}
		return resourceID;
	}
	
	/**
	 * 取得资源ID
	 */
	public static Integer getResourceID(Context context, String resourceName, String resourceType) {
		// Because the default here is 0, a missing resource returns 0.
		return getResourceID(context, resourceName, resourceType, 0);
	}
	
	/**
	 * CSS颜色转为Android Color的int形式，
	 * 支持rgba(33,33,33,0.6)形式和rgb(33,33,33)形式，其余交给Color.parseColor处理。
	 */
	public static int toAndroidColor(String str, int defValue) {
		int androidColor = defValue;
		if(StringUtil.isNotBlank(str)) {
			// Strings starting with "rgb" are split on the commas between the parentheses. Four
			// parts are read as rgba, three as rgb, and any other count keeps defValue.
			if(str.startsWith("rgb")) {
				try {
					int bindex = str.indexOf("(") + 1;
					int eindex = str.indexOf(")");
					if(bindex != -1 && eindex != -1) {
						String[] cs = str.substring(bindex, eindex).split(",");
						// The alpha fraction is scaled to 0-255 and truncated, so
						// rgba(121,121,121,0.44) gives alpha (int)(0.44*255) = 112 with red, green
						// and blue at 121. Plain rgb always uses alpha 255.
						if(cs.length == 4) {
							//rgba(121,121,121,0.44)
							androidColor = Color.argb((int)(NumberParser.parseDoubleString(cs[3], 1.0d) * 255), 
									NumberParser.parseString(cs[0], 255), 
									NumberParser.parseString(cs[1], 255), 
									NumberParser.parseString(cs[2], 255));
						} else if(cs.length == 3){
							//rgb(121,121,121)
							androidColor = Color.argb(255, 
									NumberParser.parseString(cs[0], 255), 
									NumberParser.parseString(cs[1], 255), 
									NumberParser.parseString(cs[2], 255));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// All other forms go to Color.parseColor, which throws on a format it does not
					// accept. In that case the exception is logged and defValue is returned.
					androidColor = Color.parseColor(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return androidColor;
	}
	
}
