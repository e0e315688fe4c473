/*
 * Updates a list of sign groups in place by matching gID: refreshGroup replaces the first match,
 * deleteGroup removes it, and each returns whether the list changed.
 */
package com.cydetia.view.app.util;

import com.cydetia.mobile.esn.model.groupInfo.MSignGroup;

import java.util.List;

/**
 * 签到组列表的更新
 */
public class SignUtil {

	/**
	 * 用新的组信息替换列表中的同一组
	 * 
	 * @return 列表是否有变化
	 */
	public static boolean refreshGroup(MSignGroup signGroup, List<MSignGroup> list) {
		int index = indexOf(signGroup, list);
		if (index < 0) {
			return false;
		}
		list.set(index, signGroup);
		return true;
	}

	/**
	 * 从列表中删除该组
	 * 
	 * @return 列表是否有变化
	 */
	public static boolean deleteGroup(MSignGroup signGroup, List<MSignGroup> list) {
		int index = indexOf(signGroup, list);
		if (index < 0) {
			return false;
		}
		list.remove(index);
		return true;
	}

	private static int indexOf(MSignGroup signGroup, List<MSignGroup> list) {
		// A null list or a group with a null gID finds nothing, so both callers return false and
		// leave the list alone; list items with a null gID never match.
		if (list != null && signGroup.getgID() != null) {
			for (int i = 0; i < list.size(); i++) {
				if (signGroup.getgID().equals(list.get(i).getgID())) {
					return i;
				}
			}
		}
		return -1;
	}
}
