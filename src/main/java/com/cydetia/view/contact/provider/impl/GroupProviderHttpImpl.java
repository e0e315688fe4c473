/*
 * Implements the group operations over HTTP. Each method fills a parameter map that always
 * includes communityID, then calls requestGet for reads, or requestPost for join, quit and the two
 * approvals. Read replies are parsed with JSONUtil. The four POST methods return void and ignore
 * the response text, so the caller learns nothing beyond whether requestPost throws. URLs come
 * from Configuration, either through named getters or through getMobileUrl with a string resource
 * ID.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupAndMembers;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMessage;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GroupProviderHttpImpl extends BaseHttpProvider implements GroupProvider {

	/**
	 * The context is passed to BaseHttpProvider and read back as mContext to build every URL.
	 */
	public GroupProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	/**
	 * 根据群组ID，圈子ID，查询群组详细信息
	 */
	@Override
	public MGroup find(String communityId, String groupID) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("communityID", communityId);
		param.put("groupID", groupID);
		String json = requestGet(Configuration.getGroupShow(mContext), param);
		// This parses straight into MGroup with a class literal because the result is not generic.
		return JSONUtil.parseJSON(json, MGroup.class);
	}

	/**
	 * 申请加入群组
	 */
	@Override
	public void joinGroup(String communityID, String groupID, String groupType) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		param.put("groupID", groupID);
		param.put("groupType", groupType);
		// The response is not read, so joinGroup returns as soon as requestPost returns. groupType
		// is passed along unchanged.
		requestPost(Configuration.getMobileUrl(mContext, R.string.group_join), param);
	}

	/**
	 * 退出群组
	 */
	@Override
	public void quitGroup(String communityID, String groupID, String groupType) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		param.put("groupID", groupID);
		param.put("groupType", groupType);
		// This mirrors joinGroup with the same three parameters; only the string resource naming
		// the URL differs.
		requestPost(Configuration.getMobileUrl(mContext, R.string.group_quit), param);
	}

	/**
	 * 根据群组ID，圈子ID，批量查询群组信息 返回值String构成为 {“group_id’:1,”group_id’:2,”group_id’:4}; 每个group_id对应的值，“1”是可以直接加入，“2”申请加入，“4”该群主不允许进入
	 */
	@Override
	public MReturnObject checkGroup(String communityId, String groupIDs) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityId);
		param.put("groupIDs", groupIDs);
		// groupIDs is sent as one string. The per-group values described in the comment above come
		// back inside the MReturnObject.
		String jsonString = requestGet(Configuration.getMobileUrl(mContext, R.string.group_check), param);
		return JSONUtil.parseJSON(jsonString, MReturnObject.class);
	}

	/**
	 * 根据群组ID，圈子ID，查询群组及成员信息
	 */
	@Override
	public MGroup getUserGroups(String groupID, String communityId) throws AppException {
		// This overload takes the group ID first, the reverse of find, and returns a single MGroup
		// rather than a page.
		Map<String, String> param = new HashMap<String, String>();
		param.put("groupID", groupID);
		param.put("communityID", communityId);
		String json = requestGet(Configuration.getUserGroups(mContext), param);
		return JSONUtil.parseJSON(json, MGroup.class);
	}

	/**
	 * 查询圈子群组成员信息
	 */
	@Override
	public MPageObject<MGroupPerson> getGroupMembers(Integer page, Integer count, String groupId, String communityId) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		// page and count become strings through + "", so a null Integer is sent as the text
		// "null".
		param.put("page", page + "");
		param.put("count", count + "");
		param.put("groupID", groupId);
		param.put("communityID", communityId);
		String json = requestGet(Configuration.getGroupMembers(mContext), param);
		Type type = new TypeToken<MPageObject<MGroupPerson>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 查询用户所有群组
	 */
	@Override
	public MPageObject<MGroup> getUserGroups(Integer page, Integer count, String communityId) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("page", page + "");
		param.put("count", count + "");
		param.put("communityID", communityId);
		// Without a person ID, this overload lists groups through the getAllUserGroups URL. The
		// four-argument overload at the end adds personID and uses a different URL.
		String json = requestGet(Configuration.getAllUserGroups(mContext), param);
		Type type = new TypeToken<MPageObject<MGroup>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 搜索查询群组
	 */
	@Override
	public MPageObject<MGroup> searchGroup(Integer page, Integer count, String searchValue, String communityId) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("page", page + "");
		param.put("count", count + "");
		// The search value is sent under the key term.
		param.put("term", searchValue);
		param.put("communityID", communityId);
		String json = requestGet(Configuration.searchGroup(mContext), param);
		Type type = new TypeToken<MPageObject<MGroup>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 查询群组对应消息
	 */
	@Override
	public MPageObject<MGroupMessage> getGroupMessage(Integer page, Integer count, String groupId, String communityId) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("page", page + "");
		param.put("count", count + "");
		param.put("groupID", groupId);
		param.put("communityID", communityId);
		String json = requestGet(Configuration.getGroupMessage(mContext), param);
		Type type = new TypeToken<MPageObject<MGroupMessage>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 管理员审批加群
	 */
	@Override
	public void joinApproveGroup(String communityID, String groupID, String personID, String joinResult, String inviteNotificationID)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		param.put("groupID", groupID);
		param.put("personID", personID);
		// The approval outcome is sent under the key result.
		param.put("result", joinResult);
		param.put("inviteNotificationID", inviteNotificationID);
		requestPost(Configuration.joinApproveGroup(mContext), param);
	}

	/**
	 * 管理员审批退群
	 */
	@Override
	public void quitApproveGroup(String communityID, String groupID, String personID, String quitResult, String exitNotificationID)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		param.put("groupID", groupID);
		param.put("personID", personID);
		param.put("result", quitResult);
		// The exit notification ID is sent under the same key as in joinApproveGroup,
		// inviteNotificationID. Both approval calls therefore share one request layout and differ
		// only in URL.
		param.put("inviteNotificationID", exitNotificationID);
		requestPost(Configuration.quitApproveGroup(mContext), param);
	}

	/**
	 * 圈子首页群组推荐
	 */
	@Override
	public MPageObject<MGroupAndMembers> getRecommendGroups(String communityId) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		// Only communityID is sent, with no page or count, although the reply is parsed as a page
		// object.
		param.put("communityID", communityId);
		String json = requestGet(Configuration.getRecommendGroups(mContext), param);
		Type type = new TypeToken<MPageObject<MGroupAndMembers>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 查询自己的群组列表
	 */
	@Override
	public MPageObject<MGroup> getUserGroups(Integer page, Integer count, String userID, String communityID) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("page", page + "");
		param.put("count", count + "");
		// userID is sent as personID. This key and the getAssignUserGroups URL are what separate
		// this request from the three-argument overload.
		param.put("personID", userID);
		param.put("communityID", communityID);
		String json = requestGet(Configuration.getAssignUserGroups(mContext), param);
		Type type = new TypeToken<MPageObject<MGroup>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}
}
