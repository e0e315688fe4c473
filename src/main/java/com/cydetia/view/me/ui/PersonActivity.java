/*
 * Shows a community member's profile page: a header with avatar, name, description, sex, level and
 * score progress, above a paged list of that member's feeds. processLogic builds the header,
 * registers a broadcast receiver and calls onRefreshActivity. onRefreshActivity starts two
 * asynchronous requests, one for the profile and one for the first feed page, and each callback
 * updates its own part of the screen. The profile callback sets the friendship and blocking flags
 * that drive the bottom contact button and the top-right menu, and blackType narrows the menu
 * further. The receiver patches already loaded feeds in place when feeds are deleted or edited,
 * feed ranges change or comments are sent.
 */
package com.cydetia.view.me.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.mobile.esn.model.personInfo.MPersonCommon;
import com.cydetia.mobile.esn.model.personInfo.MPersonDynam;
import com.cydetia.view.feed.adapter.FeedAdapter;
import com.cydetia.view.feed.model.MViewFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.view.BaseFeedView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.view.PersonMessageView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.ObjUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.other.widget.ParallaxScollListView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class PersonActivity extends CydetiaBaseActivity {
	private ParallaxScollListView person_lv;
	private RelativeLayout topbarView;
	private TextView topTitleTV;
	/**
	 * Set to 2 in processLogic before the first load. loadLvFriendData only handles category 2,
	 * and its success callback ignores any result while this field holds another value.
	 */
	private int mCategory;
	private LinearLayout topbar_left, topbar_right;
	private RelativeLayout bottomRL;
	private TrackBackGroundButton contactButton;
	private PersonMessageView messageView;
	/**
	 * ID of the profile being shown, taken from the "personID" intent extra. Every request and
	 * avatar URL on this page is keyed by it.
	 */
	private String mPersonID;
	/**
	 * Starts as the "pName" extra and is replaced by the server's name once the profile loads.
	 * Both the scrolled title and the chat call use this value.
	 */
	private String pName;
	private TextView iv_person_more;
	private String mCommunityID;
	private ProgressBar topRightPB;
	// 动态信息相关定义
	private BlankView mBlankView; // 空白View

	private FeedService feedService;
	private ArrayList<MPersonCommon> mInfoList;
	private ArrayList<MViewFeed> mUserFeedList;
	private FeedAdapter mShareFeedAdapter;
	/**
	 * One-based feed page number. Load-more increments it before the request, refresh resets it to
	 * 1, and a failed load-more rolls it back.
	 */
	private Integer curPage;
	private Integer totalPage;
	private Long totalNumber;
	/**
	 * Query time returned with the first page of a refresh. Later load-more requests pass it as
	 * maxTime.
	 */
	private String lastTime;
	private View web_error;
	private Button button_try_again;
	/**
	 * The four flags below are computed in the profile callback and changed by menu actions.
	 * buildMenu and the contact button read them.
	 */
	boolean showSendMsg = false;
	boolean showPrevent = false;
	boolean showAddContact = false;
	boolean showRemoveContact = false;
	/**
	 * Server blocking state from checkInBlackList. In this code, 1 or 3 makes the menu offer
	 * unblocking, 1 makes the add-friend button show a toast instead, and 2 or 3 stops the contact
	 * button from opening a chat. The unblock action sets it to 0.
	 */
	private Integer blackType;
	private MessageReceiver messageReceiver;
	/**
	 * Stays null until the profile loads. While it is null, a tap on the contact button does
	 * nothing.
	 */
	private MPersonCommon mPersonCommon;
	/**
	 * Logged-in user's ID read from the cache. Comparing it with mPersonID tells the user's own
	 * profile apart from someone else's.
	 */
	private String mUserID;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person);
		// Reads the intent extras and builds the adapter here, so they exist before findView and
		// processLogic use them.
		setSwipeBackEnable(false);
		initData();
	}

	private void initData() {
		this.curPage = 1;
		feedService = ServiceFactory.getFeedService(mContext);
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		Intent intent = getIntent();
		mPersonID = intent.getStringExtra("personID");
		pName = intent.getStringExtra("pName");
		mUserFeedList = new ArrayList<MViewFeed>();
		mInfoList = new ArrayList<MPersonCommon>();
		// The code later changes mUserFeedList in place and then calls notifyDataSetChanged on
		// this adapter.
		mShareFeedAdapter = new FeedAdapter(mApplication, mContext, mUserFeedList, BaseFeedView.FEED_VIEW_PERSON_SHARE);
	}

	@Override
	protected void findView() {
		iv_person_more = (TextView) findViewById(R.id.iv_person_more);
		iv_person_more.setText(mContext.getResources().getString(R.string.icon_operation_more));
		iv_person_more.setVisibility(View.GONE);
		topbarView = (RelativeLayout) findViewById(R.id.topbarView);
		topbar_left = (LinearLayout) findViewById(R.id.topbar_left);
		topRightPB = (ProgressBar) findViewById(R.id.topRightPB);
		topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
		topbar_right.setVisibility(View.GONE);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		person_lv = (ParallaxScollListView) findViewById(R.id.person_lv);
		bottomRL = (RelativeLayout) findViewById(R.id.bottom_rl);
		bottomRL.setVisibility(View.GONE);
		contactButton = (TrackBackGroundButton) findViewById(R.id.contactButton);

		// Load-more stays off until a feed page reports that more pages remain.
		person_lv.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		topbar_left.setOnClickListener(this);
		contactButton.setOnClickListener(this);

		person_lv.setOnTopScrollListener(new ParallaxScollListView.OnTopScrollListener() {

			@Override
			public void onTopScroll(boolean tag) {
				// When tag is true, the title and an opaque bar are shown. Another person's
				// profile gets a fixed color resource, and the user's own profile gets the theme's
				// title color. When tag is false, the title is cleared and the bar turns
				// transparent again.
				if (tag) {
					topTitleTV.setText(pName);
					if (!mUserID.equals(mPersonID)) {
						topbarView.setBackgroundColor(getResources().getColor(R.color.color_ff9318));
					} else {
						topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor",
								R.color.topbar_blue));
					}
				} else {
					topTitleTV.setText(null);
					topbarView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				}
			}

			@Override
			public void onRefresh() {
				MLogger.onEvent(mContext, "PullDown", "PersonalSpace");
				// Shows the spinner and hides the more icon for the duration of the reload. onLoad
				// hides the spinner, and buildMenu shows the icon again if any entry applies.
				topRightPB.setVisibility(View.VISIBLE);
				iv_person_more.setVisibility(View.GONE);
				onRefreshActivity();
			}

			@Override
			public void onLoadMore() {
				// Pre-increments curPage, so from page 1 this requests page 2. Action 3 keeps the
				// existing list, and lastTime anchors the request to the first page's query time.
				// If the request fails, onError rolls curPage back.
				loadLvFriendData(mCategory, ++curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, lastTime, 3);
			}
		});
		topbar_right.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.contactButton:
			// The button acts only after the profile has loaded. showAddContact opens
			// AddFriendActivity unless blackType is 1. Otherwise the button starts a chat unless
			// blackType is 2 or 3. The chat uses RongIM when the im_switch configuration is on,
			// and IntentUtil.atSomeOne when it is off.
			if (mPersonCommon != null && mPersonCommon.getBasic() != null) {
				if (showAddContact) {
					if (Integer.valueOf(1).equals(blackType)) {
						ToastUtil.showImageToast(mContext, mContext.getResources().getString(R.string.friend_already_stop), R.drawable.voice_to_short,
								0);
					} else {
						Intent intent = new Intent(this, AddFriendActivity.class);
						intent.putExtra("mPersonID", mPersonID);
						startActivity(intent);
					}
				} else {
					if (Integer.valueOf(3).equals(blackType) || Integer.valueOf(2).equals(blackType)) {
						ToastUtil.showImageToast(mContext, mContext.getResources().getString(R.string.send_messages_no), R.drawable.voice_to_short,
								0);
					} else {
						if (Configuration.isSupport(mContext, R.string.im_switch)) {
							RongIM.getInstance().startPrivateChat(this, IMUserUtil.convertPIDToIMUserID(mPersonID), pName);
						} else {
							IntentUtil.atSomeOne(mContext, mPersonCommon.getBasic());
						}
					}
				}
			}
			break;
		case R.id.topbar_left:
			this.finish();
			break;
		case R.id.topbar_right:
			// buildMenu is called on every tap, so the list always reflects the current flags and
			// blackType.
			DialogUtil.showListAlert(mContext, getResources().getString(R.string.alert_title_propmpt), buildMenu(), getResources().getString(
					R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener() {

				@Override
				public void onDialogItemClick(int position) {
					boolean backDel = false;
					// The case numbers match the ids buildMenu gives its items: 0 unblocks, 1
					// blocks and 2 deletes the friend. Each one first asks for confirmation in a
					// two-button alert.
					switch (position) {
					case 0:
						DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.friend_relieve_prompt), mContext.getResources()
								.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, mContext.getResources().getString(R.string.person_stop_relieve), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ServiceFactory.getPersonService(mContext).deleteInBlack(DJCacheUtil.readCommunityID(), mPersonID,
										new DataCallbackHandler<Void, Void, Void>(errorHandler) {
											@Override
											public void onSuccess(Void t) {
												super.onSuccess(t);
												// Setting 0 means the next menu offers blocking
												// again instead of unblocking.
												blackType = 0;
												ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.person_relieve_success));
											}

											@Override
											public void onError(AppException e) {
												super.onError(e);
											}
										});
								dialog.dismiss();
							}
						}, backDel);
						break;
					case 1:// 屏蔽
						DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.friend_stop_prompt), mContext.getResources()
								.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, mContext.getResources().getString(R.string.person_stop), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ServiceFactory.getPersonService(mContext).addToBlackList(DJCacheUtil.readCommunityID(), mPersonID,
										new DataCallbackHandler<Void, Void, MReturnData<Object>>(errorHandler) {

											@Override
											public void onSuccess(MReturnData<Object> t) {
												super.onSuccess(t);
												// The response can be a failure even when the call
												// itself succeeds. blackType changes only when
												// isSuccess is true, and then the next menu offers
												// unblocking and the add-friend button is refused.
												if (t != null) {
													if (t.isSuccess()) {
														blackType = 1;
														ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.friend_stop_success));
													} else {
														ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.friend_stop_failed));
													}
												}
											}

											@Override
											public void onError(AppException e) {
												super.onError(e);
											}
										});
								dialog.dismiss();
							}
						}, backDel);
						break;
					case 2:// 删除好友
						DialogUtil.showAlert(mContext, mContext.getResources().getString(R.string.friend_delete_prompt), mContext.getResources()
								.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, mContext.getResources().getString(R.string.friend_delete), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								ServiceFactory.getPersonService(mContext).deleteFriend(DJCacheUtil.readCommunityID(), mPersonID,
										new DataCallbackHandler<Void, Void, Void>(errorHandler) {
											@Override
											public void onSuccess(Void t) {
												super.onSuccess(t);
												// Turns the page into the non-friend state right
												// away: the delete entry is dropped, the bottom
												// button becomes add-friend and the edit button is
												// hidden.
												showRemoveContact = false;
												buildMenu();
												ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.friend_relieve_success));
												showAddContact = true;
												bottomRL.setVisibility(View.VISIBLE);
												contactButton.getLeftText().setText(R.string.common_iconLeft26_plus);
												contactButton.getRightText().setText(mContext.getResources().getString(R.string.friend_add));
												messageView.getEditButton().setVisibility(View.INVISIBLE);
											}

											@Override
											public void onError(AppException e) {
												super.onError(e);
											}
										});
								dialog.dismiss();
							}
						}, backDel);
						break;
					}
				}
			}, null);
			break;
		case R.id.space_rl:
			// Opens the detail screen with category 5. The name extra is added only when the
			// profile has loaded.
			Intent intent = new Intent(mContext, PersonDetailActivity.class);
			intent.putExtra("mCategory", 5);
			intent.putExtra("personID", mPersonID);
			if (mPersonCommon != null && mPersonCommon.getBasic() != null) {
				intent.putExtra("pName", mPersonCommon.getBasic().getpName());
			}
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void processLogic() {
		// initHead must run first because the lines that follow use messageView, which initHead
		// creates.
		initHead();
		messageView.getSexView().setVisibility(View.GONE);
		messageView.getLevelView().setVisibility(View.GONE);
		person_lv.setAdapter(mShareFeedAdapter);
		// Must be set before onRefreshActivity, or the feed request is never sent.
		mCategory = 2;
		messageView.getHeadView().setCircleColor(getResources().getColor(R.color.color_35ffffff));
		onRefreshActivity();
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("feed");
		intentFilter.addAction("comment");
		intentFilter.addAction("group");
		intentFilter.addAction("feedrange");
		// On Android 13 and later, the receiver is registered as not exported, so other apps
		// cannot deliver these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(messageReceiver, intentFilter);
		}
	}

	/**
	 * Called on first load, on pull-down and by the retry button. Resetting to page 1 with action
	 * 1 makes the feed callback replace the list. An empty maxTime makes the server return the
	 * newest feeds and a fresh query time.
	 */
	public void onRefreshActivity() {
		initPersonMessage();
		this.curPage = 1;
		loadLvFriendData(mCategory, curPage, 20, "1,3,5,11,13", mPersonID, mCommunityID, "", 1);
	}

	@Override
	protected void refreshTheme() {
		// Keeps the contact button in step with the current theme's title color.
		contactButton.setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		super.refreshTheme();
	}

	private void initPersonMessage() {
		ServiceFactory.getPersonService(mContext).findCommon(mPersonID, mCommunityID,
				new DefaultDataCallbackHandler<Void, Void, MPersonCommon>(errorHandler) {
					@Override
					public void onSuccess(MPersonCommon obj) {
						super.onSuccess(obj);
						onLoad();
						// A null profile, or one without basic data, leaves the whole screen
						// unchanged.
						if (obj != null && obj.getBasic() != null) {
							mPersonCommon = obj;
							MPersonBasic basic = obj.getBasic();
							mInfoList.clear();
							mInfoList.add(mPersonCommon);
							pName = basic.getpName();
							MPersonDynam count = mPersonCommon.getCount();
							// On the user's own profile the bottom bar stays hidden and none of
							// the contact flags are computed.
							if (mPersonID.equals(DJCacheUtil.readPersonID())) {
								bottomRL.setVisibility(View.GONE);
							} else {
								// The contact setting is cached per community and defaults to
								// opened when nothing is stored.
								int ContactSetType = DJCacheUtil.readInt(mContext,
										"ContactSetType_" + DJCacheUtil.readCommunityID(), MCommunity.CONTACTSETTYPE_OPENED);
								List<Integer> myRolesList = DJCacheUtil.readPersonRoles(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
								List<Integer> personRolesList = mPersonCommon.getBasic().getrTypes();
								if (!mPersonID.equals(DJCacheUtil.readPersonID())) {
									// Another person counts as a friend only when isFriend equals
									// 1. Add-contact is the opposite, so for another person
									// exactly one of the two flags is true.
									showSendMsg = count != null && Integer.valueOf(1).equals(count.getIsFriend()) ? true : false;
									showAddContact = !showSendMsg;
									// With the friend-only setting, the delete-friend entry is
									// withheld when the target has role 2 or the viewer has role 1
									// or 2. Otherwise it is offered only to friends. In both the
									// friend-only and opened settings, blocking is offered unless
									// the target has role 1 or 2. Any other setting leaves both
									// flags as they were.
									if (MCommunity.CONTACTSETTYPE_FRIEND.equals(ContactSetType)) {
										if ((personRolesList != null && personRolesList.contains(2))
												|| (personRolesList != null && myRolesList.contains(2))
												|| (personRolesList != null && myRolesList.contains(1))) {
											showRemoveContact = false;
										} else {
											if (count != null && Integer.valueOf(1).equals(count.getIsFriend())) {
												showRemoveContact = true;
											}
										}
										showPrevent = (personRolesList != null && personRolesList.contains(1))
												|| (personRolesList != null && personRolesList.contains(2)) ? false : true;
									} else if (MCommunity.CONTACTSETTYPE_OPENED.equals(ContactSetType)) {
										showPrevent = (personRolesList != null && personRolesList.contains(1))
												|| (personRolesList != null && personRolesList.contains(2)) ? false : true;
									}
								}
								// The send-message block runs second, so its button texts would
								// win if both flags were true. The else branch hides the bar when
								// neither flag is set.
								if (showAddContact) {
									bottomRL.setVisibility(View.VISIBLE);
									contactButton.getLeftText().setText(R.string.common_iconLeft26_plus);
									contactButton.getRightText().setText(mContext.getResources().getString(R.string.friend_add));
									messageView.getEditButton().setVisibility(View.INVISIBLE);
								}
								if (showSendMsg) {
									bottomRL.setVisibility(View.VISIBLE);
									messageView.getEditButton().setVisibility(View.VISIBLE);
									contactButton.getLeftText().setText("");
									contactButton.getRightText().setText(R.string.btn_contact);
								}
								if (showAddContact || showSendMsg) {
								} else {
									bottomRL.setVisibility(View.GONE);
								}
								buildMenu();
								// The blacklist state is fetched only when it can change something
								// on screen, either the block entry or the chat button. When it
								// arrives, the menu is rebuilt.
								if (showPrevent || showSendMsg) {
									ServiceFactory.getPersonService(mContext).checkInBlackList(DJCacheUtil.readCommunityID(), mPersonID,
											new DataCallbackHandler<Void, Void, MReturnData<Integer>>() {
												@Override
												public void onSuccess(MReturnData<Integer> t) {
													super.onSuccess(t);
													if (t != null) {
														blackType = t.getContent();
														buildMenu();
													}
												}

												@Override
												public void onError(AppException e) {
													super.onError(e);
												}
											});
								}
							}
							// The header fields below are filled only when the count data is
							// present.
							if (count != null) {
								if (basic.getSex() != null) {
									messageView.getSexView().setVisibility(View.VISIBLE);
									int sexIcon;
									// A sex value of 1 selects the male icon and the intro2 color.
									// Any other non-null value selects the female icon and the
									// intro3 color.
									if (basic.getSex() != null && basic.getSex() == 1) {
										sexIcon = getResources().getIdentifier("icon_male", "string", mContext.getPackageName());
									} else {
										sexIcon = getResources().getIdentifier("icon_female", "string", mContext.getPackageName());
									}
									messageView.getSexView().setCirclePaintColor(
											basic.getSex() != null && basic.getSex() == 1 ? getResources().getColor(R.color.color_intro2_bg)
													: getResources().getColor(R.color.color_intro3_bg));
									messageView.getSexView().setText(sexIcon);
								}
								if (!StringUtil.isEmpty(basic.getDesc())) {
									messageView.getDescView().setText(basic.getDesc());
								} else {
									messageView.getDescView().setText(getResources().getString(R.string.tips_no_introduction));
								}
								messageView.getNameView().setText(basic.getpName());
								if (!StringUtil.isEmpty(count.getLevel())) {
									messageView.getLevelView().setVisibility(View.VISIBLE);
									messageView.getLevelView().setText(count.getLevel());
								}
								// Example: score 30.7 and next score 120 give a progress of about
								// 0.256 and the text "30/120", because intValue truncates.
								if (count.getScore() != null && count.getNextScore() != null) {
									Double score = count.getScore();
									Double allScore = count.getNextScore();
									messageView.getIntegralView().setProgress((float) (score / allScore));
									messageView.getIntegralView().setText(score.intValue() + "/" + allScore.intValue());
								}
							}
						}
					}
				});
	}

	/**
	 * Builds a new list on every call. The delete-friend entry comes first when allowed. It is
	 * followed by either unblock (when blackType is 1 or 3) or block. Example: both flags set and
	 * blackType 3 give [delete friend, unblock]. This method shows the menu button when the list
	 * is not empty but never hides it.
	 */
	private ArrayList<DialogUtil.ListItem> buildMenu() {
		ArrayList<DialogUtil.ListItem> moreMenu = new ArrayList<DialogUtil.ListItem>();
		if (showRemoveContact) {
			moreMenu.add(new DialogUtil.ListItem(2, mContext.getResources().getString(R.string.friend_delete)));// 删除好友
		}
		if (showPrevent) {
			if (Integer.valueOf(1).equals(blackType) || Integer.valueOf(3).equals(blackType)) {
				moreMenu.add(new DialogUtil.ListItem(0, mContext.getResources().getString(R.string.person_stop_relieve)));
			} else {
				moreMenu.add(new DialogUtil.ListItem(1, mContext.getResources().getString(R.string.person_stop)));
			}
		}
		if (moreMenu.size() > 0) {
			topbar_right.setVisibility(View.VISIBLE);
			iv_person_more.setVisibility(View.VISIBLE);
		}
		return moreMenu;
	}

	private void initHead() {
		messageView = new PersonMessageView(mContext);
		messageView.getEditButton().setVisibility(View.INVISIBLE);
		getWindow().getDecorView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		messageView.getBgView().setBackgroundColor(ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue));
		// For another person's profile, the space view becomes clickable only if findContactPerson
		// returns a contact. For the user's own profile, or when no user ID is cached, it is shown
		// and made clickable at once.
		if (null != mUserID && !mUserID.equals(mPersonID)) {
			ServiceFactory.getPersonService(mContext).findContactPerson(mPersonID, mCommunityID,
					new DefaultDataCallbackHandler<Void, Void, MContactPerson>() {
						@Override
						public void onSuccess(MContactPerson obj) {
							if (null != obj) {
								messageView.getSpaceView().setOnClickListener(PersonActivity.this);
							}
							super.onSuccess(obj);
						}

					});
		} else {
			messageView.getSpaceView().setVisibility(View.VISIBLE);
			messageView.getSpaceView().setOnClickListener(this);
		}
		person_lv.setParallaxImageView(messageView, messageView.getBgView());
		messageView.getHeadView().setImageResource(R.drawable.user_head_def);
		if (!StringUtil.isEmpty(mPersonID)) {
			// This is called with the logged-in user's ID, not mPersonID. The default head image
			// is shown until ImageLoader fills in the avatar.
			AvatarUtil.deletePersonAvatar(DJCacheUtil.readPersonID());
			ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mPersonID, "2"), messageView.getHeadView());
		}
		messageView.getNameView().setText(pName);

		person_lv.addHeaderView(messageView);
		// A second header holds the empty-list view and the load-error view, both hidden at first,
		// with 100 pixels of top padding and 60 of bottom padding.
		LinearLayout headView_ll = (LinearLayout) View.inflate(mContext, R.layout.view_listview_head, null);
		mBlankView = new BlankView(mContext);
		mBlankView.setBlankImageAndText(R.string.icon_feed_empty, R.string.blank_text_default);
		mBlankView.setVisibility(View.GONE);
		mBlankView.setPadding(0, 100, 0, 60);
		web_error = View.inflate(mContext, R.layout.error_load_url, null);
		web_error.setPadding(0, 100, 0, 60);
		button_try_again = (Button) web_error.findViewById(R.id.button_try_again);
		button_try_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onRefreshActivity();
			}
		});
		web_error.setVisibility(View.GONE);
		headView_ll.addView(mBlankView);
		headView_ll.addView(web_error);
		person_lv.addHeaderView(headView_ll);
		headView_ll.setOnClickListener(this);
	}

	/**
	 * Only category 2 sends a request. Action 1 replaces the list and records lastTime, and action
	 * 3 appends. The paging checks read the field curPage rather than the page parameter.
	 */
	private void loadLvFriendData(int category, int page, int count, String type, String personID, String communityID, String maxTime, int action) {
		switch (category) {
		case 2:
			feedService.getUserFeed(personID, communityID, page, count, type, maxTime,
					new DataCallbackHandler<Void, Void, MPageObject<MFeed>>(errorHandler) {
						@Override
						public void onSuccess(MPageObject<MFeed> obj) {
							super.onSuccess(obj);
							web_error.setVisibility(View.GONE);
							if (2 == mCategory) {
								onLoad();
								if (obj != null) {
									MPageObject<MFeed> pageObj = obj;
									totalNumber = pageObj.getTotalNumber();
									totalPage = pageObj.getTotalPage();
									// Example: a member with no feeds returns totalPage 0, so page
									// 1 is past the end. A refresh then clears the list, the blank
									// view is shown and load-more is turned off.
									if (curPage > totalPage) {
										if (1 == action) {
											mUserFeedList.clear();
											mShareFeedAdapter.notifyDataSetChanged();
										}
										resetNullNotification(mUserFeedList);
										person_lv.setPullLoadEnable(false);
										return;
									} else if (curPage.intValue() == totalPage.intValue()) {
										person_lv.setPullLoadEnable(false);
									} else {
										person_lv.setPullLoadEnable(true);
									}
									if (1 == action) {
										mUserFeedList.clear();
										lastTime = pageObj.getQueryTime();
									}
									mUserFeedList.addAll(ObjUtil.convertFeedToViewFeed(pageObj.getContent()));
									mShareFeedAdapter.notifyDataSetChanged();
								}
								resetNullNotification(mUserFeedList);
							}
						}

						@Override
						public void onError(AppException e) {
							super.onError(e);
							onLoad();
							// The rollback happens only if curPage still holds the page this
							// request asked for. Example: if loading page 3 fails, curPage returns
							// to 2. If a refresh has reset it to 1 in the meantime, it is left
							// alone.
							if (3 == action && curPage == page) {
								curPage = page - 1;
							}
							showShortToast(getResources().getString(R.string.tips_get_failed));
							// The error view replaces the blank view only when no feeds are loaded
							// and the blank view is already showing. Otherwise the error view
							// stays hidden and only the toast appears.
							if ((mUserFeedList == null || mUserFeedList.size() == 0) && mBlankView != null
									&& mBlankView.getVisibility() == View.VISIBLE) {
								web_error.setVisibility(View.VISIBLE);
							} else {
								web_error.setVisibility(View.GONE);
							}
						}
					});
			break;
		}
	}

	/**
	 * Shows the blank view for a null or empty list and hides it otherwise.
	 */
	protected void resetNullNotification(List<?> list) {
		if (list == null || list.size() == 0) {
			mBlankView.setVisibility(View.VISIBLE);
		} else {
			mBlankView.setVisibility(View.GONE);
		}
	}

	/**
	 * Both the profile callback and the feed callback call this to hide the pull-down spinner.
	 */
	private void onLoad() {
		topRightPB.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// Setting the field to null means a second call skips the unregister.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs every time the window regains focus, not only the first time.
		if (hasFocus) {
			person_lv.setViewsBounds(1.0);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Each branch notifies the adapter only when the FeedUtil helper returns true. In the feed
	 * branch, a type list containing "feed_delete" removes the feed, and any other type refreshes
	 * the stored copy.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("feed".equals(action)) {
				MFeed feed = (MFeed) intent.getSerializableExtra("feed");
				@SuppressWarnings("unchecked")
				List<String> type = (List<String>) intent.getSerializableExtra("type");
				if (type != null && feed != null) {
					if (type.contains("feed_delete")) {
						if (FeedUtil.deleteFeed(feed.getFeedID(), mUserFeedList)) {
							mShareFeedAdapter.notifyDataSetChanged();
						}
					} else {
						// 处理feed
						if (FeedUtil.refreshFeed(feed, mUserFeedList)) {
							mShareFeedAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if ("feedrange".equals(action)) {

				String feedID = intent.getStringExtra("feedID");
				MFeedRange feedRange = (MFeedRange) intent.getSerializableExtra("range");
				if (FeedUtil.addFeedRange(feedID, feedRange, mUserFeedList)) {
					mShareFeedAdapter.notifyDataSetChanged();
				}
			} else if ("group".equals(action)) {
				MGroup group = (MGroup) intent.getSerializableExtra("group");
				String type = intent.getStringExtra("type");
				if (type != null && group != null) {
					if ("group_join".equals(type)) {
					}
				}
			} else if ("comment".equals(action)) {
				// Only the "message_send_success" type changes the list, by increasing that feed's
				// comment count.
				String type = intent.getStringExtra("type");
				if ("message_send_success".equals(type)) {
					String feedID = intent.getStringExtra("feedID");
					if (FeedUtil.addFeedCommentNum(feedID, mUserFeedList)) {
						mShareFeedAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	@Override
	public String getPageID() {
		// onRefresh logs its pull-down event with this same page name.
		return "PersonalSpace";
	}
}
