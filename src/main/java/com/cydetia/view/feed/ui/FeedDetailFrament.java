/*
 * Shows one feed post in detail, with its comments in a paged list below it. The feed comes from
 * the activity intent and is drawn as a reflectively built header view, followed by an operate row
 * and a praise/read row. A footer switches between loader, empty and error states. Comments load
 * 20 per page from CommentService; pulling up fetches the next page, and a "comment" broadcast
 * reloads page 1. Favorite, praise, comment delete and feed delete change the shared mViewFeed,
 * save it through FeedService.updateFeed and record a tag in broadcastTypeList. In onDestroy those
 * tags and the feed go out in one "feed" broadcast.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.media.DJPlayer;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.adapter.CommentAdapter;
import com.cydetia.view.feed.model.ViewType;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedViewUtils;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.callback.SoundManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.yqbang.R;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 吐个槽详情页面
 */
public class FeedDetailFrament extends BaseFragment implements ShareUtils.IShare {

	/*------------- Constant ------------*/

	/**
	 * 通知：加载失败的状态
	 */
	public static int NOTIFICATION_WIFI = 1;
	/**
	 * 通知：刷新或正在加载的状态
	 */
	public static int NOTIFICATION_REFRESH = 2;
	/**
	 * 通知：暂无回复的状态
	 */
	public static int NOTIFICATION_NULL = 3;
	/**
	 * 通知：无需提示的状态
	 */
	public static int NOTIFICATION_NO = 4;
	/**
	 * 从MUi传递过来，设置为标准
	 */
	public static final int FROM_NORMAL = 0;
	/**
	 * 从MUi传递过来，设置为评论类型
	 */
	public static final int FROM_COMMENT = 1;

	/*-------------Widget----------------*/
	private RelativeLayout feedBottomView;
	/**
	 * 重新刷新
	 */
	private Button button_try_again;
	/**
	 * t吐个槽的详细页面,评论MuiListView.
	 */
	private MUListView commentListview;
	// 底边的评论点赞转发
	private RelativeLayout bottom_rl;
	// 评论
	private View bottom_comment_ll;
	// 点赞
	private View bottom_praise_ll;
	// 收藏
	private View bottom_fav_ll;
	// 点赞图标
	private TextView bottom_praise_icon;
	// 点赞文本
	private TextView bottom_praise_text;
	// 收藏图标
	private TextView bottom_fav_icon;
	// 收藏文本
	private TextView bottom_fav_text;
	/**
	 * 暂无评论时显示的空白视图
	 */
	protected BlankView blankView;
	/**
	 * 评论的ListView的FooterView.
	 */
	private View footer_listview;
	/**
	 * 进度条.
	 */
	private RelativeLayout view_loader;
	/**
	 * 加载失败提示信息.
	 */
	private RelativeLayout web_error;

	/*-------------Data----------------*/

	/**
	 * 评论的当前页数
	 */
	private int curPage = 1;
	/**
	 * 吐个槽的id.
	 */
	private String feedID;
	/**
	 * 评论的数据.
	 */
	private List<MComment> mCommentList;
	// 登录用户的ID
	private String mUserID;
	// 访问token
	private String mAccessToken;
	/**
	 * Community id read from the cache in initData and passed to every service call made here;
	 * setmCommunityID can replace it.
	 */
	private String mCommunityID;

	// 判断是否点击了某个评论
	private int category;
	/*-------------Model & Adapter & Service----------------*/

	/**
	 * 吐个槽
	 */
	private MFeed mViewFeed;
	/**
	 * Kept so initData can read the "mFeed" and "mFrom" extras from the hosting activity's intent.
	 */
	private Intent mIntent;

	/**
	 * 列表适配器对象.
	 */
	private CommentAdapter commentAdapter;

	/**
	 * Its listener is registered in onStart and unregistered in onStop, so the two calls stay
	 * paired.
	 */
	private SoundManager mSoundManager;

	/**
	 * Non-null only while registered with mContext; onDestroy unregisters it and sets it back to
	 * null.
	 */
	private CommentReceiver commentReceiver;

	/**
	 * Fields ending in _head belong to the operate header row (detailOperateView), and the plain
	 * ones to the sticky feedBottomView. setCommentNum, setPraise and setupBottomView write the
	 * same text to both sets so the two bars match.
	 */
	private TextView praise_num_head;

	private TextView praise_num;

	private TextView timeline_forward_num_head;

	private TextView timeline_forward_num;

	private TextView timeline_comments_num_head;

	private TextView timeline_comments_num;

	/**
	 * Rows in detailPraiseView listing who praised and how many read the feed; each is hidden when
	 * there is nothing to show.
	 */
	private RelativeLayout praise_persons_ll;

	private TextView praise_persons;

	private RelativeLayout read_persons_ll;

	private TextView read_persons;

	/**
	 * The feed itself, built in initHeadView from the class that FeedViewUtils picks for the feed
	 * type, and added as the list's first header.
	 */
	private BaseFeedView headView;

	/**
	 * Total page count from the latest successful comment response; loadLvCommentData compares it
	 * with curPage to enable or disable load-more.
	 */
	private Integer totalPage;

	/**
	 * Header rows inflated in initHeadView and placed after headView, so list position 1 is
	 * detailOperateView and position 2 is detailPraiseView.
	 */
	private View detailOperateView;

	private View detailPraiseView;

	private CommentService commentService;

	private FeedService feedService;

