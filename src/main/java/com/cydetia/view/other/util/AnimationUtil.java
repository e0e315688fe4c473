/*
 * Starts alpha fade-in and fade-out animations on a view. The fade-out hides a separate container
 * view when it ends.
 */
package com.cydetia.view.other.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil {

	/**
	 * 淡入显示
	 */
	public static void getFadeInAnimation(View view, long duration) {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		// The view is made visible before the animation starts; otherwise the fade-in could not be
		// seen.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/**
	 * 淡出后隐藏容器
	 */
	public static void getFadeOutAnimation(final View container, View view, long duration) {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(duration);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the container is hidden and the animated view's own visibility is
				// unchanged. Its alpha returns to full after the animation, since fill-after is
				// not set.
				container.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}
}
