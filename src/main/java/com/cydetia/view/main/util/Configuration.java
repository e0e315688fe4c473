/*
 * Central source of server addresses, feature switches and keys. Hosts come from BaseConfiguration
 * properties chosen by key, with a variant for experience mode. Paths and switches come from
 * string resources. Mobile endpoints are host plus path, and web pages may add a query with the
 * cached token and community. The experience state is stored by ordinal in app-level storage and
 * read on every host lookup, so changing it redirects all later URLs.
 */
package com.cydetia.view.main.util;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.yqbang.R;

/**
 * 应用配置：服务地址（主机取自 configfile.properties，路径取自字符串资源）、功能开关、第三方key、体验状态
 */
public class Configuration {

	/**
	 * Key under which the experience state is kept in CacheAppData.
	 */
	private static final String MISEXP = "MISEXP";

	/**
	 * 体验状态：非体验、体验（未登录进入的体验）、正式用户进入的体验
	 */
	public static enum ExpState {
		/**
		 * Stored by ordinal, so reordering or inserting constants changes the meaning of saved
		 * values.
		 */
		ExpStateNo, ExpStateExp, ExpStateFormal
	}

	/**
	 * 当前的体验状态（保存在应用级缓存中，与用户缓存无关）
	 */
	public static ExpState getMISEXP(Context mContext) {
		// A missing value reads as ExpStateNo's ordinal, 0.
		int state = CacheAppData.readInt(mContext, MISEXP, ExpState.ExpStateNo.ordinal());
		// An out-of-range number such as 3 or -1 falls back to ExpStateNo instead of throwing.
		if (state < 0 || state >= ExpState.values().length) {
			return ExpState.ExpStateNo;
		}
		return ExpState.values()[state];
	}

	public static void setMISEXP(Context mContext, ExpState state) {
		// Null is saved as ExpStateNo.
		CacheAppData.keepInt(mContext, MISEXP, state == null ? ExpState.ExpStateNo.ordinal() : state.ordinal());
	}

	private static boolean isExp(Context mContext) {
		// Both ExpStateExp and ExpStateFormal count as experience mode when choosing hosts.
		return ExpState.ExpStateNo != getMISEXP(mContext);
	}

	/*********************************** 主机 ***********************************/

	public static String getAuthHost(Context mContext) {
		// Reads the property oauth.host, or oauth.host.exp in experience mode.
		return host(mContext, "oauth.host");
	}

	public static String getWebHost(Context mContext) {
		return host(mContext, "web.host");
	}

	private static String getMobileHost(Context mContext) {
		// Used only by getMobileUrl.
		return host(mContext, "mobile.host");
	}

	public static String getWebShortChain(Context mContext) {
		// Not affected by experience mode, because it does not go through host.
		return BaseConfiguration.getWebShortChain(mContext);
	}

	// 体验状态下使用 *.exp 主机，未配置时用正式主机
	private static String host(Context mContext, String key) {
		String value = null;
		if (isExp(mContext)) {
			// Outside experience mode the .exp key is never read.
			value = BaseConfiguration.getProperty(mContext, key + ".exp");
		}
		// An empty value or the literal text "null" counts as unset. For example, web.host.exp set
		// to "null" in experience mode falls back to web.host.
		if (StringUtil.isEmpty(value) || "null".equals(value)) {
			value = BaseConfiguration.getProperty(mContext, key);
		}
		return value;
	}

	/**
	 * 移动接口地址：mobile.host + 资源中的路径
	 */
	public static String getMobileUrl(Context mContext, int resId) {
		// Plain concatenation with no separator added, so host "h" and path "/p" join into "h/p".
		return getMobileHost(mContext) + mContext.getString(resId);
	}

	/**
	 * 网页地址：web.host + 资源中的路径
	 */
	public static String getWebUrl(Context mContext, int resId) {
		// Same concatenation as getMobileUrl but with web.host; every page builder below starts
		// from it.
		return getWebHost(mContext) + mContext.getString(resId);
	}

	// 网页地址带上令牌与社区
	private static String getWebUrl(Context mContext, int resId, String query) {
		// For example, path "/f" with query "formID=9" gives the host +
		// "/f?formID=9&access_token=" + token + "&communityID=" + community.
		StringBuilder sb = new StringBuilder(getWebUrl(mContext, resId));
		sb.append("?").append(query);
		// Token and community are read from cache at call time and appended as given, so query
		// values must already be in URL form.
		sb.append("&access_token=").append(DJCacheUtil.readToken());
		sb.append("&communityID=").append(DJCacheUtil.readCommunityID());
		return sb.toString();
	}