	/**
	 * Tags naming the changes made on this screen, sent by exit(). Favorite and cancel swap each
	 * other out, the comment tags are added at most once, and a feed delete clears the list so
	 * only "feed_delete" remains.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();

	@Override
	protected int getContentView() {
		return R.layout.activity_feed_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Token, person id and community id all come from the local cache; mUserID is later
		// compared with comment and feed authors to decide whether delete is offered.
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();

		// 获取从外部传递过来的吐个槽
		mIntent = mActivity.getIntent();
		// May be null if the extra is missing; most later code checks mViewFeed before using it.
		mViewFeed = (MFeed) mIntent.getSerializableExtra("mFeed");
		// FROM_COMMENT makes processLogic scroll the list once, past the feed header, toward the
		// comments.
		category = mIntent.getIntExtra("mFrom", FROM_NORMAL);

		mCommentList = new ArrayList<MComment>();
		commentService = ServiceFactory.getCommentService(mContext);
		feedService = ServiceFactory.getFeedService(mContext);

		// The null check keeps the receiver from being registered twice while an earlier
		// registration is still active.
		if (commentReceiver == null) {
			commentReceiver = new CommentReceiver();
			IntentFilter msgFilter = new IntentFilter();
			msgFilter.addAction("comment");
			msgFilter.addAction("feedrange");
			// From API 33, RECEIVER_NOT_EXPORTED is passed so that other apps cannot deliver
			// "comment" or "feedrange" broadcasts to this receiver.
			if (Build.VERSION.SDK_INT >= 33) {
				mContext.registerReceiver(commentReceiver, msgFilter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(commentReceiver, msgFilter);
			}
		}

		mSoundManager = new SoundManager(mContext);
	}

	@Override
	protected void findView() {
		// The sticky bottom bar starts hidden; the scroll listener in initHeadView shows it once
		// the feed header scrolls off the top.
		feedBottomView = (RelativeLayout) findViewById(R.id.bottom_detail);
		feedBottomView.setBackgroundColor(getResources().getColor(
				io.rong.imkit.R.color.color_white));
		feedBottomView.setVisibility(View.GONE);

		commentListview = (MUListView) findViewById(R.id.mulistview);
		// processLogic turns load-more off again, and the first comment response decides its final
		// state from totalPage.
		commentListview.setPullLoadEnable(true);

		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
		bottom_comment_ll = findViewById(R.id.bottom_comment_ll);
		bottom_praise_ll = findViewById(R.id.bottom_praise_ll);
		bottom_praise_icon = (TextView) findViewById(R.id.bottom_praise_icon);
		bottom_praise_text = (TextView) findViewById(R.id.bottom_praise_text);
		bottom_fav_ll = findViewById(R.id.bottom_fav_ll);
		bottom_fav_icon = (TextView) findViewById(R.id.bottom_fav_icon);
		bottom_fav_text = (TextView) findViewById(R.id.bottom_fav_text);

	}

	@Override
	protected void setListener() {
		// 评论
		bottom_comment_ll.setOnClickListener(this);
		// 收藏
		bottom_fav_ll.setOnClickListener(this);

		// 实现加载更多.
		commentListview.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// feedID is refreshed from the feed before each load-more, so it matches the feed
				// even if setFeed ran with a different one.
				if (mViewFeed != null && mViewFeed != null && !StringUtil.isEmpty(mViewFeed.getFeedID())) {
					feedID = mViewFeed.getFeedID();
				}
				// curPage is raised before the request goes out. If the request fails, onError
				// lowers it again when the action is 3 and curPage still equals the requested
				// page, so the same page is retried on the next pull.
				loadLvCommentData(mAccessToken, mCommunityID, ++curPage, 20,
						feedID, "1", Constants.LISTVIEW_ACTION_MORE);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.bottom_comment_ll:
			// Visitors get no response here; VisitorCommunityUtil decides who counts as one.
			if (!VisitorCommunityUtil.isVisitor(mContext)) {
				Intent commentIntent = new Intent(mContext,
						CommentActivity.class);
				commentIntent.putExtra("CATEGORY", FROM_NORMAL);
				commentIntent.putExtra("mFeed", mViewFeed);
				startActivity(commentIntent);
			}
			break;

		case R.id.bottom_fav_ll:
			if (!VisitorCommunityUtil.isVisitor(mContext)) {
				FavoriteService favorite = ServiceFactory
						.getFavoriteService(mContext);
				if (mViewFeed != null && mViewFeed != null) {
					// A collStatus of 1 means already collected, so the click cancels the
					// favorite; null or any other value adds it.
					if (mViewFeed.getCollStatus() != null
							&& 1 == mViewFeed.getCollStatus()) {
						this.progressShow(
								mContext.getResources().getString(
										R.string.processing_loading),
								true);
						// 已收藏点击事件：取消收藏
						favorite.cancel(mViewFeed, "1",
								mCommunityID,
								new DefaultDataCallbackHandler<Void, Void, Integer>() {
									@Override
									public void onSuccess(Integer result) {
										// The server returns the new collection count, which
										// replaces the local one along with the flag.
										mViewFeed
												.setCollStatus(0);
										mViewFeed.setCollectionNum(result);
										bottom_fav_icon
												.setTextColor(getResources()
														.getColor(
																R.color.color_666666));
										bottom_fav_text
												.setTextColor(getResources()
														.getColor(
																R.color.color_666666));
										bottom_fav_text
												.setText(mContext
														.getResources()
														.getString(
																R.string.btn_favorite));
										// Swapping the two tags means exit() reports only the
										// latest favorite state, even after repeated toggles.
										broadcastTypeList.add("feed_favorite_cancel");
										broadcastTypeList.remove("feed_favorite");
										super.onSuccess(result);
									}

									@Override
									public void onError(AppException e) {
										showShortToast(mContext
												.getResources()
												.getString(
														R.string.feed_detail_cancle_collect_failed));
										super.onError(e);
									}

									@Override
									public void onHandleFinal() {
										progressHide();
										super.onHandleFinal();
									}
								});
					} else {
						this.progressShow(
								mContext.getResources().getString(
										R.string.processing_collecting), true);
						MLogger.onEvent(mContext, "FeedCollect", "FeedDetail");
						// Adding mirrors cancelling: the flag becomes 1, the count comes from the
						// server, and the icon and text switch to the highlight colour.
						favorite.add(mViewFeed, "1",
								mCommunityID,
								new DefaultDataCallbackHandler<Void, Void, Integer>() {
									@Override
									public void onSuccess(Integer result) {
										mViewFeed.setCollStatus(1);
										mViewFeed.setCollectionNum(result);
										bottom_fav_icon
												.setTextColor(getResources()
														.getColor(
																R.color.color_ff8833));
										bottom_fav_text
												.setTextColor(getResources()
														.getColor(
																R.color.color_ff8833));
										bottom_fav_text
												.setText(mContext
														.getResources()
														.getString(
																R.string.feed_detail_already_collect));
										broadcastTypeList.remove("feed_favorite_cancel");
										broadcastTypeList.add("feed_favorite");
										super.onSuccess(result);
									}

									@Override
									public void onError(AppException e) {
										showShortToast(mContext.getResources()
												.getString(
														R.string.feed_detail_collect_failed));
										super.onError(e);
									}

									@Override
									public void onHandleFinal() {
										progressHide();
										super.onHandleFinal();
									}
								});
					}
				} else {
					// With no feed loaded there is nothing to favorite, and the no-network message
					// is shown.
					showShortToast(mContext.getResources().getString(
							R.string.feed_detail_no_net));
				}
			}
			break;

		case R.id.button_try_again:// 加载失败后的重新加载按钮
			// 重新刷新
			setNotification(NOTIFICATION_REFRESH);
			// Retries the current page with the INIT action, so a successful response replaces the
			// list instead of appending to it.
			loadLvCommentData(mAccessToken, mCommunityID, 
					curPage, 20, feedID, "1", Constants.LISTVIEW_ACTION_INIT);
			break;
		default:
			// Any other view id wired to this fragment only makes the bottom bar visible.
			bottom_rl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 业务逻辑处理
	 */
	@Override
	protected void processLogic() {
		// The adapter shares mCommentList, so loadLvCommentData and the delete callback change
		// that list in place and then call notifyDataSetChanged.
		commentAdapter = new CommentAdapter(mContext, mCommentList,
				mAccessToken, mUserID,mCommunityID);
		commentAdapter
				.setCommentListener(new CommentAdapter.CommentListener() {

					@Override
					public void longClickComment(MComment comment) {
						if (comment != null) {
							showDialog(comment);
						}
					}

					@Override
					public void clickComment(MComment comment) {
						// A tapped comment opens CommentActivity in FROM_COMMENT mode with both
						// the feed and the comment, so the new comment is a reply to it.
						if (comment == null || mViewFeed == null
								|| mViewFeed == null) {
							return;
						}
						Intent commentIntent = new Intent(mContext,
								CommentActivity.class);
						commentIntent.putExtra("CATEGORY", FROM_COMMENT);
						commentIntent.putExtra("mFeed", mViewFeed);
						commentIntent.putExtra("comment", comment);
						startActivity(commentIntent);
					}
				});
		// Load-more stays off until the first page response shows whether more pages exist.
		commentListview.setPullLoadEnable(false);
		setFeed();
		if (FROM_COMMENT == category) {
			// Position 1 is the operate header, so this scrolls the feed body out of view.
			// category is reset right away so later refreshes do not jump again.
			commentListview.setSelection(1);
			category = FROM_NORMAL;
		}
	}

