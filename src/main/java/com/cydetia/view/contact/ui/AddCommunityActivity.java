/*
 * Lists companies the user can join and handles joining one. Launch extras choose one of three
 * paged queries: by location, by tag, or all. Each query appends its page to mCommunityList, which
 * the adapter displays, and updates pull-to-load and the hint view. processLogic loads page 1, and
 * the list listener advances page for each further load. A join reported by the adapter, by a
 * returning activity or by a joinCommunity reply ends in onAddSuccess, which caches the chosen
 * community and navigates onward according to category and from.
 */
package com.cydetia.view.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.adapter.AddCommunityAdapter;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司列表
 */
public class AddCommunityActivity extends BaseTopActivity {

	private MUListView lv_community;

	private AddCommunityAdapter mAddCommunityAdapter;
	/**
	 * Backing list shared with the adapter. Loads only append to it, so the same instance must be
	 * kept and notifyDataSetChanged called after each change.
	 */
	private List<MCommunity> mCommunityList;

	private CommunityService service;

	/**
	 * One-based number of the page to request next. processLogic resets it to 1, and onLoadMore
	 * increments it before each further request.
	 */
	private int page = 1;

	private String mCommunityID;
	private String mUserID;

	// 公司列表类型
	private int category;
	// 从哪里点过来的
	private int from;

	// 标签ID
	private String tID;
	/**
	 * When not blank, used as the top bar title instead of the default join title.
	 */
	private String tName;
	// 是否从公司标签点过来
	private String istag;
	// 地域周边ID
	private String locationID;
	// 城市ID
	private String cityID;

