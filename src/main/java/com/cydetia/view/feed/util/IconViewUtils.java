/*
 * Sets an IconView to a selected or unselected glyph and color. The selected state uses the
 * theme's "titleColor", with topbar_blue as the fallback. The unselected state and the passed
 * variant both use the grey color_e1e2e6.
 */
package com.cydetia.view.feed.util;

import android.content.Context;

import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;

public class IconViewUtils {
	
	public static void setupSelectView(Context context, IconView selectView, boolean isSelect){
		
		if(isSelect){
			
			selectView.setText(R.string.icon_select);
			selectView.setTextColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		} else{
			
			selectView.setText(R.string.icon_no_select);
			selectView.setTextColor(context.getResources().getColor(io.rong.imkit.R.color.color_e1e2e6));
		}
	}
	
	/**
	 * Shows the selected glyph in the unselected grey, so it differs from the normal selected
	 * state only by color.
	 */
	public static void setupSelectPassedView(Context context, IconView selectView){
		
		selectView.setText(R.string.icon_select);
		selectView.setTextColor(context.getResources().getColor(io.rong.imkit.R.color.color_e1e2e6));
	}
}
