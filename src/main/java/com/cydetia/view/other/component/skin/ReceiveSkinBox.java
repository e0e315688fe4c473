/*
 * Cycles an order number through four ARGB colours; order 5 gives index 1.
 */
package com.cydetia.view.other.component.skin;

/**
 * 接收方的气泡颜色，按序号循环取色
 */
public class ReceiveSkinBox {

	private static final int[] COLORS = {0xFFF2F2F2, 0xFFE9EAED, 0xFFFFEDED, 0xFFF9F9F9};

	public static int get(int order) {
		return COLORS[Math.abs(order) % COLORS.length];
	}
}
