package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.model.UploadFeedBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * FeedService服务Service层接口，只定义需要的方法。
 */
public interface FeedService {
    /**
     * 
     * @param communityID
     *            社区ID
     * @param page
     *            分页page
     * @param count
     *            每页条数
     * @param tagID
     *            标签ID
     * @param personID
     *            个人ID
     */
    void findTimelineFeed(String communityID, Integer page, Integer count, String tagID, String personID,
            String keyWord, String lastFeedID, String firstFeedID, String sourceType,
            DataCallbackHandler<Void, Void, MPageObject<MFeed>> dataCallbackHandler);

    void insertFeed(String feedID, boolean isPrivate, MFeed feed, String title, HashMap<String, String> atTags,
            HashMap<String, String> tags, HashMap<String, String> images, HashMap<String, String> attachments,
            String communityID, Map<String, String> extras, Integer sourceType,
            DataCallbackHandler<Void, Void, MReturnObject> callback);

    void getFeed(String feedID, String communityID, DefaultDataCallbackHandler<Void, Void, MFeed> callback);

    void removeFeed(String feedID, String communityID);

    void insertPraise(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> callback);

    void deletePraise(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> callback);

    /**
     * 
     * <strong>检索TOPIC数据</strong> <br/>
     * <br/>
     * 
     * @param page
     *            分页page
     * @param count
     *            每页条数
     * @param sourceType
     *            数据类型 如 10--话题 4--心情
     * @param communityID
     *            社区ID
     * @param sourceID
     *            查找该源数据ID以筛选出数据
     * @param keyword
     *            排序关键字
     * @param tagID
     *            标签ID
     */
    void getTopicFeed(Integer page, Integer count, String sourceType, String communityID, String sourceID,
            String tagValue, String keyword, String tagID,
            DataCallbackHandler<Void, Void, MPageObject<MFeed>> dataCallbackHandler);

    /**
     * 
     * @param groupID
     *            小组ID
     * @param page
     *            分页page
     * @param communityID
     *            社区ID
     * @param sourceType
     *            数据类型 如 10--话题 4--心情
     * @param sourceID
     *            查找该源数据ID以筛选出数据
     */
    void getGroupFeed(String groupID, String page, String communityID, String keyword, String sourceType,
            String sourceID, DataCallbackHandler<Void, Void, MPageObject<MFeed>> callback);

    /**
     * 
     * @param creatorID
     *            个人ID
     * @param communityID
     *            社区ID
     * @param page
     *            分页page
     * @param count
     *            每页条数
     * @param sourceType
     *            数据类型 如 10--话题 4--心情
     * @param sourceID
     *            查找该源数据ID以筛选出数据
     */
    void getUserFeed(String creatorID, String communityID, Integer page, Integer count, String sourceType,
            String sourceID, DataCallbackHandler<Void, Void, MPageObject<MFeed>> callback);

    /**
     * 
     * @param page
     *            分页page
     * @param count
     *            每页条数
     * @param personID
     *            个人ID
     * @param communityID
     *            社区ID
     */
    void getSearchFeed(Integer page, Integer count, String personID, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MFeed>> dataCallbackHandler);

    /**
     * 
     * <strong>insertOneMessageToDB</strong> <br/>
     * <br/>
     * 插入某一个社区下的动态
     * 
     * @param communityID
     *            社区ID
     * @param feed
     *            动态实体
     * @param callback
     *            回调接口
     */
    void insertOneMessageToDB(String communityID, MFeed feed, DataCallbackHandler<Void, Void, Boolean> callback);

    /**
     * 
     * <strong>insertAllMessageToDB</strong> <br/>
     * <br/>
     * 插入某一个社区下的所有动态
     * 
     * @param communityID
     *            社区id
     * @param feeds
     *            动态实体
     * @param callback
     *            回调接口
     */
    void insertAllMessageToDB(String communityID, List<MFeed> feeds, DataCallbackHandler<Void, Void, Boolean> callback);

