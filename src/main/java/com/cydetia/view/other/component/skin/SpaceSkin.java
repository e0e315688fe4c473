/*
 * Three profile-space skins, each a background drawable resource and a colour int, picked by order
 * in SkinManager.setSpace; the colours match CardSkin's, entry for entry.
 */
package com.cydetia.view.other.component.skin;

import com.cydetia.view.yqbang.R;

public enum SpaceSkin {
	SpaceSkin_fdd16e(R.drawable.bg_individualcenter_1, 0xFFFDD16E),
	SpaceSkin_8fe5cc(R.drawable.bg_individualcenter_2, 0xFF8FE5CC),
    SpaceSkin_a9c782(R.drawable.bg_individualcenter_3, 0xFFA9C782);
	
	private int backgroundRes;
	private int color;
	
	private SpaceSkin(int backgroundRes, int color) {
		this.backgroundRes = backgroundRes;
		this.color = color;
	}
	
	/**
	 * The order is the ordinal; outside 0 to 2 it throws ArrayIndexOutOfBoundsException.
	 */
	public static SpaceSkin get(int order) {
		return values()[order];
	}
	
	public int getBackgroundRes() {
		return backgroundRes;
	}
	
	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
}
