/*
 * Cycles an order number through four ARGB colours; order 5 gives index 1.
 */
package com.cydetia.view.other.component.skin;

/**
 * 发送方的气泡颜色，按序号循环取色
 */
public class SendSkin {

	private static final int[] COLORS = {0xFF33BDEB, 0xFF14C89B, 0xFFFF8833, 0xFFD787D0};

	public static int get(int order) {
		return COLORS[Math.abs(order) % COLORS.length];
	}
}
