/*
 * A payment data provider that only passes its context to BaseHttpProvider and declares no
 * requests of its own.
 */
package com.cydetia.view.pay.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.pay.provider.PaymentProvider;

/**
 * 支付相关数据接口实现
 */
public class PaymentProviderHttpImpl extends BaseHttpProvider implements PaymentProvider {

	public PaymentProviderHttpImpl(Context context) {
		super(context);
	}
}
