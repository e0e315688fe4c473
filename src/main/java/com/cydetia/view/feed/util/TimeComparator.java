/*
 * Orders view feeds newest first by publish-time string. A feed whose publish time is missing
 * sorts after every feed that has one.
 */
package com.cydetia.view.feed.util;

import com.cydetia.view.feed.model.MViewFeed;

import java.util.Comparator;

/**
 * 按发布时间倒序排列动态，时间格式相同的字符串可直接比较
 */
public class TimeComparator implements Comparator<MViewFeed> {

	@Override
	public int compare(MViewFeed lhs, MViewFeed rhs) {
		String l = lhs.getFeed() == null ? null : lhs.getFeed().getPublishTime();
		String r = rhs.getFeed() == null ? null : rhs.getFeed().getPublishTime();
		if (l == null) {
			return r == null ? 0 : 1;
		}
		if (r == null) {
			return -1;
		}
		// Swapping the operands reverses natural string order, so the later time sorts first.
		return r.compareTo(l);
	}
}
