/*
 * Holds unread counts for one community, split into two lists of MHomeUnReadParam entries: one for
 * topicPreset and one for group.
 */
package com.cydetia.mobile.esn.model.portal;

import java.io.Serializable;
import java.util.List;

/**
 * 首页未读
 */
public class MHomeUnReadObject implements Serializable {

	/**
	 * Changing this breaks deserialization of stored instances.
	 */
	private static final long serialVersionUID = 3701924111039294663L;

	private String communityID;

	private List<MHomeUnReadParam> topicPreset;

	private List<MHomeUnReadParam> group;

	public String getCommunityID() {
		return communityID;
	}

	public void setCommunityID(String communityID) {
		this.communityID = communityID;
	}

	public List<MHomeUnReadParam> getTopicPreset() {
		return topicPreset;
	}

	/**
	 * Stores the given list reference without copying, so later changes to that list show here.
	 */
	public void setTopicPreset(List<MHomeUnReadParam> topicPreset) {
		this.topicPreset = topicPreset;
	}

	/**
	 * May return null when no group list was set; check before iterating.
	 */
	public List<MHomeUnReadParam> getGroup() {
		return group;
	}

	public void setGroup(List<MHomeUnReadParam> group) {
		this.group = group;
	}

}
