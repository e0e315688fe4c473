/*
 * Serializable upload payload that pairs a comment with a map of mentioned person IDs to names. It
 * exposes setters only.
 */
package com.cydetia.mobile.esn.model.comment;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 评论上传对象
 */
public class MCommentUpload implements Serializable {

	private static final long serialVersionUID = -2197908964561146126L;

	private MComment mComment;

	// @的人 ID->姓名
	private HashMap<String, String> atPersons;

	public void setmComment(MComment mComment) {
		this.mComment = mComment;
	}

	public void setAtPersons(HashMap<String, String> atPersons) {
		this.atPersons = atPersons;
	}

}
