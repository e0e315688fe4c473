/*
 * Concrete subclass of DataCallbackHandler whose two constructors only forward to the parent, so
 * callers can create one anonymously and override just the callbacks they need.
 */
package com.cydetia.mobile.android.framework.handler.def;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;

/**
 * 默认回调：只需覆盖关心的方法
 */
public class DefaultDataCallbackHandler<Params, Progress, Result> extends DataCallbackHandler<Params, Progress, Result> {

	public DefaultDataCallbackHandler() {
		super();
	}

	public DefaultDataCallbackHandler(ITaskHandler taskHandler) {
		super(taskHandler);
	}
}
