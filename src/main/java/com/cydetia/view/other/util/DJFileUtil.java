/*
 * Adds app-specific folder getters to FileUtil, each built by getDir from a base folder. portal
 * and themeResource sit under the app file folder, and asset sits under the open folder with
 * images nested inside it.
 */
package com.cydetia.view.other.util;

import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;

public class DJFileUtil extends FileUtil {

	public static final String PORTAL = "portal";

	private static final String ASSET = "asset";

	public static final String IMAGES = "images";
	
	private static final String THEME_RESOURCE = "themeResource";
	
	public DJFileUtil() {
	}

	/**
	 * 获取模版folder
	 */
	public static File getPortalFolder() {
		return getDir(getAppFileFolder(), PORTAL);
	}

	public static File getAssetFolder() {
		return getDir(getOpenFolder(), ASSET);
	}

	public static File getAssetImageFolder() {
		// Builds on getAssetFolder, so the images folder lies two levels below the open folder.
		return getDir(getAssetFolder(), IMAGES);
	}
	
	public static File getThemeResourceFolder() {
		return getDir(getAppFileFolder(), THEME_RESOURCE);
	}
}
