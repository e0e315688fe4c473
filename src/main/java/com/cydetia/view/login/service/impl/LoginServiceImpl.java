/*
 * Runs the login and registration flows as MAsyncTask instances built with the caller's
 * DataCallbackHandler, doing the provider work in doBackground. Login chains two providers from
 * ProviderFactory: the OAuth provider turns the credentials into an AccessToken, and the person
 * provider uses that token to fetch the current MPersonCard. Only after both requests succeed is
 * the cache cleared and the new token and card stored. If either request throws, the previous
 * cached data is left untouched. The registration methods forward their arguments to the
 * LoginProvider and return its reply unchanged.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.cache.PersonCardKeeper;

public class LoginServiceImpl extends BaseService implements LoginService{


    public LoginServiceImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void login(final String userName, final String password,
                       DataCallbackHandler<Void, Void, MPersonCard> callbackHandler) {
        new MAsyncTask<Void, Void, MPersonCard>(callbackHandler) {
            @Override
            protected MPersonCard doBackground(Void... params) {

                try {

                    // The auth host URL is passed to oauth explicitly rather than chosen inside
                    // the provider.
                    String url = Configuration.getAuthHost(mContext);
                    OauthProvider oauthProvider = ProviderFactory
                            .getOauthProvider(mContext);
                    // 获取token
                    AccessToken token = oauthProvider.oauth(userName,
                            password, url);

                    PersonProvider personProvider = ProviderFactory
                            .getPersonProvider(mContext);
                    // 获取个人信息
                    MPersonCard personCard = personProvider.current(token
                            .getAccess_token());

                    // The clear runs before the new token and card are kept, so it cannot wipe
                    // what was just stored.
                    DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeCurrent);
                    DJCacheUtil.keepToken(mContext, token);
                    PersonCardKeeper.keep(mContext, personCard);

                    return personCard;
                } catch (AppException e) {

                    // A 400 response code from either request is rethrown as ErrorCode.e9000 with
                    // the original as cause; any other AppException passes through unchanged. For
                    // example, 400 becomes e9000, while 401 or 500 are rethrown as they came.
                    if (e.getResponseCode() == 400) {
                        throw new AppException(ErrorCode.e9000, e);
                    } else {
                        throw e;
                    }

                }
            }
        }.execute();
    }

    @Override
    public void logout(DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler) {
    }

    /**
     * 发送注册验证码(短信)
     * @param phone
     * @param customID
     */
    @Override
    public void sendVcode(String phone, String customID,
                                               DataCallbackHandler<Void, Void, MReturnData<Boolean>> callbackHandler) {

        // The network call happens in doBackground, and its MReturnData is handed on as returned,
        // with no checks or caching here.
        new MAsyncTask<Void, Void, MReturnData<Boolean>>(callbackHandler) {
            @Override
            protected MReturnData<Boolean> doBackground(Void... params) {
                String url = Configuration.getAuthHost(mContext);

                LoginProvider provider = ProviderFactory.getLoginProvider(mContext);
                return provider.sendVcode(phone, customID);
            }
        }.execute();
    }

    /**
     * 根据注册验证码，注册
     * @param phone
     * @param customID
     * @param vcode
     */
    @Override
    public void regByVcode(final String phone, final String customID,final  String vcode
                            ,DataCallbackHandler<Void, Void, MReturnData<String>> callbackHandler) {

        // Registration forwards the three values to the provider; unlike login, nothing from the
        // returned MReturnData<String> is cached.
        new MAsyncTask<Void, Void, MReturnData<String>>(callbackHandler) {
            @Override
            protected MReturnData<String> doBackground(Void... params) {
                String url = Configuration.getAuthHost(mContext);

                LoginProvider provider = ProviderFactory.getLoginProvider(mContext);
                return provider.regByVcode(phone, customID, vcode);
            }
        }.execute();

    }

}
