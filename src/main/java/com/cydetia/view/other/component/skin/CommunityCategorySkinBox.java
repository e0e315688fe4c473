/*
 * Cycles an order number through six fixed ARGB colours; order 7 gives index 1, the second colour.
 */
package com.cydetia.view.other.component.skin;

/**
 * 社区分类的色块，按序号循环取色
 */
public class CommunityCategorySkinBox {

	private static final int[] COLORS = {0xFF50AFF3, 0xFF14C89B, 0xFFFFA414, 0xFFFC667F, 0xFF6666CC, 0xFFE872A4};

	public static int get(int order) {
		return COLORS[Math.abs(order) % COLORS.length];
	}
}
