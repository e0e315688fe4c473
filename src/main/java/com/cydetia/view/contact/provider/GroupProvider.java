/*
 * Declares the group operations inside a community. These cover looking groups up and
 * batch-checking them, joining and quitting, listing a community's groups or one user's groups,
 * and searching. They also read group messages and members, handle administrator approval of join
 * and quit requests, and fetch recommended groups. Every method declares AppException. Join, quit
 * and the two approval calls return nothing, so AppException is their only declared failure
 * signal.
 */
package com.cydetia.view.contact.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;

/**
 * GroupProviderHttpImpl is the HTTP implementation. Its three getUserGroups overloads are told
 * apart only by argument count and types, and each one calls a different URL.
 */
public interface GroupProvider {
	/**
	 * 根据群组ID，圈子ID，查询群组详细信息
	 */
	public MGroup find(String communityID, String groupID) throws AppException;

	/**
	 * 根据群组ID，圈子ID，批量查询群组信息
	 * 返回值String构成为 {“group_id’:1,”group_id’:2,”group_id’:4};
	 * 每个group_id对应的值，“1”是可以直接加入，“2”申请加入，“4”该群主不允许进入
	 */
	public MReturnObject checkGroup(String communityID, String groupIDs) throws AppException;

	/**
	 *申请加入群组
	 */
	public void joinGroup(String communityID, String groupID, String groupType) throws AppException;

	/**
	 *退出群组
	 */
	public void quitGroup(String communityID, String groupID, String groupType) throws AppException;
	
	/**
	 *根据群组ID，圈子ID，查询群组及成员信息
	 */
	public MGroup getUserGroups(String groupID, String communityID) throws AppException;

	/**
	 * 获取该圈子所有群组信息
	 */
	public MPageObject<MGroup> getUserGroups(Integer page, Integer count, String communityId) throws AppException;

	/**
	 *获取该用户所有群组信息
	 */
	public MPageObject<MGroup> getUserGroups(Integer page, Integer count, String userID, String communityID) throws AppException;

	/**
	 *搜索查询群组
	 */
	public MPageObject<MGroup> searchGroup(Integer page, Integer count, String searchValue, String communityID) throws AppException;

	/**
	 * The group ID and community ID together pick the group; page and count page through its
	 * messages.
	 */
	MPageObject<MGroupMessage> getGroupMessage(Integer page, Integer count, String groupId, String communityId) throws AppException;

	/**
	 * The HTTP implementation sends status under the key result, together with the person and
	 * notification IDs.
	 */
	void joinApproveGroup(String communityId, String groupId, String userId, String status, String inviteNotificationID)throws AppException;

	/**
	 * This takes the same parameters as joinApproveGroup, and the HTTP implementation sends them
	 * under the same keys; only the URL differs.
	 */
	void quitApproveGroup(String communityId, String groupId, String userId, String status, String inviteNotificationID)throws AppException;

	/**
	 * This pages through members by group ID and community ID, in the same argument order as
	 * getGroupMessage.
	 */
	MPageObject<MGroupPerson> getGroupMembers(Integer page, Integer count, String groupId, String communityId) throws AppException;
	
	/**
	 * The caller passes no page or count, yet the result is still wrapped in an MPageObject.
	 */
	public MPageObject<MGroupAndMembers> getRecommendGroups(String communityId) throws AppException;
}