    /**
     * 
     * <strong>updateFeed</strong> <br/>
     * <br/>
     * 更新某一条动态对象
     * 
     * @param communityID
     *            社区id
     * @param mFeed
     *            动态实体
     */
    void updateFeed(String communityID, MFeed mFeed);

    /**
     * 
     * <strong>listAllMessageInDB</strong> <br/>
     * <br/>
     * 列出所有的社区动态
     * 
     * @param callback
     *            回调
     */
    void listAllMessageInDB(String communityID, DataCallbackHandler<Void, Void, List<MFeed>> callback);

    /**
     * 
     * <strong>updateFeedCommentCount</strong> <br/>
     * <br/>
     * 更新社区动态评论数
     * 
     * @param communityID
     *            社区id
     * @param feedID
     *            动态实体id
     * @param commentCount
     *            评论数
     */
    void updateFeedCommentCount(String communityID, String feedID, int commentCount);

    /**
     * 
     * <strong>getSharePage</strong> <br/>
     * <br/>
     * 
     * @param feedID
     *            动态id
     * @param publicCommunityID
     *            社区id
     * @param sharePlatformID
     *            分享平台id
     */
    void getSharePage(String feedID, String publicCommunityID, int sharePlatformID,
            DataCallbackHandler<Void, Void, String> callback);

    /**
     * 
     * <strong>getSmsCount</strong> <br/>
     * <br/>
     * 
     * @param personID
     *            个人id
     * @param handler
     *            方法回调
     */
    void getSmsCount(String personID, DataCallbackHandler<Void, Void, MReturnData<Integer>> handler);

    /**
     * 
     * <strong>getPraisePerson</strong> <br/>
     * <br/>
     * 获取点赞名单
     * 
     * @param feedID
     *            动态id
     * @param page
     *            分页
     * @param count
     *            每页个数
     * @param communityID
     *            社区id
     * @param callback
     *            回调
     */
    void getPraisePerson(String feedID, String page, String count, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MActionPerson>> callback);

    void getTheSMS(String page, String count, DataCallbackHandler<Void, Void, MPageObject<MFeedSms>> handler);

    /**
     * 
     * <strong>checkTheWechat()</strong> <br/>
     * <br/>
     * 通过防作弊验证
     */
    void checkTheWechat(String openID, DataCallbackHandler<Void, Void, MReturnData<Boolean>> callback);

    /**
     * 
     * <strong>deleteFeed()</strong> <br/>
     * <br/>
     * 删除动态接口
     * 
     * @param feedID
     *            动态id
     * @param communityID
     *            社区id
     */
    void deleteFeed(String feedID, String communityID, DataCallbackHandler<Void, Void, MError> callback);

    void search(String name, String mainPubID, Integer page, Integer count, String communityID,
            DataCallbackHandler<Void, Void, MPageObject<MSearchFeed>> handler);

    /**
     * 
     * <strong>updateSearchCount</strong> <br/>
     * <br/>
     * 更新搜索记录
     * 
     * @param recordID
     *            主键id
     * @param time
     *            搜索的时间
     * @param handler
     */
    void updateSearchCount(Integer recordID, Integer time, DataCallbackHandler<Void, Void, Void> handler);

    void insertOneSearchRecord(FeedSearchModel entity, DataCallbackHandler<Void, Void, Void> handler);

    void getSearchHistory(String uid, String communityID, DataCallbackHandler<Void, Void, List<FeedSearchModel>> handler);

    void delOneHistory(String recordID, DataCallbackHandler<Void, Void, Void> callback);

    void delAllHistory(String uid, String communityID, DataCallbackHandler<Void, Void, Void> callback);

    /**
     * 
     * <strong>sendFeed</strong> <br/>
     * <br/>
     * 发布动态，并在副屏上生成对应的动态view对象
     * 
     * @param feedBean
     */
    void sendFeed(UploadFeedBean feedBean, DataCallbackHandler<Void, Void, MReturnObject> callback);

}
