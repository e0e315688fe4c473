/*
 * Serializable comment waiting to be sent: owner, community, comment ID, a source code, the
 * MComment itself, attached files and mentioned persons.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.other.model.FileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待发送的评论
 */
public class UploadCommentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userID;

	public String communityID;

	public String commentID;

	/** 发送来源 0:新建 */
	public int from;

	public MComment comment;

	public ArrayList<FileBean> fileList;

	/**
	 * HashMap and ArrayList are Serializable, but FileBean and MComment must be too for the whole
	 * bean to serialize.
	 */
	public HashMap<String, String> atPersons;
}
