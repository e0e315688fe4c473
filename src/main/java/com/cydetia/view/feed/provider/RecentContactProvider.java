/*
 * Records each selected group of contacts as one entry and returns the stored groups as a list of
 * lists.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * 最近联系人：每次发布时选择的一组人
 */
public interface RecentContactProvider {

	void insertRecentContact(List<MContactPerson> contacts);

	/**
	 * @return 最近的若干组，新的在前
	 */
	List<List<MContactPerson>> queryContactList();
}
