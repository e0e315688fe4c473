/*
 * Maps person IDs to IM user IDs by adding the esn_ prefix, and back by removing it; null passes
 * through unchanged.
 */
package com.cydetia.mobile.esn.im.util;

/**
 * 人员ID与即时通讯用户ID之间的转换
 */
public class IMUserUtil {

	// 即时通讯用户ID前缀
	private static final String IM_USER_PREFIX = "esn_";

	/**
	 * 人员ID转为即时通讯用户ID
	 */
	public static String convertPIDToIMUserID(String pID) {
		// An ID that already starts with esn_ is kept as is, so applying this twice to 42 still
		// gives esn_42.
		if (pID == null || pID.startsWith(IM_USER_PREFIX)) {
			return pID;
		}
		return IM_USER_PREFIX + pID;
	}

	/**
	 * 即时通讯用户ID转为人员ID
	 */
	public static String convertIMUserIDToPID(String imUserID) {
		if (imUserID != null && imUserID.startsWith(IM_USER_PREFIX)) {
			return imUserID.substring(IM_USER_PREFIX.length());
		}
		return imUserID;
	}

}
