/*
 * Do-nothing AnimationListener: all three callbacks are empty, so a subclass overrides only the
 * callback it needs.
 */
package com.cydetia.view.main.anim;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * 空实现的动画监听，按需覆盖
 */
public class SimpleAnimationListener implements AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
