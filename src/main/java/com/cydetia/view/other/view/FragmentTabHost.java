/*
 * Bottom-menu tab host in which each tab tag maps to a Fragment class plus arguments. Fragments
 * are created lazily and then only hidden and shown, never recreated. setup() must run before
 * addTab(), because addTab() reads the FragmentManager and tab switching needs the container id.
 * Tab changes arrive through onTabChanged(), which this host registers on itself. That method
 * hides the fragment of mLastTab and adds or shows the fragment of the new tab in a single
 * transaction.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.cydetia.view.app.model.PresetMenu;

import java.util.ArrayList;

/**
 * 底部菜单：每个Tab对应一个Fragment，切换时显示/隐藏（不重建）
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	/**
	 * Tabs in the order they were added; onTabChanged() searches this list by tag.
	 */
	protected final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	protected Context mHostContext;

	protected FragmentManager mFragmentManager;

	private int mContainerId;

	/**
	 * The tab whose fragment is currently shown, or null before the first switch; onTabChanged()
	 * compares against it to skip reselecting the same tab.
	 */
	private TabInfo mLastTab;

	public FragmentTabHost(Context context) {
		this(context, null);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param containerId 放Fragment的容器
	 */
	public void setup(Context context, FragmentManager manager, int containerId) {
		// The tab widget and content frame are added first because TabHost.setup() looks up
		// android.R.id.tabs and android.R.id.tabcontent among the children.
		ensureHierarchy(context);
		super.setup();
		mHostContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		// The host listens to itself, so every tab switch passes through onTabChanged().
		super.setOnTabChangedListener(this);
	}

	/**
	 * 布局中没有TabWidget时补上（TabHost.setup()需要）
	 */
	private void ensureHierarchy(Context context) {
		if (findViewById(android.R.id.tabs) == null) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			TabWidget tw = new TabWidget(context);
			tw.setId(android.R.id.tabs);
			tw.setOrientation(TabWidget.HORIZONTAL);
			ll.addView(tw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
			FrameLayout fl = new FrameLayout(context);
			fl.setId(android.R.id.tabcontent);
			// The content frame has zero size because fragments go into the caller's containerId,
			// not into this frame.
			ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
		}
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, clss, args);
		// 恢复时已存在的Fragment
		info.fragment = mFragmentManager.findFragmentByTag(tag);
		// After a restore the fragment may already exist under this tag. Only the first tab added
		// can become mLastTab here, because TabHost makes its first tab current and calls
		// onTabChanged(). With mLastTab already pointing at that tab, onTabChanged() returns
		// without adding the fragment a second time.
		if (info.fragment != null && !info.fragment.isDetached() && mTabs.isEmpty()) {
			mLastTab = info;
		}
		mTabs.add(info);
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = null;
		// There is no break, so if two tabs share a tag, the later one in mTabs wins.
		for (TabInfo tab : mTabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		// Unknown tags, reselection of the current tab, and calls that arrive before setup() all
		// leave the fragments untouched.
		if (newTab == null || mLastTab == newTab || mFragmentManager == null) {
			return;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null) {
			// The old fragment is hidden rather than detached, so it keeps its view and state for
			// the next switch.
			ft.hide(mLastTab.fragment);
		}
		if (newTab.fragment == null) {
			// Created only on first selection, with the TabInfo's arguments and tagged by the tab
			// tag so that findFragmentByTag() can find it again after a restore.
			newTab.fragment = Fragment.instantiate(mHostContext, newTab.clss.getName(), newTab.args);
			ft.add(mContainerId, newTab.fragment, newTab.tag);
		} else {
			ft.show(newTab.fragment);
		}
		mLastTab = newTab;
		// commitAllowingStateLoss() avoids the exception thrown when committing after the activity
		// has saved its state. executePendingTransactions() then applies the change immediately
		// instead of on a later loop pass.
		ft.commitAllowingStateLoss();
		mFragmentManager.executePendingTransactions();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Covers a current tab that was never shown through onTabChanged(), for example a restored
		// tab whose fragment was detached; that tab is switched to once the view is attached.
		if (getCurrentTabTag() != null && mLastTab == null) {
			onTabChanged(getCurrentTabTag());
		}
	}

	public static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			// A null args becomes an empty Bundle, so getArgs() and getPresetMenu() never
			// dereference null.
			this.args = args == null ? new Bundle() : args;
		}

		public String getTag() {
			return tag;
		}

		public Bundle getArgs() {
			return args;
		}

		/**
		 * Tab对应的菜单（参数"presetMenu"）
		 */
		public PresetMenu getPresetMenu() {
			// Returns null if the "presetMenu" key was never put into the arguments.
			return (PresetMenu) args.getSerializable("presetMenu");
		}
	}
}
