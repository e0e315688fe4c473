/*
 * Fetches one page of the group ranking for a plaza widget, selected by community, widget ID and
 * widget type; failures surface as AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;

/**
 * 广场的群组排行
 */
public interface RankGroupProvider {

	MPageObject<MGroupMini> getRankGroup(Integer page, Integer count, String communityID, String widgetID, String widgetType) throws AppException;
}
