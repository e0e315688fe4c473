package com.cydetia.view.feed.service;

import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/**
 * 最近联系人
 */
public interface RecentContactService {

	/**
	 * 后台记录一组最近联系人
	 */
	void insertRecentContact(List<MContactPerson> contacts);

	/**
	 * 同步查询最近联系人，需在后台线程调用
	 */
	List<List<MContactPerson>> queryContactList();
}
