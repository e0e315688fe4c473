/*
 * Lists comment notifications, handing each row's view building and recycling to
 * NotificationSetupUtils.setupNotificationComment.
 */
package com.cydetia.view.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.view.main.util.NotificationSetupUtils;

import java.util.List;

/**
 * 评论我的通知列表
 */
public class NotificationCommentAdapter extends MBaseAdapter {

	private List<MComment> commentList;

	public NotificationCommentAdapter(Context context, List<MComment> commentList) {
		super(context);
		// The list is kept by reference, so later changes to it show after notifyDataSetChanged; a
		// null list cannot be passed, because getCount reads its size.
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh NotificationSetupUtils is created for each row, and convertView is passed in for
		// reuse.
		return new NotificationSetupUtils(mContext).setupNotificationComment(convertView, commentList.get(position));
	}
}
