/*
 * Reads app settings from a classpath properties file that is loaded once when the class
 * initializes, and serves them as strings, booleans, ints and longs. Every typed getter funnels
 * into the three-argument getProperty. With a Context, values cached through CacheAppData win over
 * the file. Without one, the order is the file, then JVM system properties, then a file-named
 * fallback system property. File values can embed {key} placeholders, which replace expands
 * recursively. The named getters are thin wrappers that fix the key and whether the cache is
 * consulted.
 */
package com.cydetia.mobile.android.base;

import android.content.Context;
import android.content.res.Resources;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 配置文件读取类
 */
public class BaseConfiguration {

	/**
	 * The leading slash makes getResourceAsStream resolve from the classpath root rather than from
	 * this class's package.
	 */
	private static final String propertyName = "/assets/configfile.properties";

	/**
	 * Filled only by init, which runs from the static initializer. It stays empty if loading
	 * fails, and then every file lookup misses.
	 */
	static Properties defaultProperty;

	public static Map<String, String> PATH = new HashMap<String, String>();

	static {
		init();
	}
	static void init() {
		defaultProperty = new Properties();
		InputStream in = null;
		try {
			// Off the Android runtime this lookup throws ClassNotFoundException, so the catch is
			// reached before loading and defaultProperty stays empty.
			Class.forName("dalvik.system.VMRuntime");
			in = BaseConfiguration.class.getResourceAsStream(propertyName);
			defaultProperty.load(in);
		} catch (Exception e) {
			// Load failures are only printed, so class initialization still completes.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param key
	 */
	public static boolean getBoolean(String key) {
		return getBoolean(null, key, null);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param mContext
	 * @param key
	 */
	public static boolean getBoolean(Context mContext, String key) {
		return getBoolean(mContext, key, null);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static boolean getBoolean(String key, Boolean defaultValue) {
		return getBoolean(null, key, defaultValue);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param mContext
	 * @param key
	 * @param defaultValue
	 */
	public static boolean getBoolean(Context mContext, String key, Boolean defaultValue) {
		// A null default becomes the text "null" via String.valueOf, which Boolean.valueOf reads
		// as false; any value other than "true" (ignoring case) also gives false.
		String value = getProperty(mContext, key, String.valueOf(defaultValue));
		return Boolean.valueOf(value);
	}

	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param key
	 */
	public static int getInt(String key) {
		return getInt(null, key);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param mContext
	 * @param key
	 */
	public static int getInt(Context mContext, String key) {
		return getInt(mContext, key, null);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static int getInt(String key, Integer defaultValue) {
		return getInt(null, key, defaultValue);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param mContext
	 * @param key
	 * @param defaultValue
	 */
	public static int getInt(Context mContext, String key, Integer defaultValue) {
		String value = getProperty(mContext, key, String.valueOf(defaultValue));
		// -1 is returned when parsing fails; a missing key with a null default passes "null", so
		// it gives -1, "12a" gives -1, and "42" gives 42.
		int result = -1;
		try {
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			// not a number: keep -1
		}
		return result;
	}

	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param key
	 */
	public static long getLong(String key) {
		return getLong(null, key, null);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param mContext
	 * @param key
	 */
	public static long getLong(Context mContext, String key) {
		return getLong(mContext, key, null);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param key
	 * @param defaultValue
	 */
	public static long getLong(String key, Long defaultValue) {
		return getLong(null, key, defaultValue);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param mContext
	 * @param key
	 * @param defaultValue
	 */
	public static long getLong(Context mContext, String key, Long defaultValue) {
		String value = getProperty(mContext, key, String.valueOf(defaultValue));
		// Same rule as getInt: unparsable text, including "null" from a missing default, yields
		// -1.
		long result = -1;
		try {
			result = Long.parseLong(value);
		} catch (NumberFormatException e) {
			// not a number: keep -1
		}
		return result;
	}

	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param key
	 */
	public static String getProperty(String key) {
		return getProperty(null, key, null);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param mContext
	 * @param key
	 */
	public static String getProperty(Context mContext, String key) {
		return getProperty(mContext, key, null);
	}
	/**
	 * 根据 key 读取系统配置信息
	 * 
	 * @param mContext
	 * @param key
	 * @param defaultValue
	 */
	public static String getProperty(Context mContext, String key, String defaultValue) {
		String value = null;
		try {
			// With a Context the cache takes precedence, and cached text is returned without
			// placeholder expansion. Only a value that StringUtil.isEmpty rejects falls back to
			// the Context-less path.
			if (mContext != null) {
				// cached value first, then the config file
				value = CacheAppData.read(mContext, key);
				if (StringUtil.isEmpty(value)) {
					value = getProperty(null, key);
				}
			} else {
				// A file value has its {key} placeholders expanded; a key missing from the file is
				// tried as a JVM system property of the same name.
				value = defaultProperty.getProperty(key);
				if (null == value) {
					value = System.getProperty(key);
				} else {
					value = replace(mContext, value);
				}
				if (null == value) {
					// If both sources miss, the file may hold "key.fallback", whose value names a
					// system property to read. For example, x.fallback=y with system property y=z
					// gives "z".
					String fallbackKey = defaultProperty.getProperty(key + ".fallback");
					if (null != fallbackKey) {
						value = System.getProperty(fallbackKey);
					} else {
						value = replace(mContext, value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any non-null result, even an empty one, replaces defaultValue. The default applies only
		// when every source missed or an exception cut the lookup short.
		if(null != value){
			defaultValue = value;
		}
		return defaultValue;
	}

	// expands {key} placeholders with the values of the named properties
	private static String replace(Context mContext, String value) {
		if (null == value) {
			return value;
		}
		int beginIndex = 0;
		int endIndex = -1;
		while (true) {
			// beginIndex is not advanced after a substitution, so the inserted text is rescanned
			// and placeholders inside resolved values expand too.
			beginIndex = value.indexOf("{", beginIndex);
			if (-1 == beginIndex) {
				break;
			}
			endIndex = value.indexOf("}", beginIndex);
			// A missing '}' (index -1) or an empty "{}" skips one character and continues, so
			// "a{}b" is returned unchanged.
			if (endIndex > beginIndex + 1) {
				String key = value.substring(beginIndex + 1, endIndex);
				if (key.length() > 0) {
					String temp = null;
					// Placeholders resolve in the same order as getProperty: the cache when a
					// Context exists, then the file and system properties.
					if (mContext != null) {
						temp = CacheAppData.read(mContext, key);
						if (StringUtil.isEmpty(temp)) {
							temp = getProperty(null, key);
						}
					} else {
						temp = getProperty(null, key);
					}
					if (null == temp) {
						temp = "";
					}
					value = value.substring(0, beginIndex) + temp + value.substring(endIndex + 1);
				}
			} else {
				beginIndex = beginIndex + 1;
			}
		}
		return value;
	}

	public static String getAppType(Context mContext) {
		Resources resource = mContext.getResources();
		// getIdentifier returns 0 when no string resource of that name exists in the app package,
		// and getString(0) then throws Resources.NotFoundException.
		Integer resId = resource.getIdentifier("app_type", "string", mContext.getPackageName());
		return resource.getString(resId);
	}

	public static String getAppCode(Context mContext) {
		Resources resource = mContext.getResources();
		Integer resId = resource.getIdentifier("app_code", "string", mContext.getPackageName());
		return resource.getString(resId);
	}

	public static String getDebugLevel() {
		return getProperty("app.debug.level");
	}
	
	public static boolean getLogOpen() {
		return getBoolean("app.log.open", false);
	}
	
	private static int logFileSize = -1;
	public static int getLogFileSize() {
		// -1 means "not yet computed". The first result is stored in the static field and returned
		// on later calls without rereading.
		if (logFileSize == -1) {
			String size = getProperty("app.log.size");
			if (size == null) {
				logFileSize = 0;
			}
			try {
				// A missing value makes Integer.valueOf(null) throw, as does non-numeric text, and
				// both end as 0; "1024" gives 1024.
				logFileSize = Integer.valueOf(size);
			} catch (Exception e) {
				logFileSize = 0;
			}
		}
		return logFileSize;
	}

	public static String getAppDBName() {
		return getProperty("app.db.name");
	}

	public static String getAppFolderName() {
		return getProperty("app.folder.name");
	}
	
	public static String getAppOpenFolderName() {
		return getProperty("app.folder.open.name");
	}

	public static String getAuthHost(Context mContext) {
		return getProperty(mContext, "oauth.host");
	}

	/**
	 * The user and password are read without a Context, so only the file and system properties
	 * apply and cached values are ignored.
	 */
	public static String getAuthUser() {
		return getProperty("oauth.user");
	}

	public static String getAuthPass() {
		return getProperty("oauth.pass");
	}

	public static String getWebHost(Context mContext) {
		return getProperty(mContext, "web.host");
	}

	public static String getExpWebHost(Context mContext) {
		return getProperty(mContext, "web.host.exp");
	}

	public static String getWebShortChain(Context mContext) {
		return getProperty(mContext, "web.shortchain");
	}

	public static String getVersionHost(Context mContext) {
		return getProperty(mContext, "mobile.upgrade.host");
	}

	public static String getLogHost(Context mContext) {
		return getProperty(mContext, "mobile.log.host");
	}

	public static String getMobileHost(Context mContext) {
		return getProperty(mContext, "mobile.host");
	}
	
	public static String getMobileImHost(Context mContext) {
		// These two hosts come only from the cache, with no fallback to the properties file or
		// system properties.
		return CacheAppData.read(mContext, "mobile.im.host");
	}
	
	public static String getMobilePayHost(Context mContext) {
		return CacheAppData.read(mContext, "mobile.pay.host");
	}

	public static String getSynchBasic(Context mContext) {
		return getProperty(mContext, "mobile.synch.basic");
	}

	public static String getFileUpload(Context mContext) {
		return getProperty(mContext, "mobile.file.upload");
	}

	public static String getFileDownload(Context mContext) {
		return getProperty(mContext, "mobile.file.download");
	}

	public static String getAvatarUpload(Context mContext) {
		return getProperty(mContext, "mobile.avatar.upload");
	}

	public static String getAvatarDownload(Context mContext) {
		return getProperty(mContext, "mobile.avatar.download");
	}
	
	public static String getPictureDownload(Context mContext) {
		return getProperty(mContext, "mobile.picture.download");
	}

	public static String getPushCreate(Context mContext) {
		return getProperty(mContext, "mobile.push.create");
	}

	public static String getPushDestroy(Context mContext) {
		return getProperty(mContext, "mobile.push.destroy");
	}
}
