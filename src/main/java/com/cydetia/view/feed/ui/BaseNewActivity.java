/*
 * Base screen for composing a feed post and choosing who receives it: the whole community
 * (category 0), chosen persons (1) or chosen groups (2). loadLayout creates the upload bean and
 * empty selection maps, findView binds the views and the audience option list, and processLogic
 * then applies an optional TopicPreset through setTitleBar and switchCategory. The audience
 * changes through a drop-down list opened from the title, or through ScopeOptionActivity with
 * request code 23, whose result code sets the category and replaces the selection maps. Publishing
 * goes refactDataForSend, then the subclass's checkCondition, then a server group check for groups
 * only, then the subclass's prepareForSend. getFeed assembles the bean, calling setupUploadText
 * and setupAttachment at fixed points, and send hands it to UploadService after closing the
 * screen.
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.adapter.OptionAdapter;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.RecentContactService;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.AnimationUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseNewActivity extends BaseTopActivity {
	/**
	 * Static, so it is shared by every instance and outlives any one of them; onDestroy resets it
	 * to null.
	 */
	public static SpannableStringBuilder spannableString = null;

	protected TextView add_button, selected_tv;
	protected View top_scope;

	/**
	 * Also used as a row index into the option list, because a tapped row's position is compared
	 * with it and passed to switchCategory. loadLayout defaults it to 1.
	 */
	protected int mCategory; // 群聊的,个人的,还是社区的
	protected String mCommunityID, mUserID;
	
	/**
	 * 接收人
	 */
	protected HashMap<String, MContactPerson> mSelectPersonMap;
	/**
	 * Keyed by group ID; refactDataForSend joins the keys for the server check, and switchCategory
	 * shows the values' names.
	 */
	protected HashMap<String, MGroup> mSelectGroupMap;
	protected RelativeLayout normal_rl;
	protected View noSelectLL, form_rl;

	private LinearLayout new_point_ll, new_point_container;
	private ListView new_point_list;
	private OptionAdapter messageTypeAdapter;

	/**
	 * True while the audience option list is open; while it is, the left and right top-bar taps
	 * only close the list.
	 */
	private boolean isNewPointShow = false;

	protected boolean isTitleChange = false;

	protected ArrayList<MFeedWeb> webList;
	
	protected UploadFeedBean mUploadFeedBean;
	
	protected Handler mHandler = new Handler();
	/**
	 * Row order must match the category numbers 0, 1, 2, since a row's position becomes the
	 * category.
	 */
	protected String[] newPoints;

	protected TopicPreset mTopicPreset;

	@Override
	protected void loadLayout() {
		mUserID = DJCacheUtil.readPersonID();
		mCommunityID = DJCacheUtil.readCommunityID();
		mCategory = 1;
		mUploadFeedBean = new UploadFeedBean();
		mUploadFeedBean.userID = mUserID;
		mUploadFeedBean.communityID = mCommunityID;
		mUploadFeedBean.from = 0;
		// Generated once per screen, so every later getFeed call reuses the same feed ID.
		mUploadFeedBean.feedID = UUIDUtil.LongUUID();
		mSelectPersonMap = new HashMap<String, MContactPerson>();
		mSelectGroupMap = new HashMap<String, MGroup>();
		webList = new ArrayList<MFeedWeb>();
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setRightTV(getResources().getString(R.string.btn_publish));

		top_scope = findViewById(R.id.top_scope);
		noSelectLL = findViewById(R.id.noSelectLL);
		add_button = (TextView) findViewById(R.id.add_button);
		selected_tv = (TextView) findViewById(R.id.selected_tv);
		new_point_container = (LinearLayout) findViewById(R.id.new_point_container);

		new_point_ll = (LinearLayout) findViewById(R.id.new_point_ll);
		new_point_list = (ListView) findViewById(R.id.new_point_list);
		newPoints = getResources().getStringArray(R.array.new_point);
		messageTypeAdapter = new OptionAdapter(mContext, ArrayUtil.arrayToList(newPoints));
		new_point_list.setAdapter(messageTypeAdapter);

		form_rl = this.findViewById(R.id.form_rl);
		normal_rl = (RelativeLayout) this.findViewById(R.id.normal_rl);

	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		topbarView.setCenterClickListener(this);
		new_point_ll.setOnClickListener(this);
		top_scope.setOnClickListener(this);
		
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left: {
			// Removing the item listener while the list fades out stops a late tap from switching
			// category; the same close sequence appears in the other branches.
			if (isNewPointShow) {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
				isNewPointShow = false;
			} else {
				onBackDown();
			}
			break;
		}
		case R.id.topRightTV: {
			if (isNewPointShow) {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
				isNewPointShow = false;
			} else {
				refactDataForSend();
			}
			break;
		}
		case R.id.topbar_center: {
			// getAlt is checked for null before it is unboxed; an alt of 1 locks the preset's
			// audience, so the list never opens.
			if (mTopicPreset != null && mTopicPreset.getAlt() != null) {
				int alt = mTopicPreset.getAlt();
				if (1 == alt) { //表示不可修改
					DJToastUtil.showImageToast(mContext, getResources().getString(R.string.new_no_modify), R.drawable.voice_to_short,Toast.LENGTH_SHORT);
					return;
				}
			}

			// The container is made visible before both branches, so it is visible even when the
			// list is about to fade out.
			new_point_container.setVisibility(View.VISIBLE);
			
			if (!isNewPointShow) {
				AnimationUtil.getFadeInAnimation(new_point_list, 300);

				new_point_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
						AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
						new_point_list.setOnItemClickListener(null);
						isNewPointShow = false;
						// Picking the category that is already active only closes the list.
						if (position == mCategory) {
							return;
						}
						switchCategory(position);
						isTitleChange = true;

						// 群聊或个人
						if (mCategory != 0) {
							Intent personSelectIntent = new Intent(mContext, ScopeOptionActivity.class);
							personSelectIntent.putExtra("isGroupSupportMuti", BaseNewActivity.this instanceof NewPushActivity);
							if (mCategory == 1) { // 个人分享，传递已经选好的人
								personSelectIntent.putExtra("result", JSONUtil.toJSON(mSelectPersonMap));
							} else if (mCategory == 2) { // 群聊发送
								personSelectIntent.putExtra("category", 3);
								personSelectIntent.putExtra("result", JSONUtil.toJSON(mSelectGroupMap));
							}
							startActivityForResult(personSelectIntent, Constants.NEW_ADD_SCOPE);
						}
					}
				});
			} else {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
			}
			// Flipped after either branch: a fade-in marks the list open, and a fade-out marks it
			// closed.
			isNewPointShow = !isNewPointShow;// 切换对话框
			break;
		}
		case R.id.new_point_ll: {
			if (isNewPointShow) {
				AnimationUtil.getFadeOutAnimation(new_point_container, new_point_list, 300);
				new_point_list.setOnItemClickListener(null);
				isNewPointShow = false;
			}
			break;
		}
		case R.id.top_scope: {
			// The same lock check as the title tap, because the scope bar is a second way into the
			// picker.
			if (mTopicPreset != null && mTopicPreset.getAlt() != null) {
				int alt = mTopicPreset.getAlt();
				if (1 == alt) { //表示不可修改
					DJToastUtil.showImageToast(mContext, getResources().getString(R.string.new_no_modify), R.drawable.voice_to_short,Toast.LENGTH_SHORT);
					return;
				}
			}

			// top_scope is hidden for category 0 by switchCategory, so this path normally starts
			// with category 1 or 2 and passes the matching selection.
			Intent personSelectIntent = new Intent(mContext, ScopeOptionActivity.class);
			
			personSelectIntent.putExtra("isGroupSupportMuti", BaseNewActivity.this instanceof NewPushActivity);
			
			if (mCategory == 1) { // 个人分享，传递已经选好的人
				personSelectIntent.putExtra("result", JSONUtil.toJSON(mSelectPersonMap));
			} else if (mCategory == 2) { // 群聊发送
				personSelectIntent.putExtra("category", 3);
				personSelectIntent.putExtra("result", JSONUtil.toJSON(mSelectGroupMap));
			}
			startActivityForResult(personSelectIntent, Constants.NEW_ADD_SCOPE);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected void processLogic() {
		// The preset arrives as a serializable intent extra and may be null; setTitleBar handles
		// null by using the person category.
		mTopicPreset = (TopicPreset) getIntent().getSerializableExtra("topicPreset");
		setTitleBar(mTopicPreset);
	}

	/**
	 * 发送前统一数据处理
	 */
	protected void refactDataForSend() {

		/**
		 * 验证
		 */
		if (!checkCondition())
			return;

		/**
		 * 接下来的逻辑处理分成三种，分别为 消息（所有人可见）、消息（个人）、消息（群组），三者验证和操作相似，群组消息需要进行后台验证
		 */
		switch (mCategory) {
		case 1: {// 个人，要求至少选择一个联系人
			// The person category needs at least one contact; an empty map shows a toast and
			// nothing is sent.
			if (mSelectPersonMap == null || mSelectPersonMap.size() == 0) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_no_choose_cantact));
				return;
			}
			break;
		}
		case 2: {// 群组，要求选择群组中至少有一个
			if (mSelectGroupMap == null || mSelectGroupMap.size() == 0) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_no_choose_group));
				return;
			}
			progressShow(getResources().getString(R.string.processing_verifing), false);
			// Joins the group IDs with commas, skipping the separator before the first one: keys
			// "a" and "b" give "a,b".
			StringBuilder groupIDs = new StringBuilder();
			for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
				if (!"".equals(groupIDs.toString())) {
					groupIDs.append(",");
				}

				groupIDs.append(entry.getKey());
			}

			/**
			 * 群组验证，判断选中的群组存不存在
			 */
			ServiceFactory.getGroupService(mContext).checkGroup(DJCacheUtil.readCommunityID(), groupIDs.toString(),
					new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler) {
						@Override
						public void onSuccess(MReturnObject result) {
							// Only a non-null, successful result goes on to prepareForSend; a
							// failure shows the server message, and a null result shows a generic
							// failure toast.
							if (result != null) {
								if (result.isSuccess()) {
									prepareForSend();
								} else {
									showShortToast(result.getMessage());
								}
							} else {
								showShortToast(getResources().getString(R.string.new_get_failed));
							}
							super.onSuccess(result);
						}
					});
			// Returns here because prepareForSend for groups runs only from the async callback;
			// falling through would send before the check finished.
			return;
		}
		}

		// Categories 0 and 1, and any other value, go straight to prepareForSend.
		prepareForSend();
	}

	/**
	 * 发送前准备相应数据
	 */
	public abstract void prepareForSend();

	/**
	 * 发送前条件验证
	 */
	public abstract boolean checkCondition();

	/**
	 * Asks for confirmation; cancel only dismisses the dialog, while confirm finishes the activity
	 * and drops the draft.
	 */
	public void onBackDown() {
		showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_new_edit), getResources().getString(
				R.string.btn_cancel), new DialogInterface.OnClickListener() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		switch (keyCode) {
		// Back is always consumed and sent to the confirm dialog, so the framework's default
		// finish never runs.
		case KeyEvent.KEYCODE_BACK:
			onBackDown();
			isKeyDown = true;
			break;
		default:
			isKeyDown = super.onKeyDown(keyCode, event);
			break;
		}

		return isKeyDown;
	}

	/**
	 * 页面的唯一标志
	 */
	@Override
	public String getPageID() {
		// Every subclass reports the same page ID unless it overrides this.
		return "FeedNew";
	}

	/**
	 * 创建新鲜事时上传准备
	 */
	public abstract void setupUploadText();

	/**
	 * 创建新鲜事时上传准备
	 */
	protected abstract void setupAttachment();

	public void setTitleBar(TopicPreset preset) {
		// No preset, or a preset without a range, leaves the person category with an empty
		// selection.
		if (preset == null) {
			switchCategory(1);
		} else {
			String tName = preset.gettName();
			if (!StringUtil.isEmpty(tName)) {
				topbarView.setNewTitle(tName);// 设置标题
			}

			MFeedRange range = preset.getRange();
			if (range == null) {
				switchCategory(1);
			} else {
				List<MActionPerson> persons = range.getPersons();
				// Range type 0 and any type other than 1 or 2 both map to the community-public
				// category.
				if (range.getType() == 0) { // 所有信息
					switchCategory(0);
				} else if (1 == range.getType()) { // 个人
					if (persons != null && persons.size() != 0) {
						// Each preset person is added to the person map under their person ID,
						// with ID and name copied.
						for (MActionPerson person : persons) {
							MContactPerson mPersonCard = new MContactPerson();
							mPersonCard.setpID(person.getPersonID());
							mPersonCard.setpName(person.getPersonName());
							mSelectPersonMap.put(person.getPersonID(), mPersonCard);
						}
					}
					switchCategory(1);
				} else if (2 == range.getType()) { // 群聊
					if (persons != null && persons.size() != 0) {
						// Only the first range entry is used: its person ID becomes the group ID,
						// and an empty name is stored as "".
						MGroup mGroup = new MGroup();
						mGroup.setgID(persons.get(0).getPersonID());
						if (StringUtil.isEmpty(persons.get(0).getPersonName())) {
							mGroup.setgName("");
						} else {
							mGroup.setgName(persons.get(0).getPersonName());
						}

						mSelectGroupMap.put(persons.get(0).getPersonID(), mGroup);
					}
					switchCategory(2);
				} else {
					switchCategory(0);
				}
			}

		}
	}

	protected void switchCategory(int category) {
		mCategory = category;
		// Keeps the option list's highlighted row in step with the category before the views are
		// updated.
		messageTypeAdapter.changeSelected(mCategory);
		switch (mCategory) {
		case 2: {
			top_scope.setVisibility(View.VISIBLE);
			topbarView.setNewScope(getResources().getString(R.string.new_to_group));
			// With nothing selected, the add prompt shows; otherwise the names are joined.
			if (mSelectGroupMap == null || mSelectGroupMap.size() == 0) {
				add_button.setText(getResources().getString(R.string.new_add_group));
				noSelectLL.setVisibility(View.VISIBLE);
				selected_tv.setVisibility(View.GONE);
			} else {
				noSelectLL.setVisibility(View.GONE);
				selected_tv.setVisibility(View.VISIBLE);
				StringBuilder groupNames = new StringBuilder();
				for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
					groupNames.append(entry.getValue().getgName() + ",");
				}
				// Safe only because the map is non-empty here, so at least one "," was appended.
				// Names "A" and "B" build "A,B," and trimming the last character gives "A,B".
				// HashMap order decides the order of the names.
				String titleStr = groupNames.substring(0, groupNames.length() - 1);
				selected_tv.setText(titleStr);
			}
			break;
		}
		case 0: {
			// Public posts have no receivers, so the scope bar is hidden.
			top_scope.setVisibility(View.GONE);
			topbarView.setNewScope(getResources().getString(R.string.new_community_public));
			break;
		}
		// Covers category 1 and any unexpected value, treating both as the person category.
		default: {
			top_scope.setVisibility(View.VISIBLE);
			topbarView.setNewScope(getResources().getString(R.string.new_to_person));
			if (mSelectPersonMap == null || mSelectPersonMap.size() == 0) {
				add_button.setText(getResources().getString(R.string.new_add_person));
				noSelectLL.setVisibility(View.VISIBLE);
				selected_tv.setVisibility(View.GONE);
			} else {
				noSelectLL.setVisibility(View.GONE);
				selected_tv.setVisibility(View.VISIBLE);
				StringBuilder personNames = new StringBuilder();
				for (Map.Entry<String, MContactPerson> entry : mSelectPersonMap.entrySet()) {
					personNames.append(entry.getValue().getpName() + ",");
				}
				String titleStr = personNames.substring(0, personNames.length() - 1);
				selected_tv.setText(titleStr);
			}
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result code 1 means community-public, 2 persons and 3 groups; any other code changes
		// nothing.
		case Constants.NEW_ADD_SCOPE: {
			try {
				String result = null;
				if (data != null) {
					result = data.getStringExtra("result");
				}
				HashMap<String, MContactPerson> selectedPersons;
				HashMap<String, MGroup> selectedGroups;
				switch (resultCode) {
				// 社区公开
				case Constants.NEW_RESULT_PUBLIC:
					messageTypeAdapter.changeSelected(0);
					switchCategory(0);
					isTitleChange = true;
					break;
				// 个人发送
				case Constants.NEW_RESULT_PERSON:
					switchCategory(1);
					messageTypeAdapter.changeSelected(1);
					// An empty result still switches category but keeps the previous selection.
					if (!StringUtil.isEmpty(result)) {
						selectedPersons = (HashMap<String, MContactPerson>) JSONUtil.parseJSON(result, new TypeToken<HashMap<String, MContactPerson>>() {
						}.getType());

						// The picker's map replaces the old selection rather than merging into it.
						mSelectPersonMap.clear();
						mSelectPersonMap.putAll(selectedPersons);
						StringBuilder personNames = new StringBuilder();
						for (Map.Entry<String, MContactPerson> entry : mSelectPersonMap.entrySet()) {
							personNames.append(entry.getValue().getpName() + ",");
						}
						// The builder is empty only when the returned map was empty, because each
						// entry adds at least ",".
						if (StringUtil.isEmpty(personNames.toString())) {
							add_button.setText(getResources().getString(R.string.new_add_person));
							noSelectLL.setVisibility(View.VISIBLE);
							selected_tv.setVisibility(View.GONE);

						} else {
							String titleStr = personNames.substring(0, personNames.length() - 1);
							noSelectLL.setVisibility(View.GONE);
							selected_tv.setVisibility(View.VISIBLE);
							selected_tv.setText(titleStr);
						}

						isTitleChange = true;
					}
					break;
				// 群聊发送
				case Constants.NEW_RESULT_GROUP:
					switchCategory(2);
					messageTypeAdapter.changeSelected(2);
					if (!StringUtil.isEmpty(result)) {
						selectedGroups = (HashMap<String, MGroup>) JSONUtil.parseJSON(result, new TypeToken<HashMap<String, MGroup>>() {
						}.getType());

						mSelectGroupMap.clear();
						mSelectGroupMap.putAll(selectedGroups);
						StringBuilder groupNames = new StringBuilder();
						for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
							groupNames.append(entry.getValue().getgName() + ",");
						}
						if (StringUtil.isEmpty(groupNames.toString())) {
							add_button.setText(getResources().getString(R.string.new_add_group));
							noSelectLL.setVisibility(View.VISIBLE);
							selected_tv.setVisibility(View.GONE);
						} else {
							String titleStr = groupNames.substring(0, groupNames.length() - 1);
							noSelectLL.setVisibility(View.GONE);
							selected_tv.setVisibility(View.VISIBLE);
							selected_tv.setText(titleStr);
						}

						isTitleChange = true;
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 执行发送
	 * 
	 * @param bean 要发送数据
	 */
	protected void send(UploadFeedBean bean) {
		// Detaching the publish listener and finishing before the service starts blocks a second
		// send from a double tap.
		topbarView.setRightTVClickListener(null);
		clearCache();
		finish();
		Intent service = new Intent(mContext, UploadService.class);
		service.putExtra("messageType", 0);
		if (bean != null) {
			service.putExtra("uploadFeedBean", bean);
		} else {
			// A null bean is built by getFeed(true), which also records the chosen persons as
			// recent contacts.
			service.putExtra("uploadFeedBean", getFeed(true));
		}
		mContext.startService(service);
	}
	

	public UploadFeedBean getFeed(boolean isUploadPerson) {
		// A fresh MFeed each call discards text from earlier calls; setupUploadText runs after it
		// is created, so the subclass writes into the new feed.
		mUploadFeedBean.feed = new MFeed();
		setupUploadText();
		switch (mCategory) {
		case 1: {// 个人消息
			// Person and group maps are exclusive: the active category fills one and nulls the
			// other, and category 0 nulls both.
			mUploadFeedBean.persons = new HashMap<String, String>();
			mUploadFeedBean.groups = null;
			List<MContactPerson> rencetContactList = new ArrayList<MContactPerson>();
			for (Map.Entry<String, MContactPerson> entry : mSelectPersonMap.entrySet()) {
				mUploadFeedBean.persons.put(entry.getKey(), entry.getValue().getpName());

				rencetContactList.add(entry.getValue());
			}

			// Only a true argument records recent contacts, so callers can build the bean without
			// that side effect.
			if (isUploadPerson) {
				RecentContactService recentContactService = ServiceFactory.getRecentContactService(mContext);
				recentContactService.insertRecentContact(rencetContactList);
			}
			break;
		}
		case 2: {// 群聊消息
			mUploadFeedBean.persons = null;
			mUploadFeedBean.groups = new HashMap<String, String>();
			for (Map.Entry<String, MGroup> entry : mSelectGroupMap.entrySet()) {
				String groupID = entry.getKey();
				mUploadFeedBean.groups.put(groupID, entry.getValue().getgName());
			}
			break;
		}
		default: {
			mUploadFeedBean.persons = null;
			mUploadFeedBean.groups = null;
			break;
		}
		}

		// Attachments are added after the receivers are set and before the topic and author
		// fields.
		setupAttachment();

		// 如果是相关主题
		if (mTopicPreset != null) {
			// A topic preset adds its tags to the feed and its ID to the bean.
			mUploadFeedBean.feed.setTagNames(mTopicPreset.getTag());
			mUploadFeedBean.topicPresetID = mTopicPreset.gettID(); // 相关主题ID
		}

		MFeedAuth sendAuth = new MFeedAuth();
		// The author comes from the cached person ID and the cached "personName".
		sendAuth.setAuthID(mUserID);
		sendAuth.setAuthName(DJCacheUtil.read("personName"));
		mUploadFeedBean.feed.setWebs(webList);
		mUploadFeedBean.feed.setAuthor(sendAuth);
		// rangeType copies mCategory directly, so 0, 1 and 2 keep the same meaning in the upload.
		mUploadFeedBean.rangeType = mCategory;
		mUploadFeedBean.mTopicPreset = mTopicPreset;

		return mUploadFeedBean;
	}
	
	/**
	 * An empty hook that subclasses may override; send calls it just before finish.
	 */
	protected void clearCache(){}

	@Override
	protected void onDestroy() {
		// Clears the shared static text so it does not carry over to the next screen.
		spannableString = null;
		super.onDestroy();
	}
}
