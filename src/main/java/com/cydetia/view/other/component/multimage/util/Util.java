/*
 * Keeps the picker's current selection of image paths as a single JSON string in private shared
 * preferences, so several picker screens read, replace and clear the same list. Reads fall back to
 * an empty list when nothing is stored or parsing yields null.
 */
package com.cydetia.view.other.component.multimage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.android.base.util.JSONUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 多图选择中已选的图片（选图界面之间共用）
 */
public class Util {

	private static final String SP_NAME = "multimage";

	private static final String KEY_SELECTED = "selected_images";

	public static ArrayList<String> getSeletedImages(Context context) {
		String json = sp(context).getString(KEY_SELECTED, null);
		ArrayList<String> list = null;
		if (json != null) {
			list = JSONUtil.parseJSON(json, new TypeToken<ArrayList<String>>() {
			}.getType());
		}
		return list == null ? new ArrayList<String>() : list;
	}

	public static void saveSelectedImags(Context context, ArrayList<String> images) {
		// commit() writes synchronously, so a screen opened right after this call reads the new
		// list.
		sp(context).edit().putString(KEY_SELECTED, JSONUtil.toJSON(images)).commit();
	}

	public static void clearSelectedImages(Context context) {
		sp(context).edit().remove(KEY_SELECTED).commit();
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}
}
