/*
 * Implements TopicProvider by turning each call into an HTTP request through the inherited
 * BaseHttpProvider and parsing the JSON reply with JSONUtil. Every method follows the same path:
 * build a parameter map, resolve the endpoint URL from Configuration using the stored context,
 * call requestGet (requestPost for the unread count), then convert the response string into the
 * declared model type. Generic results use a Gson TypeToken so element types survive parsing. The
 * only state is the inherited context, and several methods read the community ID from DJCacheUtil
 * at call time rather than taking it as an argument.
 */
package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicProviderHttpImpl extends BaseHttpProvider implements TopicProvider {

	/**
	 * The base class keeps the context as mContext, and every Configuration URL lookup below needs
	 * it.
	 */
	public TopicProviderHttpImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public List<TopicPreset> publish() throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		// Read from DJCacheUtil on each call, so the request uses whatever community is cached at
		// that moment.
		param.put("communityID", DJCacheUtil.readCommunityID());
		String json = super.requestGet(Configuration.getTopicPublish(mContext), param);

		// An anonymous TypeToken subclass captures List<TopicPreset>, since List.class alone would
		// not tell the parser the element type.
		Type typeToken = new TypeToken<List<TopicPreset>>() {}.getType();

		return JSONUtil.<List<TopicPreset>> parseJSON(json, typeToken);
	}

	@Override
	public TopicPreset publish(String topicPresetID) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("topicPresetID", topicPresetID);
		param.put("communityID", DJCacheUtil.readCommunityID());
		String json = super.requestGet(Configuration.getTopicPublishShow(mContext), param);

		// The result is a single non-generic type, so the class object is enough for parsing.
		return JSONUtil.<TopicPreset> parseJSON(json, TopicPreset.class);
	}

	@Override
	public List<MPresetMenuMini> receive() throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("communityID", DJCacheUtil.readCommunityID());
		String json = super.requestGet(Configuration.getTopicReceive(mContext), param);

		Type typeToken = new TypeToken<List<MPresetMenuMini>>() {}.getType();

		return JSONUtil.<List<MPresetMenuMini>> parseJSON(json, typeToken);
	}

	@Override
	public PresetMenu receive(String communityID, String menuID) throws AppException {
		Map<String, String> param = new HashMap<String, String>();
		param.put("menuID", menuID);
		param.put("communityID", communityID);
		String json = super.requestGet(Configuration.getTopicReceiveShow(mContext), param);
		return JSONUtil.<PresetMenu> parseJSON(json, PresetMenu.class);
	}

	@Override
	public MPresetMenuConfig getReceiveTopicPresetConfig(String communityID)  {
		Map<String, String> param = new HashMap<String, String>();
		param.put("communityID", communityID);
		String json = super.requestGet(Configuration.getTopicPresetConfig(mContext), param);
		// A TypeToken of a non-generic type yields the same Type as MPresetMenuConfig.class.
		Type typeToken = new TypeToken<MPresetMenuConfig>() {}.getType();
		return JSONUtil.<MPresetMenuConfig> parseJSON(json, typeToken);
	}

	@Override
	public List<MTopic> hot(String groupID, Integer count) throws AppException {
		// Object values let the Integer count go into the map without conversion to a string.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", DJCacheUtil.readCommunityID());
		// A null count or groupID is left out of the map rather than put in as null; for example,
		// hot(null, 10) sends only communityID and count.
		if (count != null)
			param.put("count", count);
		if (groupID != null)
			param.put("groupID", groupID);

		String json = super.requestGet(Configuration.getTopicHot(mContext), param);

		Type typeToken = new TypeToken<List<MTopic>>() {}.getType();

		return JSONUtil.<List<MTopic>> parseJSON(json, typeToken);
	}

	@Override
	public List<MTopic> search(String groupID, String term) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", DJCacheUtil.readCommunityID());
		// The term is added unconditionally, unlike groupID, so a null term is still put into the
		// map.
		param.put("term", term);
		if (groupID != null)
			param.put("groupID", groupID);

		String json = super.requestGet(Configuration.getTopicSearch(mContext), param);

		Type typeToken = new TypeToken<List<MTopic>>() {}.getType();

		return JSONUtil.<List<MTopic>> parseJSON(json, typeToken);
	}

	@Override
	public MHomeResource getHomeTemplate(String communityID,Integer sourceVersion,String htmlVersion) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		param.put("sourceVersion", sourceVersion);
		// The request key is htmlID although the argument is htmlVersion; keep the key when
		// renaming the parameter.
		param.put("htmlID", htmlVersion);
		
		String json = super.requestGet(Configuration.getPortalHomeTemplate(mContext), param);

		Type typeToken = new TypeToken<MHomeResource>() {}.getType();

		return JSONUtil.<MHomeResource> parseJSON(json,typeToken);
	}

	@Override
	public List<MPortalGroup> getPortalGroup(String communityID,Integer pageSize) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		// pageSize is put into the map even when null, unlike the optional values in hot.
		param.put("pageSize", pageSize);
		String json = super.requestGet(Configuration.getPortalHomeGroup(mContext), param);

		Type typeToken = new TypeToken<List<MPortalGroup>>() {}.getType();

		return JSONUtil.<List<MPortalGroup>> parseJSON(json,typeToken);
	}

	@Override
	public MPageObject<MPortalProduct> getPortalProduct(String page, String count,
			String communityID, String companyMenuID,String lon,String lat)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("page", page);
		param.put("count", count);
		param.put("communityID", communityID);
		param.put("companyMenuID", companyMenuID);
		// Blank coordinates are dropped, so with lon "121.4" and lat "" only lon is sent and the
		// request carries one coordinate.
		if(!StringUtil.isBlank(lon)){
			param.put("lon", lon);
		}
		if(!StringUtil.isBlank(lat)){
			param.put("lat", lat);
		}
		String json = super.requestGet(Configuration.getPortalHomeProduct(mContext), param);
		Type typeToken = new TypeToken<MPageObject<MPortalProduct>>() {}.getType();

		return JSONUtil.<MPageObject<MPortalProduct>> parseJSON(json, typeToken);
	}
	
	@Override
	public PresetMenu loadPresetMenuByID(String communityID, String mID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		// Sends mID under the key menuID, the same keys as receive(communityID, menuID), but
		// against the getTopicPresetReceive endpoint.
		param.put("menuID", mID);
		String json = super.requestGet(Configuration.getTopicPresetReceive(mContext), param);
		Type typeToken = new TypeToken<PresetMenu>() {}.getType();
		return JSONUtil.<PresetMenu> parseJSON(json, typeToken);
	}

	@Override
	public MHomeUnReadObject getUnReadFeedCount(String communityID,
			MHomeUnReadObject source) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		// The whole source object goes into the map, and this is the only method here that sends
		// via requestPost; BaseHttpProvider decides how the object is encoded.
		param.put("source", source);
		String json = super.requestPost(Configuration.getPortalHomeUnread(mContext), param);
		Type typeToken = new TypeToken<MHomeUnReadObject>() {}.getType();
		return JSONUtil.<MHomeUnReadObject> parseJSON(json, typeToken);
	}

	@Override
	public List<TopicPreset> getTopicPresetAll(String communityID)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("communityID", communityID);
		// Returns the full preset list for the given community, whereas publish() uses the cached
		// community and a different endpoint.
		String json = super.requestGet(Configuration.getTopicPresetList(mContext), param);
		Type typeToken = new TypeToken<List<TopicPreset>>() {}.getType();
		return JSONUtil.<List<TopicPreset>> parseJSON(json, typeToken);
	}

}
