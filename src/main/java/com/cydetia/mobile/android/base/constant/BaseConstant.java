package com.cydetia.mobile.android.base.constant;

import com.cydetia.mobile.android.base.BaseConfiguration;

/**
 * 定义Service的相关常量
 */
public class BaseConstant {

	/**
	 * app_code
	 */
	public static final String APP_CODE = "app_code";

	/**
	 * app_type
	 */
	public static final String APP_TYPE = "app_type";

	/**
	 * diffTime
	 */
	public static final String APP_DIFF_TIME = "diffTime";

	/**
	 * so timeout
	 */
	public static final String APP_SO_TIMEOUT = "app.so.timeout";

	/**
	 * conn timeout
	 */
	public static final String APP_CONN_TIMEOUT = "app.conn.timeout";

	/**
	 * app folder name
	 */
	public static final String APP_FORDER_NAME = "app.folder.name";

	/**
	 * app folder OpenName
	 */
	public static final String APP_FORDER_OPEN_NAME = "app.folder.open.name";

	/**
	 * app db name
	 */
	public static final String APP_DB_NAME = "app.db.name";

	/**
	 * debug level
	 */
	public static final String DEBUG_LEVEL = "app.debug.level";

	/**
	 * log size
	 */
	public static final String LOG_SIZE = "app.log.size";

	/**
	 * 是否打开log
	 */
	public static final String LOG_OPEN = "app.log.open";

	/**
	 * oauth host
	 */
	public static final String OAUTH_HOST = "oauth.host";

	/**
	 * oauth host exp
	 */
	public static final String OAUTH_HOST_EXP = "oauth.host.exp";

	/**
	 * oauth user
	 */
	public static final String OAUTH_USER = "oauth.user";

	/**
	 * oauth password
	 */
	public static final String OAUTH_PASS = "oauth.pass";

	/**
	 * original web host
	 */
	public static final String WEB_HOST = "web.host";

	/**
	 * original web host exp
	 */
	public static final String WEB_HOST_EXP = "web.host.exp";

	/**
	 * mobile host
	 */
	public static final String MOBILE_HOST = "mobile.host";

	public static final String MOBILE_IM_HOST = "mobile.im.host";

	public static final String MOBILE_PAY_HOST = "mobile.pay.host";

	public static final String MOBILE_LOG_HOST = "mobile.log.host";

	/**
	 * mobile host exp
	 */
	public static final String MOBILE_HOST_EXP = "mobile.host.exp";

	/**
	 * mobile synch basic
	 */
	public static final String MOBILE_SYNCH_BASIC = "mobile.synch.basic";
	/**
	 * picture.download
	 */
	public static final String MOBILE_PICTURE_DOWNLOAD = "mobile.picture.download";

	/**
	 * avatar.download
	 */
	public static final String MOBILE_AVATAR_DOWNLOAD = "mobile.avatar.download";
	/**
	 * MOBILE_COMMUNITY_LOCATION
	 */
	public static final String MOBILE_COMMUNITY_LOCATION = "mobile.community.location";

	/**
	 * mobile avatar upload
	 */
	public static final String MOBILE_AVATAR_UPLOAD = "mobile.avatar.upload";

	/**
	 * mobile file download
	 */
	public static final String MOBILE_FILE_DOWNLOAD = "mobile.file.download";
	/**
	 * mobile file upload
	 */
	public static final String MOBILE_FILE_UPLOAD = "mobile.file.upload";

	/**
	 * 微主页短链
	 */
	public static final String WEB_SHORTCHAIN = "web.shortchain";

	/**
	 * 升级主机
	 */
	public static final String MOBILE_VERSION_HOST = "mobile.upgrade.host";

	/**
	 * push create
	 */
	public static final String MOBILE_PUSH_CREATE = "mobile.push.create";

	/**
	 * push destroy
	 */
	public static final String MOBILE_PUSH_DESTROY = "mobile.push.destroy";

	/**
	 * 系统app数据缓存
	 */
	public static final String CACHE_APP_DATA = "app_" + BaseConfiguration.getAppFolderName();

	/**
	 * 用户数据缓存
	 */
	public static final String CACHE_USER_DATA = "user_" + BaseConfiguration.getAppFolderName();

	/**
	 * 广播 push
	 */
	public static final String BROAD_CAST_TYPE_PUSH = "push";

	public static final String BROAD_CAST_TYPE_MLOG = "com.cydetia.mobile.android.log";

	public static final String BROADCAST_TYPE_THEME = "theme";

}
