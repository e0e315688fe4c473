/*
 * Composes and sends a feed post in a mode chosen by the integer "from" intent extra: share,
 * forward a feed, send to a person or group, topic post, topic preset with a saved draft, re-edit
 * a queued forward, forward a card, system share, or prefilled text with files. loadLayout reads
 * the intent, then processLogic calls initNewActivity, which fills the editor, the AttachView and
 * an optional forward preview card. In preset mode (5) a Timer started in onStart keeps a JSON
 * draft in cacheApp under CACHE_FEED_KEY, onStop cancels it, and setFeed turns a stored draft back
 * into UI state. The setupUploadText and setupAttachment overrides copy text, location, mentions,
 * forward target and files into mUploadFeedBean.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.AttachView;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.LinkMap;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.other.widget.RoundImageView;
import com.cydetia.view.yqbang.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分享
 * 图片 视频 录音 地点
 */
public class NewActivity extends BaseNewActivity {
	
	/**内容输入框*/
	private EditText weibo_et;
	/**转发信息*/
	private LinearLayout transmit_ll;
	/** 微博*/
	private MFeed mFeed;
	/**数据来源：0分享;1转发，2发送给某人，3发送给群组,*/
	private int mFrom;
	/**转发卡片*/
	private TransformCard transformCard;
	/**队列中取到的上传信息*/
	private UploadFeedBean uploadFeedBean;
	/**
	 * 附件视图
	 */
	private AttachView attachView;
	/**
	 * 位置视图
	 */
	private View locationView;
	
	//定时保存表单
	/**首次保存延迟**/
	private long DELAY = 10000;
	/**
	 * Repeat interval of the draft save in milliseconds; with DELAY the first save runs 10 s after
	 * onStart, then every 10 s.
	 */
	private static long PERIOD = 10000;
	/**
	 * The timer and task exist only while a preset-mode screen is started; onStop and clearCache
	 * cancel them and set the timer to null.
	 */
	private Timer timer;
	private TimerTask task;
	/**
	 * Starts as "feed"; preset mode replaces it with a key built from user, community and topic
	 * id, so each topic keeps its own draft. The same key names the draft string in the
	 * saved-state Bundle.
	 */
	private String CACHE_FEED_KEY = "feed";
	/**转发队列信息ID**/
    private String queueFeedMessageId = null;
	@Override
	protected void loadLayout() {
		// The layout is set before the base class loads its part, so views the base looks up
		// already exist.
		setContentView(R.layout.activity_new);
		setSwipeBackEnable(false);
		super.loadLayout();
		// A missing "from" extra gives 0, the plain share mode.
		mFrom = getIntent().getIntExtra("from", 0);
		//微博转发，需要转发的微博内容
		mFeed = (MFeed) getIntent().getSerializableExtra("feed");
		// Mode 6 reads this same extra again into its own local variable.
		uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
	}

