/*
 * Pairs one MGroup with the list of its MGroupPerson members as a single serializable unit.
 */
package com.cydetia.mobile.esn.model.groupInfo;

import java.io.Serializable;
import java.util.List;

public class MGroupAndMembers implements Serializable {

	private static final long serialVersionUID = -3757528181433217960L;

	private MGroup group;

	private List<MGroupPerson> members;

	public MGroup getGroup() {
		return group;
	}

	public void setGroup(MGroup group) {
		this.group = group;
	}

	/**
	 * Nothing in this class assigns members, so the list is null unless filled through
	 * deserialization or reflection.
	 */
	public List<MGroupPerson> getMembers() {
		return members;
	}

}
