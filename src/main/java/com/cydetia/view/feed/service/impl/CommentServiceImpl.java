/*
 * Runs comment operations (listing, inserting and deleting comments) as asynchronous tasks. Each
 * public method wraps the caller's handler in an anonymous MAsyncTask and starts it with
 * execute(). Inside doBackground, the task gets the HTTP comment provider from ProviderFactory
 * using mContext, which the constructor passes to BaseService. It returns that provider's result
 * as the task result. Nothing is kept between calls.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.provider.CommentProvider;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.HashMap;

public class CommentServiceImpl extends BaseService implements CommentService{
	
	public final static String AllMessageType = "allMessage";
	
	public CommentServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void getComments(final String communityID, final String page,
			final String count, final String sourceID,
			final String sourceType,
			DataCallbackHandler<Void, Void, MPageObject<MComment>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MComment>>(handler) {

			@Override
			protected MPageObject<MComment> doBackground(Void... params) {
				// The provider is looked up again on every call, inside the task, and is not
				// cached in a field.
				CommentProvider provider = ProviderFactory
						.getCommentHttpProvider(mContext);

				// The paging arguments stay strings here, and the provider's page object is
				// returned without a check, even when it is null.
				return provider.getComments(communityID,page,count,sourceID,sourceType);
			}

		}.execute();
	}

	@Override
	public void deleteComment(final String commentID, final String sourceID,
			final Integer sourceType, final String communityID,
			DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				CommentProvider provider = ProviderFactory
						.getCommentHttpProvider(mContext);
				provider.deleteComment(commentID, sourceID, sourceType, communityID);
				// The task's result type is Void, so null is the only value it can return, and
				// nothing the provider call produces is passed on.
				return null;
			}

		}.execute();
	}

	@Override
	public void insertComment(final String communityID,
			final HashMap<String, String> atPersons, final MComment comment,
			DataCallbackHandler<Void, Void, MReturnObject> handler) {
		new MAsyncTask<Void, Void, MReturnObject>(handler) {

			@Override
			protected MReturnObject doBackground(Void... params) {
				CommentProvider provider = ProviderFactory
						.getCommentHttpProvider(mContext);

				// The mention map and the comment object are forwarded as given, and the
				// provider's MReturnObject becomes the task result.
				return provider.insertComment(communityID,atPersons,comment);
			}
			

		}.execute();
	}

	@Override
	public void getCommentsToMe(final Integer isHistory,
			final Integer page, final Integer count,
			final Integer sourceType, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MComment>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MComment>>(handler) {
			@Override
			protected MPageObject<MComment> doBackground(Void... params) {
				CommentProvider provider = ProviderFactory
						.getCommentHttpProvider(mContext);
				// Unlike getComments, the paging values arrive as Integer objects and are
				// forwarded boxed, so any null reaches the provider unchanged.
				return provider.getCommentsToMe(isHistory, page, count, sourceType, communityID);
			}

		}.execute();
	}
}
