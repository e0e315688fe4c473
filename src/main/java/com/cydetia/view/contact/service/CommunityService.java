package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.other.model.KeyValue;

import java.util.List;

/**
 * 会话管理 Service
 */
public interface CommunityService {

	/**
	 * 获取会话已经存在的租司的位置信息
	 *
	 * @param orgID
	 *            租司的 id
	 * @param handler
	 *            处理结果的回调
	 */
	void listLocationInCompany(final String orgID,
			final DataCallbackHandler<Void, Void, List<MCommunityLocationGrade>> handler);

	/**
	 * 附近公开会话列表
	 *
	 * @param locationID
	 *            位置 id
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param handler
	 *            处理结果的回调
	 */
	void listCommunityInLocation(final String locationID, final Integer page, final Integer count, final String latitude, final String longitude,
			final DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler);

	/**
	 * 可以创建建立会话
	 *
	 * @param orgID
	 *            租户的Id
	 * @param handler
	 *            处理结果的回调
	 */
	void canAddCommunity(final String orgID, final DataCallbackHandler<Void, Void, MReturnObject> handler);

	/**
	 * 添加会话
	 *
	 * @param communityID
	 *            会话 id
	 * @param personID
	 *            用户 id
	 * @param handler
	 *            处理结果的回调
	 */
	void joinCommunity(final String communityID, final String personID, final DataCallbackHandler<Void, Void, MCommunityInfo> handler);

	/**
	 * 添加会话
	 *
	 * @param communityID
	 *            会话 id
	 * @param personID
	 *            用户id
	 * @param applyContent
	 *            备注
	 * @param handler
	 *            处理结果的回调
	 */
	void joinCommunity(final String communityID, final String personID, final String applyContent, final DataCallbackHandler<Void, Void, MCommunityInfo> handler);

	/**
	 * 删除会话
	 *
	 * @param communityID
	 *            会话 id
	 * @param handler
	 *            处理结果的回调
	 */
	void quitCommunity(final String communityID, final DataCallbackHandler<Void, Void, MReturnObject> handler);

	/**
	 * 搜索会话
	 *
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param term
	 *            关键字
	 * @param orgID
	 *            租户 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getSearchCommunity(final Integer page, final Integer count, final String term, final String orgID,
			final DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler);

	/**
	 * 用户会话列表
	 *
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param personID
	 *            用户 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getOuterCommunityList(final Integer page, final Integer count, final String personID,
			final DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler);

	/**
	 * 进入会话
	 *
	 * @param communityID
	 *            会话 id
	 * @param personID
	 *            用户 id
	 * @param handler
	 *            处理结果的回调
	 */
	void accessCommunity(final String communityID, final String personID, final DataCallbackHandler<Void, Void, MCommunity> handler);

	/**
	 * 会话标签消息
	 *
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param tagID
	 *            TagId or TagType
	 * @param handler
	 *            处理结果的回调
	 */
	void getTagCommunityList(final Integer page, final Integer count, final String tagID,
			final DataCallbackHandler<Void, Void, MPageObject<MCommunity>> handler);

	/**
	 * 企业号会话消息
	 *
	 * @param communityID
	 *            会话 ID
	 * @param personID
	 *            用户id
	 * @param handler
	 *            处理结果的回调
	 */
	void getCommunityMsg(final String communityID, final String personID,
			final DataCallbackHandler<Void, Void, List<KeyValue<MCommunity, Integer>>> handler);

	/**
	 * 获取会话类别和个数
	 *
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param handler
	 *            处理结果的回调
	 */
	void getCommunityCategory(final Integer page, final Integer count, final DataCallbackHandler<Void, Void, List<CommunityCategoryView>> handler);

	/**
	 * 返回会话cards
	 *
	 * @param communityID
	 *            会话 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getCommunityComplate(final String communityID, final DataCallbackHandler<Void, Void, MCommunityComplate> handler);

	/**
	 * 返回当前会话内所有联系人
	 *
	 * @param page
	 *            页码
	 * @param count
	 *            每页大小
	 * @param communityID
	 *            会话 id
	 * @param handler
	 *            处理结果的回调
	 */
	void listAllContacts(final int page, final int count, final String communityID,
			final DataCallbackHandler<Void, Void, MPageObject<MContactPerson>> handler);

	/**
	 * 返回会话中的所有用户
	 *
	 * @param communityID
	 *            会话 id
	 * @param orgID
	 *            租司 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getAllUsers(final String communityID, final String orgID,
			final DataCallbackHandler<Void, String, List<MContactPerson>> handler);

	/**
	 * 获取用户：本地有数据时使用本地数据，否则从网络获取
	 *
	 * @param communityID
	 *            会话 id
	 * @param orgID
	 *            租司 id
	 * @param handler
	 *            处理结果的回调
	 */
	void getUserFromLocalElseNet(final String communityID, final String orgID,
			final DataCallbackHandler<Void, String, List<MContactPerson>> handler);
}
