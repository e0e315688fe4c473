package com.cydetia.view;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric (whose default shadow adds the tab views to the host instead of its
 * TabWidget, so no tab bar shows and getTabWidget().getTabCount() stays 0).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** TabHost.TabSpec's own code (the default shadow keeps the indicator and content away from TabHost). */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
