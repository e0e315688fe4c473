/*
 * Wraps the group list shown as one ranking row, which HotAdapter maps to the group view type.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import java.util.List;

/**
 * 广场的群组排行
 */
public class MRankGroupView {

	private List<MGroupMini> groups;

	public List<MGroupMini> getGroups() {
		return groups;
	}

	public void setGroups(List<MGroupMini> groups) {
		this.groups = groups;
	}
}
