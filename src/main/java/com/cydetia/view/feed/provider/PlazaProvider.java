/*
 * Fetches a community's plaza configuration as a list of heads, and one page of feeds for a widget
 * named by its ID and type.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.model.PlazaHead;
import java.util.List;

/**
 * 社区广场
 */
public interface PlazaProvider {

	List<PlazaHead> getCommunityPiazaConfig(String communityID) throws AppException;

	MPageObject<MFeed> getCommunityPiazaFeed(Integer page, Integer count, String communityID, String widgetID, String widgetType) throws AppException;
}
