/*
 * Builds a fresh list of built-in rich-text templates, one per entry in the colour table.
 */
package com.cydetia.view.feed.util;

import android.graphics.Color;

import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本动态的内置模板：模板ID与封面图 template_cover_N 对应
 */
public class TemplateUtils {

	/** 各模板的背景色 */
	private static final int[] BACKGROUND_COLORS = { Color.WHITE, 0xFFF5F9FC, 0xFFFFF8EE, 0xFFF3FAF1, 0xFFFDF2F2,
			0xFFF4F1FA };

	public static List<MRichTextTemplate> listTemplate() {
		List<MRichTextTemplate> list = new ArrayList<MRichTextTemplate>();
		for (int i = 0; i < BACKGROUND_COLORS.length; i++) {
			// IDs start at 1, so the first colour, white, becomes template "1" with cover
			// template_cover_1; six colours give IDs 1 through 6.
			String id = String.valueOf(i + 1);
			MRichTextTemplate template = new MRichTextTemplate();
			template.setRichTextTemplateID(id);
			template.setSmallPicID("template_cover_" + id);
			template.setBackgroundColor(BACKGROUND_COLORS[i]);
			list.add(template);
		}
		return list;
	}
}
