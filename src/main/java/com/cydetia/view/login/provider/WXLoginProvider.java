/*
 * Blocking contract for the WX account calls: trading a code for user info, binding a code to an
 * account, and unbinding by username.
 */
package com.cydetia.view.login.provider;

import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;

public interface WXLoginProvider {
    public MReturnWXUser<WXUserInfo> getWXLoginInfo(String wxCode,String customID);
    public MReturnObject bindingWX(String wxCode,String customID);
    public MReturnWXUser<WXUserInfo> unBindingWX(String username);
}