	/**
	 * Shown in place of the list when the list is empty or a load fails; its reload listener
	 * requests the current page again.
	 */
	private HintView hintView;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_add_comunity);
		// Missing int extras default to -1 and missing string extras to null. A null locationID
		// selects the non-location queries in loadCommunity.
		category = getIntent().getIntExtra("category", -1);
		from = getIntent().getIntExtra("from", -1);
		tID = getIntent().getStringExtra("tID");
		tName = getIntent().getStringExtra("tName");
		istag = getIntent().getStringExtra("istag");

		locationID = getIntent().getStringExtra("locationID");
		cityID = getIntent().getStringExtra("cityID");
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mCommunityList = new ArrayList<MCommunity>();
		// The adapter gets the live list and a listener that forwards successful joins to
		// onAddSuccess. Joins made in the adapter therefore take the same caching and navigation
		// path as joins confirmed in onActivityResult.
		mAddCommunityAdapter = new AddCommunityAdapter(this, mCommunityList,
				AddCommunityActivity.class.getSimpleName(), new AddCommunityAdapter.OnAddCommunityListener() {

					@Override
					public void onAddSuccess(String communityID, String communityName, String shortChain) {
						AddCommunityActivity.this.onAddSuccess(communityID, communityName, shortChain);

					}
				});
		service = ServiceFactory.getCommunityService(mContext);

	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		if (!StringUtil.isBlank(tName)) {
			topbarView.setTitle(tName);
		} else {
			topbarView.setTitle(R.string.title_community_join);
		}

		lv_community = (MUListView) findViewById(R.id.lv_community);
		// Load-more starts disabled; each successful response enables it only while the requested
		// page is below totalPage.
		lv_community.setPullLoadEnable(false);
		hintView = (HintView) findViewById(R.id.hint_view);
		hintView.setReloadListener(new ReloadListener() {

			@Override
			public void reloadData() {
				// Retries with the current page value, so a retry after a failed load-more
				// requests that same page again.
				hintView.setState(3);
				loadCommunity();
			}
		});

	}

	@Override
	protected void setListener() {

		topbarView.setLeftClickListener(this);

		if ("communitytag".equals(istag)) {
		}
		lv_community.setXListViewListener(new MUListView.IXListViewListener() {

			@Override
			public void onLoadMore() {
				// Advances first, so the loader's callback receives the new page number to compare
				// against totalPage.
				page++;
				loadCommunity();

			}
		});

	}

	@Override
	public void onClickEvent(View v) {

		switch (v.getId()) {
		case R.id.topbar_left:
			// Only this button sets result code 0; topbar_right finishes without setting a result.
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.topbar_right:
			finish();
			overridePendingTransition(0, 0);

			break;

		default:
			break;
		}
	}

	@Override
	protected void addCutomeViews() {

		super.addCutomeViews();

		customViews.add(new CustomView(lv_community, -1, -1));

	}

	@Override
	public String getPageID() {
		return "MoreCommunity";
	}

	// 退出
	public void exit() {
		// Two-button prompt: the first button only dismisses; the second clears all cached data
		// through exitApp and then opens LoginActivity.
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(
				R.string.prompt_add_community), getResources()
				.getString(R.string.btn_add_community), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);

				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		lv_community.setAdapter(mAddCommunityAdapter);

		// 加入公司界面数据获取
		page = 1;
		// The adapter is attached just above, so results that arrive later already have a list to
		// render into.
		loadCommunity();

	}

	private void loadCommunity() {

		// Location takes priority, and with a locationID the tag is ignored. Otherwise a non-blank
		// tID picks the tag query. Every query asks for 20 items per page.
		if (locationID == null) {
			if (StringUtil.isBlank(tID)) {
				loadAllCommunity(page, Constants.PAGE_SIZE);
			} else {
				loadAllCommunityByTag(page, Constants.PAGE_SIZE);
			}
		} else {
			loadCommunityByLocationTag(cityID, page, Constants.PAGE_SIZE, locationID);
		}

	}

	/** 加载城市周边公司 */
	private void loadCommunityByLocationTag(String cityID, final Integer page, Integer count, String locationID) {
		// Passes the company_key string resource as a query argument. page is final so the
		// callback can compare the requested page with the reported totalPage.
		service.listCommunityInLocation(cityID, page, count, mContext.getResources().getString(R.string.company_key),
				locationID, new DataCallbackHandler<Void, Void, MPageObject<MCommunity>>() {

					@Override
					public void onSuccess(MPageObject<MCommunity> data) {

						lv_community.setVisibility(View.VISIBLE);

						int totalPage = data.getTotalPage();
						List<MCommunity> result = data.getContent();
						// With totalPage 3, page 4 appends nothing and disables load-more, page 3
						// appends and disables it, and page 2 appends and enables it. An empty
						// first result with totalPage 0 takes the first branch and shows the empty
						// hint.
						if (page > totalPage) {
							lv_community.setPullLoadEnable(false);
							resetNullNotification();
						} else {
							if (page == totalPage) {
								lv_community.setPullLoadEnable(false);

							} else {
								lv_community.setPullLoadEnable(true);

							}
							mCommunityList.addAll(result);
							mAddCommunityAdapter.notifyDataSetChanged();
							resetNullNotification();
							super.onSuccess(data);
						}

					}

					
					@Override
					public void onError(AppException e) {
						super.onError(e);
						// Hides the list behind the load-failure hint even when earlier pages are
						// already shown.
						resetNetError();
					}

				});

	}

	/** 根据标签来拉取全部公司 */
	private void loadAllCommunityByTag(final Integer page, Integer count) {

		// Same page handling as the location loader, but queried by tID, with a
		// DefaultDataCallbackHandler built on errorHandler.
		service.getTagCommunityList(page, count, tID, new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(
				errorHandler) {

			@Override
			public void onSuccess(MPageObject<MCommunity> data) {
				lv_community.setVisibility(View.VISIBLE);

				int totalPage = data.getTotalPage();
				List<MCommunity> result = data.getContent();
				if (page > totalPage) {
					lv_community.setPullLoadEnable(false);
					resetNullNotification();
				} else {
					if (page == totalPage) {
						lv_community.setPullLoadEnable(false);

					} else {
						lv_community.setPullLoadEnable(true);

					}
					mCommunityList.addAll(result);
					mAddCommunityAdapter.notifyDataSetChanged();
					resetNullNotification();
					super.onSuccess(data);
				}
			}
			
			@Override
			public void onError(AppException e) {
				// The failure view is set before the default error handling runs; the location
				// loader does the reverse.
				resetNetError();
				super.onError(e);
			}

		});
	}

	/** 拉去全部公司 */
	private void loadAllCommunity(final Integer page, Integer count) {

		// Chosen only when tID is blank, but tID is still passed to the service.
		service.getOuterCommunityList(page, count, tID, new DefaultDataCallbackHandler<Void, Void, MPageObject<MCommunity>>(
				errorHandler) {

			@Override
			public void onSuccess(MPageObject<MCommunity> data) {
				lv_community.setVisibility(View.VISIBLE);

				int totalPage = data.getTotalPage();
				List<MCommunity> result = data.getContent();
				if (page > totalPage) {
					lv_community.setPullLoadEnable(false);
					resetNullNotification();
				} else {
					if (page == totalPage) {
						lv_community.setPullLoadEnable(false);

					} else {
						lv_community.setPullLoadEnable(true);

					}
					mCommunityList.addAll(result);
					mAddCommunityAdapter.notifyDataSetChanged();
					resetNullNotification();
					super.onSuccess(data);
				}

			}
			
			@Override
			public void onError(AppException e) {
				resetNetError();
				super.onError(e);
			}

		});

	}

	// 停止加载更多
	private void onLoad() {
		lv_community.stopLoadMore();

	}

	// 显示加载失败的View
	private void resetNetError() {
		// INVISIBLE keeps the list's layout space while the hint view is shown.
		lv_community.setVisibility(View.INVISIBLE);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(2);
	}

	// 是否显示“空页面”
	private void resetNullNotification() {
		// Checks the accumulated list, not the latest page, so an empty later page keeps existing
		// rows visible.
		if (mCommunityList.size() == 0) {
			lv_community.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(1);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1 returns an already joined community and goes straight to onAddSuccess. Request
		// 1001 triggers a joinCommunity call for the returned community. In both cases the result
		// code must equal the request code.
		switch (requestCode) {
		case 1:
			if (1 == resultCode) {
				MCommunity mCommunity = (MCommunity) data.getSerializableExtra("community");
				onAddSuccess(mCommunity.getcID(), mCommunity.getcName(), mCommunity.getShortChain());
			}
			break;

		case Constants.REQUEST_JOIN_COMMUNITY:
			if (Constants.RESULT_JOIN_COMMUNITY == resultCode) {
				final MCommunity mCommunity = (MCommunity) data.getSerializableExtra("community");
				if (mCommunity != null) {
					CommunityService service = ServiceFactory.getCommunityService(mContext);
					// Joins as the cached person ID; the reply's failTag chooses between a prompt,
					// a form page, or updating the row status.
					service.joinCommunity(DJCacheUtil.readPersonID(), mCommunity.getcID(),
							new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(errorHandler) {

								@Override
								public void onSuccess(MCommunityInfo info) {

									if (info != null) {
										Logger.D("djsq",
												"info.getFailTag() ============ " + info.getFailTag());
										// failTag 1 shows a single-button text_join_full prompt.
										// failTag 6 opens WebActivity with the form URL built from
										// the community and again uses request code 1001. A form
										// that returns with result code 1001 comes back through
										// this case and retries the join.
										if (Integer.valueOf(1).equals(info.getFailTag())) {
											((CydetiaBaseActivity) mContext).showConfirmPrompt(null, getResources()
													.getString(R.string.text_join_full), null,
													null, getResources().getString(R.string.btn_add_community),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.dismiss();
														}
													});
										} else if (Integer.valueOf(6).equals(info.getFailTag())) {
											Intent intent = new Intent(mContext, WebActivity.class);
											intent.putExtra("category", Constants.WEB_COLLECT);
											intent.putExtra("canSkip", false);
											intent.putExtra("web_url",
													Utils.getAddClectFormUrl(mContext, mCommunity));
											intent.putExtra("community", mCommunity);
											intent.putExtra("title", mCommunity.getcName());
											startActivityForResult(intent, Constants.REQUEST_JOIN_COMMUNITY);
										} else {
											MCommunity result = info.getCommunity();
											if (result != null) {
												// Status 2 only marks the matching row. Status 0
												// marks it and then completes the join through
												// onAddSuccess using the reply's community fields.
												// Rows are matched by cID, and the loop stops at the
												// first match.
												if (result.getStatus() != null && 2 == result.getStatus()) {
													for (int i = 0; i < mCommunityList.size(); i++) {
														if (mCommunityList.get(i).getcID()
																.equals(mCommunity.getcID())) {
															mCommunityList.get(i).setStatus(2);
															break;
														}
													}
												} else if (result.getStatus() != null && result.getStatus() == 0) {
													for (int i = 0; i < mCommunityList.size(); i++) {
														if (mCommunityList.get(i).getcID()
																.equals(mCommunity.getcID())) {
															mCommunityList.get(i).setStatus(0);
															AddCommunityActivity.this.onAddSuccess(
																	result.getcID(), result.getcName(),
																	result.getShortChain());
															break;
														}
													}
												}
												// Refreshes the list after either status branch, and
												// also when the status is null or any other value.
												mAddCommunityAdapter.notifyDataSetChanged();
											}
										}
									}
									super.onSuccess(info);
								}
							});

				}
			}
			break;

		default:

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 加入或者新建公司成功后的操作
	 */
	public void onAddSuccess(String communityID, String communityName, String shortChain) {

		// Caches the community before navigating, so the next screen reads the new community ID,
		// name and short chain.
		DJCacheUtil.keepCommunityID(communityID);
		DJCacheUtil.keep("communityName", communityName);
		DJCacheUtil.keep("communityShortChain", shortChain);

		// With category 1, MainActivity is started with from read again from the intent and this
		// activity finishes. That read defaults to 0, not the field's -1. Otherwise
		// exitToMainActivity receives the from field. In both paths, from equal to 2 also starts
		// NewActivity with the share bundle passed on from the launch intent.
		if (1 == category) {
			Intent intent = new Intent(mContext, MainActivity.class);
			int from = getIntent().getIntExtra("from", 0);
			intent.putExtra("from", from);
			startActivity(intent);
			if (2 == from) {
				Intent i = new Intent(mContext, NewActivity.class);
			
				SystemShareUtil.transShareBundleEnd(i,getIntent());
				startActivity(i);
			}
			finish();
		} else {

			Intent intent = new Intent();
			intent.putExtra("from", from);

			mApplication.exitToMainActivity(mContext, intent);
			if (2 == from) {
				Intent i = new Intent(mContext, NewActivity.class);
				
				SystemShareUtil.transShareBundleEnd(i,getIntent());
				startActivity(i);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes without the result code 0 that the top bar's back button sets.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
