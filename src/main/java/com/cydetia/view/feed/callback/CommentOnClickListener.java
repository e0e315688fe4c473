/*
 * Click handler that opens CommentActivity for one feed, passing the comment category and the feed
 * as intent extras.
 */
package com.cydetia.view.feed.callback;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;

/**
 * 列表中点击评论：记为已读后打开评论编辑（游客不可评论）
 */
public class CommentOnClickListener extends BaseFeedOnClickListener {

	public CommentOnClickListener(MFeed feed, Context mContext) {
		super(feed, mContext);
		// Set in the constructor, so the flag is in place on the base listener before the first
		// click.
		setValidVisitor(true);
	}

	@Override
	public void processClick(View v) {
		Intent commentIntent = new Intent(mContext, CommentActivity.class);
		// The keys "CATEGORY" and "mFeed" must match the ones CommentActivity reads back.
		commentIntent.putExtra("CATEGORY", CommentActivity.COMMENT_FEED);
		commentIntent.putExtra("mFeed", feed);
		mContext.startActivity(commentIntent);
	}
}
