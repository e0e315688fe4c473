/*
 * Applies app colours and backgrounds to views. Menu, community and option items switch between
 * white text on a highlight when selected and grey text on transparent otherwise. Top bars get the
 * topbar_blue resource or a given colour. Profile and card areas take their background and
 * head-circle colour from the SpaceSkin or CardSkin entry picked by order. Colour resource ids are
 * resolved through the Context held by the one shared instance.
 */
package com.cydetia.view.other.component.skin;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;

import io.rong.imkit.R;

public class SkinManager {

	private static SkinManager skinManager;

	private Context context;

	private SkinManager(Context context) {
		this.context = context;
	}

	/**
	 * Lazily created singleton: the Context from the first call is kept, and Contexts passed on
	 * later calls are ignored.
	 */
	public static SkinManager getInstance(Context context) {
		if(skinManager == null) {
			skinManager = new SkinManager(context);
		}
		return skinManager;
	}

	public void setMenu(TextView textView, boolean isSelected) {
		if(isSelected) {
			// The unqualified R is the imported io.rong.imkit.R, so color_white comes from that
			// library, while the grey comes from the app's own R.
			textView.setTextColor(getColorValue(R.color.color_white));
		} else {
			textView.setTextColor(getColorValue(com.cydetia.view.yqbang.R.color.color_666666));
		}
	}

	public void setCommunity(TextView textView, boolean isSelected) {
		if(isSelected) {
			// The selected background comes from ThemeEngine under the key "titleColor", with
			// topbar_blue passed alongside the key.
			textView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", com.cydetia.view.yqbang.R.color.topbar_blue));
			textView.setTextColor(getColorValue(R.color.color_white));
		} else {
			textView.setBackgroundResource(android.R.color.transparent);
			textView.setTextColor(getColorValue(com.cydetia.view.yqbang.R.color.color_666666));
		}
	}

	public void setTopbarView(TopbarView topbarView) {
		topbarView.setBackgroundResource(com.cydetia.view.yqbang.R.color.topbar_blue);
	}

	public void setTopbarView(TopbarView topbarView, int color) {
		topbarView.setBackgroundColor(color);
	}

	public void setTopbarView(View topView) {
		topView.setBackgroundResource(com.cydetia.view.yqbang.R.color.topbar_blue);
	}

	/**
	 * Turns a colour resource id into its int value through the held Context's Resources.
	 */
	public int getColorValue(int colorRes) {
		return context.getResources().getColor(colorRes);
	}

	public void setName(TextView user_name) {
		user_name.setTextColor(getColorValue(com.cydetia.view.yqbang.R.color.topbar_blue));
	}

	/**
	 * SendSkin, ReceiveSkinBox and SkinCircle each map order to a colour int, which is passed
	 * straight to setBackgroundColor.
	 */
	public void setTheme(View imageView, int order) {
		imageView.setBackgroundColor(SendSkin.get(order));
	}
	
	public void setBoxTheme(View imageView, int order) {
		imageView.setBackgroundColor(ReceiveSkinBox.get(order));
	}

	public void setCircleTheme(View imageView, int order) {
		imageView.setBackgroundColor(SkinCircle.get(order));
	}

	public void setSpace(RelativeLayout space_rl,
			CircleWithCirqueImageView person_userhead, int order) {
		// The order indexes SpaceSkin values, so only 0 to 2 are valid; the background and circle
		// colour always come from the same entry.
		SpaceSkin spaceSkin = SpaceSkin.get(order);
		space_rl.setBackgroundResource(spaceSkin.getBackgroundRes());
		person_userhead.setCircleColor(spaceSkin.getColor());
	}

	public void setCard(RelativeLayout card_rl,
			CircleWithCirqueImageView person_userhead, int order) {
		CardSkin cardSkin = CardSkin.get(order);
		card_rl.setBackgroundResource(cardSkin.getBackgroundRes());
		person_userhead.setCircleColor(cardSkin.getColor());
	}
	
	public void setOption(View view, TextView textView, boolean isSelected) {
		if(isSelected) {
			view.setBackgroundResource(com.cydetia.view.yqbang.R.color.topbar_blue);
			textView.setTextColor(getColorValue(R.color.color_white));
		} else {
			view.setBackgroundResource(android.R.color.transparent);
			textView.setTextColor(getColorValue(com.cydetia.view.yqbang.R.color.color_666666));
		}
	}

}
