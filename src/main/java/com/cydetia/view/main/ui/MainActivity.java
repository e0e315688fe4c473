/*
 * Builds the bottom tab bar from the cached bottom menu and shows each tab's page in rl_content.
 * processLogic sets the themed background, fills the tabs, starts chat and topic loading when a
 * token exists, and opens a feed named by a notification intent. onResume refreshes the unread
 * badge and the upgrade prompt. refreshTheme reopens the screen once a menu appears after a
 * portal-only start.
 */
package com.cydetia.view.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.main.view.MyFragmentTabHost;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.NotificationDao;
import com.cydetia.view.other.db.TopicPresetDao;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主界面：底部菜单（社区门户配置的bottom菜单）对应的各个页面
 */
public class MainActivity extends CydetiaBaseActivity {

	/**
	 * Menu code of the portal tab. Visitors keep only bottom items with this code, compared
	 * ignoring case.
	 */
	private static final String TOPIC_PRESET = "header.bottomMenu.topicPreset";

	private MyFragmentTabHost tabHost;
	private View bgView;
	// 底部菜单尚未加载，只有门户页
	private boolean portalOnly;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void findView() {
		bgView = findViewById(R.id.bgView);
		tabHost = (MyFragmentTabHost) findViewById(R.id.tabhost);
		// Tab fragments are placed in rl_content through the support fragment manager.
		tabHost.setup(this, getSupportFragmentManager(), R.id.rl_content);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		// Needs bgView, which findView sets.
		setupBg();
		tabHost.setupTabItem(buildTabs());
		// 登录后开通即时通讯时连接融云
		if (Configuration.isSupport(mContext, R.string.im_switch) && StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
			ConnectRongUtils.getTheIMToken(mContext);
		}
		// Topic presets are loaded only when a token is cached.
		if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
			loadTopicPresets();
		}
		// processLogic handles the launch intent; onNewIntent handles later ones.
		openNotifiedFeed(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 通知中心收到的升级通知：弹出升级提示
		if (DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), Constants.PERSON_UPGRADE)) != null) {
			startActivity(new Intent(mContext, PersonUpgradeActivity.class));
		}
		// 消息tab的未读数（本地保存的未读消息）
		Integer unread = new NotificationDao(mContext).findAllNotificationUnreadByUid(DJCacheUtil.readPersonID()).get(DJCacheUtil.readCommunityID());
		// Both null and 0 pass null to the tab host, while 7 passes "7".
		tabHost.setNotificationCount(unread == null || unread == 0 ? null : String.valueOf(unread));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents delivered to the running activity are checked the same way as the launch intent.
		openNotifiedFeed(intent);
	}

	/**
	 * 底部菜单，游客只有门户页
	 */
	private List<TabModel> buildTabs() {
		List<TabModel> tabs = new ArrayList<TabModel>();
		List<MPresetMenuMini> bottoms = ConfigManager.readBottoms(mContext);
		// A null menu and an empty menu both fall back to the portal tab alone.
		if (bottoms == null || bottoms.isEmpty()) {
			// 门户尚未加载：只有门户页，加载后门户页会按新的底部菜单重开主界面
			PresetMenu portal = new PresetMenu();
			portal.setCode(TOPIC_PRESET);
			portal.setmName(getString(R.string.app_name));
			tabs.add(new TabModel(portal));
			// Kept so refreshTheme can tell when the full menu has since arrived.
			portalOnly = true;
			return tabs;
		}
		boolean visitor = VisitorCommunityUtil.isVisitorForStatus(mContext);
		for (MPresetMenuMini bottom : bottoms) {
			// Null items are skipped, and a visitor keeps only the portal item. For example, items
			// with codes A and header.bottomMenu.topicPreset give one tab.
			if (bottom == null || (visitor && !TOPIC_PRESET.equalsIgnoreCase(bottom.getCode()))) {
				continue;
			}
			PresetMenu menu = ObjUtil.convertPresetMenuMiniToLocal(bottom);
			tabs.add(new TabModel(menu));
		}
		return tabs;
	}

	/**
	 * 加载可发布的话题（同动态页的loadSendCenterList），动态页的发布按钮据此显示
	 */
	private void loadTopicPresets() {
		ServiceFactory.getTopicService(mContext).getTopicPresetAll(DJCacheUtil.readCommunityID(),
				new DataCallbackHandler<Void, Void, List<TopicPreset>>() {

					@Override
					public void onSuccess(List<TopicPreset> result) {
						if (result != null) {
							// Removes every null entry, not only the first, before saving.
							result.removeAll(Collections.singleton(null));
							TopicPresetDao topicPresetDao = new TopicPresetDao(mContext);
							topicPresetDao.insertIntoTopicPresets(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), result);
							// The application receives the list read back from the DAO after the
							// insert, not the raw server list.
							mApplication.addTopicPresetList(topicPresetDao.getTopicPresets(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID()));
						}
					}
				});
	}

	/**
	 * 从推送通知进入时打开通知的动态（通知类的推送打开通知中心）
	 */
	private void openNotifiedFeed(Intent intent) {
		Bundle extras = intent.getExtras();
		// All three conditions are needed: extras present, appfrom equal to APPFROM_NOTIFICTION
		// (APPFROM_DESKTOP when absent), and a non-empty notifyfeedid.
		if (extras != null && extras.getInt("appfrom", Constants.APPFROM_DESKTOP) == Constants.APPFROM_NOTIFICTION && StringUtil.isNotEmpty(extras.getString("notifyfeedid"))) {
			String type = extras.getString("notifytype");
			Intent detail = new Intent(mContext, DetailActivity.class);
			detail.putExtra("feedID", extras.getString("notifyfeedid"));
			// Types "2" and "3" replace the detail page with the notification center; any other
			// type opens the feed.
			if ("2".equals(type) || "3".equals(type)) {
				detail = new Intent(mContext, CommonActivity.class).putExtra("code", "notification").putExtra("notifytype", type);
			}
			startActivity(detail);
			// Once the extra is removed, appfrom reads as APPFROM_DESKTOP, so checking the same
			// intent again opens nothing.
			intent.removeExtra("appfrom");
		}
	}

	/**
	 * 按主题设置主界面背景
	 */
	public void setupBg() {
		bgView.setBackgroundColor(ThemeEngine.getInstance().getColor("backgroundColor", R.color.color_f5f5f5));
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		setupBg();
		List<MPresetMenuMini> bottoms = ConfigManager.readBottoms(mContext);
		// Runs only on the first refresh that finds a non-empty menu after a portal-only start;
		// the flag is cleared first so it does not repeat.
		if (portalOnly && bottoms != null && !bottoms.isEmpty()) {
			portalOnly = false;
			mApplication.exitToMainActivity(mContext);
		}
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	public String getPageID() {
		return "Main";
	}
}