	@SuppressLint("NewApi")
	@Override
	protected void findView() {
		super.findView();
		weibo_et = (EditText) findViewById(R.id.weibo_et);
		if(Build.VERSION.SDK_INT >= 16) {
			weibo_et.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		transmit_ll = (LinearLayout) findViewById(R.id.transmit_ll);
		locationView= findViewById(R.id.view_location);
		attachView= (AttachView) findViewById(R.id.view_attach);
	}

	@Override
	public void onClickEvent(View view) {
		super.onClickEvent(view);
		switch (view.getId()) {
		case R.id.face_delete:
			// Deletes the one character before the cursor; with the cursor at 5 the range [4,5) is
			// removed, and at position 0 nothing happens.
			int index = weibo_et.getSelectionStart();
			Editable editable = weibo_et.getText();
			if(index - 1 >= 0){
				editable.delete(index - 1 , index );
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		// Shows the normal content area and hides the form area, both inherited from the base
		// class.
		normal_rl.setVisibility(View.VISIBLE);
		form_rl.setVisibility(View.GONE);
		initNewActivity();
	}

	@Override
	protected void clearCache() {
		// The timer is stopped before the draft is emptied, so a pending save cannot write the
		// draft back afterwards.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer=null;
		}
		// An empty string marks "no draft"; preset mode treats it that way when it reads the
		// cache.
		cacheApp.keep(CACHE_FEED_KEY,"");
		// In queue re-edit mode the caller gets the queued message id back, so it can tell which
		// queued entry was edited.
		if(6 == mFrom){
			Intent data = new Intent();
			data.putExtra("messageID", queueFeedMessageId);
			this.setResult(RESULT_OK, data);
		}
		super.clearCache();
	}
	
	private void initNewActivity(){
		transmit_ll.setVisibility(View.GONE);
		weibo_et.setHint(getResources().getString(R.string.processing_sharing));
		// Edit type starts at 0; initTransit switches it to 2 when a forward preview is shown.
		attachView.setEditText(weibo_et).setActivity(this).setLocationView(locationView).setEditType(0);
		switch (mFrom) {
			case 0://分享
				attachView.buildView();
				break;
			case 1://转发
				// A feed can be forwarded when its forward status is neither "0" nor "2" and it
				// either has a status or has no forwarded id. Example: status null with forwarded
				// id null passes; status null with forwarded id set goes to the prompt. This
				// branch reads mFeed, so mode 1 needs the "feed" extra.
				if (!"0".equals(mFeed.getFeedStatusFwd()) && !"2".equals(mFeed.getFeedStatusFwd()) && (mFeed.getFeedStatusFwd() != null || mFeed.getFeedIDFwd() == null)) {
					// A null view means there is nothing to preview, and the editor keeps the
					// plain share look.
					View transmitView = setFwdContent(mFeed);
					if (transmitView != null) {
						initTransit();
						transmit_ll.removeAllViews();
						transmit_ll.addView(transmitView);
					}
					attachView.buildView();
				} else {
					// A single-button prompt whose button closes the screen, since this feed
					// cannot be forwarded.
					showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), getResources().getString(R.string.prompt_notransmit), "", null, getResources().getString(R.string.btn_submit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
				}
				break;
			case 2://发送给某人
				// Category 1 restricts the post to chosen people; the person passed in becomes the
				// only selection.
				switchCategory(1);
				MContactPerson person = (MContactPerson) getIntent().getSerializableExtra("person");
				if (person != null) {
					mSelectPersonMap.clear();
					mSelectPersonMap.put(person.getpID(), person);
					noSelectLL.setVisibility(View.GONE);
					selected_tv.setVisibility(View.VISIBLE);
					selected_tv.setText(person.getpName());
				}
				attachView.buildView();
				break;
			case 3://发送给群组
				// Category 2 restricts the post to groups; the group passed in replaces any
				// earlier selection.
				switchCategory(2);
				MGroup group = (MGroup) getIntent().getSerializableExtra("group");
				if (group != null) {
					mSelectGroupMap.clear();
					mSelectGroupMap.put(group.getgID(), group);
					noSelectLL.setVisibility(View.GONE);
					selected_tv.setVisibility(View.VISIBLE);
					selected_tv.setText(group.getgName());
				}
				attachView.buildView();
				break;
			case 4:
				String topicName= getIntent().getStringExtra("topic");
				if(!StringUtil.isEmpty(topicName)) {
					// The topic name is appended to whatever the editor already holds.
					weibo_et.getText().append(topicName);
				}
				attachView.buildView();
				break;
			case 5:
				// Without a topic preset mode 5 does nothing, not even building the attachment
				// view.
				if(mTopicPreset != null){
					CACHE_FEED_KEY = StringUtil.makeupStringWithUnderline(mUserID, mCommunityID, mTopicPreset.gettID(), "UploadFeedCache");
					String json = cacheApp.read(CACHE_FEED_KEY, "");
					// A non-empty cache entry is a saved draft and is restored; otherwise the
					// preset content is used.
					if(!"".equals(json)){
						try {
							mUploadFeedBean = (UploadFeedBean) JSONUtil.parseJSON(json, new TypeToken<UploadFeedBean>(){}.getType());
							if("sm.menu.mobile.location".equalsIgnoreCase(mTopicPreset.getCode())){
								// For the location preset, lbsModify equal to 1 marks the location
								// as fixed.
								attachView.setFixed(1==NumberParser.parseInteger(mTopicPreset.getLbsModify()));
							}
							setFeed(mUploadFeedBean);
							attachView.buildView();
						} catch (Exception e) {
							DJToastUtil.showErrorToast(mContext,getResources().getString(R.string.new_ac_get_data_error));
							e.printStackTrace();
						}
					} else {
						// The edit flag is read before setText and put back afterwards, so filling
						// in preset text leaves it as it was.
						boolean isc=attachView.isAttachEdit();
						StringBuilder sb=new StringBuilder();
						if(!StringUtil.isEmpty(mTopicPreset.getContent())) {
							sb.append(mTopicPreset.getContent());
						}
						weibo_et.setText(sb.toString());
						attachView.setAttachEdit(isc);
						attachView.buildView();
						// Record, photograph and location presets open their picker right away;
						// no-data-close is switched on before each one.
						if("sm.menu.mobile.record".equalsIgnoreCase(mTopicPreset.getCode())){
							attachView.setNoDataNeedClose(true);
							attachView.openRecord();
						}else if("sm.menu.mobile.photograph".equalsIgnoreCase(mTopicPreset.getCode())){
							attachView.setNoDataNeedClose(true);
							attachView.openGallery();
						}else if("sm.menu.mobile.location".equalsIgnoreCase(mTopicPreset.getCode())){
							attachView.setNoDataNeedClose(true);
							attachView.setFixed(1==NumberParser.parseInteger(mTopicPreset.getLbsModify()));
							attachView.openLocation();
						}
					}
				}
				break;
			case 6://转发队列
				// The queued bean carries the original feed and the card. Its draft is restored
				// first, then a feed preview is built; if the bean also has a card, that card
				// replaces the feed preview, since each add clears the container.
				attachView.buildView();
				UploadFeedBean mQueueFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
				if (mQueueFeedBean != null) {
					mFeed = mQueueFeedBean.orgFeed;
					setFeed(mQueueFeedBean);
					queueFeedMessageId = mQueueFeedBean.feedID;
					View transmitView = setFwdContent(mFeed);
					if (transmitView != null) {
						initTransit();
						transmit_ll.removeAllViews();
						transmit_ll.addView(transmitView);
					}
					transformCard = mQueueFeedBean.transformCard;
					transmitView = getFwdView(transformCard);
					if (transmitView != null) {
						initTransit();
						transmit_ll.removeAllViews();
						transmit_ll.addView(transmitView);
					}
				}
				break;
			case 7://转发卡片
				// The card is stored both in the field and in the upload bean, so setupAttachment
				// can later read its type and data.
				transformCard = (TransformCard) getIntent().getSerializableExtra("transformCard");
				mUploadFeedBean.transformCard = transformCard;
				View transmitView = getFwdView(transformCard);
				if (transmitView != null) {
					initTransit();
					transmit_ll.removeAllViews();
					transmit_ll.addView(transmitView);
				}
				attachView.buildView();
				break;
			case 8://系统分享
				// The share type defaults to -1 when absent.
				int shareType = getIntent().getIntExtra("shareType", -1);
				initSystemShare(shareType);
				attachView.buildView();
				break;
			case 9:
				String feedContent = getIntent().getStringExtra("feedContent");
				List<FileBean> fileList = (List<FileBean>) getIntent().getSerializableExtra("fileList");
				weibo_et.setText(feedContent);
				// Passed-in files are added and the screen is marked edited, so leaving asks for
				// confirmation.
				attachView.addAttachList(fileList);
				attachView.setAttachEdit(true);
				attachView.buildView();
				break;
			default:
				break;
		}

	}
	/**
	 * 系统分享
	 */
	private void initSystemShare(int type) {
		// Shared text fills the editor and marks the screen edited.
		String title=getIntent().getStringExtra("shareContent");
		if (!StringUtil.isEmpty(title)) {
			weibo_et.setText(title);
			attachView.setAttachEdit(true);
		}

		// Accepts at most 9 images; with 12 shared only the first 9 are handled and a toast tells
		// the user.
		ArrayList<Parcelable> shareImage= getIntent().getParcelableArrayListExtra("shareImage");
		if(shareImage!=null){
			int count=shareImage.size();
			if(shareImage.size()>9){
				count=9;
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_send_pic_count));
			}
			for (int i = 0; i < count; i++) {
				FileBean bean=new FileBean();
				// Each image gets a new upload file, and getSmallerImage writes a reduced copy of
				// the shared content URI into it. An image whose path cannot be resolved is
				// skipped.
				File file=FileUtil.findUploadPicture(FileUtil.createPictureName());
				//系统分享文件是一个uri
				String uri= ImageUtil.getFilePathFromUri(mContext,(Uri)shareImage.get(i));
				if(!StringUtil.isEmpty(uri)){
					ImageUtil.getSmallerImage(uri,file);
					bean.filePath=file.getAbsolutePath();
					bean.fileType=1;
					attachView.addAttach(bean);
				}
			}
			// The edit flag is set whenever an image list arrives, even if no image could be
			// added.
			attachView.setAttachEdit(true);
		}

	}

