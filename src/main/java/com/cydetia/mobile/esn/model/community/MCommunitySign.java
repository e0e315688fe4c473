/*
 * Serializable sign-in scoring settings: base score, increment for consecutive sign-ins and the
 * day cap on a streak. Each is a nullable Integer with a getter only.
 */
package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * 社区签到配置
 */
public class MCommunitySign implements Serializable {

	private static final long serialVersionUID = -3779775677320137828L;

	// 签到基础分
	private Integer signBasicScore;

	// 连续签到递增分
	private Integer signIncreaseScore;

	// 连续签到天数上限
	private Integer signContinueDay;

	public Integer getSignBasicScore() {
		return signBasicScore;
	}

	public Integer getSignIncreaseScore() {
		return signIncreaseScore;
	}

	public Integer getSignContinueDay() {
		return signContinueDay;
	}

}
