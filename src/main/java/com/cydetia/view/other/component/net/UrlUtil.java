/*
 * Builds the server addresses the app requests. Base addresses come from string resource ids
 * through Configuration. Download URLs for pictures, avatars and QR codes add a query string with
 * the cached access token and the given IDs. It also offers two string checks: one for http/https
 * addresses and one that extracts the query part of an address. Values are appended as given,
 * without URL encoding, and each builder reads the token from DJCacheUtil at call time.
 */
package com.cydetia.view.other.component.net;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.yqbang.R;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

    /**
     * 得到服务器请求的Url
     * 
     * @param resourceId 从资源文件中读取的URL
     * @return 有效的不含参数的URL
     */
    public static String getRequestUrl(Context context, int resourceId) {
        // Gives the base address with no query; the builders here and the download classes append
        // their parameters to it.
        return Configuration.getMobileUrl(context, resourceId);
    }

    /**
     * 得到图片的下载的Url
     * 
     * @param mCommunityID 社区ID
     * @param fileID 文件的ID
     * @param size 文件大小
     */
    public static String getPictureDownloadUrl(final String mCommunityID, final String fileID, final int size) {
        StringBuilder urlBuilder = new StringBuilder();
        // With token T, fileID "f1", community "c1" and size 200, the result is the base followed
        // by "?access_token=T&fileID=f1&communityID=c1&size=200".
        urlBuilder.append(getRequestUrl(GlobalApplication.getContext(), R.string.picture_download));
        urlBuilder.append("?access_token=");
        urlBuilder.append(DJCacheUtil.readToken());
        urlBuilder.append("&fileID=");
        urlBuilder.append(fileID);
        urlBuilder.append("&communityID=");
        urlBuilder.append(mCommunityID);
        urlBuilder.append("&size=");
        urlBuilder.append(size);

        return urlBuilder.toString();
    }
    
    
    /**
     * Builds the same address as the int overload; size is appended as given, so a null size
     * yields "size=null".
     */
    public static String getPictureDownloadUrl(final String mCommunityID, final String fileID, final String size) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getRequestUrl(GlobalApplication.getContext(), R.string.picture_download));
        urlBuilder.append("?access_token=");
        urlBuilder.append(DJCacheUtil.readToken());
        urlBuilder.append("&fileID=");
        urlBuilder.append(fileID);
        urlBuilder.append("&communityID=");
        urlBuilder.append(mCommunityID);
        urlBuilder.append("&size=");
        urlBuilder.append(size);

        return urlBuilder.toString();
    }

    /**
     * 生成社区头像的下载url
     * 
     * @param communityID 社区ID
     * @param size 头像大小
     * @return 社区头像的下载url
     */
    public static String getCommunityAvatarUrl(final String communityID, final String size) {
        StringBuilder urlBuilder = new StringBuilder();

        // Community avatars use the avatar address with communityID and size only.
        urlBuilder.append(getRequestUrl(GlobalApplication.getContext(), R.string.avatar_download));
        urlBuilder.append("?access_token=");
        urlBuilder.append(DJCacheUtil.readToken());
        urlBuilder.append("&communityID=");
        urlBuilder.append(communityID);
        urlBuilder.append("&size=");
        urlBuilder.append(size);

        return urlBuilder.toString();
    }

    /**
     * 生成用户头像的下载url
     * 
     * @param userID 用户ID
     * @param size 头像大小
     * @return 用户头像的下载url
     */
    public static String getPersonAvatarUrl(final String userID, final String size) {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(getRequestUrl(GlobalApplication.getContext(), R.string.avatar_download));
        urlBuilder.append("?access_token=");
        urlBuilder.append(DJCacheUtil.readToken());
        // Person avatars are keyed by userID alone, with no communityID.
        urlBuilder.append("&userID=");
        urlBuilder.append(userID);
        urlBuilder.append("&size=");
        urlBuilder.append(size);

        return urlBuilder.toString();
    }

    /**
     * 生成群组头像的下载url
     * 
     * @param communityID 社区ID
     * @param groupID 群组ID
     * @param size 头像大小
     * @return 群组头像的下载url
     */
    public static String getGroupAvatarUrl(final String communityID, final String groupID, final String size) {
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(getRequestUrl(GlobalApplication.getContext(), R.string.avatar_download));
        urlBuilder.append("?access_token=");
        urlBuilder.append(DJCacheUtil.readToken());
        urlBuilder.append("&communityID=");
        urlBuilder.append(communityID);
        urlBuilder.append("&userID=");
        // The group ID is sent under the userID key and isGroup=1 marks it as a group, so one
        // avatar address serves both persons and groups.
        urlBuilder.append(groupID);
        urlBuilder.append("&size=");
        urlBuilder.append(size);
        urlBuilder.append("&isGroup=1");

        return urlBuilder.toString();
    }

    /**
     * 得到微博Url
     */
    public static String getWeixinBlogPath() {
        // The three Weixin paths come from Configuration.getWebUrl, not from the getMobileUrl base
        // used by getRequestUrl.
        return Configuration.getWebUrl(GlobalApplication.getContext(), R.string.weixin_blog_path);
    }

    /**
     * 得到微信作品页
     */
    public static String getWeixinFeedPath() {
        return Configuration.getWebUrl(GlobalApplication.getContext(), R.string.weixin_feed_path);
    }

    /**
     * 二维码地址
     */
    public static String getWeixinQrcodePath() {
        return Configuration.getWebUrl(GlobalApplication.getContext(), R.string.weixin_qrcode_path);
    }

    /**
     * 得到二维码地址
     */
    public static String getQrcodeUrl(String communityID) {
        StringBuilder sb = new StringBuilder();
        // The QR code address carries only the token and communityID.
        sb.append(getRequestUrl(GlobalApplication.getContext(), R.string.qrcode_download));
        sb.append("?access_token=");
        sb.append(DJCacheUtil.readToken());
        sb.append("&communityID=");
        sb.append(communityID);
        return sb.toString();
    }

    /**
     * 判断是否为url,这里主要用于加载web等地址
     * 
     * @param loadUrl
     */
    public static boolean isUrl(String loadUrl) {
        if (StringUtil.isEmpty(loadUrl)) {
            return false;
        }
        if (loadUrl.startsWith("http:") || loadUrl.startsWith("https:")) {
            return true;
        }
        return false;
    }

    /**
     * 得到请求参数
     * 
     * @param url 例如：http://www.baidu.com?id=1&a=b
     * @return 请求参数字符串 例如：id=1&a=b
     */
    public static String getQuery(String url) {
        String result = null;
        if (null == url) {
            return result;
        }

        // Returns null for any address without "?", even one that parses as a URL.
        if (-1 == url.indexOf("?")) {
            return result;
        }

        try {
            URL tempUrl = new URL(url);

            // java.net.URL needs a known protocol; "a?b=1" has none, so it throws and the fallback
            // below applies.
            result = tempUrl.getQuery();
        } catch (MalformedURLException e) {
            result = null;
        }

        if (null == result) {
            // The fallback takes everything after the last "?": "a?b=1" gives "b=1".
            result = url.substring(url.lastIndexOf("?") + 1);
        }

        return result;
    }
}