	/**
	 * 设置 转发的样式
	 */
	public void initTransit() {
		// Edit type 2 and the forward title switch the screen into its forward look.
		attachView.setEditType(2);
		transmit_ll.setVisibility(View.VISIBLE);
		topbarView.setNewTitle(getResources().getString(R.string.btn_forward));
		weibo_et.setHint(getResources().getString(R.string.new_ac_input_content));
	}
	
	/**
	 * 设置转发内容
	 * @param fwdFeed
	 */
	private View setFwdContent(MFeed fwdFeed) {
		// Returns null only for a null feed; every other feed yields a view, either a card or a
		// one-line info text.
		View view = null;
		if (fwdFeed == null) {
			return view;
		}
		
		// Status "2" means the forwarded feed may not be shown; only an info line is returned.
		if("2".equals(fwdFeed.getFeedStatusFwd())){
			view = View.inflate(mContext, R.layout.view_feed_info, null);
			TextView feed_info = (TextView) view.findViewById(R.id.feed_info);
			feed_info.setText(getResources().getString(R.string.new_ac_content_display_no));
			return view;
		}
		//已删除
		if("0".equals(fwdFeed.getFeedStatusFwd())
				|| (fwdFeed.getFeedStatusFwd() == null && fwdFeed.getFeedIDFwd() != null)){
			// In the deleted case (status "0", or no status but a forwarded id) the feed's own
			// text is still quoted into the editor as "//author:content", e.g. "//A:hi", and the
			// cursor moves to 0 so new text goes before the quote.
			if(!StringUtil.isEmpty(fwdFeed.getContent())){
				SpannableStringBuilder sb = SpannableUtil.getSpannableString(mContext, fwdFeed, fwdFeed.getContent(), fwdFeed.getFeedID(), null,false);
				this.weibo_et.append("//"
						+(fwdFeed.getAuthor()!=null?fwdFeed.getAuthor().getAuthName():"")
						+":");
				this.weibo_et.append(sb);
				weibo_et.setSelection(0);
			}
			view = View.inflate(mContext, R.layout.view_feed_info, null);
			TextView feed_info = (TextView) view.findViewById(R.id.feed_info);
			feed_info.setText(getResources().getString(R.string.new_ac_content_deleted));
			return view;
		}
		
		// Info types 1, 11 and 3 give a person card (type 1); "3" is checked here first, so this
		// branch handles it.
		if("1".equals(fwdFeed.getInfoType()) || "11".equals(fwdFeed.getInfoType()) || "3".equals(fwdFeed.getInfoType())){

			TransformCard tc = new TransformCard();
			tc.setType(1);
			// Without a forwarded id the feed itself is the source: its author's avatar, name and
			// content make up the card.
			if(StringUtil.isEmpty(fwdFeed.getFeedIDFwd())){
				//原微博为空
				MFeedAuth auth = fwdFeed.getAuthor();
				if(auth != null ){
					if(!StringUtil.isEmpty(auth.getAuthID())){
						tc.setPic(auth.getAuthID());
					}
				}
				tc.setTitle(fwdFeed.getAuthor()!=null?fwdFeed.getAuthor().getAuthName():"");
				if(!StringUtil.isEmpty(fwdFeed.getContent())){
					tc.setDesc(fwdFeed.getContent());
				}
			}else{
				if(!StringUtil.isEmpty(fwdFeed.getContent())){
					SpannableStringBuilder sb = SpannableUtil.getSpannableString(mContext, fwdFeed, fwdFeed.getContent(), fwdFeed.getFeedID(), null,false);
					this.weibo_et.append("//"
							+(fwdFeed.getAuthor()!=null?fwdFeed.getAuthor().getAuthName():"")
							+":");
					this.weibo_et.append(sb);
					weibo_et.setSelection(0);
				}
				MFeedAuth authFwd = fwdFeed.getAuthorFwd();
				if(authFwd!=null) {
					tc.setTitle(authFwd.getAuthName());
				}
				
				// With a forwarded id the card describes the original feed. Types 1 and 11 show
				// the original author's avatar and text.
				if(!StringUtil.isEmpty(fwdFeed.getInfoTypeFwd()) && ("1".equals(fwdFeed.getInfoTypeFwd()) || 
						"11".equals(fwdFeed.getInfoTypeFwd()))){
					if (fwdFeed.getAuthorFwd() != null && !StringUtil.isEmpty(fwdFeed.getAuthorFwd().getAuthID())) {
						tc.setPic(fwdFeed.getAuthorFwd().getAuthID());
					}
					tc.setDesc(fwdFeed.getContentFwd());
				}else if(!StringUtil.isEmpty(fwdFeed.getInfoTypeFwd()) && "5".equals(fwdFeed.getInfoTypeFwd())){
					// Original type 5 becomes an icon card picked by tag names, with the title
					// taken from the JSON content.
					tc.setType(2);
					tc.setPic(fwdFeed.getTagNamesFwd());
					FeedContent feedContent = JSONUtil.parseJSON(fwdFeed.getContentFwd(), FeedContent.class);
					if (!StringUtil.isEmpty(feedContent.title)) {
						tc.setDesc(feedContent.title);
					} else {
						tc.setDesc("");
					}
				}else if(!StringUtil.isEmpty(fwdFeed.getInfoTypeFwd()) && "3".equals(fwdFeed.getInfoTypeFwd())){
					// Original type 3 becomes a document card (type 4) showing the content field
					// of the parsed JSON.
					tc.setType(4);
					FeedContent feedContent = JSONUtil.parseJSON(fwdFeed.getContentFwd(), FeedContent.class);
					if (!StringUtil.isEmpty(feedContent.content)) {
						tc.setDesc(feedContent.content);
					} else {
						tc.setDesc("");
					}
				}else{
					// Any other original type keeps the card but shows a not-supported text.
					tc.setDesc(getResources().getString(R.string.new_ac_not_support));
				}
			}
			view = getFwdView(tc);
		}else if("2".equals(fwdFeed.getInfoType()) || 
				"5".equals(fwdFeed.getInfoType())){
			// Info types 2 and 5 give an icon card (type 2). Subtype 0 describes this feed itself;
			// subtypes 1 and 2 quote this feed and describe the original. Other subtypes leave an
			// icon card without title or description.
			TransformCard tc = new TransformCard();
			tc.setType(2);
			if("0".equals(fwdFeed.getSubType())){
				tc.setPic(fwdFeed.getTagNames());
				tc.setTitle(fwdFeed.getAuthor()!=null?fwdFeed.getAuthor().getAuthName():"");
				FeedContent feedContent = JSONUtil.parseJSON(fwdFeed.getContent(), FeedContent.class);
				if(!StringUtil.isEmpty(feedContent.title)){
					tc.setDesc(feedContent.title);
				}else{
					tc.setDesc("");
				}
			}else if("1".equals(fwdFeed.getSubType()) || 
					"2".equals(fwdFeed.getSubType())){
				if(!StringUtil.isEmpty(fwdFeed.getContent())){
					SpannableStringBuilder sb = SpannableUtil.getSpannableString(mContext, fwdFeed, fwdFeed.getContent(), fwdFeed.getFeedID(), null,false);
					this.weibo_et.append("//"
							+(fwdFeed.getAuthor()!=null?fwdFeed.getAuthor().getAuthName():"")
							+":");
					this.weibo_et.append(sb);
					weibo_et.setSelection(0);
				}
				MFeedAuth authFwd = fwdFeed.getAuthorFwd();
				if(authFwd!=null) {
					tc.setTitle(authFwd.getAuthName());
				}
				tc.setPic(fwdFeed.getTagNamesFwd());
				FeedContent feedContent = JSONUtil.parseJSON(fwdFeed.getContentFwd(), FeedContent.class);
				if(!StringUtil.isEmpty(feedContent.title)){
					tc.setDesc(feedContent.title);
				}else{
					tc.setDesc("");
				}
			}
			
			view = getFwdView(tc);
		}else{
			//不支持转发的类型
			view = View.inflate(mContext, R.layout.view_feed_info, null);
			// Unforwardable info types get an info line chosen by type, with a general text for
			// unknown types.
			TextView feed_info = (TextView) view.findViewById(R.id.feed_info);
			if("6".equals(fwdFeed.getInfoType())){
				feed_info.setText(getResources().getString(R.string.new_ac_not_support_activity));
			}else if("3".equals(fwdFeed.getInfoType())){
				feed_info.setText(getResources().getString(R.string.new_ac_not_support_cloud));
			}else if("7".equals(fwdFeed.getInfoType())){
				feed_info.setText(getResources().getString(R.string.new_ac_not_support_album));
			}else if("8".equals(fwdFeed.getInfoType()) || "9".equals(fwdFeed.getInfoType())){
				feed_info.setText(getResources().getString(R.string.new_ac_not_support_social));
			}else if("10".equals(fwdFeed.getInfoType())){
				feed_info.setText(getResources().getString(R.string.new_ac_not_support_board));
			}else if("4".equals(fwdFeed.getInfoType())){
				feed_info.setText(getResources().getString(R.string.new_ac_not_support_flow));
			}else{
				feed_info.setText(getResources().getString(R.string.new_ac_not_support));
			}
		}
		return view;
	}
	/**
	 * 设置 转发的样式
	 */
	private View getFwdView(TransformCard tc){
		
		// Returns null for a null card; otherwise it fills the transmit layout according to the
		// card type. Unknown types show only the title.
		View view = null;
		if(tc!=null) {
			view = View.inflate(mContext, R.layout.view_transmit, null);
			RoundImageView transmit_pic = (RoundImageView) view.findViewById(R.id.transmit_pic);
			IconView transmit_icon = (IconView) view.findViewById(R.id.transmit_icon);
			TextView transmit_title = (TextView) view.findViewById(R.id.transmit_title);
			TextView transmit_desc = (TextView) view.findViewById(R.id.transmit_desc);
			transmit_title.setText(tc.getTitle());
			switch (tc.getType()) {
			case 1:
						// The default head image shows until the avatar for the id in pic has
						// loaded.
						transmit_pic.setImageResource(R.drawable.user_head_def);
						ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(tc.getPic(), "1"), transmit_pic);
						transmit_desc.setText(SpannableUtil.getSpannableString(mContext, null, tc.getDesc(), null,false));
					break;
			case 2:
						transmit_pic.setVisibility(View.GONE);
						transmit_icon.setVisibility(View.VISIBLE);
						// Type 2 cards hide the avatar and show an icon looked up from the tag
						// names stored in pic.
						transmit_icon.setText(ResourceUtils.getBlogIcon(mContext, mApplication.getIconByTagNames(tc.getPic())));
						transmit_desc.setText(tc.getDesc());
					break;
				
			// Type 3 cards treat data as a URL. Form show or form record prefixes get the form
			// icon; a host equal to the configured web host gets the phone icon; anything else
			// gets the plug-in icon.
			case 3:
				try {
					URL url = new URL(tc.getData()) ;
					MFeedWeb web = new MFeedWeb();
					web.setTitle(tc.getTitle());
					web.setSummary(tc.getDesc());
					if(tc.getData().startsWith(Configuration
							.getFormShowUrl(mContext)) || tc.getData().startsWith(Configuration.getWebUrl(mContext, R.string.form_record_show))){
						transmit_icon.setVisibility(View.VISIBLE);
						transmit_pic.setVisibility(View.GONE);
						transmit_icon.setText(R.string.icon_form);
						transmit_icon.setBackgroundColor(skinManager.getColorValue(R.color.color_fe8932));
						transmit_icon.setTextColor(skinManager.getColorValue(io.rong.imkit.R.color.color_white));
					}else if(new URL(Configuration.getWebHost(mContext)).getHost().equals(url.getHost())){
						transmit_icon.setVisibility(View.VISIBLE);
						transmit_pic.setVisibility(View.GONE);
						transmit_icon.setBackgroundColor(skinManager.getColorValue(R.color.topbar_blue));
						transmit_icon.setTextColor(skinManager.getColorValue(io.rong.imkit.R.color.color_white));
						transmit_icon.setText(R.string.icon_phone);
					}else{
						transmit_icon.setVisibility(View.VISIBLE);
						transmit_pic.setVisibility(View.GONE);
						transmit_icon.setText(R.string.common_iconLeft26_plugInTrade);
						transmit_icon.setBackgroundColor(skinManager.getColorValue(R.color.color_6666cc));
					}
				} catch (Exception e) {
					// A malformed URL leaves the icon as inflated, but the description below is
					// still set.
					e.printStackTrace();
				}
				transmit_desc.setText(tc.getDesc());
				break;
			case 4:
				transmit_icon.setVisibility(View.VISIBLE);
				transmit_pic.setVisibility(View.GONE);
				// Type 4 cards use the document icon.
				transmit_icon.setText(R.string.common_iconLeft26_document);
				transmit_desc.setText(tc.getDesc());
				break;
			default:
				break;
			}
		}
		return view;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The attachment view gets the result first, since its pickers start these activities.
		attachView.onActivityResult(requestCode,resultCode,data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		attachView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only preset mode saves state: the current feed is written as JSON into the Bundle under
		// CACHE_FEED_KEY.
		if(outState!=null && mTopicPreset!=null) {
			outState.putString(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		// Restores the same JSON through setFeed, then asks the attachment view to redraw the
		// location.
		if(outState!=null && mTopicPreset!=null) {
			mUploadFeedBean=(UploadFeedBean) JSONUtil.parseJSON(outState.getString(CACHE_FEED_KEY), new TypeToken<UploadFeedBean>(){}.getType());
			setFeed(mUploadFeedBean);
			attachView.setupLocation();
		}
		super.onRestoreInstanceState(outState);
	}

	/**
	 * 	设置草稿
	 */
	public void setFeed(UploadFeedBean mFeedBean){
		// A null bean is ignored. Otherwise the bean's range, mentions, location, text and files
		// are loaded into the UI.
		if(mFeedBean!=null) {
			attachView.setAttachEdit(true);
			mCategory=mFeedBean.rangeType;
			// Range type 1 needs a persons map and type 2 a groups map; entries are added to the
			// current selection, and a repeated id replaces the earlier entry. Other range types
			// select nobody.
			switch (mCategory) {
				case 1:
					for(Map.Entry<String, String> p:mFeedBean.persons.entrySet()) {
						MContactPerson person=new MContactPerson();
						person.setpID(p.getKey());
						person.setpName(p.getValue());
						mSelectPersonMap.put(p.getKey(), person);
					}
					break;
				case 2:
					for(Map.Entry<String, String> g:mFeedBean.groups.entrySet()) {
						MGroup group=new MGroup();
						group.setgID(g.getKey());
						group.setgName(g.getValue());
						mSelectGroupMap.put(g.getKey(), group);
					}
					break;
			}
			//@人员
			if(mFeedBean.atPersons!=null && mFeedBean.atPersons.size()>0) {
				// Mentioned people go into the attachment view before the text is set, because
				// getAtSpannableString reads that map to mark the mentions.
				for(Map.Entry<String, String> p:mFeedBean.atPersons.entrySet()) {
					MContactPerson person=new MContactPerson();
					person.setpID(p.getKey());
					person.setpName(p.getValue());
					attachView.addAtPerson(person);
				}
			}
			//设置位置
			if(mFeedBean.feed!=null && mFeedBean.feed.getLbs()!=null && mFeedBean.feed.getLbs().size()>0) {
				// Only the first stored location is used.
				attachView.setLocation(mFeedBean.feed.getLbs().get(0));
			}
			// switchCategory runs after the selection maps are filled, so the range UI reflects
			// them.
			switchCategory(mCategory);
			if(mFeedBean.feed!=null) {
				weibo_et.setText(SpannableUtil.getAtSpannableString(mContext, mFeedBean.feed.getContent(),attachView.getAtPersonMap()));
			}
			// The bean's file list must be non-null. It is handed over and then emptied, so the
			// same files are not kept twice.
			attachView.resetAttachView(mFeedBean.fileList);
			mFeedBean.fileList.clear();

			// The preset is taken from the bean, and its person, group and mention maps are nulled
			// once they have been copied.
			mTopicPreset=mFeedBean.mTopicPreset;
			mFeedBean.persons=null;
			mFeedBean.groups=null;
			mFeedBean.atPersons=null;
		}
	}

	/**
	 * 定时保存草稿
	 */
	private void saveTimer(){
		// run executes on the Timer's own thread; it writes a draft only after the screen has been
		// edited.
		task = new TimerTask(){
			public void run() {
				if(attachView.isAttachEdit()){
					cacheApp.keep(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
				}
			}
		};
		timer = new Timer();
		// Each onStart schedules a new timer, so after returning to the screen the first save
		// waits DELAY again.
		timer.schedule(task, DELAY, PERIOD);
	}
	@Override
	protected void onStart() {
		// Only preset mode keeps a timed draft.
		if(mFrom == 5){
			saveTimer();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The task is cancelled only when a timer exists, which is always the case after
		// saveTimer.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer=null;
			if(task != null){
				task.cancel();
				task = null;
			}
		}
		super.onStop();
	}
	
	@Override
	public void setupUploadText() {
		// Empty text gets a default by mode: the forward text in mode 1, the recommend text in
		// mode 7, otherwise a text based on attachments or location. With nothing at all the
		// content becomes null.
		String weiboContent = weibo_et.getEditableText().toString();
		if (StringUtil.isEmpty(weiboContent)) {
			if(1 == mFrom){
				weiboContent = getResources().getString(R.string.new_ac_transmit_message);
			}else if(7 == mFrom){
				weiboContent = getResources().getString(R.string.new_ac_recommend);
			}else{
				if (attachView.getAttachList().size() > 0) {
					//有附件
					Integer typeTemp = -1;
					// typeTemp takes the first file's type and turns into -100 at the first
					// mismatch, and stays there. Example: types [1,1] give 1 (picture text), while
					// [1,2] give -100 and the general shared text. Types 2 and 3 pick voice and
					// recording texts.
					for (FileBean bean : attachView.getAttachList()) {
						if (typeTemp != -1){
							if(typeTemp != bean.fileType){
								typeTemp = -100;
							}else {
								typeTemp = bean.fileType;
							}
						}else{
							typeTemp = bean.fileType;
						}
					}
					weiboContent = getResources().getString(R.string.new_ac_shared_content);
					if (typeTemp == 1) {
						weiboContent = getResources().getString(R.string.new_ac_shared_pic);
					} else if (typeTemp == 2) {
						weiboContent = getResources().getString(R.string.new_ac_shared_voice);
					} else if (typeTemp == 3) {
						weiboContent = getResources().getString(R.string.new_ac_shared_record);
					}
				} else if (attachView.getLocation() != null) {
					// Without attachments, a chosen location alone makes the location text.
					weiboContent = getResources().getString(R.string.new_ac_shared_location);
				} else {
					weiboContent = null;
				}
			}
		}
		//微博内容
		mUploadFeedBean.feed.setContent(weiboContent);
	}
	/**
	 * Fills the upload bean with location, mentions, forward data, files and card data. Info type
	 * is "1" unless a type 2 card switches it to "5".
	 */
	@Override
	protected void setupAttachment() {
		//微博类型
		mUploadFeedBean.feed.setInfoType("1");
		//地点
		if (attachView.getLocation() != null) {
			// The single chosen location is sent as a one-item list.
			List<MLocation> lbs = new ArrayList<MLocation>();
			MLocation m = attachView.getLocation();
			lbs.add(m);
			mUploadFeedBean.feed.setLbs(lbs);
		}
		//@人员
		if(attachView.getAtPersonMap()!=null && attachView.getAtPersonMap().size()>0) {
			// Mentions are sent as a map from person id to name.
			mUploadFeedBean.atPersons = new HashMap<String, String>();
			for(Map.Entry<String, MContactPerson> entry:attachView.getAtPersonMap().entrySet()) {
				mUploadFeedBean.atPersons.put(entry.getKey(), entry.getValue().getpName());
			}
		}
		// The original feed's content is parsed as JSON and its mentions are added as value to
		// key, with the first "@" removed and spaces trimmed. Example: key "@A " with value "id1"
		// gives "id1" to "A". An id already present is overwritten.
		if(mFeed!=null && !StringUtil.isEmpty(mFeed.getContent())) {//原微博@
			if(mUploadFeedBean.atPersons==null)
				mUploadFeedBean.atPersons = new HashMap<String, String>();
			FeedContent fc=JSONUtil.parseJSON(mFeed.getContent(), FeedContent.class);
			if(fc.at!=null) {
				for(LinkMap lm:fc.at) {
					mUploadFeedBean.atPersons.put(lm.value,lm.key.replaceFirst("@", "").trim());
				}
			}
		}
		//转发
		if((1 == mFrom || 6 == mFrom) && mFeed!=null){
			// A forward points at the root feed: forwarding B, which itself forwards A, stores A's
			// id; a feed with no forwarded id stores its own id.
			if(StringUtil.isEmpty(mFeed.getFeedIDFwd())){
				mUploadFeedBean.feed.setFeedIDFwd(mFeed.getFeedID());
			}else{
				mUploadFeedBean.feed.setFeedIDFwd(mFeed.getFeedIDFwd());
			}
			mUploadFeedBean.orgFeed = mFeed;
			MFeedRange range = mFeed.getRange();
			if(range != null){
				// Range type 2 limits the feed to chosen people or groups, so that range is sent
				// along with the forward.
				if(2 == range.getType()){
					//可见范围为特定对象时带上原范围
					mUploadFeedBean.feed.setRangeFwd(range);
				}
			}
		}
		// The attachment list is copied into a new list, so later edits in the view do not change
		// the bean.
		if(attachView.getAttachList()!=null){
			mUploadFeedBean.fileList=new ArrayList<FileBean>();
			mUploadFeedBean.fileList.addAll(attachView.getAttachList());
		}
		if(this.transformCard!=null) {
			switch (this.transformCard.getType()) {
			// Web cards become a web entry with type 1 for form URLs, 4 for the configured web
			// host and 0 otherwise. A malformed URL adds no entry.
			case 3:
				try {
					MFeedWeb web = new MFeedWeb();
					web.setTitle(transformCard.getTitle());
					web.setSummary(transformCard.getDesc());
					URL url = new URL(transformCard.getData());
					if(transformCard.getData().startsWith(
							Configuration.getFormShowUrl(mContext)) || 
						transformCard.getData().startsWith(Configuration.getWebUrl(mContext, R.string.form_record_show))){
						web.setType(1);
					}else if(new URL(Configuration.getWebHost(mContext)).getHost()
							.equals(url.getHost())){
						web.setType(4);
					}else{
						web.setType(0);
					}
					web.setUrl(transformCard.getData());
					this.webList.add(web);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Icon cards send the card data as source id and mark the post as type "5".
				mUploadFeedBean.feed.setSourceInfoID(transformCard.getData());
				mUploadFeedBean.feed.setInfoType("5");
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	public void prepareForSend() {
		// 重新编辑队列中的动态时，也按编辑后的内容发送
		send(null);
	}

	@Override
	public String getPageID() {
		// Only plain forward mode reports its own page id; queue mode 6 uses the base id.
		if(1 == mFrom){
			return "FeedFwd";
		}
		return super.getPageID();
	}

	@Override
	public void onBackDown() {
		//如果不需要再编辑，则直接返回
		if(isTitleChange || attachView.isAttachEdit()){
			// Leaving an edited preset screen, except for the form preset, offers save (stores the
			// draft) or discard (empties it). Any other choice just closes.
			if(5==mFrom&&mTopicPreset!=null&&mTopicPreset.getCode()!=null&&!mTopicPreset.getCode().equals("common_iconLeft26_form")){
				List<String> items = new ArrayList<String>();
				items.add(getResources().getString(R.string.btn_save));
				items.add(getResources().getString(R.string.new_ac_no_save));
				showAlert(this, getResources().getString(R.string.new_ac_save_last),
						items, new DialogUtil.OnDialogItemClickListener() {
					@Override
					public void onDialogItemClick(int position) {
						switch (position) {
							case 0:
								cacheApp.keep(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
								NewActivity.this.finish();
								break;
							case 1:
								cacheApp.keep(CACHE_FEED_KEY,"");
								NewActivity.this.finish();
								break;
							default:
								NewActivity.this.finish();
								break;
						}
					}
				}, null);
			}else {
			// Other edited screens ask for confirmation. In system share mode (8) confirming calls
			// exitApp instead of closing only this screen.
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
							if(mFrom==8){
								mApplication.exitApp(null);
							}else {
								NewActivity.this.finish();
							}
						}
					});
			}
		} else{
			// Without any edits the screen closes right away.
			finish();
		}
	}

	/**
	 * 条件验证
	 */
	@Override
	public boolean checkCondition() {
		// Empty text may be sent only in modes 1 and 7, or when there are attachments or a
		// location; otherwise a toast is shown and false is returned. These are the same cases in
		// which setupUploadText finds a default text.
		String weiboContent = weibo_et.getEditableText().toString();
		boolean canSend=true;
		if(StringUtil.isEmpty(weiboContent)){
			if(1 == mFrom || 7 == mFrom){
				canSend=true;
			}else{
				if (attachView.getAttachList().size() > 0) {
					canSend=true;
				} else if (attachView.getLocation() != null) {
					canSend=true;
				} else {
					canSend=false;
				}
			}
		}
		if(!canSend) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_ac_share_no_null));
		}
		return canSend;
	}
}
