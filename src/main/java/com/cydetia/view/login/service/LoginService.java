/*
 * Asynchronous login contract. Every method returns nothing and delivers its outcome to a
 * DataCallbackHandler, whose last type argument is the result type. It covers password login
 * producing an MPersonCard and logout. It also covers registration: first sendVcode to request a
 * code, then regByVcode with that code.
 */
package com.cydetia.view.login.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

public interface LoginService {
    public void login(String username, String password,
                       DataCallbackHandler<Void, Void, MPersonCard> callbackHandler);

    /*注销*/
    public void logout(DataCallbackHandler<Void, Void, Boolean> callbackHandler);


    /**
     * 发送注册验证码(短信)
     * @param phone
     * @param customID
     */
    public void sendVcode(String phone, String customID,
                          DataCallbackHandler<Void, Void, MReturnData<Boolean>> callbackHandler);

    /**
     * 根据注册验证码，注册(使用手机号码)
     * @param phone
     * @param customID
     * @param vcode
     */
    public void regByVcode(String phone, String customID,String vcode,
                           DataCallbackHandler<Void, Void, MReturnData<String>> callbackHandler);
}