	/*********************************** 开关与key ***********************************/

	/**
	 * 功能开关：资源值为 1 时开启
	 */
	public static boolean isSupport(Context mContext, int resId) {
		// Only the exact text "1" turns a switch on; "true", " 1" or empty leave it off.
		return "1".equals(mContext.getString(resId));
	}

	/**
	 * 是否定制版
	 */
	public static boolean isCustomization(Context mContext) {
		return isSupport(mContext, R.string.customization_switch);
	}

	/**
	 * 定制版由开关决定，非定制版都支持
	 */
	public static boolean isCustomizationSupport(Context mContext, int resId) {
		// Non-customized builds return true for any resId. Customized builds return the switch
		// value, so a switch of "0" gives false.
		return !isCustomization(mContext) || isSupport(mContext, resId);
	}

	/**
	 * 微信登录：开关打开且配置了微信key
	 */
	public static boolean isWXLoginSupport(Context mContext, int resId) {
		// A blank wechat_key disables WeChat login even when the switch is "1".
		return isSupport(mContext, resId) && StringUtil.isNotBlank(getWeChat(mContext));
	}

	public static boolean isQRLoginSupport(Context mContext, int resId) {
		// Only the switch is checked; no key is needed.
		return isSupport(mContext, resId);
	}

	public static String getAppCode(Context mContext, int resId) {
		// Returns the resource text as is, with no host or path added.
		return mContext.getString(resId);
	}

	public static String getCompanyKey(Context mContext) {
		return mContext.getString(R.string.company_key);
	}

	public static String getWeChat(Context mContext) {
		return mContext.getString(R.string.wechat_key);
	}

	public static String getSinaWeiboKey(Context mContext) {
		return mContext.getString(R.string.sina_weibo_key);
	}

	public static String getTencentQQKey(Context mContext) {
		return mContext.getString(R.string.tencent_qq_key);
	}

	public static String getPushKey(Context mContext) {
		return mContext.getString(R.string.push_key);
	}

	/*********************************** 网页 ***********************************/

	public static String getFormShowUrl(Context mContext) {
		// No query, token or community is added to this page.
		return getWebUrl(mContext, R.string.form_show);
	}

	public static String getFormRecordShowUrl(Context mContext, String formID, String formRecordID) {
		// The query becomes formID=…&formRecordID=…, followed by the token and the cached
		// community.
		return getWebUrl(mContext, R.string.form_record_show, "formID=" + formID + "&formRecordID=" + formRecordID);
	}

	public static String getFormRecordEditUrl(Context mContext, String formID) {
		// Only formID comes before the token and community.
		return getWebUrl(mContext, R.string.form_record_edit, "formID=" + formID);
	}

	public static String getRichFeedDetailUrl(Context mContext, String feedID, String communityID) {
		// Builds its own query. It uses the communityID argument rather than the cached one, and
		// the token comes last.
		return getWebUrl(mContext, R.string.feed_detail_path) + "?feedID=" + feedID + "&communityID=" + communityID
				+ "&access_token=" + DJCacheUtil.readToken();
	}

	public static String getOrderTimeoutUrl(Context mContext, String href) {
		// href is sent as the orderID value.
		return getWebUrl(mContext, R.string.service_order_timeout, "orderID=" + href);
	}

	public static String getOrderFormShowUrl(Context mContext, String orderFormID) {
		return getWebUrl(mContext, R.string.form_orderform_show, "orderFormID=" + orderFormID);
	}

	/**
	 * 下单人看到的订单（管理员看 getOrderFormShowUrl）
	 */
	public static String getMasterOrderFormShowUrl(Context mContext, String orderFormID) {
		// Differs from getOrderFormShowUrl only by the form_orderform_show_me path.
		return getWebUrl(mContext, R.string.form_orderform_show_me, "orderFormID=" + orderFormID);
	}

	public static String getOrderdetailUrl(Context mContext, String formID) {
		return getWebUrl(mContext, R.string.service_order_detail, "formID=" + formID);
	}

	public static String getServiceReceiptsShowUrl(Context mContext, String feedID) {
		return getWebUrl(mContext, R.string.service_receipts_show, "feedID=" + feedID);
	}

	public static String getQueryInformationUrl(Context mContext, String formID) {
		return getWebUrl(mContext, R.string.service_query_information, "formID=" + formID);
	}

