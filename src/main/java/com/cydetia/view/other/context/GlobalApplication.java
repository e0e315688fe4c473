/*
 * Application entry point that sets up the cache, the crash handler and, when enabled, the
 * RongCloud IM SDK. It also holds app-wide in-memory state: the topic preset list, the preset menu
 * list with a tag-name-to-icon index rebuilt each time the menus are set, WeChat bind listeners
 * and a stored Intent. Static getContext exposes the application once onCreate has run. The exit
 * helpers call BaseApplication's exitApp, optionally clear cached data, and can relaunch
 * MainActivity.
 */
package com.cydetia.view.other.context;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.im.util.DjIMContext;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 加载全局上下文 入口 */
public class GlobalApplication extends BaseApplication {

	/**
	 * Assigned in onCreate, so it is null before that.
	 */
	private static Context mContext;
	private List<TopicPreset> topicPresetList;
	private List<PresetMenu> presetMenuList;
	private Map<String, String> tagNamesToIcons;// key:tagName, value:icon

	/**
	 * Returned by reference from getWxListeners, so every caller shares and may change this one
	 * list.
	 */
	private List<IWXBindListener> wxListeners = new ArrayList<IWXBindListener>();
	private Intent data;//用于存放广播在GlobalApplication中保存的数据
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		DJCacheUtil.init();

		topicPresetList = new ArrayList<TopicPreset>();
		presetMenuList = new ArrayList<PresetMenu>();
		tagNamesToIcons = new HashMap<String, String>();

		CrashHandler.getInstance().init(mContext);

		// IM setup runs only when Configuration reports im_switch as supported and the current
		// process is either io.rong.push or the one named by the packageName string; any other
		// process of the app skips it.
		if (Configuration.isSupport(mContext,
				R.string.im_switch)) {
			if (NormalUtils.getCurProcessName(mContext).equals("io.rong.push")
					|| NormalUtils.getCurProcessName(mContext).equals(
							mContext.getResources().getString(
									R.string.packageName))) {
				RongIM.init(this);
				RongCloudEvent.init(this);
				DjIMContext.init(this);
			}
		}
	}

	public static Context getContext() {
		return mContext;
	}

	/** 获取用户话题列表 */
	public List<TopicPreset> getTopicPresetList() {
		return topicPresetList;
	}

	/** 设置用户话题列表 */
	public void addTopicPresetList(List<TopicPreset> topicPresetList) {
		// Contents are replaced in place, so lists returned earlier by the getter see the new
		// items; a null argument throws at addAll.
		this.topicPresetList.clear();
		this.topicPresetList.addAll(topicPresetList);
	}

	/** 获取应用标签列表 */
	public List<PresetMenu> getPresetMenuList() {
		return presetMenuList;
	}

	/** 设置应用标签列表 */
	public void addPresetMenuList(List<PresetMenu> presetMenuList) {
		this.presetMenuList.clear();
		this.presetMenuList.addAll(presetMenuList);

		if (this.tagNamesToIcons == null) {
			tagNamesToIcons = new HashMap<String, String>();
		}
		// Rebuilds the index from scratch; null entries and entries with a null name are skipped,
		// and for duplicate names the last entry's icon wins.
		this.tagNamesToIcons.clear();
		
		Iterator<PresetMenu> iterator = presetMenuList.iterator();
		PresetMenu temp = null;
		while (iterator.hasNext()) {
			temp = iterator.next();
			if (temp != null && temp.getmName() != null) {
				this.tagNamesToIcons.put(temp.getmName(), temp.getIcon());
			}
		}
	}

	/**
	 * 返回Main界面
	 * 
	 * @param context
	 */
	public void exitToMainActivity(Context context) {
		exitToMainActivity(context, null);
	}

	/** 退出登录，先清除本地缓存 */
	public void exitApp(DJCacheUtil.ClearType clearType) {
		super.exitApp();
		if (clearType != null) {
			DJCacheUtil.clear(clearType);
		}
	}

	/**
	 * 返回Main界面
	 * 
	 * @param context
	 * @param data
	 */
	public void exitToMainActivity(Context context, Intent data) {
		// Passing null exits without clearing the cache. MainActivity is then started with the
		// caller's Intent, keeping its extras and flags, or with an empty one.
		exitApp(null);
		if (data == null) {
			data = new Intent();
		}
		data.setClass(context, MainActivity.class);
		context.startActivity(data);
	}

	/**
	 * 获取某一菜单的图标
	 * 
	 * @param tagNames
	 * @return
	 */
	public String getIconByTagNames(String tagNames) {
		String str = null;
		// Returns null for a null name or a name not in the index, for example before
		// addPresetMenuList has run.
		if (tagNamesToIcons != null && tagNames != null) {
			str = tagNamesToIcons.get(tagNames);
		}
		return str;
	}

	public List<IWXBindListener> getWxListeners() {
		return wxListeners;
	}

	/**
	 * 根据标签名字查询最新的标签
	 *
	 * @param tagName
	 * @return
	 */
	public PresetMenu menuWithTagName(String tagName) {
		PresetMenu pm = null;
		// A linear scan that returns the first entry whose name equals tagName, or null for an
		// empty name or no match.
		if (StringUtil.isNotEmpty(tagName) && presetMenuList != null) {
			Iterator<PresetMenu> iterator = presetMenuList.iterator();
			PresetMenu temp = null;
			while (iterator.hasNext()) {
				temp = iterator.next();
				if(temp != null && tagName.equals(temp.getmName())) {
					pm = temp;
					break;
				}
			}
		}
		return pm;
	}

	/**
	 * 根据ID查询最新的标签
	 *
	 * @param tagID
	 * @return
	 */
	public PresetMenu menuWithTagID(String tagID) {
		PresetMenu pm = null;
		if (StringUtil.isNotEmpty(tagID) && presetMenuList != null) {
			Iterator<PresetMenu> iterator = presetMenuList.iterator();
			PresetMenu temp = null;
			while (iterator.hasNext()) {
				temp = iterator.next();
				// The same first-match scan as menuWithTagName, keyed on getmID.
				if(temp != null && tagID.equals(temp.getmID())) {
					pm = temp;
					break;
				}
			}
		}
		return pm;
	}


	public Intent getData() {
		return data;
	}

	public void setData(Intent data) {
		this.data = data;
	}

}
