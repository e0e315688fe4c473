/*
 * Wraps a PresetMenu as a tab and, in the constructor, picks the BaseFragment subclass the tab
 * opens from the menu's code and, for some codes, its content. The constructor sets only menu and
 * tabClazz, so tabIcon and tabName stay null until their setters run. A null menu makes the
 * constructor throw NullPointerException on the first getCode call.
 */
package com.cydetia.view.main.model;

import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.AppFragment;
import com.cydetia.view.app.ui.CommonParentFragment;
import com.cydetia.view.feed.ui.DynamicFragment;
import com.cydetia.view.im.ui.MessageFragment;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.me.ui.PersonFragment;
import com.cydetia.view.other.component.webview.ui.WebParentFragment;

public class TabModel {

	/**
	 * Tab标签的图标
	 */
	private Integer tabIcon;
	
	/**
	 * Tab标签的名称
	 */
	private String tabName;
	
	/**
	 * 菜单 对象
	 */
	private PresetMenu menu;
	
	/**
	 * Tab所指向的类
	 */
	@SuppressWarnings("rawtypes")
	private Class<? extends BaseFragment> tabClazz;
	
	/**
	 * 菜单点击的分发
	 */
	private TabClickDispatcher dispatcher;
    
	@SuppressWarnings("unchecked")
	public TabModel(final PresetMenu menu){
		this.menu = menu;
		// The first matching branch wins. These two codes and the later group compare
		// case-sensitively, while the four header.bottomMenu codes ignore case. For example, code
		// "WEB" misses the "web" check and ends in the final else as CommonParentFragment. A null
		// code matches nothing and also ends there.
		if ("phone".equals(menu.getCode()) || "sm.menu.signon".equals(menu.getCode())) {
			// Null is a deliberate result for these two codes, so callers of getTabClazz must
			// handle a null class.
			tabClazz = null;
		} else if("header.bottomMenu.topicPreset".equalsIgnoreCase(menu.getCode())){
			// 动态（应用页）固定菜单
			tabClazz = AppFragment.class;
		} else if("header.bottomMenu.presonCenter".equalsIgnoreCase(menu.getCode())){
			// 个人微空间固定菜单
			tabClazz = DynamicFragment.class;
		} else if("header.bottomMenu.workQ".equalsIgnoreCase(menu.getCode())){
			// 消息（IM）固定菜单
			tabClazz = MessageFragment.class;
		} else if("header.bottomMenu.atMe".equalsIgnoreCase(menu.getCode())){
			// 我（个人）固定菜单
			tabClazz = PersonFragment.class;
		} else if ("web".equals(menu.getCode()) || "serviceForm".equals(menu.getCode()) || "sm.menu.inquiryApp".equals(menu.getCode()) || "store.menu.shopping".equals(menu.getCode()) || "store.menu.orderdeal".equals(menu.getCode())) {
			// One exact content value sends this group to CommonParentFragment. Any other content,
			// including null, gives WebParentFragment.
			if ("staff.cydetia.com/myPushMessage".equals(menu.getContent())) {
				tabClazz = CommonParentFragment.class;
			} else {
				tabClazz = WebParentFragment.class;
			}
		} else {
			// 其余的 目前跳转都是使用这个类
			tabClazz = CommonParentFragment.class;
		}
	}
	
	public Integer getTabIcon() {
		return tabIcon;
	}

	public void setTabIcon(Integer tabIcon) {
		this.tabIcon = tabIcon;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	@SuppressWarnings("rawtypes")
	public Class<? extends BaseFragment> getTabClazz() {
		return tabClazz;
	}

	@SuppressWarnings("rawtypes")
	public void setTabClazz(Class<? extends BaseFragment> tabClazz) {
		this.tabClazz = tabClazz;
	}

	public PresetMenu getMenu() {
		return menu;
	}

	/**
	 * Replaces only the menu. tabClazz still reflects the menu given to the constructor, so call
	 * setTabClazz as well if the new menu needs a different fragment.
	 */
	public void setMenu(PresetMenu menu) {
		this.menu = menu;
	}

	/**
	 * Tab点击事件的调度器
	 *
	 */
	public interface TabClickDispatcher {
		public void dispatcher(final PresetMenu menu);
	}
}
