/*
 * Composes a comment on a feed item and hands it to UploadService: a new comment on the feed, a
 * reply to another comment, or a re-edit of a queued comment bean. loadLayout reads the CATEGORY
 * extra and seeds the upload bean with the cached user and community. processLogic fills the
 * bean's MComment target fields for that category and builds the attach view; it uses comment_et
 * and attachView, so findView must have run first. Publishing copies text, mentions, attachments,
 * location and visibility into the bean, finishes the activity and starts the service. The back
 * key and the left button both go through exit.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.UploadCommentBean;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.view.AttachView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommentActivity extends BaseTopActivity {

	/**
	 * Values of the CATEGORY extra; they choose which branch of processLogic fills the comment,
	 * and COMMENT_QUEUE also makes publishing return the queued message id as the activity result.
	 */
	public static final int COMMENT_FEED = 0;
	public static final int COMMENT_COMMENT = 1;
	public static final int COMMENT_QUEUE = 2;

	// UI
	private EditText comment_et;
	private RelativeLayout bottom_rl;
	private RelativeLayout edit_comment_rl;
	private InputMethodManager inputManager;

	/**
	 * Bean sent to UploadService: created in loadLayout, its comment filled in processLogic, and
	 * its ids, mentions, files and message completed on publish.
	 */
	private UploadCommentBean mUploadCommentBean;
	/**
	 * commentID of the queued bean being edited, saved in resetUploadCommentBean and returned
	 * under "messageID" in queue mode.
	 */
	private String queueMessageId = null;
	private int category;
	private UploadCommentBean mQueueCommentBean;
	private AttachView attachView = null;
	private View view_location;
	/**
	 * The contains check keeps "comment_insert" to a single entry however many times publish runs.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_comment);
		setCanLog(false);
		// A missing extra falls back to COMMENT_FEED.
		category = getIntent().getIntExtra("CATEGORY", COMMENT_FEED);
		mUploadCommentBean = new UploadCommentBean();
		mUploadCommentBean.userID = DJCacheUtil.readPersonID();
		mUploadCommentBean.communityID = DJCacheUtil.readCommunityID();
		mUploadCommentBean.from = 0;
	}

	@SuppressLint("NewApi")
	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.btn_recommend);
		topbarView.setRightTV(getResources().getString(R.string.btn_publish));

		edit_comment_rl = (RelativeLayout) findViewById(R.id.edit_comment_rl);
		comment_et = (EditText) findViewById(R.id.comment_et);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			comment_et.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		inputManager = (InputMethodManager) comment_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
		attachView = (AttachView) findViewById(R.id.view_attach);
		attachView.setActivity(this);
		view_location = findViewById(R.id.view_location);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_right:
			final String commentContent = comment_et.getEditableText().toString();
			// Publishing is refused only when text, attachments and location are all absent, so a
			// location or an attachment with no text is still sent.
			if (StringUtil.isEmpty(commentContent) && attachView.getAttachList().isEmpty() && attachView.getLocation() == null) {
				ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_empty));
				return;
			}

			if (!broadcastTypeList.contains("comment_insert")) {
				broadcastTypeList.add("comment_insert");
			}

			// Hides the edit area and soft keyboard before the activity finishes.
			hideAddComment();
			// A fresh id is drawn on every publish, replacing the one set in processLogic; in
			// queue mode the old id survives only in queueMessageId.
			mUploadCommentBean.commentID = UUIDUtil.LongUUID();

			// atPersons is rebuilt only when mentions exist; otherwise it keeps its earlier value,
			// which in queue mode is the queued bean's map.
			if (attachView.getAtPersonMap() != null && attachView.getAtPersonMap().size() > 0) {
				mUploadCommentBean.atPersons = new HashMap<String, String>();
				for (Map.Entry<String, MContactPerson> person : attachView.getAtPersonMap().entrySet()) {
					mUploadCommentBean.atPersons.put(person.getKey(), person.getValue().getpName());
				}
			}

			// The bean gets its own list so that the clear in resetView does not empty the list
			// being uploaded.
			if (attachView.getAttachList() != null) {
				mUploadCommentBean.fileList = new ArrayList<>();
				mUploadCommentBean.fileList.addAll(attachView.getAttachList());
			}

			if (mUploadCommentBean.comment == null) {
				mUploadCommentBean.comment = new MComment();
			}

			List<MLocation> lbs;
			if (attachView.getLocation() != null) {
				lbs = new ArrayList<MLocation>();
				lbs.add(attachView.getLocation());
				mUploadCommentBean.comment.setLbs(lbs);
			}

			// Non-public posts get hiding flag 1; public ones leave it null rather than 0.
			mUploadCommentBean.comment.setMessageHiding(attachView.isPublic() == false ? 1 : null);

			mUploadCommentBean.comment.setMessage(commentContent);
			// The result must be set before finish so the caller receives the queued id.
			if (this.category == COMMENT_QUEUE) {
				Intent intent = new Intent();
				intent.putExtra("messageID", queueMessageId);
				setResult(RESULT_OK, intent);
			}
			// finish only schedules closing, so the service start and reset below still run in
			// this call.
			finish();

			Intent intent = new Intent(mContext, UploadService.class);
			intent.putExtra("messageType", 1);
			intent.putExtra("uploadCommentBean", mUploadCommentBean);
			startService(intent);
			MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedComment");

			resetView();
			break;
		case R.id.topbar_left:
			exit();
			break;

		// Any other clicked view that reaches here shows the bottom bar.
		default:
			bottom_rl.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void hideAddComment() {
		edit_comment_rl.setVisibility(View.GONE);
		inputManager.hideSoftInputFromWindow(comment_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Clears mentions, attachments and text after the bean has been handed to the service.
	 */
	private void resetView() {
		attachView.getAtPersonMap().clear();
		attachView.getAttachList().clear();
		comment_et.setText("");
	}

	@Override
	protected void processLogic() {
		// Comment on the feed itself: objMessage and ctoMessage both come from the feed, as a
		// summary for infoType "5" with subType "0", the text title for infoType "13", and
		// otherwise the rendered spannable content as a string; replyType 0.
		if (category == COMMENT_FEED) {
			MFeed feed = (MFeed) getIntent().getSerializableExtra("mFeed");
			mUploadCommentBean.commentID = UUIDUtil.LongUUID();
			mUploadCommentBean.comment = new MComment();
			MFeedAuth auth = feed.getAuthor();
			if (auth != null)
				mUploadCommentBean.comment.setPersonID(auth.getAuthID());
			mUploadCommentBean.comment.setObjID(feed.getFeedID());
			if ("5".equals(feed.getInfoType()) && "0".equals(feed.getSubType())) {
				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSummary(feed.getContent()));
				mUploadCommentBean.comment.setCtoMessage(SpannableUtil.getSummary(feed.getContent()));
			} else if ("13".equals(feed.getInfoType())) {
				if (feed.getText() != null) {

					mUploadCommentBean.comment.setObjMessage(feed.getText().getTitle());
					mUploadCommentBean.comment.setCtoMessage(feed.getText().getTitle());
				}
			} else {
				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSpannableString(mContext, feed, feed.getContent(), feed.getFeedID(), null, false)
						.toString());
				mUploadCommentBean.comment.setCtoMessage(SpannableUtil.getSpannableString(mContext, feed, feed.getContent(), feed.getFeedID(), null, false)
						.toString());
			}

			// For a feed without an author, no target author is set.
			if (auth != null) {
				mUploadCommentBean.comment.setToAuthorId(auth.getAuthID());
				mUploadCommentBean.comment.setToAuthorName(auth.getAuthName());
			}
			mUploadCommentBean.comment.setReplyType(0);
		} else if (COMMENT_COMMENT == category) {
			MFeed feed = (MFeed) getIntent().getSerializableExtra("mFeed");
			MComment comment = (MComment) getIntent().getSerializableExtra("comment");

			// The hint is the recommend label followed by the replied author's name and a colon.
			comment_et.setHint(getResources().getString(R.string.btn_recommend) + comment.getAuthorName() + ":");

			mUploadCommentBean.commentID = UUIDUtil.LongUUID();
			mUploadCommentBean.comment = new MComment();

			MFeedAuth auth = feed.getAuthor();
			if (auth != null)
				mUploadCommentBean.comment.setPersonID(auth.getAuthID());
			mUploadCommentBean.comment.setObjID(feed.getFeedID());
			mUploadCommentBean.comment.setCtoMessage(SpannableUtil.getSpannableString(mContext, feed, comment.getMessage(), null, false).toString());

			if ("5".equals(feed.getInfoType()) && "0".equals(feed.getSubType())) {
				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSummary(feed.getContent()));
			} else if ("13".equals(feed.getInfoType())) {
				if (feed.getText() != null) {
					mUploadCommentBean.comment.setObjMessage(feed.getText().getTitle());
				}
			} else {
				mUploadCommentBean.comment.setObjMessage(SpannableUtil.getSpannableString(mContext, feed, feed.getContent(), feed.getFeedID(), null, false)
						.toString());
			}

			mUploadCommentBean.comment.setToAuthorId(comment.getAuthorID());
			mUploadCommentBean.comment.setToAuthorName(comment.getAuthorName());

			mUploadCommentBean.comment.setReplyType(1);
			mUploadCommentBean.comment.setCtomessageHiding(comment.getMessageHiding());
		} else if (COMMENT_QUEUE == category) {
			mQueueCommentBean = (UploadCommentBean) getIntent().getSerializableExtra("uploadCommentBean");

			if (mQueueCommentBean != null) {
				resetUploadCommentBean(mQueueCommentBean);
				if (mQueueCommentBean != null) {
					MComment mComment = mQueueCommentBean.comment;

					if (!StringUtil.isEmpty(mComment.getMessage())) {
						comment_et.setText(mComment.getMessage());
					}
				}
				mUploadCommentBean.comment = mQueueCommentBean.comment;

			}
		}

		// Runs for every category after the branches, so the current cached author, community and
		// "feed" object type override whatever a queued comment held.
		mUploadCommentBean.comment.setAuthorID(DJCacheUtil.readPersonID());
		mUploadCommentBean.comment.setAuthorName(DJCacheUtil.read("personName"));
		mUploadCommentBean.comment.setCommunityID(DJCacheUtil.readCommunityID());
		mUploadCommentBean.comment.setObjType("feed");

		// Built after the branches, once the queued attachments, mentions and location have been
		// handed to attachView.
		attachView.setEditType(1).setEditText(comment_et).setLocationView(view_location).buildView();

	}

	/**
	 * Copies ids and mentions from the queued bean, loads its files and mentions into attachView,
	 * and restores only the first location of its lbs list.
	 */
	private void resetUploadCommentBean(UploadCommentBean queueBean) {
		queueMessageId = queueBean.commentID;

		mUploadCommentBean.userID = queueBean.userID;
		mUploadCommentBean.communityID = queueBean.communityID;
		mUploadCommentBean.atPersons = queueBean.atPersons;
		attachView.addAttachList(queueBean.fileList);
		mUploadCommentBean.from = 0;
		attachView.addAtPerson(getContactByMap(queueBean.atPersons));
		if (queueBean.comment != null && queueBean.comment.getLbs() != null && queueBean.comment.getLbs().size() > 0) {
			attachView.setLocation(queueBean.comment.getLbs().get(0));
		}

	}

	/**
	 * Turns an id-to-name map into id-to-MContactPerson entries with only pID and pName set, e.g.
	 * {"p1":"n1"} gives p1 mapped to a person with pID "p1" and pName "n1"; a null map gives an
	 * empty map.
	 */
	private HashMap<String, MContactPerson> getContactByMap(Map<String, String> map) {
		HashMap<String, MContactPerson> personHashMap = new HashMap<String, MContactPerson>();
		if (map == null) {
			return personHashMap;
		}

		Set<String> pIDSets = map.keySet();
		String pID = "";
		for (Iterator<String> iterator = pIDSets.iterator(); iterator.hasNext();) {
			pID = iterator.next();

			MContactPerson person = new MContactPerson();
			person.setpID(pID);
			person.setpName(map.get(pID));
			personHashMap.put(pID, person);
		}

		return personHashMap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checks the event's key code, not the keyCode parameter; back is consumed so that exit
		// can prompt first.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishes at once when the text is empty, even if attachments exist; otherwise cancel just
	 * closes the dialog and submit closes it and finishes, discarding the draft.
	 */
	public void exit() {
		if (StringUtil.isEmpty(comment_et.getEditableText().toString())) {
			finish();
		} else {
			showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_new_edit),
					getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					}, getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}

					});
		}
	}

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed to attachView before the base class sees them.
		attachView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// attachView resumes before the base class does.
		attachView.onResume();
		super.onResume();
	}
}
