package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.DateUtil;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.listener.IDownloadListener;
import com.cydetia.mobile.android.framework.provider.listener.impl.SimpleDownloadListener;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.portal.MHomeResource;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadParam;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.MPortalProduct;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.PortalGroupProvider;
import com.cydetia.view.app.provider.PortalProductProvider;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.app.ui.AppFragment;
import com.cydetia.view.feed.dto.FeedRelation;
import com.cydetia.view.feed.model.MFeedDB;
import com.cydetia.view.feed.provider.FeedDBProvider;
import com.cydetia.view.feed.provider.FeedRelationProvider;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.libs.zip.ZipUtils;
import com.cydetia.view.other.util.DJFileUtil;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * PC首页实现
 */
public class PortalServiceImpl extends BaseService implements PortalService {

    public PortalServiceImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void loadHomeUnread(final String communityID, DataCallbackHandler<Void, Void, MHomeUnReadObject> dataHandler) {

        MAsyncTask<Void, Void, MHomeUnReadObject> task = new MAsyncTask<Void, Void, MHomeUnReadObject>(dataHandler) {

            protected MHomeUnReadObject doBackground(Void... params) {
                MHomeUnReadObject mHomeUnReadObject = new MHomeUnReadObject();
                mHomeUnReadObject.setCommunityID(communityID);
                mHomeUnReadObject.setTopicPreset(new ArrayList<MHomeUnReadParam>());
                // 获取话题unreadCount
                TopicReceiveProvider topicReceiveProvider = ProviderFactory
                        .getTopicReceiveProviderDB(mContext);
                List<PresetMenu> presetMenuList = topicReceiveProvider.list(communityID);
                if (null != presetMenuList) {
                    for (PresetMenu mTopicReceive : presetMenuList) {
                        MHomeUnReadParam mHomeUnReadParam = new MHomeUnReadParam();
                        mHomeUnReadParam.setTagID(mTopicReceive.getmID());
                        mHomeUnReadParam.setTagName(mTopicReceive.getmName());
                        mHomeUnReadParam.setTime(mTopicReceive.getUnreadUpdateTime());
                        mHomeUnReadParam.setCount(mTopicReceive.getUnReadNum());
                        mHomeUnReadObject.getTopicPreset().add(mHomeUnReadParam);
                    }
                }
                mHomeUnReadObject.setGroup(new ArrayList<MHomeUnReadParam>());
                // 获取分组unreadCount
                PortalGroupProvider groupHomeProvider = ProviderFactory
                        .getPortalGroupProvider(mContext);
                MPortalGroup mPortalGroup = new MPortalGroup();
                mPortalGroup.setcID(communityID);
                mPortalGroup.setuID(DJCacheUtil.readPersonID());
                List<MPortalGroup> mPortalGroupList = groupHomeProvider.list(mPortalGroup);
                if (null != mPortalGroupList) {
                    for (MPortalGroup mGroupHome : mPortalGroupList) {
                        MHomeUnReadParam mHomeUnReadParam = new MHomeUnReadParam();
                        mHomeUnReadParam.setTagID(mGroupHome.getGroupID());
                        mHomeUnReadParam.setTagName(mGroupHome.getGroupName());
                        mHomeUnReadParam.setTime(mGroupHome.getUnreadUpdateTime());
                        mHomeUnReadParam.setCount(mGroupHome.getUnreadCount());
                        mHomeUnReadObject.getGroup().add(mHomeUnReadParam);
                    }
                }
                return mHomeUnReadObject;
            }
        };
        task.execute();
    }

    @Override
    public void forward(final String pageID, final String pageType, final String targetType, final boolean isPreview, DataCallbackHandler<Void, Void, Void> dataHandler) {
        MAsyncTask<Void, Void, Void> task = new MAsyncTask<Void, Void, Void>(dataHandler) {
            @Override
            protected Void doBackground(Void... params) {
                ProviderFactory.getPortalProvider(mContext).forward(pageID, pageType, targetType, isPreview);
                return null;
            }
        };
        task.execute();
    }

