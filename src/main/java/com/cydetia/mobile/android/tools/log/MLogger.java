/*
 * Records runtime events: app start and end, HTTP requests, clicks, and page views with dwell
 * time. Callers build ordered maps, and log() stamps each one with type and time, converts it to
 * JSON and prints it at debug level. When file logging is enabled, log() also appends the entry as
 * one line to mlog.txt in the app's files directory. Page timing pairs onPageBegin with onPageEnd
 * through a synchronized map keyed by page ID, and onStart and onStop forward to them.
 */
package com.cydetia.mobile.android.tools.log;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant.LOG_TYPE;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant.OPERATION_TYPE;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 运行日志：启动、结束、请求、事件、页面访问。
 * app.log.open 为 true 时逐行（JSON）记入日志文件，供上传
 */
public class MLogger {

	private static final String TAG = MLogger.class.getSimpleName();

	private static final String LOG_FILE = "mlog.txt";

	// 页面开始时间
	private static final Map<String, Long> pageBegin = new HashMap<String, Long>();

	/**
	 * 日志文件
	 */
	public static File getLogFile() {
		Context context = DJUtil.application();
		// The result is null before the application object is available, and log() then skips the
		// file write.
		return context == null ? null : new File(context.getFilesDir(), LOG_FILE);
	}

	public static void begin(Context context) {
		log(LOG_TYPE.clientLog, new LinkedHashMap<String, Object>());
	}

	public static void end(Context context) {
		log(LOG_TYPE.clientLogEnd, new LinkedHashMap<String, Object>());
	}

	/**
	 * 请求日志
	 * 
	 * @param urlContext 请求路径
	 * @param time 用时（毫秒）
	 * @param flow 流量（字节）
	 */
	public static void http(Context context, String urlContext, long time, int flow, boolean success,
			Map<String, Object> desc) {
		Map<String, Object> log = new LinkedHashMap<String, Object>();
		log.put("context", urlContext);
		log.put("time", time);
		log.put("flow", flow);
		log.put("success", success);
		// desc is stored only for failures. String.valueOf flattens it, so a null map becomes the
		// text null.
		if (!success) {
			log.put("desc", String.valueOf(desc));
		}
		log(LOG_TYPE.requestInfo, log);
	}

	/**
	 * 事件日志
	 */
	public static void onEvent(Context context, String name, String tagName) {
		Map<String, Object> log = new LinkedHashMap<String, Object>();
		log.put("operation", OPERATION_TYPE.click.name());
		log.put("name", name);
		log.put("tagName", tagName);
		log(LOG_TYPE.operationInfo, log);
	}

	public static void onPageBegin(Context context, String pageID) {
		synchronized (pageBegin) {
			// Calling again with the same page ID overwrites the earlier start time.
			pageBegin.put(pageID, System.currentTimeMillis());
		}
	}

	public static void onPageEnd(Context context, String pageID) {
		onPageEnd(context, null, pageID, null, null);
	}

	/**
	 * 页面访问日志（含停留时间）
	 */
	public static void onPageEnd(Context context, String communityID, String pageID, String tagName,
			Map<String, Object> extended) {
		Long begin;
		synchronized (pageBegin) {
			// remove consumes the start time, so a second onPageEnd for the same page reports
			// duration 0.
			begin = pageBegin.remove(pageID);
		}
		Map<String, Object> log = new LinkedHashMap<String, Object>();
		log.put("operation", OPERATION_TYPE.view.name());
		log.put("communityID", communityID);
		log.put("name", pageID);
		log.put("tagName", tagName);
		log.put("extended", extended);
		// For example, a begin at 1000 ms and an end at 4500 ms give 3500. Without a matching
		// begin the duration is 0.
		log.put("duration", begin == null ? 0 : System.currentTimeMillis() - begin);
		log(LOG_TYPE.operationInfo, log);
	}

	public static void onStart(Context context, String pageID) {
		onPageBegin(context, pageID);
	}

	public static void onStop(Context context, String communityID, String pageID, String tagName,
			Map<String, Object> extended) {
		onPageEnd(context, communityID, pageID, tagName, extended);
	}

	private static void log(LOG_TYPE type, Map<String, Object> log) {
		// type and at are added last, so in the ordered map they follow the caller's fields. The
		// caller's map is modified in place.
		log.put("type", type.name());
		log.put("at", System.currentTimeMillis());
		String line = JSONUtil.toJSON(log);
		// The debug print happens whether or not file logging is enabled.
		Logger.D(TAG, line);
		if (!BaseConfiguration.getLogOpen()) {
			return;
		}
		File file = getLogFile();
		if (file == null) {
			return;
		}
		// Locking on the class keeps threads in this process from interleaving lines in the file.
		synchronized (MLogger.class) {
			try {
				// 超过 app.log.size（KB）时重新记录
				int size = BaseConfiguration.getLogFileSize();
				// Past the limit the file is truncated and restarted with this line. For example,
				// size 100 means 102400 bytes, so a 102401-byte file is overwritten; zero or a
				// negative size disables the limit.
				boolean append = !(size > 0 && file.length() > size * 1024L);
				FileWriter writer = new FileWriter(file, append);
				try {
					writer.write(line);
					writer.write("\n");
				} finally {
					writer.close();
				}
			} catch (Exception e) {
				// Write errors are logged and dropped, so the entry is lost but the caller is not
				// interrupted.
				Logger.E(TAG, e);
			}
		}
	}
}
