/*
 * One call takes a boolean to enable the button; the other takes an int visibility value to show
 * or hide it.
 */
package com.cydetia.view.main.ui;

/**
 * 承载子页面的容器，子页面通过它控制顶部栏右侧按钮
 */
public interface AttachDelegate {

	void setAttachRightEnable(boolean isEnable);

	void setAttachRightVisiable(int visiablity);
}
