/*
 * Serializable page of results of type T, with totals and query time. Only content has a setter.
 */
package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据
 */
public class MPageObject<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	// 当前页数据
	private List<T> content;

	// 总页数
	private Integer totalPage;

	// 总条数
	private Long totalNumber;

	// 查询时间
	private String queryTime;

	public List<T> getContent() {
		return content;
	}

	public void setContent(List<T> content) {
		this.content = content;
	}

	/**
	 * The boxed totals are null when the source did not supply them, so check them before
	 * unboxing.
	 */
	public Integer getTotalPage() {
		return totalPage;
	}

	public Long getTotalNumber() {
		return totalNumber;
	}

	public String getQueryTime() {
		return queryTime;
	}
}
