/*
 * Shows the paged comment list for one feed, passed in as the "mFeed" extra, and lets the user
 * open a reply screen, copy a comment or delete it. Every load goes through loadLvCommentData,
 * which replaces or appends to mCommentList depending on the action type and tracks curPage
 * against the server's totalPage. When the server total differs from the feed's cached comment
 * count, or after a delete, the feed is updated through the feed service and an event name is
 * recorded in broadcastTypeList. On destroy, exit sends those events in one "feed" broadcast. A
 * registered receiver reloads from page 1 when a comment is sent successfully.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.ClipboardManager;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.yqbang.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseTopActivity {

	private MUListView commentListview;
	private CommentAdapter commentAdapter;
	private List<MComment> mCommentList;
	private View bottom_rl;
	private View bottom_comment_text;
	private String mAccessToken;
	private String mUserID;
	private String mCommunityID;
	private CommentReceiver commentReceiver;
	/**
	 * Page last requested; load-more increments it before the request and a failed load-more
	 * decrements it again.
	 */
	private int curPage = 1;
	/**
	 * Stays null until the first successful load.
	 */
	private Integer totalPage;
	private CommentService commentService;
	private HintView hint_view;
	private String feedID;
	
	private SoundManager mSoundManager;
	
	
	// 调用接口的类型 1：刷新 3：加载更多 2：评论成功，刷新 
	private final int TYPE_REFRESH = 1;

	private final int TYPE_MORE = 3;
	
	private final int TYPE_COMMENTSUCCESS = 2;
	
	private MFeed mFeed;
	
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_comment_list);
		
		// Cached session values, also handed to CommentAdapter in findView.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		// feedID stays null when no feed is passed, so requests then go out with a null source ID.
		mFeed = (MFeed) getIntent().getSerializableExtra("mFeed");
		if(mFeed != null){
			feedID = mFeed.getFeedID();
		}
		// Created here because findView hands this same list to the adapter, so later in-place
		// changes show after notifyDataSetChanged.
		mCommentList = new ArrayList<MComment>();
		commentService = ServiceFactory.getCommentService(mContext);
		// The null check registers the receiver once; onDestroy unregisters it and resets the
		// field.
		if (commentReceiver == null){
			commentReceiver = new CommentReceiver();
			IntentFilter msgFilter = new IntentFilter();
			msgFilter.addAction("comment");
			msgFilter.addAction("feedrange");
			registerReceiver(commentReceiver, msgFilter);
		}
		mSoundManager = new SoundManager(mContext);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_recommend);
		bottom_rl = findViewById(R.id.bottom_rl);
		bottom_comment_text=findViewById(R.id.bottom_comment_text);
		hint_view=(HintView)findViewById(R.id.hint_view);
		commentListview = (MUListView) findViewById(R.id.mulistview);
		// processLogic turns pull-load off again until the first page tells whether more pages
		// exist.
		commentListview.setPullLoadEnable(true);
		commentAdapter = new CommentAdapter(mContext, mCommentList,mAccessToken,mUserID,mCommunityID);
		commentListview.setAdapter(commentAdapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		bottom_comment_text.setOnClickListener(this);
		hint_view.setReloadListener(new ReloadListener() {
			
			@Override
			public void reloadData() {
				hint_view.setState(HintView.STATE_LOADING);
				// A reload always restarts from the first page with the refresh type, so the list
				// is replaced rather than appended.
				curPage = 1;
				loadLvCommentData(mAccessToken, mCommunityID,
						curPage, 20, feedID,
						"1",
						TYPE_REFRESH);
			}
		});
		commentListview.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				if(mFeed != null && !StringUtil.isEmpty(mFeed.getFeedID())){
					feedID = mFeed.getFeedID();
				}
				// Pre-increment requests the next page, e.g. curPage 1 asks for page 2; onError
				// undoes it for this action type.
				loadLvCommentData(mAccessToken, mCommunityID,
						++curPage, 20, feedID,
						"1",
						TYPE_MORE);
			}

		});

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.bottom_comment_text:
			if(!VisitorCommunityUtil.isVisitor(mContext)){
				Intent commentIntent = new Intent(mContext, CommentActivity.class);
				commentIntent.putExtra("CATEGORY", CommentActivity.COMMENT_FEED);
				commentIntent.putExtra("mFeed", mFeed);
				this.startActivity(commentIntent);
			}
			break;
		case R.id.topbar_left:
			this.finish();
			break;
		default:
			// Any other clicked view re-shows the bottom comment bar.
			bottom_rl.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	protected void processLogic() {
		commentAdapter.setCommentListener(new CommentAdapter.CommentListener() {

			@Override
			public void longClickComment(MComment commentModel) {
				if(commentModel != null)
				showDialog(commentModel);
			}

			@Override
			public void clickComment(MComment commentModel) {
				if(commentModel != null&&mFeed!=null){
					Intent commentIntent = new Intent(mContext, CommentActivity.class);
					commentIntent.putExtra("CATEGORY", CommentActivity.COMMENT_COMMENT);
					commentIntent.putExtra("mFeed", mFeed);
					commentIntent.putExtra("comment", commentModel);
					startActivity(commentIntent);
				}
			}
		});
		
		// Load-more stays off until the response compares curPage with totalPage.
		commentListview.setPullLoadEnable(false);
		loadLvCommentData(mAccessToken, mCommunityID,
				curPage, 20, feedID,
				"1",
				TYPE_REFRESH);
		
		// For info type "13" feeds that disallow comments, the bottom comment entry is hidden.
		if (mFeed != null && "13".equals(mFeed.getInfoType()) && !mFeed.isCanComment()) {
			bottom_rl.setVisibility(View.GONE);
		}
	}


	/**
	 * Ends the list's load-more spinner after every load or failed delete.
	 */
	private void onLoad() {
		commentListview.stopLoadMore();
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void onStart() {
		// Sound listener is active only while the screen is started; onStop also stops any
		// DJPlayer playback.
		mSoundManager.registerListener();
		super.onStart();
	}



	@Override
	protected void onStop() {
		DJPlayer.player().stop();
		mSoundManager.unregisterListener();
		super.onStop();
	}
	
	
	@Override
	protected void onDestroy() {
		// Unregistering before exit means no reload can start while the pending feed broadcast is
		// being sent.
		if(commentReceiver != null){
			unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}
		exit();
		super.onDestroy();
	}

	/**
	 * Offers "copy" always, and "delete" only when the user wrote the comment or the feed, so item
	 * index 1 exists only in that case.
	 */
	private void showDialog(final MComment comment) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(this.getResources().getString(R.string.btn_copy));
		if((comment != null && mUserID.equals(comment.getAuthorID()))||(mFeed!=null&&mFeed.getAuthor()!=null
				&&mUserID.equals(mFeed.getAuthor().getAuthID()))){
			items.add(this.getResources().getString(R.string.btn_delete));
		}

		showAlert(mContext, this.getResources().getString(R.string.btn_operation), items,
				new DialogUtil.OnDialogItemClickListener() {
					public void onDialogItemClick(int item) {
						switch (item) {
						case 0: //复制
							ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
							// Copies the plain text produced by SpannableUtil from the comment
							// message.
							cmb.setText(SpannableUtil.getText(comment.getMessage()));
							break;
						case 1:// 删除

							// Deleting is allowed only when the experience state is ExpStateNo;
							// otherwise a not-logged-in hint is shown.
							if (Configuration.ExpState.ExpStateNo == Configuration
									.getMISEXP(mContext)) {
								showConfirmPrompt(getResources().getString(
										R.string.alert_title_propmpt),
										getResources().getString(
												R.string.prompt_delete_reply),
										getResources().getString(
												R.string.btn_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}

										},
										getResources()
												.getString(R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												dialog.dismiss();
												hint_view.setState(HintView.STATE_LOADING);
												commentService.deleteComment(comment.getCommentID(), comment.getObjID(),
														Constants.C_iCommentSourceType_Feed, mCommunityID,
														new DataCallbackHandler<Void, Void, Void>(errorHandler) {

															@Override
															public void onSuccess(Void result) {
																super.onSuccess(result);
																// Removes the deleted comment locally instead of
																// reloading, then shows the empty state if nothing
																// is left.
																mCommentList.remove(comment);
																resetNullView(mCommentList == null || mCommentList.size() == 0);
																commentAdapter.notifyDataSetChanged();
																if(mFeed != null){ //删除评论，更新评论总数
																	// Decrements the cached count, e.g. 5 becomes 4; a
																	// null count is stored as 0.
																	int commentNum = mFeed.getCommentsNum() == null ? 0 : mFeed.getCommentsNum() - 1;
																	mFeed.setCommentsNum(commentNum);
																	ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed);
																}
																// The contains check keeps each event name at most
																// once in the list sent by exit.
																if(!broadcastTypeList.contains("comment_delete")){
																	broadcastTypeList.add("comment_delete");
																}
															}

															@Override
															public void onError(AppException e) {
																super.onError(e);
																onLoad();
																showErrorToast(getResources().getString(R.string.tips_get_failed));
															}
														});
											}

										});

							} else {
								DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
							}
							break;
						default:
							break;
						}
					}
				}, null);
	}
	
	/**
	 * Requests one page with page and count sent as strings; the response handling reads the
	 * curPage field, not the page argument.
	 */
	private void loadLvCommentData(String uid, String communityID, int page, int count, String sourceID,String sourceType,final int action) {
		hint_view.setState(HintView.STATE_LOADING);
		commentService.getComments(communityID, ""+page,
				"" + count, sourceID,sourceType,
				new DataCallbackHandler<Void, Void, MPageObject<MComment>>(errorHandler) {

					@Override
					public void onSuccess(MPageObject<MComment> result) {
						super.onSuccess(result);
						Long mCommentNum = null;
						if (result != null) {
							mCommentNum = result.getTotalNumber();
							totalPage = result.getTotalPage();
							// Past the last page, e.g. totalPage 0 for a feed without comments and
							// curPage 1, load-more is disabled, the list is cleared unless
							// appending, and the method returns before the count sync and onLoad.
							if (curPage > totalPage) {
								commentListview.setPullLoadEnable(false);
								if(TYPE_MORE!=action){
									mCommentList.clear();
									commentAdapter.notifyDataSetChanged();
								}
								resetNullView(mCommentList==null||mCommentList.size()==0);
								return;
							}

							// On the last page, e.g. page 3 of 3, pull-load is turned off; earlier
							// pages turn it on.
							if (curPage == totalPage) {
								commentListview.setPullLoadEnable(false);
							} else {
								commentListview.setPullLoadEnable(true);
							}
							// Refresh and comment-success replace the list; load-more appends the
							// new page.
							if(TYPE_MORE!=action){
								mCommentList.clear();
							}
							mCommentList.addAll(result.getContent());
							resetNullView(mCommentList==null||mCommentList.size()==0);
							commentAdapter.notifyDataSetChanged();
						}
						if(mFeed != null){
							//根据评论总数更新feed评论总数
							Integer cnum = mFeed.getCommentsNum();
							// Syncs whenever the server total and cached count differ, including
							// when only one is null; e.g. cached 4 and total 6 stores 6, while a
							// null result with a cached count stores 0.
							if((cnum == null && mCommentNum != null) 
									|| (cnum != null && mCommentNum == null) 
									|| (mCommentNum != null && cnum != null && cnum.intValue() != mCommentNum.intValue())){
								int commentNum = mCommentNum == null ? 0 : mCommentNum.intValue();
								mFeed.setCommentsNum(commentNum);
								ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mFeed); //更新评论总数
								if(!broadcastTypeList.contains("comment_insert")){
									broadcastTypeList.add("comment_insert");
								}
							}
						}
						onLoad();
						resetNullView(mCommentList==null||mCommentList.size()==0);
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						// Only load-more advanced curPage beforehand, so only it is rolled back.
						if (TYPE_MORE == action) {
							curPage--;
						}
						onLoad();
						hint_view.setState(HintView.STATE_NET_ERROR);
					}

				});

	}
	
	/**
	 * Event names gathered during this screen's life and sent together by exit.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();
	
	/**
	 * Sends nothing when the list is empty; otherwise one "feed" broadcast carries the event list
	 * and the current feed.
	 */
	public void exit(){
		if(!broadcastTypeList.isEmpty())
		{
			Intent msgIntent = new Intent();
			msgIntent.setAction("feed");
			msgIntent.putExtra("type", (Serializable) broadcastTypeList);
			msgIntent.putExtra("feed", mFeed);
			mContext.sendBroadcast(msgIntent);
		}
	}
	
	
	/**
	 * Shows the hint view in its empty state for no data, and hides it otherwise.
	 */
	private void resetNullView(boolean isNullData) {
		if (isNullData) {
			hint_view.setVisibility(View.VISIBLE);
			hint_view.setState(HintView.STATE_EMPTY);
		} else {
			hint_view.setVisibility(View.GONE);
		}
	}
	
	
	private class CommentReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "comment" action with type "message_send_success" triggers a reload from
			// page 1, using the comment-success type.
			if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					curPage = 1;
					if(mFeed != null){
						//刷新评论列表
						loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, mFeed.getFeedID(), "1", TYPE_COMMENTSUCCESS);
					}else{
						loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID, "1", TYPE_COMMENTSUCCESS);
					}
				}
			}
		}
	}
}
