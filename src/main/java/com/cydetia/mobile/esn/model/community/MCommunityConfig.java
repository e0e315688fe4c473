/*
 * Serializable community setup holding the user's community list and a template flag. It is read
 * through getters only.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;
import java.util.List;

public class MCommunityConfig implements Serializable {

	private static final long serialVersionUID = -1513837996014666002L;

	// 我的社区列表
	private List<MCommunity> cList;

	// 是否使用模板
	private boolean useTemplate;

	public List<MCommunity> getcList() {
		return cList;
	}

	public boolean isUseTemplate() {
		return useTemplate;
	}

}
