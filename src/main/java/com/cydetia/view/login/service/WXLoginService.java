/*
 * Callback counterpart of WXLoginProvider. Each method takes the provider call's arguments plus a
 * DataCallbackHandler typed to that call's return type, so results arrive through the handler
 * instead of a return value.
 */
package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;

public interface WXLoginService {
    public void getWXLoginInfo(String wxCode,String customID,
                               DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> callbackHandler);
    public void bindWX(String wxCode,String customID,
                       DataCallbackHandler<Void, Void, MReturnObject> callbackHandler);
    public void unBindWX(String username,
                         DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> callbackHandler);
}