	public static String getProductTemplateList(Context mContext) {
		// Adds customID from company_key, with neither token nor community.
		return getWebUrl(mContext, R.string.producttemplate_list) + "?customID=" + getCompanyKey(mContext);
	}

	/*********************************** 登录 ***********************************/

	public static String getRegVcodeSend(Context mContext) {
		// The login and push-device addresses below are mobile endpoints with no query added.
		return getMobileUrl(mContext, R.string.reg_vcode_send);
	}

	public static String getRegVcode(Context mContext) {
		return getMobileUrl(mContext, R.string.reg_vcode);
	}

	public static String getRegWechat(Context mContext) {
		return getMobileUrl(mContext, R.string.reg_wechat);
	}

	public static String getWechatBind(Context mContext) {
		return getMobileUrl(mContext, R.string.wechat_bind);
	}

	public static String getWechatUnBind(Context mContext) {
		return getMobileUrl(mContext, R.string.wechat_unbind);
	}

	public static String addPushDevice(Context mContext) {
		return getMobileUrl(mContext, R.string.push_device_create);
	}

	public static String removePushDevice(Context mContext) {
		return getMobileUrl(mContext, R.string.push_device_destroy);
	}

	/*********************************** 社区 ***********************************/

	public static String getMyCommunity(Context mContext) {
		// As in the providers above, parameters travel in the request map, not in these URLs.
		return getMobileUrl(mContext, R.string.community_mine);
	}

	public static String getCommunityShow(Context mContext) {
		return getMobileUrl(mContext, R.string.community_get);
	}

	public static String getCommunityList(Context mContext) {
		return getMobileUrl(mContext, R.string.community_list);
	}

	public static String getOuterCommunityList(Context mContext) {
		return getMobileUrl(mContext, R.string.community_outer_list);
	}

	public static String getCanAddCommunity(Context mContext) {
		return getMobileUrl(mContext, R.string.community_canAdd);
	}

	public static String getJoinCommunity(Context mContext) {
		return getMobileUrl(mContext, R.string.community_join);
	}

	public static String getJoinCommunity2(Context mContext) {
		// Uses community_all_join, unlike getJoinCommunity's community_join.
		return getMobileUrl(mContext, R.string.community_all_join);
	}

	public static String getQuitCommunity(Context mContext) {
		return getMobileUrl(mContext, R.string.community_quit);
	}

	public static String getCommunityCategory(Context mContext) {
		return getMobileUrl(mContext, R.string.community_category_tag);
	}

	public static String getCategoryCommunityList(Context mContext) {
		return getMobileUrl(mContext, R.string.community_category_tag_list);
	}

	public static String getSearchCommunityList(Context mContext) {
		return getMobileUrl(mContext, R.string.community_search_list);
	}

	public static String getCommunityComplate(Context mContext) {
		return getMobileUrl(mContext, R.string.community_complate);
	}

	public static String listCommunityInLocation(Context mContext) {
		return getMobileUrl(mContext, R.string.community_location);
	}

	public static String listLocationInCompany(Context mContext) {
		return getMobileUrl(mContext, R.string.community_location_list);
	}

	/*********************************** 人员 ***********************************/

	public static String getPersonCurrent(Context mContext) {
		return getMobileUrl(mContext, R.string.person_current);
	}

	public static String getPersonShow(Context mContext) {
		return getMobileUrl(mContext, R.string.person_all_show);
	}

	public static String getPersonCommon(Context mContext) {
		return getMobileUrl(mContext, R.string.person_common);
	}

	public static String getPersonBasic(Context mContext) {
		return getMobileUrl(mContext, R.string.person_basic);
	}

	public static String getPersonAccount(Context mContext) {
		return getMobileUrl(mContext, R.string.person_account);
	}

	public static String getPersonList(Context mContext) {
		return getMobileUrl(mContext, R.string.person_list);
	}

	public static String listAllContacts(Context mContext) {
		// Uses person_real_community_all, while getAllPersonInCommunity uses person_community_all.
		return getMobileUrl(mContext, R.string.person_real_community_all);
	}

	public static String getAllPersonInCommunity(Context mContext) {
		return getMobileUrl(mContext, R.string.person_community_all);
	}

	public static String getSearchPerson(Context mContext) {
		return getMobileUrl(mContext, R.string.person_search);
	}

	public static String getIMChatCheck(Context mContext) {
		return getMobileUrl(mContext, R.string.person_chat_check);
	}

	public static String addToBlackList(Context mContext) {
		return getMobileUrl(mContext, R.string.person_black_add);
	}

