package com.cydetia.view.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.topic.MBottomButtonStyle;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.SigninActivity;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.IRefreshView;
import com.cydetia.view.main.model.TabModel;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.PresetMenuCacheUtil;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.view.FragmentTabHost;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

import java.util.List;

public class MyFragmentTabHost extends FragmentTabHost implements IRefreshView, View.OnTouchListener {

	private OnTabListener tabListener;

	// 当前被选中的tabTag
	private String mCurrentTag;

	// 上下文
	private Context mContext;
	// 背景透明度
	private int alpha;

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentTabHost.TabInfo mTab = findTabInfoByTag(tabId);
		MPresetMenuMini tabMenu = mTab.getPresetMenu();

		if (tabMenu != null && tabId != null && FragmentIndex.getFragmentClass(tabMenu.getCode()) != null) {
			PresetMenu cPreset = (PresetMenu) mTab.getArgs().getSerializable("presetMenu");
			if (cPreset != null) {
				PresetMenu mPreset = PresetMenuCacheUtil.loadPresetMenuByID(DJCacheUtil.readCommunityID(),
						cPreset.getmID());
				if (mPreset != null) {
					mPreset.setButtonStyle(cPreset.getButtonStyle());
					mTab.getArgs().putSerializable("presetMenu", mPreset);
				}
			}
			if (tabListener != null) {
				tabListener.onTabChanged(mCurrentTag, tabId);
			}
			mCurrentTag = tabId;
			refreshView();
			super.onTabChanged(tabId);
		} else {
			if (tabMenu != null) {
				MPresetMenuMini mPreset = PresetMenuCacheUtil.loadPresetMenuByID(DJCacheUtil.readCommunityID(),
						tabMenu.getmID());
				if ("phone".equals(mPreset.getCode())) {
					IntentUtil.telToSomeOne(mContext, mPreset.getContent());
				} else if ("sm.menu.signon".equals(mPreset.getCode())) {
					Intent themeIntent = new Intent(mContext, SigninActivity.class);
					themeIntent.putExtra("presetMenu", mPreset);
					mContext.startActivity(themeIntent);
				}
			}
			setCurrentTabByTag(mCurrentTag);
		}
	}

	@Override
	public void refreshView() {
		BaseFragment baseFg = (BaseFragment) mFragmentManager.findFragmentByTag(mCurrentTag);
		if (baseFg != null) {
			String title = ConfigManager.getTitle(mContext, mCurrentTag);
			if (title != null) {
				baseFg.setTitle(title);
			}
		}
		setupTabIconColor();
	}

	/**
	 * 设置指定ICON颜色
	 */
	public void setupTabIconColor() {
		getBackground().setAlpha(255);
		TabWidget mTabWidget = getTabWidget();
		for (int i = 0; i < mTabWidget.getTabCount(); i++) {
			// 返回菜单预设
			if (mTabs.size() > i) {
				if (mTabs.get(i).getPresetMenu() != null
						&& "header.bottomMenu.topicPreset".equalsIgnoreCase(mTabs.get(i).getPresetMenu().getCode())
						&& mCurrentTag.equalsIgnoreCase(mTabs.get(i).getPresetMenu().getmID())) {
					getBackground().setAlpha(alpha);
				}
				setButtonStyle(mTabs.get(i).getPresetMenu(), getTabWidget().getChildAt(i));
			}
		}
	}

	private void setButtonStyle(MPresetMenuMini mPresetMenuMini, View view) {
		if (mPresetMenuMini != null && view != null) {
			MBottomButtonStyle mBottomButtonStyle = mPresetMenuMini.getButtonStyle();
			TextView title = (TextView) view.findViewById(R.id.title);
			RelativeLayout rl_tab_bg = (RelativeLayout) view.findViewById(R.id.rl_tab_bg);
			IconView icon = (IconView) view.findViewById(R.id.icon);
			title.setText(mPresetMenuMini.getmName());
			if (mBottomButtonStyle != null) {
				if (mBottomButtonStyle.getIconImage() != null) {
					icon.setText(mBottomButtonStyle.getIconImage());
				} else {
					icon.setText(getTopicIcon(mPresetMenuMini.getIcon()));
				}
				if (mCurrentTag != null && mCurrentTag.equals(mPresetMenuMini.getmID())) {
					rl_tab_bg.setBackgroundColor(ResourceUtils.toAndroidColor(mBottomButtonStyle.getBgColor(),
							R.color.topbar_blue));
					icon.setTextColor(ResourceUtils.toAndroidColor(mBottomButtonStyle.getIconColor(),
							R.color.topbar_blue));
					title.setTextColor(ResourceUtils.toAndroidColor(mBottomButtonStyle.getIconColor(),
							R.color.topbar_blue));

				} else {
					rl_tab_bg.setBackgroundColor(ResourceUtils.toAndroidColor(mBottomButtonStyle.getNormalBgColor(),
							R.color.topbar_blue));
					icon.setTextColor(ResourceUtils.toAndroidColor(mBottomButtonStyle.getNormalIconColor(),
							R.color.topbar_blue));
					title.setTextColor(ResourceUtils.toAndroidColor(mBottomButtonStyle.getNormalIconColor(),
							R.color.topbar_blue));
				}

			} else {
				icon.setText(getTopicIcon(mPresetMenuMini.getIcon()));
				rl_tab_bg.setBackgroundResource(R.color.tab_bg);
				if (mCurrentTag != null && mCurrentTag.equals(mPresetMenuMini.getmID())) {
					icon.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
					title.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));

				} else {
					icon.setTextColor(getResources().getColor(R.color.tab_icon_normal));
					title.setTextColor(getResources().getColor(R.color.tab_icon_normal));
				}
			}

		}

	}

	/**
	 * 设置底部菜单按钮(无按钮不显示)
	 * 
	 * @param tabModelList
	 */
	public void setupTabItem(List<TabModel> tabModelList) {
		// 清空所有Tab
		clearAllTabs();
		double tAlpha = NumberParser.parseDoubleString(ThemeEngine.getInstance().getProperties(
				"bottomTitleBackGroundOpacity"), 1);
		this.alpha = (int) (tAlpha * 255);
		setBackgroundColor(ThemeEngine.getInstance().getColor("bottomBackgroundColor", R.color.color_00000000));
		getBackground().setAlpha(alpha);
		if (tabModelList.size() > 0) {
			setVisibility(View.VISIBLE);
			for (TabModel tabModel : tabModelList) {
				MPresetMenuMini mPreset = tabModel.getMenu();
				if (StringUtil.isEmpty(mPreset.getmID())) {
					mPreset.setmID(UUIDUtil.getUUID());
				}
				TabHost.TabSpec tabSpec = newTabSpec(mPreset.getmID());

				View view = LayoutInflater.from(mContext).inflate(R.layout.view_tabhost, null);
				setButtonStyle(mPreset, view);
				view.setTag(mPreset.getmID());
				tabSpec.setIndicator(view);
				tabSpec.setContent(new TabHost.TabContentFactory() {

					@Override
					public View createTabContent(String tag) {
						return new View(mContext);
					}
				});
				view.setOnTouchListener(this);
				Bundle args = new Bundle();
				args.putSerializable("presetMenu", mPreset);
				addTab(tabSpec, tabModel.getTabClazz(), args);
			}
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * tab改变通知监听
	 * 
	 * @param aListener
	 */
	public void setTabListener(OnTabListener aListener) {
		this.tabListener = aListener;
	}

	/**
	 * 对回退按钮做处理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getTag() != null) {
				// 重复点击
				if (v.getTag().equals(mCurrentTag)) {
					if (tabListener != null) {
						tabListener.onTabChanged(mCurrentTag, mCurrentTag);
					}
					return true;
				}
				// 只有回退操作不受权限验证(弹出窗口)
				else if (!"header.bottomMenu.topicPreset".equalsIgnoreCase(findTabInfoByTag(v.getTag().toString()).getPresetMenu()
						.getCode()) && VisitorCommunityUtil.isVisitor(mContext)) {
					return true;
				}
			}
		}
		return false;

	}

	public void setNotificationCount(String count) {
		PresetMenu notificationMenu = findTabByCode("header.bottomMenu.workQ");
		if (notificationMenu != null) {
			for (int i = 0; i < getTabWidget().getTabCount(); i++) {
				View v = getTabWidget().getChildTabViewAt(i);
				if (v.getTag() != null && v.getTag().equals(notificationMenu.getmID())) {
					TextView unread_notification = (TextView) v.findViewById(R.id.unread_notification);
					if (StringUtil.isNotBlank(count)) {
						unread_notification.setText(count);
						unread_notification.setVisibility(View.VISIBLE);
					} else {
						unread_notification.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	public View getTabByCode(String code) {
		if (!StringUtil.isEmpty(code)) {
			MPresetMenuMini mPresetMenu = null;
			for (FragmentTabHost.TabInfo mTab : mTabs) {
				if (mTab != null && mTab.getPresetMenu() != null) {
					if (code.equals(mTab.getPresetMenu().getCode())) {
						mPresetMenu = mTab.getPresetMenu();
						break;
					}
				}
			}
			if (mPresetMenu == null) {
				return null;
			}
			for (int i = 0; i < getTabWidget().getTabCount(); i++) {
				View v = getTabWidget().getChildTabViewAt(i);
				if (v.getTag() != null && v.getTag().equals(mPresetMenu.getmID())) {
					return v;
				}
			}
			return null;
		}
		return null;
	}

	private PresetMenu findTabByCode(String code) {
		FragmentTabHost.TabInfo mTab = findTabInfoByCode(code);
		if (mTab != null) {
			return mTab.getPresetMenu();
		}
		return null;
	}

	private FragmentTabHost.TabInfo findTabInfoByCode(String code) {
		FragmentTabHost.TabInfo mTab = null;
		for (FragmentTabHost.TabInfo tabInfo : mTabs) {
			if (tabInfo != null && tabInfo.getPresetMenu() != null) {
				if (code.equals(tabInfo.getPresetMenu().getCode())) {
					mTab = tabInfo;
					break;
				}
			}
		}
		return mTab;
	}

	private FragmentTabHost.TabInfo findTabInfoByTag(String tid) {
		FragmentTabHost.TabInfo mTab = null;
		for (FragmentTabHost.TabInfo tabInfo : mTabs) {
			if (tabInfo != null) {
				if (tabInfo.getTag().equals(tid)) {
					mTab = tabInfo;
					break;
				}
			}
		}
		return mTab;
	}

	/**
	 * 切换底部菜单选中项
	 * 
	 * @param code
	 *            底部菜单预设code
	 */
	public void setCurrentTabByCode(String code) {
		PresetMenu pm = findTabByCode(code);
		if (pm != null && pm.getmID() != null) {
			setCurrentTabByTag(pm.getmID());
		}
	}

	public interface OnTabListener {
		/**
		 * tab改变通知
		 */
		public void onTabChanged(String oldTag, String currentTag);
	}

	/**
	 * 主题ICON
	 */
	public Integer getTopicIcon(String mtIcon) {

		Integer topicIcon = 0;
		try {
			if (StringUtil.isNotBlank(mtIcon)) {
				topicIcon = mContext.getResources().getIdentifier(mtIcon, "string",
						mContext.getPackageName());
			}
		} catch (Exception e) {
			Logger.E(this.getClass().getSimpleName(), "获取应用ICON出错", e);
		}
		if (topicIcon == 0) {
			topicIcon = R.string.icon_topic_default;
		}
		return topicIcon;
	}
}
