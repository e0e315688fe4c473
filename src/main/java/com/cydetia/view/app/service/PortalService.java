package com.cydetia.view.app.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.main.model.Response;

import java.util.List;

public interface PortalService {

    /**
     * 读取首页最终版本
     *
     * @param communityID community ID
     * @param loadCache   whether load cache
     * @param handler     handler
     */
    void loadHomePage(String communityID, boolean loadCache, DataCallbackHandler<Void, Integer, Response<String>> handler);

    /**
     * @param pageID      page ID
     * @param pageType    page Type
     * @param targetType  target Type
     * @param isPreview   是否预览
     * @param dataHandler 处理器
     */
    void forward(String pageID, String pageType, String targetType, boolean isPreview, DataCallbackHandler<Void, Void, Void> dataHandler);

    /**
     * 获取话题和分组的未读数
     *
     * @param communityID communityID
     * @param dataHandler 处理器
     */
    void loadHomeUnread(String communityID, DataCallbackHandler<Void, Void, MHomeUnReadObject> dataHandler);

    /**
     * 读取分组
     *
     * @param communityID communityID
     * @param count       数量
     * @param handler
     */
    void loadPortalGroupInCache(String communityID, String count, DataCallbackHandler<Void, Void, List<MPortalGroup>> handler);

    /**
     * 读取分组
     *
     * @param communityID communityID
     * @param count       数量
     * @param handler
     */
    void loadPortalGroup(String communityID, String count, DataCallbackHandler<Void, Void, List<MPortalGroup>> handler);

    /**
     * 读取主页动态
     *
     * @param communityID communityID
     * @param tagID       话题ID
     * @param tagName     话题名称
     * @param count       数量
     * @param handler     handler
     */
    void loadPortalFeedInCache(String communityID, String tagID, String tagName, String count, DataCallbackHandler<Void, Void, List<PortalFeed>> handler);

    /**
     * 读取主页动态
     *
     * @param communityID communityID
     * @param tagID       话题ID
     * @param tagName     话题名称
     * @param count       数量
     * @param handler     handler
     */
    void loadPortalFeed(String communityID, String tagID, String tagName, String count, DataCallbackHandler<Void, Void, List<PortalFeed>> handler);

    /**
     * 读取主页商品
     *
     * @param communityID communityID
     * @param count       数量
     * @param handler     handler
     */
    void loadPortalProductInCache(String communityID, String count, DataCallbackHandler<Void, Void, List<MPortalProduct>> handler);

    /**
     * 读取主页商品
     *
     * @param page        page
     * @param count       count
     * @param communityID community ID
     * @param scopeID     scope Id
     * @param lon         lon
     * @param lat         lat
     * @param handler     handler
     */
    void loadPortalProduct(String page, String count, String communityID, String scopeID, String lon, String lat, DataCallbackHandler<Void, Void, List<MPortalProduct>> handler);

}
