/*
 * Runs a keyword search over a community's feeds, people and groups on one screen, with people and
 * groups shown as two header sections above a paged feed list. Submitting a search from the
 * keyboard clears the old feed rows, shows a progress indicator and sends three requests at once.
 * Each of the three replies calls resetResult, which counts down so that the list or the empty
 * hint is shown only after all three have answered. Pulling to load more fetches later feed pages,
 * tagged with the searchSeq value so that replies from an earlier search are ignored. The header
 * views are built once in processLogic, and their rows are filled again for each search.
 */
package com.cydetia.view.app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MSearchFeed;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.adapter.FeedOnlineSearchAdapter;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.contact.ui.GroupSearchActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.other.widget.MUListView;
import com.cydetia.view.other.widget.MUListView.IXListViewListener;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen holding the search box, the combined result list and the links that open the full people
 * and group searches for the current term.
 */
public class SearchActivity extends CydetiaBaseActivity {

	private TextView searchCancelTV;
	private ImageView searchClearContentIV;
	private EditText searchContentET;
	private InputMethodManager inputManager;

	private MUListView searchResultLV;
	private List<MSearchFeed> searchFeedList;
	private FeedOnlineSearchAdapter feedOnlineSearchAdapter;
	private HintView hintView;

	private LinearLayout searchResultPersonListLL;
	private View personSearchMoreView;
	private View personSearchResultView;
	private LinearLayout searchResultGroupListLL;
	private View groupSearchMoreView;
	private View groupSearchResultView;
	/**
	 * 1-based number of the feed page last requested; load-more raises it before sending and
	 * lowers it again if that request fails.
	 */
	private int curPage = 1;
	/**
	 * Counts submitted searches; a load-more reply whose captured value no longer matches belongs
	 * to an earlier term and is ignored.
	 */
	private int searchSeq = 0;
	/**
	 * Untrimmed text of the last submitted search, reused by load-more, by the "more" links and
	 * for name highlighting.
	 */
	private String term;
	/**
	 * Number of the three initial search replies still awaited; it must be back at 3 before each
	 * new search for the countdown to line up.
	 */
	private int resultCount = 3;
	/**
	 * Set when any of the feed, person or group replies has entries; decides between showing the
	 * list and the empty hint.
	 */
	private boolean haveData = false;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_search);

		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		searchCancelTV = (TextView) findViewById(R.id.searchCancelTV);
		searchClearContentIV = (ImageView) findViewById(R.id.searchClearContentIV);
		searchContentET = (EditText) findViewById(R.id.searchContentET);
		// Used to hide the soft keyboard once a search is submitted.
		inputManager = (InputMethodManager) searchContentET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		searchResultLV = (MUListView) findViewById(R.id.searchResultLV);
		hintView = (HintView) findViewById(R.id.hintView);
	}

	@Override
	protected void setListener() {
		searchCancelTV.setOnClickListener(this);
		searchClearContentIV.setOnClickListener(this);
		searchContentET.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)// 按了搜索或回车键，进行搜索
				{
					// Only the emptiness check trims; the term is sent and highlighted as typed,
					// so " ab " goes out with its spaces.
					term = searchContentET.getEditableText().toString();
					if (StringUtil.isNotEmpty(term.trim())) {
						// Old feed rows are cleared and the list hidden so that earlier results
						// are not shown while the new requests run.
						searchFeedList.clear();
						feedOnlineSearchAdapter.notifyDataSetChanged();
						searchResultLV.setVisibility(View.INVISIBLE);
						hintView.hide();
						haveData = false;
						progressShow(mContext.getResources().getString(R.string.processing_loading));
						// Load-more stays off until the first page reply reports how many pages
						// exist; if that reply is null it stays off.
						searchResultLV.setPullLoadEnable(false);
						inputManager.hideSoftInputFromWindow(searchContentET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						
						curPage = 1;
						// Bumping searchSeq makes any load-more reply still in flight for the
						// previous term drop its rows.
						searchSeq++;
						ServiceFactory.getFeedService(mContext).search(DJCacheUtil.readCommunityID(), term, curPage, Constants.PAGE_SIZE, null,
								new DefaultDataCallbackHandler<Void, Void, MPageObject<MSearchFeed>>(errorHandler) {
									@Override
									public void onSuccess(MPageObject<MSearchFeed> listMPageObject) {
										// Clearing again on the reply makes the first page
										// replace, not extend, whatever the list holds.
										searchFeedList.clear();
										if (listMPageObject != null) {
											List<MSearchFeed> searchFeeds = listMPageObject.getContent();
											if (searchFeeds != null && searchFeeds.size() > 0) {
												searchFeedList.addAll(searchFeeds);
												haveData = true;
											}
											// With curPage 1 and totalPage 3 load-more is enabled;
											// with totalPage 1 it is disabled.
											searchResultLV.setPullLoadEnable(curPage >= listMPageObject.getTotalPage() ? false : true);
										}
										feedOnlineSearchAdapter.notifyDataSetChanged();

										// Called on success and on error alike, so the countdown
										// finishes even when one of the three requests fails.
										resetResult();
										super.onSuccess(listMPageObject);
									} 
									
									@Override
									public void onError(AppException e) {
										
										resetResult();
										
										super.onError(e);
									}
								});

						// Asks for page 1 with 4 entries, which matches the threshold of 4 that
						// setupPersonSearchResult uses to show its "more" link.
						ServiceFactory.getPersonService(mContext).search(DJCacheUtil.readCommunityID(), term, 1, 4,
								new DefaultDataCallbackHandler<Void, Void, MPageObject<MContactPerson>>() {
									@Override
									public void onSuccess(MPageObject<MContactPerson> mContactPersonMPageObject) {
										if (mContactPersonMPageObject != null) {
											List<MContactPerson> persons = mContactPersonMPageObject.getContent();
											setupPersonSearchResult(persons);
										}
										resetResult();
										super.onSuccess(mContactPersonMPageObject);
									}
									
									@Override
									public void onError(AppException e) {
										
										resetResult();
										
										super.onError(e);
									}
								});
						// The group service takes page, size, term and community in a different
						// order from the other two searches; 3 entries matches the group "more"
						// threshold.
						ServiceFactory.getGroupService(mContext).searchGroup(1, 3, term, DJCacheUtil.readCommunityID(),
								new DefaultDataCallbackHandler<Void, Void, MPageObject<MGroup>>() {
									@Override
									public void onSuccess(MPageObject<MGroup> mGroupMPageObject) {
										if (mGroupMPageObject != null) {
											List<MGroup> groups = mGroupMPageObject.getContent();
											setupGroupSearchResult(groups);
										}
										resetResult();
										super.onSuccess(mGroupMPageObject);
									} 
									
									@Override
									public void onError(AppException e) {
										
										resetResult();
										
										super.onError(e);
									}
								});
					} else {
						// A blank or whitespace-only term shows a toast and sends nothing, but
						// still returns true so the key press is consumed.
						ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.text));
					}
					return true;
				}
				// Other editor actions are left to the default handling.
				return false;
			}
		});

		searchResultLV.setXListViewListener(new IXListViewListener() {

			@Override
			public void onLoadMore() {
				// Captured so the reply can tell whether a new search was submitted while this
				// page was loading.
				final int seq = searchSeq;
				// The pre-increment means curPage 1 requests page 2 and already holds 2 before the
				// reply arrives.
				ServiceFactory.getFeedService(mContext).search(DJCacheUtil.readCommunityID(), term, ++curPage, Constants.PAGE_SIZE, null,
						new DefaultDataCallbackHandler<Void, Void, MPageObject<MSearchFeed>>(errorHandler) {
							@Override
							public void onSuccess(MPageObject<MSearchFeed> listMPageObject) {
								if (seq == searchSeq && listMPageObject != null) {
									List<MSearchFeed> searchFeeds = listMPageObject.getContent();
									if (searchFeeds != null && searchFeeds.size() > 0) {
										searchFeedList.addAll(searchFeeds);
									}
									// After page 2 of 2 this turns load-more off; after page 2 of
									// 5 it stays on.
									searchResultLV.setPullLoadEnable(curPage < listMPageObject.getTotalPage());
									feedOnlineSearchAdapter.notifyDataSetChanged();
								}
								super.onSuccess(listMPageObject);
							}

							@Override
							public void onError(AppException e) {
								if (seq == searchSeq) {
									// Rolls the page back so the next pull retries it: a failed
									// page 3 leaves curPage at 2, and the next request asks for 3
									// again.
									curPage--;
								}
								super.onError(e);
							}
						});
			}
		});
		searchContentET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the box holds text.
				if (StringUtil.isEmpty(s.toString())) {
					searchClearContentIV.setVisibility(View.GONE);
				} else {
					searchClearContentIV.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Trace for one search: the first reply takes resultCount from 3 to 2, the second from 2 to 1,
	 * and the third sees 1, restores 3 and shows either the list or the empty hint. The progress
	 * indicator is hidden on every reply.
	 */
	private void resetResult() {
		if (resultCount == 1) {
			resultCount = 3;
			if (haveData) {
				searchResultLV.setVisibility(View.VISIBLE);
			}else {
				hintView.showEmptyMessage();
			}
		}else {
			resultCount--;
		}
		progressHide();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.searchCancelTV:
			finish();
			break;
		case R.id.searchClearContentIV:
			// Clearing the text fires afterTextChanged, which hides the clear icon; the results
			// shown stay as they are.
			searchContentET.getText().clear();
			break;
		}
	}

	@Override
	protected void processLogic() {
		// The header sections are added to the list before the adapter is attached below.
		initHeader();

		searchResultLV.setPullLoadEnable(false);

		searchFeedList = new ArrayList<MSearchFeed>();
		feedOnlineSearchAdapter = new FeedOnlineSearchAdapter(mContext, searchFeedList);
		searchResultLV.setAdapter(feedOnlineSearchAdapter);
		// The empty hint's icon and text are set once here; resetResult only decides whether to
		// show it.
		hintView.setBlankIconAndText(R.string.icon_feed_empty, mContext.getResources().getString(R.string.no_find));
	}

	private void initHeader() {
		// Each header is inflated without a parent, and its result container is hidden until a
		// search returns entries for it.
		View searchResultPersonHeader = View.inflate(mContext, R.layout.header_search_result_person, null);
		personSearchResultView = searchResultPersonHeader.findViewById(io.rong.imkit.R.id.container);
		personSearchResultView.setVisibility(View.GONE);
		searchResultPersonListLL = (LinearLayout) personSearchResultView.findViewById(R.id.searchResultPersonListLL);
		personSearchMoreView = searchResultPersonHeader.findViewById(R.id.moreLL);
		personSearchMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the contact search with the current term passed as "searchKey".
				Intent groupSearchIntent = new Intent(mContext, ContactOnlineSearchActivity.class);
				groupSearchIntent.putExtra("searchKey", term);
				startActivity(groupSearchIntent);
			}
		});
		searchResultLV.addHeaderView(searchResultPersonHeader);

		View searchResultGroupHeader = View.inflate(mContext, R.layout.header_search_result_group, null);
		groupSearchResultView = searchResultGroupHeader.findViewById(io.rong.imkit.R.id.container);
		groupSearchResultView.setVisibility(View.GONE);
		searchResultGroupListLL = (LinearLayout) groupSearchResultView.findViewById(R.id.searchResultGroupListLL);
		groupSearchMoreView = searchResultGroupHeader.findViewById(R.id.moreLL);
		groupSearchMoreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent groupSearchIntent = new Intent(mContext, GroupSearchActivity.class);
				groupSearchIntent.putExtra("searchKey", term);
				startActivity(groupSearchIntent);
			}
		});
		searchResultLV.addHeaderView(searchResultGroupHeader);
	}

	private void setupGroupSearchResult(List<MGroup> groups) {
		if (groups != null && groups.size() > 0) {
			haveData = true;
			groupSearchResultView.setVisibility(View.VISIBLE);
			// Three or more groups fills the page of 3 that was requested, so the "more" link is
			// shown because further matches may exist.
			if (groups.size() >= 3) {
				groupSearchMoreView.setVisibility(View.VISIBLE);
			} else {
				groupSearchMoreView.setVisibility(View.GONE);
			}
			
			// Counts children of the group container that are not group rows, so that i -
			// jumpCount indexes the groups list. For children [row, divider, row, divider, row],
			// i=0 maps to group 0, i=2 to group 1 and i=4 to group 2.
			int jumpCount = 0;
			for (int i = 0; i < searchResultGroupListLL.getChildCount(); i++) {
				View searchResultGroupItemLL = searchResultGroupListLL.getChildAt(i);
				while (searchResultGroupItemLL == null || searchResultGroupItemLL.getId() != R.id.searchResultGroupItemLL) {
					jumpCount++;
					i++;
					searchResultGroupItemLL = searchResultGroupListLL.getChildAt(i);
				}
				// Rows beyond the number of groups are hidden and lose their click listener, so a
				// hidden row cannot open a group from an earlier search.
				if (groups.size() > i - jumpCount) {
					searchResultGroupItemLL.setVisibility(View.VISIBLE);
					ImageView headIV = (ImageView) searchResultGroupItemLL.findViewById(R.id.headIV);
					TextView nameTV = (TextView) searchResultGroupItemLL.findViewById(R.id.nameTV);
					final MGroup group = groups.get(i - jumpCount);
					// The avatar URL is built from the community ID and the group's ID.
					ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), group.getgID(), 1 + ""), headIV);
					nameTV.setText(group.getgName());
					searchResultGroupItemLL.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, GroupActivity.class);
							intent.putExtra("groupID", group.getgID());
							mContext.startActivity(intent);
						}
					});
				} else {
					searchResultGroupItemLL.setVisibility(View.GONE);
					searchResultGroupItemLL.setOnClickListener(null);
				}
			}
		}else {
			groupSearchResultView.setVisibility(View.GONE);
		}
	}

	private void setupPersonSearchResult(List<MContactPerson> persons) {
		if (persons != null && persons.size() > 0) {
			haveData = true;
			personSearchResultView.setVisibility(View.VISIBLE);
			if (persons.size() >= 4) {
				personSearchMoreView.setVisibility(View.VISIBLE);
			} else {
				personSearchMoreView.setVisibility(View.GONE);
			}
			// Unlike the group container, every child here is treated as a person row, so child i
			// shows person i.
			for (int i = 0; i < searchResultPersonListLL.getChildCount(); i++) {
				View searchResultPersonItemLL = searchResultPersonListLL.getChildAt(i);
				if (persons.size() > i) {
					searchResultPersonItemLL.setVisibility(View.VISIBLE);
					ImageView userHeadIV = (ImageView) searchResultPersonItemLL.findViewById(R.id.userHeadIV);
					TextView userNameTV = (TextView) searchResultPersonItemLL.findViewById(R.id.userNameTV);
					final MContactPerson person = persons.get(i);
					ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(person.getpID(),1+""), userHeadIV);
					// Html.fromHtml renders the term in red; for the name "Anna Lee" and the term
					// "Lee" the text becomes "Anna <font color='red'>Lee</font>". Only exact-case
					// matches are highlighted.
					String newTerm = "<font color='" + "red" + "'>" + term + "</font>";
					// literal match, so search terms with regex characters don't break highlighting
					String newName = person.getpName().replace(term, newTerm);
					userNameTV.setText(Html.fromHtml(newName));
					searchResultPersonItemLL.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent personIntent = new Intent(mContext, PersonActivity.class);
							personIntent.putExtra("personID", person.getpID());
							mContext.startActivity(personIntent);
						}
					});
				} else {
					// Unused person rows are made INVISIBLE, so they keep their space; unused
					// group rows are GONE.
					searchResultPersonItemLL.setVisibility(View.INVISIBLE);
				}
			}
		}else {
			personSearchResultView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void refreshTheme() {
		super.refreshTheme();

	}

}
