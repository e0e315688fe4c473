/*
 * Declares the person-related operations. These cover the user's accounts, profiles at several
 * levels of detail (complete, common, basic and card), keyword search and paged lists, and friend
 * applications, adding and removing friends. They also cover blacklist checks, adds, removals and
 * listing, address-book lookup by mobile number and company, and listing everyone in a community.
 * Every method declares AppException. Paged queries take a page and a count and return
 * MPageObject.
 */
package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.mobile.esn.model.personInfo.MPersonPlatform;

import java.util.List;

public interface PersonProvider {

	/**
	 * 获取用户帐号
	 */
	List<MPersonAccount> accounts() throws AppException;

	/**
	 * 根据人员ID查找人员信息
	 */
	MPersonComplete find(String currentUserID, String personID) throws AppException;
	
	/**
	 * Handles the application identified by notificationID with the given status, and answers
	 * through an MReturnData typed String.
	 */
	public MReturnData<String> dealApplyFriend(String personID,String notificationID, String status)throws AppException;
	
	/**
	 * This takes two person IDs, the first being personID, and answers through an MReturnData
	 * typed Boolean.
	 */
	public MReturnData<Boolean> getIMChatCheck(String personID,String chatPersonID)throws AppException;

	/**
	 * 根据人员ID查找人员信息
	 */
	MPersonCommon findCommon(String currentUserID, String personID) throws AppException;

	/**
	 * 根据关键字查找人员信息（人员名，部门名，公司名，员工号）
	 * 
	 * @param term
	 * @param page
	 * @param count
	 */
	MPageObject<MContactPerson> search(String personID, String term, Integer page, Integer count) throws AppException;

	/**
	 * 批量查找人员信息
	 * 
	 * @param page
	 * @param count
	 */
	MPageObject<MContactPerson> list(Integer page, Integer count, String persionID, String communityID) throws AppException;

	/**
	 * 查找人员基本信息
	 */
	MPersonBasic findBasic(String personID) throws AppException;

	/**
	 * 获取当前用户信息
	 */
	MPersonCard current(String currentPersonID) throws AppException;

	/**
	 * add_descr travels with the request. The result is an MReturnData typed Integer.
	 */
	public MReturnData<Integer> addFriend(String personID, String friendID, String add_descr) throws AppException;

	/**
	 * This call, addToBlackList and deleteInBlack all take the login person's ID first and the
	 * other person's ID second.
	 */
	public MReturnData<Integer> checkInBlackList(String loginPersonID, String queryPersonID) throws AppException;

	/**
	 * 黑名单接口
	 */
	public MReturnData<Object> addToBlackList(String blackList_loginID, String blackList_Add_userID) throws AppException;

	/**
	 * 黑名单删除
	 */
	public void deleteInBlack(String loginPersonID,String currentPersonID) throws AppException;

	/**
	 * 删除好友
	 */
	public void deleteFriend(String loginPersonID,String currentPersonID) throws AppException;

	/**
	 * 黑名单列表
	 */
	MPageObject<MContactPerson> listBlack(Integer page, Integer count, String loginPersonID) throws AppException;

	/**
	 * 通信录找人
	 */
	public MContactPerson findContactPerson(String mobile, String companyID) throws AppException;

	/**
	 * 获取所有通信录找人
	 */
	MPageObject<MPersonPlatform> getAllPersonInCommunity(Integer page, Integer count, String communityID) throws AppException;

}