	/**
	 * 初始化设置数据
	 */
	public void setFeed() {
		if (mViewFeed != null) {
			// feedID is taken from the feed here; later requests use this field whenever mViewFeed
			// is not consulted directly.
			feedID = mViewFeed.getFeedID();
			BaseFeedOnClickListener.readFeed(mViewFeed, mContext);
		}
		// Headers and the footer are added before setAdapter, which older ListView versions
		// require.
		initHeadView();
		initBottonView();
		commentListview.setAdapter(commentAdapter);
		// Each setFeed starts again from page 1, with the loader showing until the first response.
		curPage = 1;
		setNotification(NOTIFICATION_REFRESH);

		loadLvCommentData(mAccessToken, mCommunityID, curPage, 20, feedID,
				"1", Constants.LISTVIEW_ACTION_INIT);
	}

	/**
	 * 通知ListView停止加载更多
	 */
	private void onLoad() {
		commentListview.stopLoadMore();
	}

	/**
	 * 从服务器获取评论数据
	 * 
	 * @param uid
	 *            用户token（未使用）
	 * @param communityID
	 *            社区ID
	 * @param page
	 *            页号
	 * @param count
	 *            每页最大的行数
	 * @param sourceID
	 *            吐个槽ObjID
	 * @param sourceType
	 *            来源类型
	 * @param action
	 *            操作类型：3-在现存数据下面添加数据；其他值先清空现有数据。
	 */
	private void loadLvCommentData(String uid, String communityID, final int page,
			int count, String sourceID, String sourceType, final int action) {

		// page and count are sent as strings. sourceID is the feed id and sourceType "1" marks the
		// comments as feed comments.
		commentService.getComments(communityID,
				"" + page, "" + count, sourceID, sourceType,
				new DataCallbackHandler<Void, Void, MPageObject<MComment>>() {
					@Override
					public void onSuccess(MPageObject<MComment> obj) {
						super.onSuccess(obj);
						Long mCommentNum = null;
						if (obj != null) {
							// Stops the list's load-more spinner on every non-null response,
							// whichever branch follows.
							onLoad();
							MPageObject<MComment> mPageObject = obj;
							mCommentNum = mPageObject.getTotalNumber();
							totalPage = mPageObject.getTotalPage();
							// Uses the curPage field, not the page argument. For example, with 3
							// pages, a pull that raised curPage to 4 disables load-more, keeps the
							// list and returns. An INIT load with totalPage 0 and curPage 1 clears
							// the list and shows the empty view.
							if (curPage > totalPage) {
								commentListview.setPullLoadEnable(false);
								if (Constants.LISTVIEW_ACTION_MORE != action) {
									mCommentList.clear();
									commentAdapter.notifyDataSetChanged();
								}
								resetNullView(mCommentList == null
										|| mCommentList.size() == 0);
								return;
							}else if(curPage == totalPage){
								commentListview.setPullLoadEnable(false);
							}else {
								commentListview.setPullLoadEnable(true);
							}

							// Any action other than MORE replaces the list; MORE appends the page
							// below the comments already shown.
							if (Constants.LISTVIEW_ACTION_MORE != action) {
								mCommentList.clear();
							}
							mCommentList.addAll(mPageObject.getContent());
							resetNullView(mCommentList == null
									|| mCommentList.size() == 0);
							commentAdapter.notifyDataSetChanged();
							// The header count only changes on non-MORE loads, and it uses the
							// server total rather than the number of rows held locally.
							if (mCommentList != null && Constants.LISTVIEW_ACTION_MORE != action) {
								setCommentNum((int)mCommentNum.longValue());
							}
						}
						if (mViewFeed != null) {
							Integer cnum = mViewFeed.getCommentsNum();
							// Updates the feed's comment count when it differs from the server
							// total, including when only one of them is null. A null total is
							// stored as 0.
							if ((cnum == null && mCommentNum != null)
									|| (cnum != null && mCommentNum == null)
									|| (mCommentNum != null && cnum != null && cnum
											.intValue() != mCommentNum
											.intValue())) {
								mViewFeed
										.setCommentsNum(mCommentNum != null ? mCommentNum
												.intValue() : 0);
							}
							// Added at most once, whatever the number of loads.
							if(!broadcastTypeList.contains("comment_insert")){
								broadcastTypeList.add("comment_insert");
							}
							// Saves the feed with the updated comment count through FeedService.
							ServiceFactory.getFeedService(mContext)
									.updateFeed(mCommunityID, mViewFeed);
						}
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						onLoad();
						// Rolls back the increment made in onLoadMore, but only if no newer
						// request has changed curPage since.
						if (3 == action && curPage == page) {
							curPage--;
						}
						ToastUtil.showMessage(mContext, mContext
								.getResources().getString(
										R.string.feed_detail_server_busy));
						// The error footer replaces an empty list only; if comments are already
						// shown they stay, and only the toast appears.
						if (mCommentList != null && mCommentList.size() == 0) {
							setupNullView();
							setNotification(NOTIFICATION_WIFI);
						}
					}
				});
	}

