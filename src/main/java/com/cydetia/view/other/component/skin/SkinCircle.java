/*
 * Cycles an order number through four ARGB colours; order 5 gives index 1.
 */
package com.cydetia.view.other.component.skin;

/**
 * 圆形头像背景色，按序号循环取色
 */
public class SkinCircle {

	private static final int[] COLORS = {0xFF1270B3, 0xFF32AF24, 0xFFFF9318, 0xFFFF4C50};

	public static int get(int order) {
		return COLORS[Math.abs(order) % COLORS.length];
	}
}
