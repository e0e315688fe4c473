/*
 * Wraps each WXLoginProvider call in an MAsyncTask built with the caller's DataCallbackHandler, so
 * the blocking provider call runs in doBackground. Every method fetches a provider from
 * ProviderFactory inside the background step and returns its reply unchanged. Nothing is cached or
 * checked here; any inspection of the reply is left to the handler.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.provider.WXLoginProvider;
import com.cydetia.view.login.service.WXLoginService;
import com.cydetia.view.main.provider.ProviderFactory;

public class WXLoginServiceImpl extends BaseService implements WXLoginService {

    public WXLoginServiceImpl(Context mContext) {
        super(mContext);
    }

    /**
     * 注册(使用微信)
     */
    @Override
    public void getWXLoginInfo(final String wxCode,
            final String customID,
            DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> dataCallbackHandler) {

        // Login info and unbinding use the same task type because both return
        // MReturnWXUser<WXUserInfo>.
        new MAsyncTask<Void, Void, MReturnWXUser<WXUserInfo>>(dataCallbackHandler) {

            @Override
            protected MReturnWXUser<WXUserInfo> doBackground(Void... arg0) {

                // The provider is obtained inside doBackground, so the factory lookup also happens
                // off the calling thread.
                WXLoginProvider wxLoginProvider = ProviderFactory
                        .getWXLoginInfoProvider(mContext);

                return wxLoginProvider
                        .getWXLoginInfo(wxCode,
                                customID);
            }

        }.execute();
    }

    /**
     * 登录绑定(使用微信)
     */
    @Override
    public void bindWX(final String wxCode,final String customID,DataCallbackHandler<Void, Void, MReturnObject> dataCallbackHandler) {
        
            // customID is passed straight through; WXLoginProviderImpl sends it even when blank,
            // unlike in getWXLoginInfo.
            new MAsyncTask<Void, Void, MReturnObject>(dataCallbackHandler) {

                @Override
                protected MReturnObject doBackground(Void... arg0) {

                    WXLoginProvider wxLoginProvider = ProviderFactory
                            .getWXLoginInfoProvider(mContext);

                    return wxLoginProvider
                            .bindingWX(wxCode,customID);
                }

            }.execute();
        
    }

    @Override
    public void unBindWX(final String username, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> dataCallbackHandler) {
        // Only the username is needed to unbind, and the result carries the same user type as the
        // login call.
        new MAsyncTask<Void, Void, MReturnWXUser<WXUserInfo>>(dataCallbackHandler) {

            @Override
            protected MReturnWXUser<WXUserInfo> doBackground(Void... arg0) {

                WXLoginProvider wxLoginProvider = ProviderFactory
                        .getWXLoginInfoProvider(mContext);

                return wxLoginProvider
                        .unBindingWX(username);
            }

        }.execute();
    }


}
