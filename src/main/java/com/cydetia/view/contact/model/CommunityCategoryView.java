/*
 * One row of a two-column category list, with separate left and right fields for MCommunityTag
 * items and for MCommunityLocationGrade items. Each is a plain get/set field holding the reference
 * it was given, and any slot that is not set stays null. The getters and setters for the location
 * items keep the lowercase x of their field names.
 */
package com.cydetia.view.contact.model;

import com.cydetia.mobile.esn.model.community.MCommunityLocationGrade;
import com.cydetia.mobile.esn.model.community.MCommunityTag;

/**
 * 社区分类的一行(左右两项)
 */
public class CommunityCategoryView {

	/** 分类标签 */
	private MCommunityTag leftView;
	private MCommunityTag rightView;

	/** 地区 */
	private MCommunityLocationGrade xLeftView;
	private MCommunityLocationGrade xRightView;

	public MCommunityTag getLeftView() {
		return leftView;
	}

	public void setLeftView(MCommunityTag leftView) {
		this.leftView = leftView;
	}

	public MCommunityTag getRightView() {
		return rightView;
	}

	public void setRightView(MCommunityTag rightView) {
		this.rightView = rightView;
	}

	public MCommunityLocationGrade getxLeftView() {
		return xLeftView;
	}

	public void setxLeftView(MCommunityLocationGrade xLeftView) {
		this.xLeftView = xLeftView;
	}

	public MCommunityLocationGrade getxRightView() {
		return xRightView;
	}

	public void setxRightView(MCommunityLocationGrade xRightView) {
		this.xRightView = xRightView;
	}
}
