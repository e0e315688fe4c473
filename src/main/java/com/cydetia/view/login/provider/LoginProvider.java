/*
 * Blocking contract for sending a verification code and then registering with it; each call
 * returns the server's reply.
 */
package com.cydetia.view.login.provider;

import com.cydetia.mobile.esn.model.common.MReturnData;

public interface LoginProvider {


    public MReturnData<Boolean> sendVcode(String phone, String customID);
    public MReturnData<String> regByVcode(String phone, String customID,String vcode);


}
