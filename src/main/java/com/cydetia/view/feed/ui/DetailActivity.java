/*
 * Shows a single feed's detail screen by placing a detail fragment into the layout, using either
 * the feed passed as the "mFeed" extra or one fetched by ID. loadFeed decides which path applies.
 * replaceFragment chooses the push or feed detail fragment by info type and configures the shared
 * ShareUtils instance first. The right topbar action, which opens sharing, stays hidden and
 * without a listener until a feed is available. Share results arriving through onNewIntent and
 * onActivityResult are forwarded to ShareUtils.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.yqbang.R;

public class DetailActivity extends BaseTopActivity implements StartActivityForResultDelegate{

	private String feedID;
	private HintView hintView;
	private MFeed mFeed;
	private FeedService feedService;
	private View deletePromptInfo;
	private ShareUtils shareUtils;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_detail);
		feedService = ServiceFactory.getFeedService(mContext);
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		shareUtils = new ShareUtils(this);
	}

	@Override
	protected void findView() {
		// A "from" extra of 1 shows a close icon, and any other value shows a back arrow.
		int detail_from = getIntent().getIntExtra("from", 0);
		if (1==detail_from) {
			topbarView.setLeftImage(R.drawable.button_close);
		}else{
			topbarView.setLeftImage(R.drawable.button_back);
		}
		topbarView.setTitle(R.string.title_detail);
		topbarView.setRightIC(R.string.icon_operation_more);
		// Hidden until loadFeed has a feed to share.
		topbarView.setRightICVisibility(View.GONE);
		hintView = (HintView) findViewById(R.id.hintView);
		deletePromptInfo = findViewById(R.id.deletePromptInfo);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				loadFeed();
				// Fetching again before the base reload handling lets the hint view show progress
				// for the new request.
				super.reloadData();
			}

		});
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			this.finish();
			break;
		case R.id.topbar_right:
			// Sharing requires the ExpStateNo experience state and a non-visitor user; visitors
			// get no feedback, and a missing feed shows an unsupported hint.
			if (Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)) {
				if(!VisitorCommunityUtil.isVisitor(mContext)){
				if (mFeed!=null) {
					shareUtils.showShare(this, null);
				}else{
					DJToastUtil.showHintToast(mContext, getResources().getString(R.string.no_support_this));
				}
				}
			}else{
				DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		loadFeed();
	}

	@SuppressWarnings("deprecation")
	private void loadFeed() {
		// With app code "023", the passed feed is dropped and only its ID kept, so the detail is
		// always fetched again.
		if (mFeed!=null&&Configuration.getAppCode(mContext, R.string.app_code).equals("023")) {
			feedID=mFeed.getFeedID();
			mFeed=null;
		}
		if (mFeed == null) {
			topbarView.setRightICVisibility(View.GONE);
			topbarView.setRightClickListener(null);
			hintView.showProgress();
			// Falls back to the "feedID" extra only when no ID was taken from a passed feed.
			if (StringUtil.isEmpty(feedID)) {
				feedID = getIntent().getStringExtra("feedID");
			}

			feedService.getFeed(feedID, DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MFeed>(
					errorHandler) {

				@Override
				public void onSuccess(MFeed result) {
					hintView.hide();
					// A null result is treated as a deleted feed and shows the delete prompt
					// instead of a fragment.
					if (result != null) {
						mFeed = result;
						topbarView.setRightICVisibility(View.VISIBLE);
						topbarView.setRightClickListener(DetailActivity.this);
						// Writes the fetched feed back into the intent under the same key used for
						// a passed feed.
						getIntent().putExtra("mFeed", mFeed);
						replaceFragment();
					} else {
						deletePromptInfo.setVisibility(View.VISIBLE);
					}
					super.onSuccess(result);
				}

				@Override
				public void onError(AppException e) {
					hintView.setState(HintView.STATE_NET_ERROR);
					super.onError(e);
				}

			});
		} else {
			topbarView.setRightICVisibility(View.VISIBLE);
			topbarView.setRightClickListener(this);
			replaceFragment();
		}
	}

	@Override
	public String getPageID() {
		return null;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 微博客户端分享后的返回
		shareUtils.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Expects mFeed to be non-null, which both loadFeed paths ensure, and does nothing if the
	 * activity is finishing.
	 */
	public void replaceFragment() {
		if (!this.isFinishing()) {
			FragmentManager supportFragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = supportFragmentManager
					.beginTransaction();
			// Marks the feed as the user's own when its author ID matches the cached person ID.
			shareUtils.isMe = (mFeed.getAuthor() != null && DJCacheUtil
					.readPersonID().equals(mFeed.getAuthor().getAuthID())) ? true
					: false;
			// These flags are only ever set toward one value here: forward is enabled and share is
			// disabled, never reversed.
			if (mFeed.isCanForword()) {
				shareUtils.isSupportForward = true;
			}
			if (!mFeed.isCanShare()) {
				shareUtils.isSupportShare = false;
			}
			// 根据infoType区分PushDetailFragment与FeedDetailFragment
			Fragment fragment = "13".equals(mFeed.getInfoType()) ? FragmentIndex
					.getFragment("pushDetail") : FragmentIndex
					.getFragment("feedDetail");
			if ("13".equals(mFeed.getInfoType())) {
				shareUtils.isSuppertRefresh = true;
			}
			// A fragment implementing IShare becomes the listener for share actions.
			if (fragment instanceof ShareUtils.IShare) {
				ShareUtils.IShare share = (ShareUtils.IShare) fragment;
				shareUtils.setShareListenr(share);
			}
			fragmentTransaction.replace(R.id.frame_content, fragment);
			fragmentTransaction.commit();
		}
	}
	
	/**
	 * Gives other code access to the same ShareUtils that receives this activity's share
	 * callbacks.
	 */
	public ShareUtils getShareUtils() {
		return shareUtils;
	}
}
