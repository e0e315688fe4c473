/*
 * A lazily created single instance holding a flat map of theme property strings. It is first
 * filled from the cache, and loadThemeColorByJson replaces it and stores the raw JSON so the next
 * process start restores it. Missing keys give null from getProperties and the resource colour
 * from getColor.
 */
package com.cydetia.view.other.component.skin;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 门户主题：主题属性（颜色、透明度等）由门户资源下发，保存在缓存中
 */
public class ThemeEngine {

	private static final String THEME_KEY = "ThemeJson";

	private static ThemeEngine themeEngine;

	private Map<String, String> properties;

	private ThemeEngine() {
		properties = parse(DJCacheUtil.read(THEME_KEY));
	}

	public static synchronized ThemeEngine getInstance() {
		if (themeEngine == null) {
			themeEngine = new ThemeEngine();
		}
		return themeEngine;
	}

	/**
	 * 读取并保存服务器下发的主题
	 */
	public void loadThemeColorByJson(String json) {
		properties = parse(json);
		// The raw text is stored even if it did not parse; the next start then parses it to an
		// empty map the same way.
		DJCacheUtil.keep(THEME_KEY, json);
	}

	public String getProperties(String key) {
		return properties.get(key);
	}

	/**
	 * 主题颜色，主题中没有时用defaultColorRes
	 */
	public int getColor(String key, int defaultColorRes) {
		int defaultColor = DJUtil.application().getResources().getColor(defaultColorRes);
		// ResourceUtils turns the property string into a colour, given the default to use when
		// there is none.
		return ResourceUtils.toAndroidColor(properties.get(key), defaultColor);
	}

	private static Map<String, String> parse(String json) {
		Map<String, String> map = null;
		// Blank or unparsable JSON, or a null parse result, yields an empty map, so properties is
		// never null.
		if (StringUtil.isNotBlank(json)) {
			try {
				map = JSONUtil.parseJSON(json, new TypeToken<Map<String, String>>() {
				}.getType());
			} catch (Exception e) {
				map = null;
			}
		}
		return map == null ? new HashMap<String, String>() : map;
	}
}
