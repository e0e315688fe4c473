/*
 * Declares the calls that fetch topic presets, preset menus, hot and searched topics, and portal
 * home data such as templates, groups, products and unread counts. Each method declares
 * AppException for a failed request. TopicProviderHttpImpl implements them over HTTP, and some of
 * its methods take the community from a cache instead of a parameter.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;

import java.util.List;

public interface TopicProvider {

	/**
	 * The no-argument forms of publish and receive return lists for the cached community, while
	 * the one-argument publish and two-argument receive return a single item.
	 */
	public List<TopicPreset> publish() throws AppException;

	public TopicPreset publish(String topicPresetID) throws AppException;
	
	public List<MPresetMenuMini> receive() throws AppException;

	public PresetMenu receive(String communityID ,String menuID) throws AppException;
	
	public List<MTopic> hot(String groupID, Integer count) throws AppException ;
	
	public List<MTopic> search(String groupID, String term)throws AppException;
	
	public MHomeResource getHomeTemplate(String communityID,Integer sourceVersion,String htmlVersion) throws AppException;
	
	public List<MPortalGroup> getPortalGroup(String communityID,Integer pageSize) throws AppException;
	
	public MPageObject<MPortalProduct> getPortalProduct(String page,String count,String communityID,String companyMenuID,String lon,String lat) throws AppException;

	public MPresetMenuConfig getReceiveTopicPresetConfig(String  communityID) throws AppException;
	
	 /**
	  * Returns the same type as receive(communityID, menuID) and sends the same request keys, but
	  * the implementation calls a different endpoint.
	  */
	 public PresetMenu loadPresetMenuByID(String communityID, String mID) throws AppException;
	 
	 public MHomeUnReadObject getUnReadFeedCount(String communityID, MHomeUnReadObject source) throws AppException;
	 public List<TopicPreset> getTopicPresetAll(String communityID) throws AppException;
}
