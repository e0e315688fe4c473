/*
 * Prepares content for a Weixin share and hands it to an OnShareListener, either through onPrepare
 * with a page URL, title, text, bitmap and image URL, or through onError. Each shareWeixin
 * overload sets title, text, request type and info ID from a feed, a blog or a community, then
 * starts an asynchronous image load. Image callbacks store the bitmap and its URL, fall back to
 * the community avatar on failure, and continue into getPageUrl. For feeds and blogs, getPageUrl
 * asks FeedService for the share page and builds the link from its detail ID. sharePortalWeixin
 * follows a shorter chain ending in callback, which reports a null URL. All of these steps
 * communicate only through the instance fields.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.blog.MBlog;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.WeixinWebPageBean;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ShareManager {
    /**
     * Passed to the share-page request in getPageUrl; set by the feed and blog overloads and null
     * for a community share.
     */
    private String        infoId;
    private int                 requestType;
    private ImageLoader         imageLoader     = ImageLoader.getInstance();
    /**
     * Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
     * pixel instead of four.
     */
    private DisplayImageOptions defaultOptions  = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    private OnShareListener     onShareListener;

    /**
     * These four fields carry the prepared share data between the load callbacks and the final
     * onPrepare. None of them is reset at the start of a share, so a bitmap or text from an
     * earlier call on the same instance remains until it is overwritten.
     */
    private String              weixinImageUrl;
    private Bitmap              weixinBmp;
    private String              weixinContent;
    private String              weixinTitle;
    
    /**
     * Request type sent to the share-page service: 1 for feeds, 2 for blogs; 3 makes getPageUrl
     * build the link locally without a request.
     */
    private static int          REQUEST_MODULE_FEED      = 1;
    private static int          REQUEST_MODULE_BLOG      = 2;
    private static int          REQUEST_MODULE_COMMUNITY = 3;

    
 // 分享门户
    public void sharePortalWeixin(final Context context,final String token, final String communityID, final String communityLogoID,final OnShareListener onShareListener) {

        // Stored on the instance because the result arrives later from the image loader callbacks.
        this.onShareListener = onShareListener;
        if (!StringUtil.isEmpty(communityLogoID)) {
            // The logo ID is passed straight to the image loader as the image URI.
            imageLoader.loadImage(communityLogoID, defaultOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // 若公司logo读取失败，使用系统给的
                    loadCommunityIconWithPortal(context, token, communityID);
                }
    
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    weixinBmp = loadedImage;
                    weixinImageUrl = imageUri;
                    callback(context);
                }
            });
        }else{
            // With no logo given, the process goes straight to the avatar fallback.
            loadCommunityIconWithPortal(context, token, communityID);
        }
    }
    
    /**
     * Loads the community avatar with size argument "2". Success or failure both end in callback,
     * so the listener is always told once the load finishes.
     */
    private void loadCommunityIconWithPortal(final Context context,final String token, final String communityID){
        // 公司的logo图标
        imageLoader.loadImage(UrlUtil.getCommunityAvatarUrl(communityID, "2"), defaultOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback(context);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                weixinBmp = loadedImage;
                weixinImageUrl = imageUri;
                callback(context);
            }
        });
    }
    
    /**
     * Substitutes the app logo when no image was loaded, then reports a null page URL. Title and
     * text are whatever the fields already hold, because sharePortalWeixin does not set them.
     */
    public void callback(Context context){
        if (weixinBmp == null) weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
        if (onShareListener != null){
            onShareListener.onPrepare(null, weixinTitle, weixinContent, weixinBmp, weixinImageUrl);
        }
    }

    public void shareWeixin(final Context context,final String token, final String communityID, MFeed feed, final OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
        // A missing feed is reported as deleted content, with code -1, and no image is loaded.
        if (feed == null){
            if (this.onShareListener != null){
                this.onShareListener.onError(-1, context.getResources().getString(R.string.share_content_deleted));
            }
            return;
        }
        FeedContent mFeedContent;
        if (!StringUtil.isEmpty(feed.getContent())) {
            Gson gson = new Gson();
            mFeedContent = gson.fromJson(feed.getContent(), FeedContent.class);
            // The plain text from SpannableUtil is capped at 40 characters plus an ellipsis; for
            // example, a 55-character text becomes its first 40 characters followed by "...",
            // while exactly 40 stays unchanged.
            weixinContent = SpannableUtil.getText(feed.getContent());
            // 截取前40个字符
            if (weixinContent != null && weixinContent.length() > 40) {
                weixinContent = weixinContent.substring(0, 40) + "...";
            }
        } else {
            mFeedContent = new FeedContent();
        }
        // Defaults to the feed's tag names, or to a generic share name when there are none.
        weixinTitle = (feed.getTagNames() == null) ? context.getResources().getString(R.string.share_simple_name) : feed.getTagNames();
        infoId = feed.getFeedID();
        requestType = REQUEST_MODULE_FEED;
        // Info types "2" and "5" with sub type "0" are shared as blogs. Title and summary then
        // come from the parsed content, and the source info ID is requested in blog mode instead
        // of the feed ID.
        if (("2".equals(feed.getInfoType()) || "5".equals(feed.getInfoType()))
                && "0".equals(feed.getSubType())) {
            if (!StringUtil.isEmpty(mFeedContent.title)) {
                weixinTitle = mFeedContent.title;
            } else {
                weixinTitle = context.getResources().getString(R.string.share_blogs);
            }
            if (!StringUtil.isEmpty(mFeedContent.summary)) {
                weixinContent = mFeedContent.summary;
            }
            infoId = feed.getSourceInfoID();
            requestType = REQUEST_MODULE_BLOG;
        }

        final List<MAttachment> mPics = feed.getPics();
        
        final MFeedRichText mFeedRichText = feed.getText();
        
        // 如果是富文本，取封面图片
        if ("13".equals(feed.getInfoType()) && mFeedRichText != null) {
            // Rich-text feeds (info type "13") use their cover picture in preference to attached
            // pictures.
            if (!StringUtil.isEmpty(mFeedRichText.getCoverPicID())) {
                // The community ID here comes from DJCacheUtil, not from the communityID argument
                // used elsewhere, and the size argument is 3.
                imageLoader.loadImage(UrlUtil.getPictureDownloadUrl(DJCacheUtil.readCommunityID(), mFeedRichText.getCoverPicID(), 3),
                        defaultOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // 封面图片读取失败，使用公司logo
                                loadCommunityIcon(context, token, communityID);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                weixinBmp = loadedImage;
                                weixinImageUrl = imageUri;
                                getPageUrl(context, token, communityID);
                            }
                        });
            }else{
                // Without a cover picture, the template's images are used. For template ID 5, the
                // URL ends in "index_richtext_cover_5.png" and the bitmap comes from the drawable
                // named "template_cover_5", with template_cover_2 passed as the default resource.
                weixinImageUrl = Configuration.getWebHost(context) + "/resources/v1/images/index_richtext_cover_" + mFeedRichText.getTemplateID() + ".png";
                weixinBmp = ImageUtil.drawableToBitmap(context.getResources().getDrawable(ResourceUtils.getResourceID(context, "template_cover_" + mFeedRichText.getTemplateID(), 
                        "drawable", R.drawable.template_cover_2)));
                getPageUrl(context, token, communityID);
            }
        }else if (mPics != null && mPics.size() > 0) {
            // Only the first attached picture is loaded, with size argument 1.
            imageLoader.loadImage(UrlUtil.getPictureDownloadUrl(communityID, mPics.get(0).getFileID(), 1),
                    defaultOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // 图片读取失败，使用公司logo
                            loadCommunityIcon(context, token, communityID);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            weixinBmp = loadedImage;
                            weixinImageUrl = imageUri;
                            getPageUrl(context, token, communityID);
                        }
                    });
        } else {
            // Feeds with no picture fall back to the community avatar, which then leads to
            // getPageUrl.
            loadCommunityIcon(context, token, communityID);
        }
    }

    public void shareWeixin(final Context context,final String token, final String communityID, MBlog blog, final OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
        if (blog == null){
            if (this.onShareListener != null){
                this.onShareListener.onError(-1, context.getResources().getString(R.string.share_content_deleted));
            }
            return;
        }
        // An empty blog title is replaced by the generic blog string.
        if (StringUtil.isEmpty(blog.getTitle())) {
            weixinTitle = context.getResources().getString(R.string.share_blogs);
        } else {
            weixinTitle = blog.getTitle();
        }
        
        // The summary is used as is, with no 40-character cap as in the feed overload.
        weixinContent = blog.getSummary();

        requestType = REQUEST_MODULE_BLOG;
        infoId = blog.getBlogID();
        // A blog without a picture ID goes straight to the community avatar.
        if (!StringUtil.isEmpty(blog.getPicID())) {
            imageLoader.loadImage(UrlUtil.getPictureDownloadUrl(communityID, blog.getPicID(), 1), defaultOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // 图片读取失败，使用公司logo
                            loadCommunityIcon(context, token, communityID);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            weixinBmp = loadedImage;
                            weixinImageUrl = imageUri;
                            getPageUrl(context, token, communityID);
                        }
                    });
        } else {
            loadCommunityIcon(context, token, communityID);
        }
    }

    public void shareWeixin(final Context context,final String token, final String communityID,final String communityName, final OnShareListener onShareListener) {

        this.onShareListener = onShareListener;
        // Without a community ID neither the avatar nor the share link can be built, so the share
        // fails at once.
        if (StringUtil.isEmpty(communityID)){
            if (this.onShareListener != null){
                this.onShareListener.onError(-1, context.getResources().getString(R.string.share_failed));
            }
            return;
        }
        
        // With a name, the text is the welcome string followed directly by the name, with no
        // separator added here.
        if(StringUtil.isEmpty(communityName)){
            weixinTitle  = context.getResources().getString(R.string.share_community_share);
            weixinContent = context.getResources().getString(R.string.share_welcom_join);
        }else{
            weixinTitle = communityName;
            weixinContent = context.getResources().getString(R.string.share_welcom_join)+communityName;
        }
        requestType = REQUEST_MODULE_COMMUNITY;
        // Cleared because the community link is built from communityID in getPageUrl and no
        // share-page request is made.
        infoId = null;
        loadCommunityIcon(context, token, communityID);
    }

    /**
     * Loads the community avatar with size argument "1". Both outcomes continue to getPageUrl, so
     * a failed avatar only leaves weixinBmp unchanged.
     */
    private void loadCommunityIcon(final Context context,final String token, final String communityID) {
        // 公司的logo图标
        imageLoader.loadImage(UrlUtil.getCommunityAvatarUrl(communityID, "1"), defaultOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                getPageUrl(context, token, communityID);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                weixinBmp = loadedImage;
                weixinImageUrl = imageUri;
                getPageUrl(context, token, communityID);
            }
        });
    }

    /**
     * Final step of every shareWeixin path. It reads requestType, infoId and the weixin fields
     * written earlier, so it must run after they are set.
     */
    private void getPageUrl(final Context context,final String token, final String communityID) {
        // 根据信息ID获取要分享的信息链接
        if(REQUEST_MODULE_COMMUNITY == requestType){
            // The link is the QR path with the community ID as the "cID" query value.
            String webpageUrl = UrlUtil.getWeixinQrcodePath()+"?cID="+communityID;
            if (weixinBmp == null) weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
            if (onShareListener != null) {
                onShareListener.onPrepare(webpageUrl, weixinTitle, weixinContent, weixinBmp, weixinImageUrl);
            }
        }else{
            // Feeds and blogs need a detail ID from the server before a link exists.
            FeedService service = ServiceFactory.getFeedService(context);
            service.getSharePage(communityID, infoId, requestType, new DataCallbackHandler<Void, Void, String>() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    // A null response is treated as failure, and the listener receives code -1.
                    if (data != null) {
                        String json = data;
                        Gson gson = new Gson();
                        WeixinWebPageBean wxw = gson.fromJson(json, WeixinWebPageBean.class);
                        String webpageUrl = null;
                        // Any request type other than the feed type uses the blog path; the detail
                        // ID becomes the "sID" query value.
                        if (requestType == REQUEST_MODULE_FEED) {
                            webpageUrl = UrlUtil.getWeixinFeedPath()+"?sID="+wxw.detailID;
                        } else {
                            webpageUrl = UrlUtil.getWeixinBlogPath() +"?sID="+wxw.detailID;
                        }
                        if (weixinBmp == null) weixinBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
                        if (onShareListener != null) {
                            onShareListener.onPrepare(webpageUrl, weixinTitle, weixinContent, weixinBmp, weixinImageUrl);
                        }
                    } else if (onShareListener != null) {
                        onShareListener.onError(-1, context.getResources().getString(R.string.share_failed));
                    }
                }

                @Override
                public void onError(AppException e) {
                    // Every service error is reported with the same code, -1, and the generic
                    // share-failed text.
                    super.onError(e);
                    if (onShareListener != null){
                        onShareListener.onError(-1, context.getResources().getString(R.string.share_failed));
                    }
                }
            });
        }

    }

    /**
     * Overwritten by each share call, which passes its own listener.
     */
    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * onPrepare receives a null URL from the portal path and a built link otherwise; onError
     * always receives -1 as its code in this class.
     */
    public interface OnShareListener {
        void onPrepare(String weixinUrl, String weixinTitle, String weixinContent, Bitmap weixinImageBitmap, String weixinImageUrl);

        void onError(int requestCode, String err);
    }
}
