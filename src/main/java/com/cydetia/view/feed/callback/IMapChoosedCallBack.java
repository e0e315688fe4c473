/*
 * Callback that receives the chosen MLocation.
 */
package com.cydetia.view.feed.callback;

import com.cydetia.mobile.esn.model.feed.MLocation;

/**
 * 地点选择的回调
 */
public interface IMapChoosedCallBack {

	void onChoosed(MLocation location);
}
