/*
 * Fixed table of numeric error codes paired with user-facing messages. code() and content() expose
 * each entry, and the static desc(int) looks a message up by number.
 */
package com.cydetia.android.base.exception;

/**
 * 错误码定义
 */
public enum ErrorCode {

	e1003(1003, "登录已过期，请重新登录"),
	e3000(3000, "服务器繁忙，请稍后再试"),
	e3006(3006, "无法连接服务器，请稍后再试"),
	e8000(8000, "网络不可用，请检查网络"),
	e8001(8001, "网络请求失败，请稍后再试"),
	e8002(8002, "数据传输失败，请稍后再试"),
	e9000(9000, "用户名或密码错误");

	private int code;

	private String content;

	private ErrorCode(int code, String content) {
		this.code = code;
		this.content = content;
	}

	public int code() {
		return code;
	}

	public String content() {
		return content;
	}

	public String desc() {
		return content;
	}

	/**
	 * 根据错误码取提示信息
	 */
	public static String desc(int code) {
		for (ErrorCode ec : values()) {
			if (ec.code == code) {
				return ec.content;
			}
		}
		// Reached for any code not in the table, for example desc(1234), so callers always get
		// some message back.
		return "操作失败，请稍后再试";
	}
}
