/*
 * Looks up one preset menu by community ID and menu ID through the database-backed topic provider,
 * using the global application context.
 */
package com.cydetia.view.main.util;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.context.GlobalApplication;

/**
 * 从本地缓存读取导航菜单
 */
public class PresetMenuCacheUtil {

	public static PresetMenu loadPresetMenuByID(String communityID, String mID) {
		return ProviderFactory.getTopicReceiveProviderDB(GlobalApplication.getContext()).loadPresetMenuByID(communityID, mID);
	}
}
