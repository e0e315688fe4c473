/*
 * Sends a friend request to the person whose ID arrives in the intent extra "mPersonID", with an
 * editable message prefilled from the cached person name. Tapping the top-bar send text calls the
 * person service's addFriend with the cached community ID and shows a progress dialog until the
 * callback returns. A successful result shows a crouton and closes the screen, while a failed
 * result picks a toast from its fail type. The delete icon clears the message, and the back button
 * closes the screen.
 */
package com.cydetia.view.me.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.yqbang.R;

/**
 * 验证
 */
public class AddFriendActivity extends BaseTopActivity {
	private EditText et_add_msg;
	private ImageView iv_search_del;

	private String mPersonID;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_add_friend);
		topbarView.setTitle(getResources().getString(R.string.friend_apply));
		topbarView.setLeftImage(R.drawable.button_back);
		setRightTV(getResources().getString(R.string.btn_send));
		// Read once at layout time; when the extra is absent the field stays null and is still
		// passed to addFriend.
		mPersonID = getIntent().getStringExtra("mPersonID");
	}

	@Override
	protected void findView() {
		et_add_msg = (EditText) findViewById(R.id.et_add_msg);
		iv_search_del = (ImageView) findViewById(R.id.iv_search_del);
		et_add_msg.setText("我是" + DJCacheUtil.read("personName"));
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		iv_search_del.setOnClickListener(this);
		setRightTVClickListener(this);
		et_add_msg.setFocusable(true);
		et_add_msg.setFocusableInTouchMode(true);
		et_add_msg.requestFocus();
		// Focus together with the visible soft-input mode brings up the keyboard on the message
		// field as the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topRightTV:
			// The message is read at tap time, so edits and the clear icon both change what is
			// sent; each tap starts a new request.
			ServiceFactory.getPersonService(mContext).addFriend(DJCacheUtil.readCommunityID(), mPersonID, et_add_msg.getText().toString(),
					new DataCallbackHandler<Void, Void, MReturnData<Integer>>(errorHandler) {

						@Override
						public boolean onPreExecute() {
							// Shown before the request runs; onSuccess and onError both hide it.
							progressShow(AddFriendActivity.this.mContext.getResources().getString(R.string.friend_apply_sending), false);
							return super.onPreExecute();
						}

						@Override
						public void onSuccess(MReturnData<Integer> integerMReturnData) {
							super.onSuccess(integerMReturnData);
							progressHide();
							// A null result hides the progress but shows nothing and keeps the
							// screen open.
							if (integerMReturnData != null) {
								int addFlag = integerMReturnData.getFailType();
								// On failure the fail type picks the toast: 1 shows
								// friend_already, 2 friend_refused and 1001 cannot_add_more; any
								// other value shows no toast.
								if (!integerMReturnData.isSuccess()) {
									if (addFlag == 1) {
										ToastUtil.showImageToast(AddFriendActivity.this.mContext, AddFriendActivity.this.mContext.getResources().getString(R.string.friend_already),
												R.drawable.voice_to_short, 0);
									} else if (addFlag == 2) {
										ToastUtil.showImageToast(AddFriendActivity.this.mContext, AddFriendActivity.this.mContext.getResources().getString(R.string.friend_refused),
												R.drawable.voice_to_short, 0);
									} else if (addFlag == 1001) {
										ToastUtil.showImageToast(AddFriendActivity.this.mContext, AddFriendActivity.this.mContext.getResources().getString(R.string.cannot_add_more),
												R.drawable.voice_to_short, 0);
									}
								} else {
									DJToastUtil.showCrouton(AddFriendActivity.this.mContext, AddFriendActivity.this.mContext.getResources().getString(R.string.friend_apply_success));
									// Only a successful result closes the screen; failures leave
									// it open so the user can send again.
									finish();
								}
							}
						}

						@Override
						public void onError(AppException error) {
							super.onError(error);
							progressHide();
						}
					});
			break;
		case R.id.iv_search_del:
			// Empties the message in place; because send reads the field again, tapping send next
			// sends an empty message.
			et_add_msg.getText().clear();
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public String getPageID() {
		return "addfriend";
	}
}
