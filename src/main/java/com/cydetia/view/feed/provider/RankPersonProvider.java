/*
 * Fetches one page of the person ranking for a plaza widget, selected by community, widget ID and
 * widget type; failures surface as AppException.
 */
package com.cydetia.view.feed.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MRankingPerson;

/**
 * 广场的个人排行
 */
public interface RankPersonProvider {

	MPageObject<MRankingPerson> getRankPerson(Integer page, Integer count, String communityID, String widgetID, String widgetType) throws AppException;
}
