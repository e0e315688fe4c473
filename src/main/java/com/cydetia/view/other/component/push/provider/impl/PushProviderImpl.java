/*
 * Builds the parameter maps for registering and removing a push device and posts them through
 * BaseHttpProvider.requestPost to URLs taken from Configuration. Both calls send the device token
 * and the app_type string resource, and only registration also sends clientType "android". Both
 * methods declare AppException to their caller, which here is PushServiceImpl inside its
 * MAsyncTask.
 */
package com.cydetia.view.other.component.push.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.push.provider.PushProvider;
import com.cydetia.view.yqbang.R;

import java.util.HashMap;
import java.util.Map;

public class PushProviderImpl extends BaseHttpProvider implements PushProvider {

  /**
   * Provider的构造方法，由ProviderFactory产生实例
   *
   * @see com.cydetia.view.main.provider.ProviderFactory
   *
   * @param mContext
   */
  public PushProviderImpl(Context mContext) {
    super(mContext);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addPushDevice(String deviceToken) throws AppException {
    // 获取参数列表
    Map<String, Object> param = new HashMap<String, Object>();
    // On the registration path, the token is the Baidu user ID that MPushMessageReceiver cached on
    // bind.
    param.put("deviceToken", deviceToken);
    param.put("clientType", "android");
	param.put("appType", mContext.getString(R.string.app_type));

    requestPost(Configuration.addPushDevice(mContext), param);

  }
  /**
   * {@inheritDoc}
   */
  @Override
  public void removePushDevice(String deviceToken) throws AppException {
    // 获取参数列表
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("deviceToken", deviceToken);
	param.put("appType", mContext.getString(R.string.app_type));

    requestPost(Configuration.removePushDevice(mContext), param);

  }
}
