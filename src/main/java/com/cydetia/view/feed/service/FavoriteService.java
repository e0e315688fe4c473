package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;

import java.util.List;

/**
 * 
 * 收藏Service
 * 
 */
public interface FavoriteService {

    /**
     * 
     * @param pageIndex
     *            当前页数
     * @param pageSize
     *            每页条数
     * @param communityID
     *            工作圈ID
     * @param feedType
     *            动态类型
     * @param dataCallbackHandler
     *            反调方法回调
     */
    void list(Integer pageIndex, Integer pageSize, String communityID, String feedType,
            DataCallbackHandler<Void, Void, List<MFeed>> dataCallbackHandler);

    /**
     * 
     * @param feed
     *            动态实体对象
     * @param communityID
     * @param feedType
     *            动态类型
     * @param dataCallbackHandler
     *            反调用方法回调
     */
    void add(MFeed feed, String communityID, String feedType,
            DataCallbackHandler<Void, Void, Integer> dataCallbackHandler);

    /**
     * 
     * @param feed
     *            动态实体对象
     * @param communityID
     * @param feedType
     *            动态类型
     * @param dataCallbackHandler
     *            反调方法回调
     */
    void cancel(MFeed feed, String communityID, String feedType,
            DataCallbackHandler<Void, Void, Integer> dataCallbackHandler);

    /**
     * 
     * 
     * <strong>获取我的收藏列表</strong> <br/>
     * <br/>
     * 
     * @param page
     *            分页参数 页码
     * @param count
     *            每页条数
     * @param communityID
     *            社区id
     * @param sourceType
     *            源数据类型
     * @param dataCallbackHandler
     *            反调方法回调
     */
    void getFavoriteFeeds(String page, String count, String communityID, String sourceType,
            DataCallbackHandler<Void, Void, MPageObject<MFeed>> dataCallbackHandler);

}
