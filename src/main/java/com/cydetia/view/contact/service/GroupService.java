package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;

/**
 * 群组 Service
 */
public interface GroupService {

	/**
	 * 获取组内信息
	 * 
	 * @param groupID
	 *            团队 id
	 * @param communityID
	 *            会话 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getGroup(final String groupID, final String communityID, final DataCallbackHandler<Void, String, MGroup> handler);

	/**
	 * 查询组员
	 * 
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param communityID
	 *            会话 id
	 * @param groupID
	 *            团队 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getGroupMembers(final Integer page, final Integer count, final String communityID, final String groupID,
			final DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> handler);

	/**
	 * 根据 personID 和 communityID 获得用户所在团队
	 * 
	 * @param personID
	 *            用户 id
	 * @param communityID
	 *            会话 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getUserGroups(final String personID, final String communityID, final DataCallbackHandler<Void, Void, MGroup> handler);

	/**
	 * 分页获取当前用户所在团队
	 * 
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param communityID
	 *            会话id
	 * @param handler
	 *            处理结果的回调
	 */
	void getUserGroups(final Integer page, final Integer count, final String communityID,
			final DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler);

	/**
	 * 分页获取用户所在团队
	 * 
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param communityID
	 *            会话 id
	 * @param personID
	 *            用户 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getUserGroups(final Integer page, final Integer count, final String communityID, final String personID,
			final DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler);

	/**
	 * 根据关键字查询群组信息
	 * 
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param communityID
	 *            会话 id
	 * @param term
	 *            关键字
	 * @param handler
	 *            处理结果的回调
	 */
	void searchGroup(final Integer page, final Integer count, final String communityID, final String term,
			final DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler);

	/**
	 * 加入团队
	 * 
	 * @param groupID
	 *            组 id
	 * @param personID
	 *            用户 id
	 * @param communityID
	 *            会话 id
	 * @param handler
	 *            处理结果的回调
	 */
	void joinGroup(final String groupID, final String personID, final String communityID, final DataCallbackHandler<Void, Void, Void> handler);

	/**
	 * 退出团队
	 * 
	 * @param groupID
	 *            组 id
	 * @param personID
	 *            用户 id
	 * @param communityID
	 *            会话 id
	 * @param handler
	 *            处理结果的回调
	 */
	void quitGroup(final String groupID, final String personID, final String communityID, final DataCallbackHandler<Void, Void, Void> handler);

	/**
	 * 加入审核组
	 * 
	 * @param groupID
	 *            组 id
	 * @param personID
	 *            用户 id
	 * @param communityID
	 *            会话id
	 * @param approveGroupID
	 *            审核组 id
	 * @param remark
	 *            申请备注
	 * @param handler
	 *            回调处理
	 */
	void joinApproveGroup(final String groupID, final String personID, final String communityID, final String approveGroupID, final String remark,
			final DataCallbackHandler<Void, Void, Void> handler);

	/**
	 * 退出审核组
	 * 
	 * @param groupID
	 *            组 id
	 * @param personID
	 *            用户 id
	 * @param communityID
	 *            会话 id
	 * @param approveGroupID
	 *            审核组 id
	 * @param remark
	 *            申请备注
	 * @param handler
	 *            处理结果的回调
	 */
	void quitApproveGroup(final String groupID, final String personID, final String communityID, final String approveGroupID, final String remark,
			final DataCallbackHandler<Void, Void, Void> handler);

	/**
	 * 验证组是否合法
	 * 
	 * @param groupID
	 *            组 id
	 * @param communityID
	 *            会话 id
	 * @param handler
	 *            处理结果的回调
	 */
	void checkGroup(final String groupID, final String communityID, final DataCallbackHandler<Void, Void, MReturnObject> handler);

	/**
	 * 获取针对用户，推荐加入的团队
	 * 
	 * @param communityID
	 *            会话 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getRecommendGroups(final String communityID, final DataCallbackHandler<Void, Void, MPageObject<MGroupAndMembers>> handler);

	/**
	 * 获取团队的聊天记录
	 * 
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param communityID
	 *            会话 id
	 * @param groupID
	 *            团队 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getGroupMessage(final Integer page, final Integer count, final String communityID, final String groupID,
			final DataCallbackHandler<Void, Void, MPageObject<MGroupMessage>> handler);
}
