/*
 * Serializable community switches for adding members, having a space and opening the plaza. They
 * are held as nullable Integers with getters only.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 社区配置参数
 */
public class MCommunityParam implements Serializable {

	private static final long serialVersionUID = 4428433289509534170L;

	// 是否允许添加成员 0:否
	private Integer hasAddPerson;

	// 是否有空间
	private Integer hasSpace;

	// 广场是否开启
	private Integer plaza;

	public Integer getHasAddPerson() {
		return hasAddPerson;
	}

	public Integer getHasSpace() {
		return hasSpace;
	}

	public Integer getPlaza() {
		return plaza;
	}

}
