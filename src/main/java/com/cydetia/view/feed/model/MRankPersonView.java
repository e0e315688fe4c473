/*
 * Wraps the ranked people shown as one row, which HotAdapter maps to the hot-person view type.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.community.MRankingPerson;
import java.util.List;

/**
 * 广场的个人排行
 */
public class MRankPersonView {

	private List<MRankingPerson> persons;

	public List<MRankingPerson> getPersons() {
		return persons;
	}

	public void setPersons(List<MRankingPerson> persons) {
		this.persons = persons;
	}
}
