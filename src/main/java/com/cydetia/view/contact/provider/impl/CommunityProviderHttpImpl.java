/*
 * Implements the community operations over HTTP. Each method follows the same steps: put its
 * arguments into a map under the server's parameter names, then call requestGet or requestPost
 * from BaseHttpProvider with a URL that Configuration builds from mContext. It then parses the
 * returned JSON with JSONUtil into the interface's return type. Lookups and lists use GET, while
 * join, join2 and quitCommunity use POST. The class declares no fields of its own, and no method
 * here depends on another having run first.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.community.MCommunityConfig;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.contact.provider.CommunityProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityProviderHttpImpl extends BaseHttpProvider implements CommunityProvider {

	/**
	 * The context is passed to BaseHttpProvider and read back as mContext for every URL and string
	 * resource below.
	 */
	public CommunityProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	/**
	 * 根据圈子ID查找圈子信息
	 */
	@Override
	public MCommunity find(String communityID) throws AppException {
		// A Map<String, String> is enough here because the only value is a string. Other methods
		// use Map<String, Object> so that Integer page and count can go in unchanged.
		Map<String, String> param = new HashMap<String, String>();
		param.put("communityID", communityID);
		String json = requestGet(Configuration.getCommunityShow(mContext), param);
		// A class literal is enough for a non-generic result type; generic results below need a
		// TypeToken.
		return JSONUtil.parseJSON(json, MCommunity.class);
	}

	/**
	 * 获取我的圈子列表
	 */
	@Override
	public List<MCommunity> list() throws AppException {
		// This uses the requestGet overload without a parameter map, so no query parameters are
		// sent.
		String json = requestGet(Configuration.getCommunityList(mContext));
		// The anonymous TypeToken subclass captures List<MCommunity> with its element type, which
		// a class literal cannot express because of erasure. The parser therefore receives the
		// full generic type.
		Type type = new TypeToken<List<MCommunity>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}
	
	/**
	 * 获取我的圈子列表
	 */
	@Override
	public MCommunityConfig myCommunity() throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		// community_switch picks the one key sent to the server. For example, the value "2" sends
		// only templateID with the template_key string. "3" sends industryID and "1" sends
		// companyID. Any other value sends an empty map.
		if ("3".equals(mContext.getString(R.string.community_switch))) {
			param.put("industryID", mContext.getString(R.string.industry_key));
		}else if ("2".equals(mContext.getString(R.string.community_switch))) {
			param.put("templateID", mContext.getString(R.string.template_key));

		} else if ("1".equals(mContext.getString(R.string.community_switch))) {
			param.put("companyID", mContext.getString(R.string.company_key));
		}
		String json = requestGet(Configuration.getMyCommunity(mContext), param);
		Type type = new TypeToken<MCommunityConfig>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 获取我的圈子列表
	 */
	@Override
	public MPageObject<MCommunity> outer(Integer page, Integer count, String companyID) throws AppException {
		// page and count go into the map as Integer objects, and a null Integer is stored as null.
		// getSearchCommunityList sends them as strings instead.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("page", page);
		param.put("count", count);
		param.put("companyID", companyID);
		String json = requestGet(Configuration.getOuterCommunityList(mContext), param);
		Type type = new TypeToken<MPageObject<MCommunity>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 是否可加入
	 */
	@Override
	public MReturnObject canAdd(String communityID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		String json = requestGet(Configuration.getCanAddCommunity(mContext), param);
		Type type = new TypeToken<MReturnObject>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 圈子加入
	 */
	@Override
	public MCommunityInfo join(String communityID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		// This uses POST, like the other calls here that join or quit.
		String json = requestPost(Configuration.getJoinCommunity(mContext), param);
		Type type = new TypeToken<MCommunityInfo>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}
	
	/**
	 * 跳转加入群组
	 */
	@Override
	public MCommunityInfo join(String communityID,String groupID) throws AppException{
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		param.put("groupID", groupID);
		// This is the same URL as join(communityID); the extra groupID parameter is the only
		// difference in the request.
		String json = requestPost(Configuration.getJoinCommunity(mContext), param);
		Type type = new TypeToken<MCommunityInfo>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	@Override
	public List<MCommunity> join2(String communityID, String communityName) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		param.put("communityName", communityName);
		// This uses a separate join URL from Configuration, and the reply is parsed as a list of
		// communities.
		String json = requestPost(Configuration.getJoinCommunity2(mContext), param);
		Type type = new TypeToken<List<MCommunity>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}
	
	/**
	 * 获取当前选择圈子所属企业的通讯录人员列表
	 */
	@Override
	public MPageObject<MContactPerson> getAllContact(String communityID, int page, int count, String companyId) throws AppException {
		// Because this map holds only strings, page and count are turned into text with + "". For
		// example, page 2 becomes "2".
		Map<String, String> param = new HashMap<String, String>();
		param.put("communityID", communityID);
		param.put("page", page + "");
		param.put("count", count + "");
		// orgID is left out when StringUtil.isNotBlank rejects companyId. In that case only
		// communityID, page and count are sent.
		if (StringUtil.isNotBlank(companyId)) {
			param.put("orgID", companyId);
		}
		// The URL is the person-list URL from Configuration, not one of the community URLs.
		String json = requestGet(Configuration.getPersonList(mContext), param);
		Type type = new TypeToken<MPageObject<MContactPerson>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 退出圈子
	 */
	@Override
	public MReturnObject quitCommunity(String communityID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		String json = requestPost(Configuration.getQuitCommunity(mContext), param);
		Type type = new TypeToken<MReturnObject>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 获取圈子一级分类
	 */
	@Override
	public MPageObject<MCommunityTag> getCommunityCategoryList(int page, int pageCount) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		// The Java parameter is named pageCount, but it is sent under the key count, like the
		// other paged calls.
		param.put("page", page + "");
		param.put("count", pageCount + "");
		String json = requestGet(Configuration.getCommunityCategory(mContext), param);
		Type type = new TypeToken<MPageObject<MCommunityTag>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 获取某一分类下的圈子
	 */
	@Override
	public MPageObject<MCommunity> getTagCommunityList(Integer page, Integer count, String tagID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("tagID", tagID);
		// page and count stay Integer objects here, as in outer.
		param.put("page", page);
		param.put("count", count);
		String json = requestGet(Configuration.getCategoryCommunityList(mContext), param);
		Type type = new TypeToken<MPageObject<MCommunity>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	/**
	 * 根据关键字搜索圈子
	 */
	@Override
	public MPageObject<MCommunity> getSearchCommunityList(Integer page, Integer count, String cName, String companyID)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		// The interface names these parameters term and scope; here they are sent under the keys
		// cName and companyID. Because page and count are joined with + "", a null page is sent as
		// the text "null".
		param.put("cName", cName);
		param.put("companyID", companyID);
		param.put("page", page + "");
		param.put("count", count + "");
		String json = requestGet(Configuration.getSearchCommunityList(mContext), param);
		Type type = new TypeToken<MPageObject<MCommunity>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	@Override
	public MCommunityComplate getCommunityComplate(String communityID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		String json = requestGet(Configuration.getCommunityComplate(mContext), param);
		return JSONUtil.parseJSON(json, MCommunityComplate.class);
	}

	@Override
	public MPageObject<MCommunity> listCommunityInLocation(String cityID, Integer page, Integer count, String companyID, String locationID)
			throws AppException {
		// All five values go into the map exactly as given, nulls included; none is checked for
		// blankness as in getAllContact.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cityID", cityID);
		param.put("page", page);
		param.put("count", count);
		param.put("companyID", companyID);
		param.put("locationID", locationID);
		String json = requestGet(Configuration.listCommunityInLocation(mContext), param);
		Type type = new TypeToken<MPageObject<MCommunity>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	@Override
	public List<MCommunityLocationGrade> listLocationInCompany(String companyID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("companyID", companyID);
		String json = requestGet(Configuration.listLocationInCompany(mContext), param);
		// No page or count is sent, and the reply is parsed as a plain list rather than an
		// MPageObject.
		Type type = new TypeToken<List<MCommunityLocationGrade>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

	@Override
	public MPageObject<MContactPerson> listAllContacts(int page, int count, String communityID) throws AppException {
		// This is like getAllContact but with its own URL and no orgID, and it also sends page and
		// count as strings.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("page", page + "");
		param.put("count", count + "");
		param.put("communityID", communityID);
		String json = requestGet(Configuration.listAllContacts(mContext), param);
		Type type = new TypeToken<MPageObject<MContactPerson>>() {
		}.getType();
		return JSONUtil.parseJSON(json, type);
	}

}