	/**
	 * Resizes the footer first, then shows the blank "no comment" view when b is true, or hides
	 * every footer state otherwise.
	 */
	private void resetNullView(boolean b) {
		setupNullView();
		if (b) {
			setNotification(NOTIFICATION_NULL);
		} else {
			setNotification(NOTIFICATION_NO);
		}
	}

	private void initBottonView() {
		// FootView
		footer_listview = View.inflate(mContext, R.layout.footer_listview, null);
		blankView = (BlankView) footer_listview.findViewById(R.id.blankView);
		blankView.setBlankImageAndText(R.string.common_iconLeft26_share,
				R.string.no_comment2);
		view_loader = (RelativeLayout) footer_listview
				.findViewById(R.id.view_loader);
		web_error = (RelativeLayout) footer_listview
				.findViewById(R.id.webErrorView);

		button_try_again = (Button) web_error
				.findViewById(R.id.button_try_again);
		button_try_again.setOnClickListener(this);

		commentListview.addFooterView(footer_listview);

		// The bottom bar is shown only when a feed exists, and the favorite colours follow its
		// collStatus, as in onClickEvent.
		if (mViewFeed != null && mViewFeed != null) {
			bottom_rl.setVisibility(View.VISIBLE);
			if (mViewFeed.getCollStatus() != null
					&& 1 == mViewFeed.getCollStatus()) {
				bottom_fav_icon.setTextColor(getResources().getColor(
						R.color.color_ff8833));
				bottom_fav_text.setTextColor(getResources().getColor(
						R.color.color_ff8833));
				bottom_fav_text.setText(mContext.getResources().getString(
						R.string.feed_detail_already_collect));
			} else {
				bottom_fav_icon.setTextColor(getResources().getColor(
						R.color.color_666666));
				bottom_fav_text.setTextColor(getResources().getColor(
						R.color.color_666666));
				bottom_fav_text.setText(mContext.getResources().getString(
						R.string.btn_favorite));
			}
		} else {
			bottom_rl.setVisibility(View.GONE);
		}
	}

	public void setNotification(int notification) {
		// NULL shows the blank view, WIFI the error view and REFRESH the loader, each alone. NO,
		// or any other value, hides all three.
		blankView.setVisibility((NOTIFICATION_NULL == notification) ? View.VISIBLE
				: View.GONE);
		web_error
				.setVisibility((NOTIFICATION_WIFI == notification) ? View.VISIBLE
						: View.GONE);
		view_loader
				.setVisibility((NOTIFICATION_REFRESH != notification) ? View.GONE
						: View.VISIBLE);
	}