    @Override
    public void loadHomePage(final String communityID, final boolean loadCache, DataCallbackHandler<Void, Integer, Response<String>> handler) {
        MAsyncTask<Void, Integer, Response<String>> task = new MAsyncTask<Void, Integer, Response<String>>(handler) {

            @Override
            protected Response<String> doBackground(Void... params) {
                return loadSource(communityID, loadCache, new SimpleDownloadListener() {
                    private int currentItem = 0;//当前在第几项

                    @Override
                    public void downloadProgress(int currentPosition, int totalLength) {
                        //当下载没有进行
                        float position = 50;
                        if (totalLength != 0 && totalLength >= currentPosition) {
                            if (currentItem == 0)
                                position = 0;
                            else
                                position = 50 + (float) currentPosition * 100 / totalLength / 2;
                        } else if (currentItem != 0) {
                            //当下载已经结束
                            position = 100;
                        }
                        publishProgress((int) position);
                        super.downloadProgress(currentPosition, totalLength);
                    }

                    @Override
                    public void downloadEnd() {
                        if (currentItem == 0)
                            currentItem++;
                        else
                            publishProgress(100);
                        super.downloadEnd();
                    }
                });
            }
        };
        task.execute();
    }

    @SuppressWarnings("ConstantConditions")
    public synchronized Response<String> loadSource(String communityID, boolean loadCache, IDownloadListener listener) {
        //创建返回对象
        Response<String> response = new Response<String>();
        //获取前缀
        String preKey = DJCacheUtil.readPersonID() + "_";
        String preKey2 = DJCacheUtil.readPersonID() + "_" + communityID + "_";
        //获取新的标签名
        String zipName = preKey + "portal.zip";
        String htmlName = preKey2 + "portal.html";
        //创建新的文件夹
        File newFolder = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
        if (!newFolder.exists())
            newFolder.mkdirs();
        //获取本地缓存的状态
        int status = DJCacheUtil.readInt(mContext, "CStatus_" + DJCacheUtil.readCommunityID() + DJCacheUtil.readPersonID(), -1);
        //获取网络数据
        int sourceVersion = CacheAppData.readInt(mContext, preKey + "sourceVersion", -1);
        String htmlID = DJCacheUtil.read(preKey2 + "htmlVersion");
        MHomeResource mHomeResource = ProviderFactory.getTopicProvider(mContext).getHomeTemplate(communityID, sourceVersion, htmlID);
        //创建文件返回地址
        File newFile = new File(newFolder, htmlName);
        if (null != mHomeResource.getPcStatus() && status != -1 && mHomeResource.getPcStatus().intValue() != status) {
            DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), "Tab"));
            if (newFolder.exists())
                newFolder.delete();
            if (mHomeResource.getPcStatus() == 0)
                response.setCode(AppFragment.RESPONSE_CODE_TO_MEMBER);
            else
                response.setCode(AppFragment.RESPONSE_CODE_TO_VISITOR);
        } else {
            //确定地址
            response.setCode(AppFragment.RESPONSE_CODE_IS_NEW);
            response.setData(newFile.getAbsolutePath());
            //如果打开时优先读取缓存并且有缓存的情况下
            if (loadCache && newFile.exists()) {
                response.setCode(AppFragment.RESPONSE_CODE_READ_CACHE);
            } else {
                //保存主题色
                ThemeEngine.getInstance().loadThemeColorByJson(JSONUtil.toJSON(mHomeResource.getTheme()));
                //保存底部
                ConfigManager.keepBottoms(mContext, mHomeResource.getBottom());
                try {
                    //如果有资源包
                    if (StringUtil.isNotEmpty(mHomeResource.getSourceURL())) {
                        //更新数据
                        File zipFile = ProviderFactory.getFileProvider(mContext).downloadFile(mHomeResource.getSourceURL(), newFolder.getAbsolutePath(), zipName, listener);
                        //解压压缩文件
                        ZipUtils.decompressionFile(zipFile.getAbsolutePath(), newFolder.getAbsolutePath());
                        //保存版本信息
                        CacheAppData.keepInt(mContext, preKey + "sourceVersion", mHomeResource.getSourceVersion());
                        //告诉程序要刷新首页了
                        response.setCode(AppFragment.RESPONSE_CODE_NEED_UPDATE);
                    } else if (null != listener) {
                        //下载完毕
                        listener.downloadEnd();
                    }
                    //如果有html文件
                    if (StringUtil.isNotEmpty(mHomeResource.getHtmlURL())) {
                        //更新文件的过程在这完成
                        File tempHtmlFile = ProviderFactory.getFileProvider(mContext).downloadFile(mHomeResource.getHtmlURL(), newFolder.getAbsolutePath(), htmlName + "_html");
                        //修改文件名字
                        File file = new File(tempHtmlFile.getAbsolutePath());
                        file.renameTo(newFile);
                        //保存html版本信息
                        DJCacheUtil.keep(preKey2 + "htmlVersion", mHomeResource.getHtmlID());
                        response.setCode(AppFragment.RESPONSE_CODE_NEED_UPDATE);
                    } else if (null != listener) {
                        listener.downloadEnd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    response.setCode(AppFragment.RESPONSE_CODE_FAILED);
                    return response;
                }
                //更新分组未读数
                ServiceFactory.getTopicService(mContext).receive(communityID, null);
            }
        }
        return response;
    }

    /**
     * 从本地缓存里面加载分组
     */
    @Override
    public void loadPortalGroupInCache(final String communityID, final String count,
                                       DataCallbackHandler<Void, Void, List<MPortalGroup>> handler) {
        MAsyncTask<Void, Void, List<MPortalGroup>> task = new MAsyncTask<Void, Void, List<MPortalGroup>>(handler) {

            @Override
            protected List<MPortalGroup> doBackground(Void... arg0) {
                int mcount = 5;
                if (StringUtil.isNotEmpty(count)) {
                    mcount = Integer.parseInt(count);
                }
                List<MPortalGroup> mPortalGroupList = null;
                PortalGroupProvider lProvider = ProviderFactory
                        .getPortalGroupProvider(mContext);
                MPortalGroup mPortalGroup = new MPortalGroup();
                mPortalGroup.setuID(DJCacheUtil.readPersonID());
                mPortalGroup.setcID(communityID);
                List<MPortalGroup> grList = lProvider.list(mPortalGroup);
                if (grList != null) {
                    if (grList.size() > mcount) {
                        mPortalGroupList = grList.subList(0, mcount);
                    } else {
                        mPortalGroupList = grList.subList(0, grList.size());
                    }
                }
                return mPortalGroupList;
            }
        };
        task.execute();

    }

    /**
     * 从网上加载分组
     */
    @Override
    public void loadPortalGroup(final String communityID, final String count,
                                DataCallbackHandler<Void, Void, List<MPortalGroup>> handler) {
        MAsyncTask<Void, Void, List<MPortalGroup>> task = new MAsyncTask<Void, Void, List<MPortalGroup>>(handler) {

            @Override
            protected List<MPortalGroup> doBackground(Void... arg0) {
                int mcount = 5;
                if (StringUtil.isNotEmpty(count)) {
                    mcount = Integer.parseInt(count);
                }
                PortalGroupProvider lProvider = ProviderFactory
                        .getPortalGroupProvider(mContext);
                List<MPortalGroup> portalGroupList = ProviderFactory
                        .getTopicProvider(mContext).getPortalGroup(communityID, mcount);
                if (null != portalGroupList) {
                    MPortalGroup mPortalGroup = new MPortalGroup();
                    mPortalGroup.setuID(DJCacheUtil.readPersonID());
                    mPortalGroup.setcID(communityID);
                    //读取本地已保存的分组
                    List<MPortalGroup> grList = ProviderFactory
                            .getPortalGroupProvider(mContext).list(mPortalGroup);
                    Timestamp timeS = DateUtil.currentTimestamp();
                    long mdifftime = CacheAppData.readLong(mContext, "diffTime", 0);
                    timeS = new Timestamp(timeS.getTime() + mdifftime);
                    String te_time = DateUtil.timeStampToString(timeS);
                    for (MPortalGroup mHomeGroup : portalGroupList) {
                        mHomeGroup.setuID(DJCacheUtil.readPersonID());
                        mHomeGroup.setcID(communityID);
                        mHomeGroup.setUnreadUpdateTime(te_time);
                        mHomeGroup.setUnreadCount(0);
                        if (grList != null && grList.size() > 0) {
                            for (MPortalGroup tmPortalGroup : grList) {
                                if (tmPortalGroup != null
                                        && StringUtil.isNotEmpty(tmPortalGroup.getGroupID())
                                        && tmPortalGroup.getGroupID().equals(
                                        mHomeGroup.getGroupID())) {
                                    if (StringUtil.isNotEmpty(tmPortalGroup.getUnreadUpdateTime())) {
                                        mHomeGroup.setUnreadUpdateTime(tmPortalGroup
                                                .getUnreadUpdateTime());
                                    }
                                    mHomeGroup.setUnreadCount(tmPortalGroup.getUnreadCount());
                                    break;
                                }
                            }
                        }
                    }

                    lProvider.saveGroup(mPortalGroup, portalGroupList);
                }
                return portalGroupList;
            }
        };
        task.execute();
    }

    /**
     * 读取缓存中的首页动态
     */
    @Override
    public void loadPortalFeedInCache(final String communityID, final String tagID, final String tagName, final String count, DataCallbackHandler<Void, Void, List<PortalFeed>> handler) {

        MAsyncTask<Void, Void, List<PortalFeed>> task = new MAsyncTask<Void, Void, List<PortalFeed>>(handler) {

            @Override
            protected List<PortalFeed> doBackground(Void... arg0) {

                List<PortalFeed> mHomeFeeds = null;
                FeedRelationProvider fProvider = ProviderFactory.getFeedRelationDBProvider(mContext);
                FeedDBProvider dbProvider = ProviderFactory.getFeedDBProvider(mContext);
                List<FeedRelation> fList = fProvider.findFeedByType(communityID, tagID);
                if (fList != null && fList.size() > 0) {
                    List<MFeed> mFeedList = new ArrayList<MFeed>();
                    for (FeedRelation mf : fList) {
                        MFeedDB mdb = dbProvider.find(mf.getFeedID(), communityID);
                        if (null != mdb && StringUtil.isNotEmpty(mdb.getFeedJson())) {
                            mFeedList.add(JSONUtil.parseJSON(mdb.getFeedJson(), MFeed.class));
                        } else {
                            //无效的数据，删除
                            fProvider.clearRelationByFeedID(communityID, mf.getFeedID());
                        }
                    }
                    mHomeFeeds = FeedUtil.convertFeedToPortal(mFeedList);
                }

                return mHomeFeeds;
            }
        };
        task.execute();
    }

    /**
     * 从网上加载首页话题
     */
    @Override
    public void loadPortalFeed(final String communityID, final String tagID, final String tagName, final String count, DataCallbackHandler<Void, Void, List<PortalFeed>> handler) {

        MAsyncTask<Void, Void, List<PortalFeed>> task = new MAsyncTask<Void, Void, List<PortalFeed>>(handler) {

            @Override
            protected List<PortalFeed> doBackground(Void... arg0) {
                List<PortalFeed> mHomeFeeds = null;
                int mCount = 3;
                if (StringUtil.isNotEmpty(count)) {
                    mCount = Integer.parseInt(count);
                }
                // 加载
                MPageObject<MFeed> pageObject = ProviderFactory.getFeedHttpProvider(mContext).findTimelineFeed(communityID, 1, mCount, null, null, null, null, tagID, tagName);
                if (null != pageObject) {
                    FeedDBProvider dbProvider = ProviderFactory.getFeedDBProvider(mContext);
                    // ////////////////////////保存缓存
                    if (pageObject.getContent() != null) {
                        // //////////更新话题未读数
                        if (StringUtil.isNotEmpty(pageObject.getQueryTime())) {
                            TopicReceiveProvider rProvider = ProviderFactory
                                    .getTopicReceiveProviderDB(mContext);
                            rProvider.updateUnreadCount(communityID, tagID, 0, pageObject
                                    .getQueryTime());
                        }
                        FeedRelationProvider fProvider = ProviderFactory
                                .getFeedRelationDBProvider(mContext);
                        List<MFeed> fList = pageObject.getContent();
                        List<FeedRelation> mfList = new ArrayList<FeedRelation>();
                        for (int k = 0; k < fList.size(); k++) {
                            MFeed mf = fList.get(k);
                            MFeedDB mDb = new MFeedDB();
                            mDb.setUid(DJCacheUtil.readPersonID());
                            mDb.setCommunityID(mf.getCommunityID());
                            mDb.setFeedID(mf.getFeedID());
                            dbProvider.deleteFeed(mDb);
                            mDb.setFeedJson(JSONUtil.toJSON(mf));
                            dbProvider.insertFeed(mDb);
                            FeedRelation mFeedRelation = new FeedRelation();
                            mFeedRelation.setcID(communityID);
                            mFeedRelation.setuID(DJCacheUtil.readPersonID());
                            mFeedRelation.setFeedID(mf.getFeedID());
                            mFeedRelation.setSeq(k);
                            mFeedRelation.setType(tagID);
                            mfList.add(mFeedRelation);
                        }
                        // 替换该分组数据
                        fProvider.deleteAndSave(communityID, tagID, mfList);
                    }
                    // 清除没有意义的feed数据
                    dbProvider.clearRelation(communityID);
                    mHomeFeeds = FeedUtil.convertFeedToPortal(pageObject.getContent());
                }
                return mHomeFeeds;
            }
        };
        task.execute();
    }

    /**
     * 从缓存数据库加载首页商品
     */
    @Override
    public void loadPortalProductInCache(final String communityID, final String count, DataCallbackHandler<Void, Void, List<MPortalProduct>> handler) {

        MAsyncTask<Void, Void, List<MPortalProduct>> task = new MAsyncTask<Void, Void, List<MPortalProduct>>(handler) {

            @Override
            protected List<MPortalProduct> doBackground(Void... arg0) {

                int mCount = 3;
                if (StringUtil.isNotEmpty(count)) {
                    mCount = Integer.parseInt(count);
                }
                List<MPortalProduct> mPortalProductList = null;
                PortalProductProvider lProvider = ProviderFactory.getProductDBProvider(mContext);
                MPortalProduct mPortalProduct = new MPortalProduct();
                mPortalProduct.setuID(DJCacheUtil.readPersonID());
                mPortalProduct.setcID(communityID);
                List<MPortalProduct> grList = lProvider.list(mPortalProduct);
                if (null != grList) {
                    if (grList.size() > mCount) {
                        mPortalProductList = grList.subList(0, mCount);
                    } else {
                        mPortalProductList = grList.subList(0, grList.size());
                    }
                }
                return mPortalProductList;
            }
        };
        task.execute();
    }

    /**
     * 从网络接口加载首页商品
     */
    @Override
    public void loadPortalProduct(final String page, final String count, final String communityID, final String companyMenuID, final String lon, final String lat,
                                  DataCallbackHandler<Void, Void, List<MPortalProduct>> handler) {
        MAsyncTask<Void, Void, List<MPortalProduct>> task = new MAsyncTask<Void, Void, List<MPortalProduct>>(handler) {

            @Override
            protected List<MPortalProduct> doBackground(Void... arg0) {

                int mCount = 3;
                if (StringUtil.isNotEmpty(count)) {
                    mCount = Integer.parseInt(count);
                }
                List<MPortalProduct> mPortalProductList = null;
                PortalProductProvider lProvider = ProviderFactory.getProductDBProvider(mContext);
                MPageObject<MPortalProduct> mPageProductList = ProviderFactory.getTopicProvider(mContext).getPortalProduct(page, mCount + "", communityID, companyMenuID, lon, lat);
                if (null != mPageProductList && null != mPageProductList.getContent()) {
                    mPortalProductList = mPageProductList.getContent();
                    for (MPortalProduct mPortalProduct : mPortalProductList) {
                        mPortalProduct.setcID(communityID);
                        mPortalProduct.setuID(DJCacheUtil.readPersonID());
                    }
                    //保存到缓存数据库
                    lProvider.saveProduct(new MPortalProduct(), mPortalProductList);
                }
                return mPortalProductList;
            }
        };
        task.execute();
    }

}
