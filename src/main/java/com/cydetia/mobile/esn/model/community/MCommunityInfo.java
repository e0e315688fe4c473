/*
 * Serializable join result that pairs a community with a nullable failure tag.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 加入社区结果
 */
public class MCommunityInfo implements Serializable {

	private static final long serialVersionUID = -3178362483954447177L;

	private MCommunity community;

	// 加入结果标识
	private Integer failTag;

	public MCommunity getCommunity() {
		return community;
	}

	public Integer getFailTag() {
		return failTag;
	}

}
