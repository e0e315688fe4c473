/*
 * Implements the verification-code provider over HTTP GET. Each method builds a query map, sends
 * it to a URL read from Configuration for the current context, and parses the JSON reply into a
 * typed MReturnData. requestGet returns the response text directly, so each call blocks until the
 * reply arrives. LoginServiceImpl therefore calls LoginProvider only from inside MAsyncTask
 * background work.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginProviderHttpImpl extends BaseHttpProvider implements LoginProvider{

    public LoginProviderHttpImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public MReturnData<Boolean> sendVcode(String phone, String customID) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("phone",phone);
        // customID is sent only when it is not blank, so an empty or whitespace-only ID is left
        // out rather than sent as an empty parameter.
        if(StringUtil.isNotBlank(customID)){
            param.put("customID",customID);
        }
        String responseStr = requestGet(Configuration.getRegVcodeSend(mContext),param);

        // The anonymous TypeToken subclass keeps the generic argument Boolean at runtime, which a
        // plain MReturnData.class could not carry into the parse.
        Type type = new TypeToken<MReturnData<Boolean>>() {
        }.getType();

        return JSONUtil.parseJSON(responseStr, type);
    }

    @Override
    public MReturnData<String> regByVcode(String phone, String customID,String vcode) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("phone",phone);
        // Unlike customID, the code is always put into the map, even when it is null or blank.
        param.put("vcode",vcode);
        if(StringUtil.isNotBlank(customID)){
            param.put("customID",customID);
        }
        String responseStr = requestGet(Configuration.getRegVcode(mContext),param);

        Type type = new TypeToken<MReturnData<String>>() {
        }.getType();

        return JSONUtil.parseJSON(responseStr, type);
    }
}
