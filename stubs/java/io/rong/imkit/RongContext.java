/*
 * Stand-in for the RongCloud IM kit's RongContext: the application context the IM kit runs in,
 * set up by RongIM.init.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

	private static RongContext sContext;

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		sContext = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	public static RongContext getInstance() {
		return sContext;
	}
}