	public static String checkBlackList(Context mContext) {
		return getMobileUrl(mContext, R.string.person_black_check);
	}

	public static String deleteInBlackList(Context mContext) {
		return getMobileUrl(mContext, R.string.person_black_delete);
	}

	public static String listBlackList(Context mContext) {
		return getMobileUrl(mContext, R.string.person_black_list);
	}

	public static String addFriend(Context mContext) {
		return getMobileUrl(mContext, R.string.person_friend_add);
	}

	public static String deleteFriend(Context mContext) {
		return getMobileUrl(mContext, R.string.person_friend_delete);
	}

	public static String dealApplyFriend(Context mContext) {
		return getMobileUrl(mContext, R.string.person_friend_deal);
	}

	/*********************************** 群组 ***********************************/

	public static String getGroupShow(Context mContext) {
		return getMobileUrl(mContext, R.string.group_show);
	}

	public static String getUserGroups(Context mContext) {
		// Uses the same path resource as getGroupShow, so both return the same URL.
		return getMobileUrl(mContext, R.string.group_show);
	}

	public static String getGroupMembers(Context mContext) {
		return getMobileUrl(mContext, R.string.group_members_show);
	}

	public static String getAllUserGroups(Context mContext) {
		// Uses the all-timeline path, while getAssignUserGroups uses the user-timeline path.
		return getMobileUrl(mContext, R.string.group_all_timeline);
	}

	public static String getAssignUserGroups(Context mContext) {
		return getMobileUrl(mContext, R.string.group_user_timeline);
	}

	public static String getRecommendGroups(Context mContext) {
		return getMobileUrl(mContext, R.string.group_recommend_timeline);
	}

	public static String searchGroup(Context mContext) {
		return getMobileUrl(mContext, R.string.group_search);
	}

	public static String getGroupMessage(Context mContext) {
		return getMobileUrl(mContext, R.string.group_announcement_timeline);
	}

	public static String joinApproveGroup(Context mContext) {
		return getMobileUrl(mContext, R.string.group_join_approve);
	}

	public static String quitApproveGroup(Context mContext) {
		return getMobileUrl(mContext, R.string.group_quit_approve);
	}

	/*********************************** 评论 ***********************************/

	public static String getComments(Context mContext) {
		return getMobileUrl(mContext, R.string.get_comment);
	}

	public static String insertComment(Context mContext) {
		return getMobileUrl(mContext, R.string.comment_create);
	}

	public static String deleteComment(Context mContext) {
		return getMobileUrl(mContext, R.string.destroy_comment);
	}

	public static String getCommentsToMe(Context mContext) {
		return getMobileUrl(mContext, R.string.comment_to_me);
	}

	/*********************************** 话题与门户 ***********************************/

	public static String getTopicPublish(Context mContext) {
		return getMobileUrl(mContext, R.string.topic_preset_all);
	}

	public static String getTopicPublishShow(Context mContext) {
		return getMobileUrl(mContext, R.string.topic_preset_get);
	}

	public static String getTopicReceive(Context mContext) {
		return getMobileUrl(mContext, R.string.topic_preset_receive_list);
	}

	public static String getTopicReceiveShow(Context mContext) {
		return getMobileUrl(mContext, R.string.topic_preset_receive_show);
	}

	public static String getTopicPresetReceive(Context mContext) {
		return getMobileUrl(mContext, R.string.topicPreset_receive_get);
	}

	public static String getTopicPresetConfig(Context mContext) {
		return getMobileUrl(mContext, R.string.topicPreset_config);
	}

	public static String getTopicPresetList(Context mContext) {
		return getMobileUrl(mContext, R.string.topic_preset_list);
	}

	public static String getTopicHot(Context mContext) {
		return getMobileUrl(mContext, R.string.topic_hotline);
	}

	public static String getTopicSearch(Context mContext) {
		return getMobileUrl(mContext, R.string.topic_search);
	}

	public static String getPortalHomeTemplate(Context mContext) {
		return getMobileUrl(mContext, R.string.portal_home_template);
	}

	public static String getPortalHomeGroup(Context mContext) {
		return getMobileUrl(mContext, R.string.portal_home_group);
	}

	public static String getPortalHomeProduct(Context mContext) {
		return getMobileUrl(mContext, R.string.portal_home_product);
	}

	/**
	 * Every URL here is rebuilt on each call, so a change of experience state applies at once.
	 */
	public static String getPortalHomeUnread(Context mContext) {
		return getMobileUrl(mContext, R.string.portal_home_unread);
	}
}
