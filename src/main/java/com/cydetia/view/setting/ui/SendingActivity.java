/*
 * Lists the current user's queued uploads for the current community, loaded through UploadDao, and
 * lets the user edit, resend or delete one that failed, or clear the whole queue. Rows flow from
 * the dao into mUploadList, which the adapter wraps directly, so every change is a list edit
 * followed by notifyDataSetChanged. loadLayout must build the dao, ids and list before setListener
 * and processLogic use them. A "message" broadcast and the edit screens' results both reload the
 * list from the dao, and setNullNotification keeps the blank view and the clear button in step
 * with whether anything is left.
 */
package com.cydetia.view.setting.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.setting.adapter.UploadAdapter;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传失败消息队列的消息列表
 */
public class SendingActivity extends BaseTopActivity {

	/**
	 * Gets its adapter only in processLogic, after the first load has filled the list.
	 */
	private ListView sending_lv;

	/**
	 * Built over mUploadList itself, so list edits show only after notifyDataSetChanged.
	 */
	private UploadAdapter mUploadAdapter;
	private UploadDao uploadDao;
	/**
	 * Read from the cache once in loadLayout; every query in this screen is scoped by this and
	 * mCommunityID.
	 */
	private String mUserID;
	private String mCommunityID;
	/**
	 * Created once and never replaced, only cleared and refilled, so the adapter's reference stays
	 * valid.
	 */
	private List<UploadBean> mUploadList;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_sending);
		uploadDao = new UploadDao(mContext);
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mUploadList = new ArrayList<UploadBean>();
		mUploadAdapter = new UploadAdapter(mContext, mUploadList);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(getResources().getString(R.string.btn_clear));
		topbarView.setTitle(getResources().getString(
				R.string.sending_msg_queue));
		blankView.setBlankImageAndText(R.string.icon_feed_empty,
				R.string.no_failed_message);
		sending_lv = (ListView) findViewById(R.id.sending_lv);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		// Only rows whose messageStatus is 2 open the action dialog; taps on other rows do
		// nothing.
		sending_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UploadBean uploadBean = (UploadBean) parent
						.getItemAtPosition(position);
				if (uploadBean.messageStatus == 2)
					showDialog(uploadBean);
			}
		});
		// Register mesage Receiver
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("message");
		// Registered on mContext, so onDestroy must unregister the same instance through mContext.
		mContext.registerReceiver(messageReceiver, filter);
	}

	private void showDialog(final UploadBean uploadBean) {
		// Menu ids 0, 1 and 2 stand for edit, resend and delete, the values the switch below
		// tests.
		List<DialogUtil.ListItem> itemList = new ArrayList<DialogUtil.ListItem>();
		final Gson gson = new Gson();
		itemList.add(new DialogUtil.ListItem(0, getResources().getString(
				R.string.btn_edit)));
		itemList.add(new DialogUtil.ListItem(1, getResources().getString(
				R.string.sending_resend)));
		itemList.add(new DialogUtil.ListItem(2, getResources().getString(
				R.string.btn_delete)));
		// 如果不可编辑，删除可编辑的菜单item
		if ("0".equals(uploadBean.messageType)) {
			// Only feed messages (messageType "0") are parsed here; an infoType of "11" or "13"
			// hides the edit entry.
			UploadFeedBean uploadFeedBean = gson.fromJson(
					uploadBean.messageJson, UploadFeedBean.class);
			if (("11".equals(uploadFeedBean.feed.getInfoType()))
					|| ("13".equals(uploadFeedBean.feed.getInfoType()))) {
				// Index 0 is the edit entry because it was added first.
				itemList.remove(0);
			}
		}
		DialogUtil.showListAlert(mContext, getResources()
				.getString(R.string.alert_title_propmpt), itemList, getResources()
				.getString(R.string.btn_cancel),new DialogUtil.OnDialogItemClickListener() {

					@Override
					public void onDialogItemClick(int item) {
						switch (item) {
						case 0:
							// Feed and comment edits use request codes 0 and 1, which
							// onActivityResult handles by deleting the messageID that comes back;
							// a messageType other than "0" or "1" does nothing.
							if ("0".equals(uploadBean.messageType)) {
								UploadFeedBean uploadFeedBean = gson.fromJson(
										uploadBean.messageJson,
										UploadFeedBean.class);
								Intent newIntent = new Intent(mContext,
										NewActivity.class);
								newIntent.putExtra("messageType", 0);// 编辑失败消息
								newIntent.putExtra("uploadFeedBean",
										uploadFeedBean);
								newIntent.putExtra("from", 6);
								startActivityForResult(newIntent, 0);
							} else if ("1".equals(uploadBean.messageType)) {
								Intent commentIntent = new Intent(mContext,
										CommentActivity.class);
								UploadCommentBean uploadCommentBean = gson
										.fromJson(uploadBean.messageJson,
												UploadCommentBean.class);
								commentIntent.putExtra("CATEGORY", 2);
								commentIntent.putExtra("messageType", 1);// 编辑失败评论
								commentIntent.putExtra("uploadCommentBean",
										uploadCommentBean);
								startActivityForResult(commentIntent, 1);
							}
							break;
						case 1:
							// Resend hands the parsed bean to UploadService, then drops the entry
							// from the list and from storage.
							Gson gsonM = new Gson();
							Intent intent = new Intent(mContext,
									UploadService.class);
							if ("0".equals(uploadBean.messageType)) {
								UploadFeedBean uploadFeedBean = gsonM.fromJson(
										uploadBean.messageJson,
										UploadFeedBean.class);
								intent.putExtra("messageType", 0);
								intent.putExtra("uploadFeedBean",
										uploadFeedBean);
							} else if ("1".equals(uploadBean.messageType)) {
								UploadCommentBean uploadCommentBean = gsonM
										.fromJson(uploadBean.messageJson,
												UploadCommentBean.class);
								intent.putExtra("messageType", 1);
								intent.putExtra("uploadCommentBean",
										uploadCommentBean);
							}
							startService(intent);
							mUploadList.remove(uploadBean);
							mUploadAdapter.notifyDataSetChanged();
							uploadDao.deleteOneUpload(uploadBean.userID,
									uploadBean.messageID, uploadBean.communityID);
							// falls through to refresh the empty state
						case 2:
							// Removes the row from the list by object, then from storage by user,
							// message and community id.
							mUploadList.remove(uploadBean);
							mUploadAdapter.notifyDataSetChanged();
							uploadDao.deleteOneUpload(uploadBean.userID,
									uploadBean.messageID, uploadBean.communityID);
							// 判断列表是否为空
							if (mUploadList == null || mUploadList.size() == 0)
								setNullNotification(true);
							break;
						default:
							break;
						}
					}
				}, null);
	}

	@Override
	public void onClickEvent(View view) {
		// Back closes the screen; the right-hand text asks for confirmation before the queue is
		// cleared.
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topRightTV:
			showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt),
					getResources().getString(R.string.prompt_sending_clear),
					getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					},
					getResources().getString(R.string.btn_submit),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Clears by mUserID only; the list is emptied only when the dao
							// reports success, so the screen never shows an empty queue that
							// storage still holds.
							boolean isSuccess = uploadDao.deleteAllFeed(mUserID);
							if (isSuccess) {
								DJToastUtil.showCrouton(SendingActivity.this,
										getResources().getString(R.string.sending_clear_success));
								mUploadList.clear();
								mUploadAdapter.notifyDataSetChanged();
								setNullNotification(true);
							} else {
								DJToastUtil.showCrouton(SendingActivity.this,
										getResources().getString(R.string.sending_clear_failed));
							}

						}
					});
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Initial load; a null or empty result shows the blank view and leaves the list empty.
		List<UploadBean> temp = uploadDao.findAllUploadByUid(mUserID,
				mCommunityID);
		if (temp == null || temp.size() == 0) {
			setNullNotification(true);
		} else {
			setNullNotification(false);
			mUploadList.addAll(temp);
		}
		// Set after the list is filled, so the first draw already has every row.
		sending_lv.setAdapter(mUploadAdapter);
	}

	private void setNullNotification(boolean isNull) {
		// An empty queue shows the blank view and hides the clear button, since there is nothing
		// to clear.
		if (isNull) {
			blankView.setVisibility(View.VISIBLE);
			topbarView.setRightTVVisibility(View.GONE);
		} else {
			blankView.setVisibility(View.GONE);
			topbarView.setRightTVVisibility(View.VISIBLE);
		}
	}

	private MessageReceiver messageReceiver;

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy and nulls the field, so a repeated call skips the
		// unregister.
		if (messageReceiver != null) {
			mContext.unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		super.onDestroy();
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("message".equals(action)) {
				// Cleared before the reload so rows are not listed twice; the whole queue is read
				// again instead of being patched.
				mUploadList.clear();
				List<UploadBean> temp = uploadDao.findAllUploadByUid(mUserID,
						mCommunityID);
				if (temp == null || temp.size() == 0) {
					setNullNotification(true);
				} else {
					setNullNotification(false);
					mUploadList.addAll(temp);
				}
				mUploadAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 0 and 1 come from the feed and comment edit screens; anything other than RESULT_OK
		// leaves the list as it is.
		switch (requestCode) {
		case 0:
		case 1:
			if (Activity.RESULT_OK == resultCode) {
				// The edit screen returns the messageID of the entry it took over; that row is
				// deleted before the reload.
				String messageID = data.getStringExtra("messageID");
				uploadDao.deleteOneUpload(mUserID, messageID, mCommunityID);
				List<UploadBean> temp = uploadDao.findAllUploadByUid(mUserID,
						mCommunityID);
				// A null reload shows the blank view; a non-null one replaces the list contents.
				if (temp != null) {
					setNullNotification(temp.size() == 0);
					mUploadList.clear();
					mUploadList.addAll(temp);
					mUploadAdapter.notifyDataSetChanged();
				} else {
					setNullNotification(true);
				}
			}
			break;
		}
	}

	@Override
	public String getPageID() {
		// Fixed page identifier for this screen.
		return "SendList";
	}
}
