/*
 * Performs the WX account calls as blocking HTTP GET requests against Wechat endpoints read from
 * Configuration. Each method fills a parameter map, calls requestGet, and maps the returned JSON
 * text to a result object. getWXLoginInfo and unBindingWX both return MReturnWXUser carrying
 * WXUserInfo. bindingWX returns the untyped MReturnObject.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.provider.WXLoginProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WXLoginProviderImpl extends BaseHttpProvider implements WXLoginProvider {

    public WXLoginProviderImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public MReturnWXUser<WXUserInfo> getWXLoginInfo(String wxCode, String customID) {
        String responseStr = null;
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("wxCode",wxCode);
        // customID is added only when it is not blank, so the request goes out with just wxCode
        // otherwise.
        if (StringUtil.isNotBlank(customID)){
            param.put("customID",customID);
        }
        responseStr = requestGet(Configuration.getRegWechat(mContext),param);

        Type type = new TypeToken<MReturnWXUser<WXUserInfo>>() {
        }.getType();

        return JSONUtil.parseJSON(responseStr, type);
    }

    @Override
    public MReturnObject bindingWX(String wxCode,String customID) {

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("wxCode",wxCode);
        // Binding always puts customID, so a null or blank value reaches requestGet as is instead
        // of being skipped as in getWXLoginInfo.
        param.put("customID",customID);
        String responseStr = requestGet(Configuration.getWechatBind(mContext),param);

        // MReturnObject has no type parameter, so the plain class is enough for parsing here,
        // unlike the TypeToken used by the other two methods.
        return JSONUtil.parseJSON(responseStr,
                MReturnObject.class);
    }

    @Override
    public MReturnWXUser<WXUserInfo> unBindingWX(String username){
        String responseStr = null;
        Map<String, Object> param = new HashMap<String, Object>();
        // Unbinding is keyed by username alone; no wxCode or customID is sent.
        param.put("username",username);

        responseStr = requestGet(Configuration.getWechatUnBind(mContext),param);

        Type type = new TypeToken<MReturnWXUser<WXUserInfo>>() {
        }.getType();
        return JSONUtil.parseJSON(responseStr, type);

    }

}
