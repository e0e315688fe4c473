package com.cydetia.view.pay.provider;

/**
 * 支付相关数据接口
 */
public interface PaymentProvider {

}
