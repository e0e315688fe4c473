/*
 * Decides whether the current person is a visitor of the cached community by reading an int stored
 * under "CStatus_" + community ID + person ID, where any nonzero value means visitor. isVisitor
 * also shows a join prompt, whose "join now" button calls doAddThisCommunity. That method shows a
 * progress dialog and calls joinCommunity with the cached IDs. It then branches on the result's
 * fail tag: 1 shows a notice, 6 caches a flag and opens a web form, and any other tag either
 * returns to the main activity or shows an audit notice, depending on the community status.
 */
package com.cydetia.view.main.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.yqbang.R;

public class VisitorCommunityUtil {

	/**
	 * 判断当前用于是否为圈子的游客
	 */
	public static boolean isVisitor(final Context context) {
		boolean isVisitor = false;
		final String communityID = DJCacheUtil.readCommunityID();
		String personID = DJCacheUtil.readPersonID();
		// The two IDs are joined with no separator. The default of 0 means a person with no cached
		// entry is never a visitor.
		int cStatus = DJCacheUtil.readInt(context, "CStatus_" + communityID + personID, 0);
		if (cStatus != 0) {
			isVisitor = true;
			GlobalApplication mApplication = (GlobalApplication) context.getApplicationContext();
			// Showing the dialog is a side effect of the check, so callers that only need the
			// answer should use isVisitorForStatus.
			showAddDialog(context, mApplication);
		}

		return isVisitor;
	}

	/**
	 * 判断当前用于是否为圈子的游客
	 */
	public static boolean isVisitorForStatus(final Context context) {
		final String communityID = DJCacheUtil.readCommunityID();
		String personID = DJCacheUtil.readPersonID();
		// Same key and same nonzero rule as isVisitor, but nothing is shown.
		int cStatus = DJCacheUtil.readInt(context, "CStatus_" + communityID + personID, 0);
		if (cStatus != 0) {
			return true;
		}
		return false;
	}

	public static void showAddDialog(final Context mContext, final GlobalApplication mApplication) {
		// The first button only dismisses, while the second dismisses and then starts the join.
		DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.suggest_add_prompt), mContext
				.getResources().getString(R.string.btn_add_waite), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, mContext.getResources().getString(R.string.btn_add_now), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				doAddThisCommunity(mContext, mApplication);
			}
		}, false);
	}

	public static void doAddThisCommunity(final Context mContext, final GlobalApplication mApplication) {
		// The cast requires the context to be a BaseActivity, because the progress dialog, error
		// handler and prompts all come from it.
		final BaseActivity activity = (BaseActivity) mContext;
		activity.progressShow(mContext.getResources().getString(R.string.processing_joining), false);
		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		// Person and community IDs are read from the cache at call time, so they match whatever
		// isVisitor checked.
		communityService.joinCommunity(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(activity.errorHandler) {

					@Override
					public void onSuccess(MCommunityInfo info) {
						if (info != null) {
							// Comparing through Integer.valueOf(1).equals tolerates a null fail
							// tag, which then falls through to the last branch.
							if (Integer.valueOf(1).equals(info.getFailTag())) {
								activity.showConfirmPrompt(null, mContext.getResources().getString(R.string.text_join_full),
										null, null, mContext.getResources().getString(R.string.btn_submit),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
							} else if (Integer.valueOf(6).equals(info.getFailTag())) {
								MCommunity community = info.getCommunity();
								if (community.getIsFilledCol() != null) {
									// The flag is cached under the community's cID followed by
									// "filledcol" and is only written when the server sent a
									// value.
									DJCacheUtil.keepInt(mContext, community.getcID()
											+ "filledcol", community.getIsFilledCol());
								}
								Intent collectIntent = new Intent(mContext, WebActivity.class);
								collectIntent.putExtra("category", Constants.WEB_COLLECT);
								// The form is opened with canSkip set to false and carries the
								// community itself, so the web screen has its data.
								collectIntent.putExtra("canSkip", false);
								collectIntent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
								collectIntent.putExtra("community", community);
								collectIntent.putExtra("title", community.getcName());
								mContext.startActivity(collectIntent);
							} else {
								MCommunity community = info.getCommunity();
								// If the community or its status is null, no prompt is shown and
								// no navigation happens.
								if (community != null && community.getStatus() != null) {
									if (community.getStatus() == 0) {
										mApplication.exitToMainActivity(mContext);
									} else {
										activity.showConfirmPrompt(null, mContext.getResources().getString(
												R.string.qrcode_by_audit), null, null, mContext.getResources()
												.getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
									}
								}
							}
						}
						// The superclass handler runs after the branching, for every result
						// including null.
						super.onSuccess(info);
					}

				});
	}
}