	public void setupNullView() {
		// The footer content is stretched to fill the screen space the list leaves free, so the
		// empty or error view sits in the visible area.
		final RelativeLayout contentRL = (RelativeLayout) footer_listview
				.findViewById(R.id.contentRL);
		final ViewGroup.LayoutParams params = contentRL.getLayoutParams();
		// 已能取得视图高度时直接设置，否则等布局完成后再设置
		if (ScreenUtil.getViewHeight(mActivity) != 0) {
			// For example, a view height of 1800px, 132px for 44dp, a 150px bottom bar and 1200px
			// of list content leaves 318px. A negative result is clamped to 0.
			int height = ScreenUtil.getViewHeight(mActivity)
					- PhoneUtil.dip2px(mContext, 44)
					- bottom_rl.getHeight()
					- FeedViewUtils.countPullLvHeight(commentListview);
			params.height = height <= 0 ? 0 : height;
			contentRL.setLayoutParams(params);
		} else {
			// If the view height is still 0, layout has not finished. The same calculation is then
			// deferred to the next global layout, and the listener removes itself so it runs only
			// once.
			final View contentView = mActivity.getWindow().getDecorView();
			ViewTreeObserver observer = contentView.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int height = ScreenUtil.getViewHeight(mActivity)
							- PhoneUtil.dip2px(mContext, 44)
							- bottom_rl.getHeight()
							- FeedViewUtils.countPullLvHeight(commentListview);
					params.height = height <= 0 ? 0 : height;
					contentRL.setLayoutParams(params);
					ViewTreeObserver obs = contentView.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this);
				}
			});
		}
	}

	private void initHeadView() {
		// The feed type chooses the BaseFeedView subclass, which must have a public constructor
		// taking Context, GlobalApplication and Integer. FEED_VIEW_DETAIL selects its detail mode.
		ViewType viewType = FeedViewUtils.viewTypeWithFeed(mViewFeed);
		Class<? extends BaseFeedView> viewClass = viewType.viewClass();
		Constructor<? extends BaseFeedView> viewConstructor;
		try {
			viewConstructor = viewClass.getConstructor(Context.class,
					GlobalApplication.class, Integer.class);
			headView = viewConstructor.newInstance(mContext, mApplication,
					BaseFeedView.FEED_VIEW_DETAIL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		headView.buildView();
		commentListview.addHeaderView(headView);

		headView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press offers to copy the feed content, except when infoType is "5" and
				// subType is "0". It returns false in every case, so the press is never marked as
				// consumed.
				if (mViewFeed == null || mViewFeed == null
						|| ("5".equals(mViewFeed.getInfoType()) && "0"
								.equals(mViewFeed.getSubType()))) {
					return false;
				}
				showDialog(mViewFeed.getContent());
				return false;
			}
		});

		// The two header rows are added right after headView, in this order, which fixes the list
		// positions used by setSelection and onScroll.
		detailOperateView = View.inflate(mContext, R.layout.footer_detail_operate, null);
		final View bottom_detail = detailOperateView.findViewById(R.id.bottom_detail);
		commentListview.addHeaderView(detailOperateView);
		detailPraiseView = View.inflate(mContext, R.layout.footer_detail_praise, null);
		final View detail_bottom_ll = detailPraiseView.findViewById(R.id.detail_bottom_ll);
		commentListview.addHeaderView(detailPraiseView);
		
		// Must run after both rows are inflated and before setupBottomView, which writes into the
		// views it finds.
		findHeaderView();
		setupBottomView(mViewFeed);

		// 滚动事件
		commentListview
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Once the first visible position passes 0, the feed header is off screen
						// and the sticky bar takes over from the operate row.
						if (firstVisibleItem > 0) {
							feedBottomView.setVisibility(View.VISIBLE);
						} else {
							feedBottomView.setVisibility(View.GONE);
						}
					}
				});
		
		headView.setOnFeedDeleteListener(new BaseFeedView.OnFeedDeleteListener() {

			@Override
			public void onDelete() {
				// After the feed is deleted from its header view, every action bar is hidden.
				// Removing the scroll listener keeps the sticky bar from reappearing.
				bottom_detail.setVisibility(View.GONE);
				detail_bottom_ll.setVisibility(View.GONE);
				feedBottomView.setVisibility(View.GONE);
				commentListview.setOnScrollListener(null);
			}

		});
		headView.setFeed(0, FeedViewUtils.feedToViewFeed(mViewFeed));

	}

	private void findHeaderView() {
		// The same ids are looked up in two parents, giving one TextView set in the sticky bar and
		// one in the operate header.
		timeline_comments_num = (TextView) feedBottomView
				.findViewById(R.id.timeline_comments_num);
		timeline_forward_num = (TextView) feedBottomView
				.findViewById(R.id.timeline_forward_num);
		praise_num = (TextView) feedBottomView.findViewById(R.id.praise_num);
		
		timeline_comments_num_head = (TextView) detailOperateView
				.findViewById(R.id.timeline_comments_num);
		timeline_forward_num_head = (TextView) detailOperateView
				.findViewById(R.id.timeline_forward_num);
		praise_num_head = (TextView) detailOperateView.findViewById(R.id.praise_num);

		praise_persons_ll = (RelativeLayout) detailPraiseView
				.findViewById(R.id.praise_persons_ll);
		praise_persons = (TextView) detailPraiseView
				.findViewById(R.id.praise_persons);

		read_persons_ll = (RelativeLayout) detailPraiseView
				.findViewById(R.id.read_persons_ll);
		read_persons = (TextView) detailPraiseView
				.findViewById(R.id.read_persons);

	}

	/**
	 * 设置吐个槽操作部分
	 * 
	 * @param viewFeed
	 */
	public void setupBottomView(final MFeed viewFeed) {

		// With no feed, both header rows are hidden, so only the header view and the footer
		// remain.
		if (viewFeed == null) {
			detailOperateView.setVisibility(View.GONE);
			detailPraiseView.setVisibility(View.GONE);
		} else {
			setCommentNum(viewFeed.getCommentsNum());
			// The forward label is joined to the number with no space, unlike the comment and
			// praise labels.
			timeline_forward_num.setText(mContext.getResources().getString(
					R.string.btn_forward)
					+ viewFeed.getForwardNum());
			timeline_forward_num_head.setText(mContext.getResources().getString(
					R.string.btn_forward)
					+ viewFeed.getForwardNum());
			// 显示点赞人,点赞按钮
			setPraise(viewFeed);

			// The read row needs a read count above 0, and it stays hidden when the app code is
			// "023".
			if (viewFeed.getRead() != null && viewFeed.getRead().getCount() > 0) {
				if(!Configuration.getAppCode(mContext, R.string.app_code).equals("023")){
					// 应用编号为023时不显示已读人数
					read_persons_ll.setVisibility(View.VISIBLE);
					read_persons.setText(viewFeed.getRead().getCount()
							+ mContext.getResources().getString(
									R.string.feed_detail_readed));

					read_persons_ll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									FeedReadActionActivity.class);
							// The read-persons screen gets the whole feed object through the
							// "feed" extra.
							intent.putExtra("feed", viewFeed);
							mContext.startActivity(intent);
						}
					});
				} else {
					read_persons_ll.setVisibility(View.GONE);
				}
			} else {
				read_persons_ll.setVisibility(View.GONE);
			}
		}
	}

	private void setCommentNum(Integer commentsNum) {
		// A null count is shown as 0. Both bars get the label, a space and the number.
		if(commentsNum == null){
			commentsNum = 0;
		}
		timeline_comments_num.setText(mContext.getResources().getString(
				R.string.btn_recommend)+" "+commentsNum);
		timeline_comments_num_head.setText(mContext.getResources().getString(
				R.string.btn_recommend)+" "+commentsNum);
	}

	private void setPraise(final MFeed mFeed) {

		final MFeedAction praise = mFeed.getPraise();
		if (praise != null) {
			// A new listener bound to mFeed replaces the old one on each call, so reverts and
			// refreshes keep it pointing at the current feed.
			bottom_praise_ll.setOnClickListener(new POnClickListener(mFeed));

			// 设置点赞按钮
			if (praise.isOperated()) {
				// 设置已点赞
				bottom_praise_icon.setTextColor(skinManager
						.getColorValue(R.color.color_fc667f));
				bottom_praise_text.setTextColor(skinManager
						.getColorValue(R.color.color_fc667f));
				bottom_praise_text.setText(mContext.getResources().getString(
						R.string.feed_detail_already_praise));
			} else {
				// 未点赞
				bottom_praise_icon.setTextColor(skinManager
						.getColorValue(R.color.color_666666));
				bottom_praise_text.setTextColor(skinManager
						.getColorValue(R.color.color_666666));
				bottom_praise_text.setText(mContext.getResources().getString(
						R.string.btn_praise));
			}
			// 设置点赞数
			Integer count = praise.getCount();
			// A count over 99 shows as "99+": 150 gives "99+", 42 gives "42", and null or 0 gives
			// "0".
			if (count != null && count != 0) {
				String s;
				if (count > 99) {
					s = "99+";
				} else {
					s = count + "";
				}
				praise_num.setText(mContext.getResources().getString(
						R.string.btn_praise)
						+ " " + s);
				praise_num_head.setText(mContext.getResources().getString(
						R.string.btn_praise)
						+ " " + s);
			} else {
				praise_num.setText(mContext.getResources().getString(
						R.string.btn_praise)
						+ " " + 0);
				praise_num_head.setText(mContext.getResources().getString(
						R.string.btn_praise)
						+ " " + 0);
			}

			// 设置点赞人，超过30个字符后不再追加
			final List<MActionPerson> personList = praise.getPersonList();
			// Names are joined with "、" and the loop stops once the text passes 30 characters.
			// Three 10-character names reach 32 and stop there. A null or empty name still adds
			// its separator.
			if (personList != null && personList.size() > 0) {
				praise_persons_ll.setVisibility(View.VISIBLE);
				praise_persons_ll.setVisibility(View.VISIBLE);

				final StringBuffer sb = new StringBuffer();
				for (int i = 0; i < personList.size(); i++) {
					MActionPerson mActionPerson = personList.get(i);
					if (i != 0) {
						sb.append("、");
					}
					if (mActionPerson != null
							&& !StringUtil.isEmpty(mActionPerson.getPersonName())) {
						sb.append(mActionPerson.getPersonName());
					}
					if (sb.length() > 30) {
						break;
					}
				}

				// Tapping the row opens the full praise list, with the server count and every
				// person, not only the names that fit here.
				praise_persons_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentUtil.openPraisePersonList(mContext,
								mFeed.getFeedID(), praise.getCount(),
								personList);
					}
				});

				praise_persons.setText(sb.toString());
			} else {
				praise_persons_ll.setVisibility(View.GONE);
			}
		} else {
			praise_persons_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * 退出
	 */
	public void exit() {
		// Broadcasts only when something changed, sending the tag list (an ArrayList, so it is
		// Serializable) and the current feed under action "feed".
		if (!broadcastTypeList.isEmpty()) {
			Intent msgIntent = new Intent();
			msgIntent.setAction("feed");
			msgIntent.putExtra("type", (Serializable)broadcastTypeList);
			msgIntent.putExtra("feed", mViewFeed);
			mContext.sendBroadcast(msgIntent);
		}
	}

	private void showDialog(final String content) {
		List<String> items = new ArrayList<String>();
		items.add(mContext.getResources().getString(
				R.string.feed_detail_copy_all));
		// Item 0 is the only choice and copies the feed text, using SpannableUtil.getText to
		// produce the plain text.
		this.showAlert(mContext, mContext.getResources().getString(
				R.string.btn_operation), items,
				new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(int item) {
						switch (item) {
						case 0:
							ClipboardManager clipboardManager = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboardManager.setText(SpannableUtil
									.getText(content));
							break;
						}
					}
				}, null);
	}

	private void showDialog(final MComment comment) {
		List<String> items = new ArrayList<String>();
		items.add(mContext.getResources().getString(R.string.btn_copy));
		// Delete is offered when the user wrote the comment or owns the feed, so item index 1
		// exists only in those cases.
		if ((comment != null && mUserID.equals(comment.getAuthorID()))
				|| (mViewFeed != null && mViewFeed != null
						&& mViewFeed.getAuthor() != null && mUserID
							.equals(mViewFeed.getAuthor().getAuthID()))) {
			items.add(mContext.getResources().getString(R.string.btn_delete));
		}

		this.showAlert(mContext, mContext.getResources().getString(
				R.string.btn_operation), items,
				new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(int item) {
						switch (item) {
						case 0:
							ClipboardManager clipboardManager = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboardManager.setText(SpannableUtil
									.getText(comment.getMessage()));
							break;
						case 1:
							// Deleting needs ExpStateNo from Configuration; any other state shows
							// the prompt_nologin hint instead.
							if (Configuration.ExpState.ExpStateNo == Configuration
									.getMISEXP(mContext)) {
								showConfirmPrompt(
										mContext.getResources().getString(
												R.string.alert_title_propmpt),
										mContext.getResources().getString(
												R.string.prompt_delete_reply),
										mContext.getResources().getString(
												R.string.btn_cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
											}
										},
										mContext.getResources().getString(
												R.string.btn_submit),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												commentService
														.deleteComment(
																comment.getCommentID(),
																comment.getObjID(),
																Constants.C_iCommentSourceType_Feed,
																mCommunityID,
																new DataCallbackHandler<Void, Void, Void>(
																		errorHandler) {

																	@Override
																	public void onSuccess(
																			Void aVoid) {
																		super.onSuccess(aVoid);
																		// The comment is removed from the shared list before
																		// the footer and adapter refresh, so the empty view
																		// appears when the last one goes.
																		mCommentList
																				.remove(comment);
																		resetNullView(mCommentList == null
																				|| mCommentList
																						.size() == 0);
																		commentAdapter
																				.notifyDataSetChanged();
																		if (mViewFeed != null) {
																			// The stored count drops by one and never below 0: 5
																			// becomes 4, 0 stays 0 and null becomes 0.
																			int commentNum = 0;
																			if (mViewFeed
																					.getCommentsNum() == null) {
																				commentNum = 0;
																			} else {
																				commentNum = Math.max(0, mViewFeed
																						.getCommentsNum() - 1);
																			}
																			setCommentNum(commentNum >= 0 ? commentNum
																					: 0);
																			mViewFeed
																					.setCommentsNum(commentNum);
																			ServiceFactory
																					.getFeedService(
																							mContext)
																					.updateFeed(
																							mCommunityID,
																							mViewFeed);
																		}
																		// Added once, however many comments are deleted.
																		if(!broadcastTypeList.contains("comment_delete")){
																			broadcastTypeList.add("comment_delete");
																		}
																	}

																	@Override
																	public void onError(
																			AppException e) {
																		super.onError(e);
																		onLoad();
																		showShortToast(mContext
																				.getResources()
																				.getString(
																						R.string.tips_get_failed));
																	}
																});
											}
										});
							} else {
								DJToastUtil.showHintToast(
										mContext,
										mContext.getResources().getString(
												R.string.prompt_nologin));
							}
							break;
						}
					}
				}, null);
	}

	public void setmCommunityID(String mCommunityID) {
		this.mCommunityID = mCommunityID;
	}

	/**
	 * Sharing from a web page is left empty; this screen builds its share content only in
	 * getShareMessage.
	 */
	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils, int platformType, JSShowOptMenuParam menuParam) {
	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils,
			final int platformType) {
		progressShow(mContext.getResources().getString(
				R.string.processing_loading), false);
		ShareManager shareManager = new ShareManager();
		// ShareManager prepares the link, title, description and image for the feed, then calls
		// back onPrepare or onError. The progress dialog is hidden on both paths.
		shareManager.shareWeixin(mContext, mAccessToken, mCommunityID,
				mViewFeed, new ShareManager.OnShareListener() {

					@Override
					public void onPrepare(String url, String title,
							String descrition, Bitmap bitmap, String imageUrl) {
						progressHide();
						ShareMessage shareMessage = new ShareMessage();
						// 平台类型为2时标题使用描述，其余平台使用标题
						if (platformType == 2) {
							shareMessage.setTitle(descrition);
						} else {
							shareMessage.setTitle(title);
						}
						shareMessage.setDescription(descrition);
						shareMessage.setUrl(url);
						shareMessage.setImageUrl(imageUrl);

						// The bitmap from ShareManager goes to shareUtils with the message;
						// ShareMessage stores only the image URL.
						shareUtils.shareMessage(bitmap, shareMessage);
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						progressHide();
						DJToastUtil.showMessage(mContext, errorMessage);
					}
				});
	}

	@Override
	public void shareOperate(int type) {
		// 操作
		switch (type) {
		case ShareUtils.RESULT_TIPOFF:
			if (mViewFeed == null || mViewFeed == null) {
				ToastUtil.showMessage(
						mContext,
						mContext.getResources().getString(
								R.string.feed_detail_informs_inexistence));
			} else {
				Intent tipoffIntent = new Intent(mContext, WebActivity.class);
				// The report page opens in WebActivity. TipoffParam carries the feed id with
				// message type "1".
				tipoffIntent.putExtra("category",
						Constants.WEB_TIPOFF);
				tipoffIntent.putExtra("web_url",
						Configuration.getWebUrl(mContext,
								R.string.url_gototipoff));
				tipoffIntent.putExtra("title", mContext.getResources()
						.getString(R.string.btn_tipoff));
				TipoffParam tipoffParam = new TipoffParam();
				tipoffParam.setTipoffedMsgID(mViewFeed.getFeedID());
				tipoffParam.setTipoffedMsgType("1");
				tipoffIntent.putExtra("tipoff", tipoffParam);
				startActivity(tipoffIntent);
			}
			break;
		case ShareUtils.RESULT_DELETE:
			// Deleting the feed needs the same ExpStateNo check as deleting a comment.
			if (Configuration.ExpState.ExpStateNo == Configuration
					.getMISEXP(mContext)) {
				showConfirmPrompt(mContext
						.getResources().getString(
								R.string.alert_title_propmpt), mContext
						.getResources().getString(
								R.string.prompt_feed_detail_message), mContext
						.getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}, mContext.getResources().getString(
								R.string.btn_submit),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								progressShow(mContext.getResources()
										.getString(R.string.processing_deleting),
										false);
								feedService.deleteFeed(mViewFeed.getFeedID(),mCommunityID,
										new DataCallbackHandler<Void, Void, MError>(
												errorHandler) {
											@Override
											public void onSuccess(MError mError) {
												super.onSuccess(mError);
												progressHide();
												// The feed is also removed from the local
												// FeedService store for this community.
												ServiceFactory.getFeedService(mContext).removeFeed(mCommunityID,mViewFeed.getFeedID());
												
												// Clearing first means the broadcast sent from
												// onDestroy after finish() carries only
												// "feed_delete", so no earlier edits are reported
												// for a feed that no longer exists.
												broadcastTypeList.clear();
												broadcastTypeList.add("feed_delete");
												
												mActivity.finish();
											}

											public void onError(AppException e) {
												super.onError(e);
												progressHide();
												showShortToast(mContext
														.getResources()
														.getString(
																R.string.tips_get_failed));
											}
										});
							}
						});
			} else {
				DJToastUtil
						.showHintToast(
								mContext,
								mContext.getResources().getString(
										R.string.prompt_nologin));
			}

			break;
		case ShareUtils.RESULT_TRANFORM:
			// Forwarding opens NewActivity with from=1 and the feed attached.
			MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedFWD");
			Intent newIntent = new Intent(mContext, NewActivity.class);
			newIntent.putExtra("from", 1);
			newIntent.putExtra("feed", mViewFeed);
			mContext.startActivity(newIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageID() {
		return "FeedDetail";
	}

	@Override
	public void onStart() {
		mSoundManager.registerListener();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Stops anything the shared DJPlayer is playing and releases the sound listener when the
		// screen stops.
		DJPlayer.player().stop();
		mSoundManager.unregisterListener();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before exit() broadcasts, and it listens only for "comment"
		// and "feedrange", so it would not see that "feed" broadcast either way.
		if (commentReceiver != null) {
			mContext.unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}
		exit();
		super.onDestroy();
	}

	/**
	 * 消息通知接收者
	 * 
	 */
	private class CommentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("comment".equals(action)) {
				String type = intent.getStringExtra("type");
				// After a comment is sent, page 1 is reloaded with the REFRESH action, which
				// replaces the list, so the new comment appears.
				if ("message_send_success".equals(type)) {
					curPage = 1;
					if (mViewFeed != null) {
						loadLvCommentData(mAccessToken, mCommunityID, 
								curPage, 20, mViewFeed.getFeedID(),
								"1", Constants.LISTVIEW_ACTION_REFRESH);
					} else {
						loadLvCommentData(mAccessToken, mCommunityID, 
								curPage, 20, feedID, "1", Constants.LISTVIEW_ACTION_REFRESH);
					}
				}
			} else if ("feedrange".equals(action)) {
				Serializable rangeExtra = intent.getSerializableExtra("range");
				// Only a real MFeedRange is used, and only when the feed has a range object to
				// update; otherwise the broadcast is ignored.
				if (!(rangeExtra instanceof MFeedRange) || mViewFeed == null
						|| mViewFeed.getRange() == null) {
					return;
				}
				MFeedRange range = (MFeedRange) rangeExtra;

				List<MActionPerson> persons = range.getPersons();
				if (persons == null) {
					return;
				}

				StringBuilder idSb = new StringBuilder();
				StringBuilder nameSb = new StringBuilder();
				for (MActionPerson person : persons) {
					idSb.append(person.getPersonID()).append(";");
					nameSb.append(person.getPersonName()).append(";");
				}
				if (idSb.length() > 0) {
					idSb.deleteCharAt(idSb.length() - 1);
					nameSb.deleteCharAt(nameSb.length() - 1);
				}

				// The new persons replace the range's list, and the header is rebuilt from the
				// feed so it shows them.
				mViewFeed.getRange().setPersons(persons);
				headView.setFeed(0, FeedViewUtils.feedToViewFeed(mViewFeed));
			}
		}
	}

	/**
	 * Praise toggle for one feed that updates the UI before the server replies and rolls the
	 * change back if the request fails.
	 */
	class POnClickListener implements View.OnClickListener {

		private MFeed feed;

		public POnClickListener(MFeed feed) {
			this.feed = feed;
		}

		/**
		 * isPraise describes the request that failed. For a failed praise, the inserted person is
		 * removed and operated goes back to false. For a failed unpraise, the person is put back
		 * at the old index, limited to the list size. One "feed_praise" tag is removed.
		 */
		private void revertPraise(boolean isPraise, int oldCount,
				MActionPerson person, int index) {
			feed.getPraise().setOperated(!isPraise);
			feed.getPraise().setCount(oldCount);
			List<MActionPerson> personList = feed.getPraise().getPersonList();
			if (personList != null && person != null) {
				if (isPraise) {
					personList.remove(person);
				} else {
					personList.add(Math.min(index, personList.size()), person);
				}
			}
			broadcastTypeList.remove("feed_praise");
			setPraise(feed);
		}

		@Override
		public void onClick(View v) {
			if (VisitorCommunityUtil.isVisitor(mContext)) {
				return;
			}

			// Without a praise object there is no count or list to change, so only a message is
			// shown.
			if (feed.getPraise() == null) {
				DJToastUtil.showMessage(
						mContext,
						mContext.getResources().getString(
								R.string.feed_detail_no_praise));
				return;
			}

			// For example, operated=false with count 4 becomes operated=true with count 5, and the
			// user is inserted at index 0 with the cached person name.
			boolean isPraise = !feed.getPraise().isOperated();
			final int oldCount = feed.getPraise().getCount() == null ? 0 : feed
					.getPraise().getCount();
			MActionPerson changedPerson = null;
			int changedIndex = 0;
			feed.getPraise().setOperated(isPraise);
			feed.getPraise()
					.setCount(
							isPraise ? oldCount + 1 : oldCount - 1);
			if (isPraise) {
				MActionPerson actionPerson = new MActionPerson();
				actionPerson.setPersonID(mUserID);
				actionPerson.setPersonName(DJCacheUtil.read("personName"));
				if (feed.getPraise().getPersonList() != null) {
					feed.getPraise().getPersonList().add(0, actionPerson);
					changedPerson = actionPerson;
				}
			} else {
				if(feed.getPraise().getPersonList() != null){
					// When unpraising, the first entry whose id matches mUserID is removed, and
					// its index is kept for a possible revert.
					for (int i = 0; i < feed.getPraise().getPersonList().size(); i++) {
						MActionPerson actionPerson = feed.getPraise()
								.getPersonList().get(i);
						if (actionPerson != null && mUserID.equals(actionPerson.getPersonID())) {
							changedPerson = actionPerson;
							changedIndex = i;
							feed.getPraise().getPersonList().remove(i);
							break;
						}
					}
				}
			}
			final MActionPerson praisePerson = changedPerson;
			final int praiseIndex = changedIndex;
			// The tag is added on every click, and revertPraise removes one copy when a request
			// fails.
			broadcastTypeList.add("feed_praise");
			setPraise(feed);
			if (isPraise) {
				MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
				// The request uses the community id read from the cache, while the saved update on
				// success uses mCommunityID.
				feedService.insertPraise(feed.getFeedID(),
						DJCacheUtil.readCommunityID(),
						new DataCallbackHandler<Void, Void, Void>(errorHandler) {
							@Override
							public void onSuccess(Void aVoid) {
								super.onSuccess(aVoid);
								ServiceFactory.getFeedService(mContext)
										.updateFeed(mCommunityID, feed);
							}

							public void onError(AppException e) {
								super.onError(e);
								revertPraise(true, oldCount, praisePerson, praiseIndex);
								DJToastUtil
										.showMessage(
												mContext,
												mContext.getResources()
														.getString(
																R.string.feed_detail_praise_failed));
							}
						});
			} else {
				// Unpraise follows the same path: the feed is saved on success, and the optimistic
				// change is reverted with a toast on error.
				feedService.deletePraise(feed.getFeedID(),
						DJCacheUtil.readCommunityID(),
						new DataCallbackHandler<Void, Void, Void>(errorHandler) {
							@Override
							public void onSuccess(Void aVoid) {
								super.onSuccess(aVoid);
								ServiceFactory.getFeedService(mContext)
										.updateFeed(mCommunityID, feed);
							}

							public void onError(AppException e) {
								super.onError(e);
								revertPraise(false, oldCount, praisePerson, praiseIndex);
								DJToastUtil
										.showMessage(
												mContext,
												mContext.getResources()
														.getString(
																R.string.feed_detail_praise_failed));
							}
						});
			}
		}
	}
}
