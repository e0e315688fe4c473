/*
 * Maps an integer order to one of three card skins, each pairing a background drawable resource
 * with a colour int; SkinManager.setCard applies both to a card layout and its head image.
 */
package com.cydetia.view.other.component.skin;

import com.cydetia.view.yqbang.R;

public enum CardSkin {
	CardSkin_fdd16e(R.drawable.bg_card_1, 0xFFFDD16E),
	CardSkin_8fe5cc(R.drawable.bg_card_2, 0xFF8FE5CC),
	CardSkin_a9c782(R.drawable.bg_card_3, 0xFFA9C782);
	
	private int backgroundRes;
	private int color;
	private CardSkin(int backgroundRes, int color) {
		this.backgroundRes = backgroundRes;
		this.color = color;
	}
	
	/**
	 * The order is the ordinal, so 0 to 2 pick the entries in declaration order and any other
	 * value throws ArrayIndexOutOfBoundsException.
	 */
	public static CardSkin get(int order) {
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
