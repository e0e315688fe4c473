/*
 * Provides the attachment toolbar for a text composer: images from the camera or gallery,
 * recordings, press-to-talk voice clips, @-mentions, topics and a map location, attached to a host
 * activity and its EditText. The host calls setEditText, setActivity, setEditType and
 * setLocationView before buildView. buildView picks which buttons show, installs the listeners and
 * draws the location box, which touches locationView, so setLocationView must come first.
 * attachList is the shared model: add paths append a FileBean and inflate a thumbnail into
 * new_attach_container, and each thumbnail's close button removes both. Results of the activities
 * it starts come back through onActivityResult or the picker's onCapture callbacks. Voice capture
 * is a touch-driven state machine backed by a one-second Timer and a 100 ms amplitude poll on the
 * main Handler.
 */
package com.cydetia.view.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.ui.AtOptionActivity;
import com.cydetia.view.feed.ui.MapLocationActivity;
import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.feed.ui.RecordActivity;
import com.cydetia.view.feed.ui.TopicOptionActivity;
import com.cydetia.view.feed.view.FacePanelView;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.component.multimage.ui.ImageBrowseActivity;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.SoundMeter;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.yqbang.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入附件组件,集成了表情,添加照片,录音
 */
@SuppressLint("ClickableViewAccessibility")
public class AttachView extends MRelativeLayout implements View.OnClickListener,
		ImagePickerUtils.OnCapturePrepare, StartActivityForResultDelegate {

	/**
	 * Holds image, record and voice beans in the order they were added. Every ThumbOnClickListener
	 * holds this same list, and getAttachList hands out the live reference, so removals anywhere
	 * are seen everywhere.
	 */
	private List<FileBean> attachList = new ArrayList<FileBean>();// 附件列表bean
	/**
	 * One of the three MESSAGE_TYPE constants. It decides button visibility in buildView and the
	 * arrow position math in onClick.
	 */
	private int editType = MESSAGE_TYPE_FEED;// 编辑页面类型
	/**
	 * Wall-clock millis. The recorded length is (endVoiceT - startVoiceT) / 1000, truncated to
	 * whole seconds.
	 */
	private long startVoiceT, endVoiceT;// 录音开始、结束时间
	/**
	 * True for 500 ms after a second voice clip is refused; while it is set, the camera and
	 * gallery clicks are ignored.
	 */
	public boolean iskeydown; // 用来判断输入状态监听
	private View locationView;

	private DisplayMetrics displayMetrics;

	public static final int MESSAGE_TYPE_FEED = 0;
	public static final int MESSAGE_TYPE_COMMENT = 1;
	public static final int MESSAGE_TYPE_TRANSIT = 2;

	/**
	 * Only one voice clip and one recording are allowed; these flags block a second one and are
	 * subtracted from attachList.size() to count images.
	 */
	private boolean isHaveSound;
	private boolean isHaveRecord;

	/**
	 * Vertical offset, in pixels converted from -75dp, passed to every showAtLocation of the voice
	 * hint popup.
	 */
	private int popupWindowLocation; // popupWindow位置
	private PopupWindow rcChat_popup;
	private LinearLayout voice_rcd_hint_tooshort;
	private LinearLayout voice_volume;
	private ImageView volume;
	private TextView volume_exp, volume_length, voice_rcd_hint_tooshort_exp;
	private SoundMeter mSensor;
	private InputMethodManager inputManager;

	private Handler mHandler = new Handler();
	private Timer mTimer;
	private TextView location_name;
	private View location_delete;
	private RelativeLayout button_attachment;
	private RelativeLayout button_face;
	private RelativeLayout button_at;
	private RelativeLayout button_set;
	private RelativeLayout button_topic, button_nav;
	private RelativeLayout attach_rl, set_rl;
	private ImageView ispublishCK;
	public boolean isPublic = true;
	private FacePanelView facePanelView;
	private LinearLayout new_capture_ll, new_pic_ll, new_record_ll,
			new_voice_ll;
	private ImagePickerUtils imagePickerHandler;
	private ImageView attach_new; // 附件标记
	private HorizontalScrollView new_hsv;
	private LinearLayout new_attach_container, new_tab_arrow_ll;
	private ImageView new_tab_arrow;
	/**
	 * Last touch event seen by processPressTalk, replayed by onResume as a release.
	 */
	MotionEvent event = null;
	/**
	 * True while a press-to-talk gesture is being handled; processPressTalk ignores events while
	 * it is false, and release or cancel clears it.
	 */
	private boolean btn_vocie = false;
	private String voiceName;
	/**
	 * isDel records that a cancelled clip's file was deleted; isCancel is true while the finger is
	 * in the cancel zone, and updateDisplay skips volume images then.
	 */
	boolean isDel = false, isCancel = true; // 录音时用户状态
	/**
	 * Recording state: 1 idle, 2 recording. ACTION_DOWN starts only from 1; ACTION_UP and
	 * ACTION_CANCEL finish only from 2.
	 */
	private int flag = 1;
	private CydetiaBaseActivity mActivity;
	private EditText editText;
	/**
	 * Keyed by person id, as addAtPerson(MContactPerson) shows; the text watcher prunes entries
	 * whose name leaves the text.
	 */
	private HashMap<String, MContactPerson> mAtPersonMap = new HashMap<String, MContactPerson>();
	/**
	 * When set, a cancelled or empty result from the picker, recorder or map finishes the host
	 * activity; any successful result clears it.
	 */
	private boolean noDataNeedClose = false;// 用来判断是否主页面关闭
	/**
	 * Chooses MapLocationActivity when true and MapSelectActivity otherwise in openLocation.
	 */
	private boolean isFixed = false;
	private MLocation location;
	/**
	 * True while mention spans are being inserted, so afterTextChanged does not prune mAtPersonMap
	 * partway through a batch.
	 */
	private boolean isLoop = false;
	/**
	 * Set on any text change, mention, attachment or location result; the host reads it through
	 * isAttachEdit.
	 */
	private boolean isAttachEdit = false;

	public AttachView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		button_attachment = (RelativeLayout) findViewById(R.id.button_attachment);
		attach_new = (ImageView) findViewById(R.id.attach_new);
		button_face = (RelativeLayout) findViewById(R.id.button_face);
		button_at = (RelativeLayout) findViewById(R.id.button_at);
		button_set = (RelativeLayout) findViewById(R.id.button_set);
		button_topic = (RelativeLayout) findViewById(R.id.button_topic);
		button_nav = (RelativeLayout) findViewById(R.id.button_nav);
		new_tab_arrow_ll = (LinearLayout) findViewById(R.id.new_tab_arrow_ll);
		new_tab_arrow = (ImageView) findViewById(R.id.new_tab_arrow);

		attach_rl = (RelativeLayout) findViewById(R.id.attach_rl);
		set_rl = (RelativeLayout) findViewById(R.id.set_rl);
		ispublishCK = (ImageView) findViewById(R.id.ispublishCK);
		facePanelView = (FacePanelView) findViewById(R.id.facePanelView);
		new_capture_ll = (LinearLayout) findViewById(R.id.new_capture_ll);
		new_pic_ll = (LinearLayout) findViewById(R.id.new_pic_ll);
		new_record_ll = (LinearLayout) findViewById(R.id.new_record_ll);
		new_voice_ll = (LinearLayout) findViewById(R.id.new_voice_ll);
		new_hsv = (HorizontalScrollView) findViewById(R.id.new_hsv);
		new_attach_container = (LinearLayout) findViewById(R.id.new_attach_container);
		mSensor = new SoundMeter();
		inputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		displayMetrics = mContext.getResources().getDisplayMetrics();
		// Converted once here and reused for every popup placement.
		popupWindowLocation = PhoneUtil.dip2px(mContext, -75);
		// A missing config or inner config leaves hasSpace at its default of 1, which lets uploads
		// through checkSpace.
		MCommunityComplate config = ConfigManager.readConfig(mContext) ;
		if(config !=null && config.getConfig()!=null){
			hasSpace = config.getConfig().getHasSpace();
		}
		super.onFinishInflate();
	}

	/**
	 * Setters return this so the host can chain them before buildView.
	 */
	public AttachView setEditText(EditText editText) {
		this.editText = editText;
		return this;
	}

	public AttachView setEditType(int editType) {
		this.editType = editType;
		return this;
	}

	public AttachView setActivity(CydetiaBaseActivity activity) {
		this.mActivity = activity;
		return this;
	}

	/**
	 * 增加附件
	 */
	public void addAttachList(List<FileBean> attachList) {
		// Appends the whole batch first, then tries to draw each new bean. Beans whose file is
		// missing or whose type is not image, record or voice get no thumbnail and are taken back
		// out, with one error toast for the whole batch.
		if (null == this.attachList) {
			this.attachList = new ArrayList<FileBean>();
		}
		this.attachList.addAll(attachList);
		List<FileBean> removeAtt = new ArrayList<FileBean>();
		// Iterates the argument, not the field, so beans already attached are not redrawn.
		for (FileBean bean : attachList) {
			if (!showAttach(bean)) {
				removeAtt.add(bean);// 记录下删除数据，用于提示
			}
		}
		if (!removeAtt.isEmpty()) {
			this.attachList.removeAll(removeAtt);
			DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.attach_file_deleted));
		}
	}

	/**
	 * Wraps one bean in a list so it gets the same missing-file check and toast as a batch.
	 */
	public void addAttach(FileBean attach) {
		List<FileBean> attList = new ArrayList<FileBean>();
		attList.add(attach);
		addAttachList(attList);
	}

	/**
	 * Merges with putAll, so an entry with an existing key replaces the earlier person.
	 */
	public void addAtPerson(Map<String, MContactPerson> atMap) {
		if (null == mAtPersonMap) {
			mAtPersonMap = new HashMap<String, MContactPerson>();
		}
		this.mAtPersonMap.putAll(atMap);
	}

	public void addAtPerson(MContactPerson person) {
		Map<String, MContactPerson> map = new HashMap<String, MContactPerson>();
		// The key is the person id; adding the same id twice keeps only the latest object.
		map.put(person.getpID(), person);

		addAtPerson(map);
	}

	@Override
	public void buildView() {
		// Needs mActivity, so setActivity must run before buildView.
		imagePickerHandler = new ImagePickerUtils(mActivity, this, this);
		switchAttach(R.id.button_attachment); // 默认
		// Forwarding mode hides the attachment, face and settings panels and keeps only topic, @
		// and location buttons. The keyboard is requested after 500 ms, once the layout is on
		// screen.
		if (MESSAGE_TYPE_TRANSIT == editType) {
			button_topic.setVisibility(View.VISIBLE);
			button_set.setVisibility(View.GONE);
			button_attachment.setVisibility(View.GONE);
			new_tab_arrow_ll.setVisibility(View.GONE);
			LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) new_tab_arrow.getLayoutParams();
			params.leftMargin =  PhoneUtil.dip2px(mContext, 24);
			facePanelView.setVisibility(View.GONE);
			attach_rl.setVisibility(View.GONE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					inputManager.showSoftInput(editText,
							InputMethodManager.SHOW_IMPLICIT);
				}
			}, 500);
		} else if (MESSAGE_TYPE_COMMENT == editType) {
			button_topic.setVisibility(View.GONE);
			button_set.setVisibility(View.VISIBLE);
		} else {
			button_topic.setVisibility(View.VISIBLE);
			button_set.setVisibility(View.GONE);
		}
		setListener(); // 设置监听
		setupLocation();
		super.buildView();
	}

	/**
	 * Null location hides the box. A fixed location shows read-only name, address and GPS time; an
	 * editable one shows only the name in location_name, bound by setLocationView.
	 */
	public void setupLocation() {
		if (location != null) {

			locationView.setVisibility(View.VISIBLE);
			LinearLayout canEditLocation_ll = (LinearLayout) locationView.findViewById(R.id.canEditLocation_ll);
			LinearLayout unEditLocation_ll = (LinearLayout) locationView.findViewById(R.id.unEditLocation_ll);
			if (location.getFixed()) {
				canEditLocation_ll.setVisibility(View.GONE);
				unEditLocation_ll.setVisibility(View.VISIBLE);
				TextView loc_name = (TextView) locationView.findViewById(R.id.loc_name);
				TextView loc_address = (TextView) locationView.findViewById(R.id.loc_address);
				TextView loc_time = (TextView) locationView.findViewById(R.id.loc_time);
				loc_name.setText(location.getName());
				loc_address.setText(location.getAddr());
				if (!StringUtil.isEmpty(location.getGpsTimestamp())) {
					loc_time.setText(StringUtil.getLimitLengthString(location.getGpsTimestamp(), 16));
				}
			} else {
				unEditLocation_ll.setVisibility(View.GONE);
				canEditLocation_ll.setVisibility(View.VISIBLE);
				location_name.setText(location.getName());
			}

		} else {
			locationView.setVisibility(View.GONE);
		}
	}

	/**
	 * Every click-driven control routes to onClick in this class; voice, emoji panel and text
	 * input get dedicated listeners below.
	 */
	protected void setListener() {
		this.ispublishCK.setOnClickListener(this);
		this.button_attachment.setOnClickListener(this);
		this.button_face.setOnClickListener(this);
		this.button_at.setOnClickListener(this);
		this.button_nav.setOnClickListener(this);
		this.button_topic.setOnClickListener(this);
		this.button_set.setOnClickListener(this);
		this.new_capture_ll.setOnClickListener(this);
		this.new_pic_ll.setOnClickListener(this);
		this.new_record_ll.setOnClickListener(this);
		// The space check runs only on ACTION_DOWN, so a full quota stops a recording from
		// starting while later move, up and cancel events are still processed. btn_vocie is set
		// again each time because release and cancel clear it.
		new_voice_ll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(checkSpace()){
						btn_vocie = true;
						return processPressTalk(event);
					}else{
						return false;
					}
				} else {
					btn_vocie = true;
					return processPressTalk(event);
				}

			}
		});

		facePanelView.setFacePanelListener(new FacePanelView.FacePanelListener() {
			@Override
			public void onFaceDeleted() {
				// Deletes the single character before the cursor; at position 0 nothing is
				// removed.
				int selectionStart = editText.getSelectionStart();
				if (selectionStart - 1 >= 0) {
					editText.getText().delete(selectionStart - 1,
							selectionStart);
				}
			}

			@Override
			public void onFaceClicked(String faceCode) {
				editText.getText().insert(editText.getSelectionStart(),
						faceCode);
			}
		});

		// Touching the text closes every panel so the keyboard has room. Returning false lets the
		// EditText still place the cursor and open the keyboard.
		editText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (attach_rl.isShown()) {
					attach_rl.setVisibility(View.GONE);
				}
				if (facePanelView.isShown()) {
					facePanelView.setVisibility(View.GONE);
				}
				if (new_tab_arrow_ll.isShown()) {
					new_tab_arrow_ll.setVisibility(View.GONE);
				}
				if (set_rl.isShown()) {
					set_rl.setVisibility(View.GONE);
				}
				return false;
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Drops mentions whose name no longer appears anywhere in the text. Example: map
				// {id1: Ann}, the user erases " @Ann " and id1 is removed. Keys are gathered first
				// and removed after the loop, because removing during entrySet iteration throws
				// ConcurrentModificationException.
				if (!isLoop && !StringUtil.isEmpty(content)) {
					// 判断@人员信息map是否为空，不为空，判断文本中是否还存在
					if (mAtPersonMap != null && mAtPersonMap.size() > 0) {
						List<String> temp = new ArrayList<String>();
						for (Map.Entry<String, MContactPerson> entry : mAtPersonMap
								.entrySet()) {
							String personName = entry.getValue().getpName();
							if (!content.contains(personName)) {
								temp.add(entry.getKey());
							}
						}
						for (String key : temp) {
							mAtPersonMap.remove(key);
						}
					}
				}
				// Set for every change, including mention and topic inserts made by this class.
				isAttachEdit = true;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The image picker sees each result first. Only IMAGE_PICKER_UNKNOWN falls through to this
		// class's own request codes; IMAGE_PICKER_CANCEL may finish the host; any other value
		// means the picker handled it.
		int isProcess = imagePickerHandler.onActivityResult(requestCode,
				resultCode, data);
		if (isProcess == ImagePickerUtils.IMAGE_PICKER_UNKNOWN) {// 需要处理的情况
			switch (requestCode) {
			case Constants.NEW_ADD_AT: // 选择人员
				// The selector returns a JSON object mapping person id to MContactPerson; a
				// missing or empty result changes nothing.
				String result = null;
				if (data != null)
					result = data.getStringExtra("result");
				Gson gson = new Gson();
				if (!StringUtil.isEmpty(result)) {
					HashMap<String, MContactPerson> temp = gson.fromJson(result,
							new TypeToken<HashMap<String, MContactPerson>>() {
							}.getType());
					mAtPersonMap.putAll(temp);
					for (Map.Entry<String, MContactPerson> entry : temp.entrySet()) {
						// Each person is inserted at the cursor as " @name ", and one click span
						// covers the whole string, spaces included.
						isLoop = true;
						String str = " @" + entry.getValue().getpName() + " ";
						SpannableString spannableString = new SpannableString(
								str);
						spannableString.setSpan(new SpannableUtil.NoLineClickSpan(mContext) {
							@Override
							public void processHyperLinkClick() {
							}
						}, 0, str.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						editText.getText().insert(
								editText.getSelectionStart(), spannableString);
					}
					isLoop = false;
					isAttachEdit = true;
				}
				break;

			case Constants.NEW_ADD_RECORD: // 录音
				// Only RECORD_FINISH with data attaches the recording. showAttach also sets
				// isHaveRecord, which blocks a second recording.
				if (resultCode == Constants.RECORD_FINISH && data != null) {
					noDataNeedClose = false;
					FileBean fileUploadBean = new FileBean();
					fileUploadBean.filePath = data.getStringExtra("recordPath");
					fileUploadBean.fileType = Constants.UPLOAD_FILE_TYPE_RECORD;
					attachList.add(fileUploadBean);
					showAttach(fileUploadBean);
					isAttachEdit = true;
				} else if (noDataNeedClose) {
					mActivity.finish();
				}
				break;
			case Constants.NEW_ADD_TOPIC: // 主题
				if (data != null) {
					String topicStr = data.getStringExtra("topicStr");
					editText.getText().insert(editText.getSelectionStart(),
							topicStr);
				}
				break;
			case Constants.CHOOSER_PREVIEW:// 照片
				// The image browser returns the paths the user kept. Images missing from that list
				// are dropped, then the whole strip is rebuilt from attachList in order and the
				// record and voice flags are set again from what remains. A null path list deletes
				// nothing.
				if (Activity.RESULT_OK == resultCode && data != null) {
					ArrayList<String> returnList = data
							.getStringArrayListExtra("image_paths");
					ArrayList<FileBean> delFiles = new ArrayList<FileBean>();
					if (returnList != null) {
						for (FileBean file : attachList) {
							if (Constants.UPLOAD_FILE_TYPE_IMAGE == file.fileType
									&& !returnList.contains(file.filePath)) {
								delFiles.add(file);
							}
						}
					}
					attachList.removeAll(delFiles);
					if (null != attachList) {
						new_attach_container.removeAllViews();
						List<FileBean> removeAtt = new ArrayList<FileBean>();
						for (FileBean att : attachList) {
							if (!showAttach(att)) {
								removeAtt.add(att);
							}
							if (Constants.UPLOAD_FILE_TYPE_RECORD == att.fileType) {
								isHaveRecord = true;
							} else if (Constants.UPLOAD_FILE_TYPE_VOICE == att.fileType) {
								isHaveSound = true;
							}
						}
						if (!removeAtt.isEmpty()) {
							attachList.removeAll(removeAtt);
							DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.attach_file_deleted));
						}
						if (attachList.size() > 0) {
							attach_new.setVisibility(View.VISIBLE);
						} else {
							attach_new.setVisibility(View.GONE);
						}
					}
				}
				break;
			case Constants.NEW_ADD_LBS: // 地理位置
				// RESULT_OK with no data clears the location, and setupLocation then hides the
				// box.
				if (resultCode == Activity.RESULT_OK) {
					noDataNeedClose = false;
					location = null;
					if (data != null) {
						location = (MLocation) data.getSerializableExtra("location");
					}
					setupLocation();
					isAttachEdit = true;
				} else if (noDataNeedClose) {
					mActivity.finish();
				}
				break;
			default:
				break;
			}
		} else if (isProcess == ImagePickerUtils.IMAGE_PICKER_CANCEL) {
			if (noDataNeedClose) {
				mActivity.finish();
			}
		} else {// 无需处理的情况
			noDataNeedClose = false;
		}
	}

	private void scrollToEnd(final HorizontalScrollView hsv,
			final ViewGroup vp) {
		// Posted so it runs after the thumbnail just added has been measured. The offset is
		// content width minus viewport, clamped at 0. Example: content 900 px, viewport 600 px,
		// scrolls to 300.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(10);
					int left = vp.getMeasuredWidth() - hsv.getWidth();
					if (left < 0) {
						left = 0;
					}
					hsv.scrollTo(left, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Selects exactly one of the three tab buttons; any other id, such as the topic button,
	 * deselects all three.
	 */
	public void switchAttach(int btn) {
		button_attachment.setSelected(R.id.button_attachment == btn);
		button_face.setSelected(R.id.button_face == btn);
		button_set.setSelected(R.id.button_set == btn);
	}

	private void openCapture() {
		if (!SDCardUtil.checkSDCardState()) {
			DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.text_sd_unusable));
		} else {
			// temp counts the non-image attachments (0 to 2), so attachList.size() - temp is the
			// image count. Example: 5 beans with a voice clip and a recording gives 3 images.
			int temp = 0;
			if (isHaveSound && isHaveRecord) {
				temp = 2;
			} else if (isHaveRecord || isHaveSound) {
				temp = 1;
			}
			if ((attachList.size() - temp) == ImageFolerActivity.IMAGE_COUNT) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_overtop_pic_count2));
			} else {
				imagePickerHandler.openCapture();
			}
		}
	}

	public void openGallery() {
		if (!SDCardUtil.checkSDCardState()) {
			DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.text_sd_unusable));
		} else {
			int temp = 0;
			if (isHaveSound && isHaveRecord) {
				temp = 2;
			} else if (isHaveRecord || isHaveSound) {
				temp = 1;
			}
			if ((attachList.size() - temp) == ImageFolerActivity.IMAGE_COUNT) {
				DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_overtop_pic_count2));
			} else {
				// Passes the current image count so the picker knows how many are already used.
				imagePickerHandler.openGallery(attachList.size() - temp);
			}
		}
	}

	public void openRecord() {
		// Only one recording is allowed; another must be removed through its thumbnail first.
		if (isHaveRecord) {
			DJToastUtil.showImageToast(mContext, getResources().getString(R.string.attach_record_added), R.drawable.voice_to_short, 0);
		} else {
			if (!SDCardUtil.checkSDCardState()) {
				DJToastUtil.showErrorToast(mContext, getResources().getString(R.string.text_sd_unusable));
			} else {
				// 打开录音界面
				Intent voiceIntent = new Intent(mContext,
						RecordActivity.class);
				mActivity
						.startActivityForResult(voiceIntent, Constants.NEW_ADD_RECORD);
			}
		}
	}

	/**
	 * If the activity was paused mid-gesture, the saved event is replayed as a release to stop the
	 * recorder. Because startVoiceT is reset just before, the computed length is under one second,
	 * so the release ends in the too-short branch and no clip is attached.
	 */
	public void onResume() {
		if (btn_vocie) {
			startVoiceT = new Date().getTime();
			if (event != null) {
				event.setAction(MotionEvent.ACTION_UP);
				processPressTalk(event);
			}

		}
	}

	public boolean processPressTalk(MotionEvent event) {
		this.event = event; // 保存事件，供onResume时补发抬起
		// Every event, including release, is refused while the external storage directory is
		// missing.
		if (!Environment.getExternalStorageDirectory().exists()) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.attach_check_sdcard));
			return false;
		}
		if (btn_vocie) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				// A fresh popup is built on every press; getPopupWindow rebinds the hint view
				// fields to it.
				if (rcChat_popup != null) {
					rcChat_popup.dismiss();
					rcChat_popup = null;
				}

				rcChat_popup = getPopupWindow();
				// A voice clip already exists: shows the one-clip hint for 500 ms, blocks capture
				// and gallery clicks meanwhile, and returns false without recording.
				if (isHaveSound) {
					// 有音频文件
					rcChat_popup.showAtLocation(mActivity.getWindow()
							.getDecorView(), Gravity.CENTER, 0,
							popupWindowLocation);
					voice_volume.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
					voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_one));
					// 用来禁止弹出窗口，关闭其他监听
					iskeydown = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							voice_rcd_hint_tooshort.setVisibility(View.GONE);
							rcChat_popup.dismiss();
							voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_short));
							iskeydown = false;
						}
					}, 500);
					return false;
				}

				isDel = false;
				isCancel = false;

				new_voice_ll.setBackgroundColor(skinManager.getColorValue(R.color.topbar_blue));
				volume.setImageResource(R.drawable.record_00);
				rcChat_popup.showAtLocation(mActivity.getWindow()
						.getDecorView(), Gravity.CENTER, 0, popupWindowLocation);
				voice_volume.setVisibility(View.VISIBLE);
				volume_exp.setText(getResources().getString(R.string.attach_up_cancle));
				volume_exp.setTextColor(0xffffffff);
				// 按下说话
				voice_rcd_hint_tooshort.setVisibility(View.GONE);

				startVoiceT = new Date().getTime();
				// The file name is the current millis with an .amr suffix; the same name is later
				// resolved through FileUtil.findUploadSound.
				voiceName = System.currentTimeMillis() + ".amr";
				minute = 0;
				second = 0;
				timeLen = 0;
				// Counters are reset before start so the timer display begins at 00:00.
				start(voiceName);

				flag = 2;
			} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) { // 松开手势时执行录制完成
				btn_vocie = false;

				new_voice_ll.setBackgroundColor(skinManager.getColorValue(R.color.tab_bg));

				int mx = (int) event.getRawX();
				int my = (int) event.getRawY();
				// The cancel zone is a square centred on the screen, half the screen width on a
				// side; both axes use widthPixels. Example 1080x1920: x 270 to 810, y 690 to 1230.
				// Releasing inside it stops and deletes the clip.
				if (mx >= (displayMetrics.widthPixels / 2 - displayMetrics.widthPixels / 4)
						&& mx <= (displayMetrics.widthPixels / 2 + displayMetrics.widthPixels / 4)
						&& my >= (displayMetrics.heightPixels / 2 - displayMetrics.widthPixels / 4)
						&& my <= (displayMetrics.heightPixels / 2 + displayMetrics.widthPixels / 4)) { // 手指在屏幕中央提示框区域内松开，取消录制
					rcChat_popup.dismiss();
					voice_volume.setVisibility(View.GONE);
					stop();
					flag = 1;
					File file = FileUtil.findUploadSound(voiceName);
					if (file.exists()) {
						file.delete();
						isDel = true;
					}
				} else {// 录制结束
					// 手指在按钮位置上松开
					stop();
					// When the two-minute limit fired, the handler already stored endVoiceT at
					// that moment, and it is kept.
					if (timeLen < 120)
						endVoiceT = new Date().getTime();
					flag = 1;
					// Integer division truncates: 1999 ms gives 1 s, and anything under 1000 ms
					// shows the too-short hint.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					if (time < 1) {
						voice_volume.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								voice_rcd_hint_tooshort
										.setVisibility(View.GONE);
								rcChat_popup.dismiss();
								voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_short));
							}
						}, 500);
						return false;
					}
					File file = FileUtil.findUploadSound(voiceName);
					// A file under 500 bytes counts as a failed recording; it is deleted and a
					// failure hint is shown for one second.
					if (file.length() < 500) { // 判断是否录制成功
						file.delete();
						voice_volume.setVisibility(View.GONE);
						voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_record_failed));
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								voice_rcd_hint_tooshort
										.setVisibility(View.GONE);
								rcChat_popup.dismiss();
							}
						}, 1000);
						return false;
					}
					if (file.exists()) {
						// 完成录音后续操作
						toViewVoiceResult(file.getAbsolutePath(), time);
					}

					rcChat_popup.dismiss();
					voice_volume.setVisibility(View.GONE);
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL && flag == 2) { // 手势被取消时，取消录制
				btn_vocie = false;
				new_voice_ll.setBackgroundColor(skinManager.getColorValue(R.color.tab_bg));
				rcChat_popup.dismiss();
				voice_volume.setVisibility(View.GONE);
				stop();
				flag = 1;
				File file = FileUtil.findUploadSound(voiceName);
				if (file.exists()) {
					file.delete();
					isDel = true;
				}
			} else if (MotionEvent.ACTION_MOVE == event.getAction()) { // 滑动手指时判断是否进入取消区域
				int mx = (int) event.getRawX();
				int my = (int) event.getRawY();
				if (mx >= (displayMetrics.widthPixels / 2 - displayMetrics.widthPixels / 4)
						&& mx <= (displayMetrics.widthPixels / 2 + displayMetrics.widthPixels / 4)
						&& my >= (displayMetrics.heightPixels / 2 - displayMetrics.widthPixels / 4)
						&& my <= (displayMetrics.heightPixels / 2 + displayMetrics.widthPixels / 4)) { // 手指在屏幕中央提示框区域内，松开即取消录制
					isCancel = true;
					volume_exp.setText(getResources().getString(R.string.attach_loosen_cancle));
					volume_exp.setTextColor(0xffff3a31);
					volume.setVisibility(View.VISIBLE);
					volume.setImageResource(R.drawable.rcd_cancel_icon);
				} else {
					isCancel = false;
					volume_exp.setText(getResources().getString(R.string.attach_up_cancle));
					volume_exp.setTextColor(0xffffffff);
					volume.setVisibility(View.VISIBLE);
					volume.setImageResource(R.drawable.record_00);
				}
			}
		}
		// Returning true consumes the event so the rest of the gesture keeps arriving.
		return true;
	}

	private PopupWindow getPopupWindow() {
		LayoutInflater lnf = LayoutInflater.from(mContext);
		// Inflated without a parent; the popup is a square half the screen width on each side.
		View popupWindowView = lnf.inflate(R.layout.view_voice_hint, null);
		volume = (ImageView) popupWindowView.findViewById(R.id.volume);
		voice_rcd_hint_tooshort = (LinearLayout) popupWindowView
				.findViewById(R.id.voice_rcd_hint_tooshort);
		voice_volume = (LinearLayout) popupWindowView
				.findViewById(R.id.voice_volume);
		volume_length = (TextView) popupWindowView
				.findViewById(R.id.volume_length);
		volume_exp = (TextView) popupWindowView.findViewById(R.id.volume_exp);
		voice_rcd_hint_tooshort_exp = (TextView) popupWindowView
				.findViewById(R.id.voice_rcd_hint_tooshort_exp);

		return new PopupWindow(popupWindowView,
				displayMetrics.widthPixels / 2,
				displayMetrics.widthPixels / 2);
	}

	/**
	 * Builds the voice bean with its length in seconds and draws its thumbnail directly, showing
	 * for example 7'' for a 7-second clip.
	 */
	private void toViewVoiceResult(String path, int length) {
		FileBean fileUploadBean = new FileBean();
		isHaveSound = true;
		fileUploadBean.filePath = path;
		fileUploadBean.length = length;
		fileUploadBean.fileType = Constants.UPLOAD_FILE_TYPE_VOICE;
		attachList.add(fileUploadBean);
		View thumb = View.inflate(mContext, R.layout.view_attach_thumb, null);
		ImageView iv = (ImageView) thumb.findViewById(R.id.attach_close);
		ImageView attach_thumb = (ImageView) thumb
				.findViewById(R.id.attach_thumb);
		attach_thumb.setVisibility(View.GONE);
		RelativeLayout attach_voice = (RelativeLayout) thumb
				.findViewById(R.id.attach_voice);
		attach_voice.setVisibility(View.VISIBLE);
		TextView voice_length = (TextView) thumb
				.findViewById(R.id.voice_length);
		voice_length.setText(length + "''");
		new_attach_container.addView(thumb);
		attach_new.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new ThumbOnClickListener(new_attach_container,
				thumb, attachList, fileUploadBean));
		scrollToEnd(new_hsv, new_attach_container);
		isAttachEdit = true;
	}

	/**
	 * Uses only the integer part of the amplitude: 0 and 1 get their own images, 2-3 and 4-5 share
	 * one each, and anything else, including values from 6 up, shows the first image.
	 */
	private void updateDisplay(double signalEMA) {
		if (!isCancel) {
			switch ((int) signalEMA) {
			case 0:
				volume.setImageResource(R.drawable.record_00);
				break;
			case 1:
				volume.setImageResource(R.drawable.record_01);
				break;
			case 2:
			case 3:
				volume.setImageResource(R.drawable.record_02);
				break;

			case 4:
			case 5:
				volume.setImageResource(R.drawable.record_03);
				break;
			default:
				volume.setImageResource(R.drawable.record_00);
				break;
			}
		}
	}

	/**
	 * second and minute feed the mm:ss label and are reset by stop; timeLen counts total seconds
	 * and is reset only when a new press starts.
	 */
	private int second = 0, minute = 0, timeLen = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String sec;
			if (second < 10)
				sec = "0" + second;
			else
				sec = second + "";
			// Minutes get a fixed leading 0, and with the 120-second limit the label never goes
			// past 02:00.
			volume_length.setText("0" + minute + ":" + sec);
			// After 120 ticks (two minutes) recording stops on its own: the end time is taken and
			// a too-long hint shows for 500 ms. flag stays 2, so the user's later release still
			// finishes the clip.
			if (timeLen == 120) {
				endVoiceT = new Date().getTime();
				stop();
				rcChat_popup.dismiss();
				voice_volume.setVisibility(View.GONE);
				rcChat_popup.showAtLocation(mActivity.getWindow()
						.getDecorView(), Gravity.CENTER, 0,
						popupWindowLocation);
				voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
				voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_record_long));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						voice_rcd_hint_tooshort.setVisibility(View.GONE);
						rcChat_popup.dismiss();
						voice_rcd_hint_tooshort_exp.setText(getResources().getString(R.string.attach_voice_short));
					}
				}, 500);
				mSensor.stop();
			}
		}
	};

	/**
	 * The first timer tick comes after one second and then every second; the amplitude poll starts
	 * 100 ms after recording begins.
	 */
	private void start(String name) {
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				second++;
				timeLen++;
				if (second >= 60) {
					second = 0;
					minute++;
				}
				handler.sendEmptyMessage(1);
			}
		};
		mTimer = new Timer();
		mTimer.schedule(timerTask, 1000, 1000);
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private static final int POLL_INTERVAL = 100;

	/**
	 * Removes the pending poll so amplitude updates end, stops the recorder and timer, and resets
	 * the label.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		if (mSensor != null)
			mSensor.stop();
		if (mTimer != null)
			mTimer.cancel();
		second = 0;
		minute = 0;
		volume_length.setText("00:00");
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	/**
	 * Re-posts itself every POLL_INTERVAL ms until stop removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	/**
	 * Returns false when the path is null, the file is missing or the type is none of image,
	 * record or voice; callers use false to drop the bean.
	 */
	private boolean showAttach(FileBean fileBean) {
		boolean result = false;
		if (fileBean.filePath != null && new File(fileBean.filePath).exists()) {
			if (Constants.UPLOAD_FILE_TYPE_IMAGE == fileBean.fileType) {
				result = showPic(fileBean);
			} else if (Constants.UPLOAD_FILE_TYPE_RECORD == fileBean.fileType) {
				result = showRecord(fileBean);
			} else if (Constants.UPLOAD_FILE_TYPE_VOICE == fileBean.fileType) {
				result = showVoice(fileBean);
			}
		}
		return result;
	}

	private boolean showPic(final FileBean fileBean) {
		View captureThumb = View.inflate(mContext, R.layout.view_attach_thumb,
				null);
		ImageView iv = (ImageView) captureThumb.findViewById(R.id.attach_close);
		ImageView attach_thumb = (ImageView) captureThumb
				.findViewById(R.id.attach_thumb);
		RelativeLayout attach_voice = (RelativeLayout) captureThumb
				.findViewById(R.id.attach_voice);
		attach_voice.setVisibility(View.GONE);
		attach_thumb.setVisibility(View.VISIBLE);
		ImageLoader.displayImage(
				FileUtil.urlFromPath(fileBean.filePath), attach_thumb);
		new_attach_container.addView(captureThumb);
		iv.setOnClickListener(new ThumbOnClickListener(new_attach_container,
				captureThumb, attachList, fileBean));
		// Tapping an image opens the browser on all attached images with this one selected; its
		// result comes back as CHOOSER_PREVIEW.
		captureThumb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ImageBrowseActivity.class);
				ArrayList<String> picList = new ArrayList<String>();
				for (FileBean bean : attachList) {
					if (Constants.UPLOAD_FILE_TYPE_IMAGE == bean.fileType) {
						picList.add(bean.filePath);
					}
				}
				// The index counts images only. Example: attachList [voice, imgA, imgB], tapping
				// imgB gives picList [A, B] and index 1.
				int currentItem = 0;
				for (int i = 0; i < picList.size(); i++) {
					if (fileBean.filePath.equals(picList.get(i))) {
						currentItem = i;
						break;
					}
				}
				intent.putStringArrayListExtra(
						"extra_images", picList);
				intent.putStringArrayListExtra(
						"extra_selected_images", picList);
				intent.putExtra("allImageCount", picList.size());
				if (new_attach_container.getChildCount() > 0)
					intent.putExtra(
							"extra_index",
							currentItem);
				intent.putExtra("from", "attach");
				mActivity
						.startActivityForResult(intent,
								Constants.CHOOSER_PREVIEW);
			}
		});
		attach_new.setVisibility(View.VISIBLE);
		scrollToEnd(new_hsv, new_attach_container);
		return true;
	}

	private boolean showRecord(FileBean fileBean) {
		isHaveRecord = true;
		View thumb = View.inflate(mContext, R.layout.view_attach_thumb, null);
		ImageView iv = (ImageView) thumb.findViewById(R.id.attach_close);
		ImageView attach_thumb = (ImageView) thumb
				.findViewById(R.id.attach_thumb);
		RelativeLayout attach_voice = (RelativeLayout) thumb
				.findViewById(R.id.attach_voice);
		attach_thumb.setVisibility(View.GONE);
		attach_voice.setVisibility(View.VISIBLE);
		ImageView new_voice = (ImageView) thumb.findViewById(R.id.new_voice);
		new_voice.setBackgroundResource(android.R.color.transparent);
		new_voice.setImageResource(R.drawable.record_att_bg);
		TextView voice_length = (TextView) thumb
				.findViewById(R.id.voice_length);
		File file = new File(fileBean.filePath);
		// Names longer than 11 characters show their first 10 characters plus *.amr; example:
		// abcdefghijkl.amr shows as abcdefghij*.amr.
		if (file.getName().length() > 11) {
			voice_length
					.setText(file.getName().substring(0, 10) + "*" + ".amr");
		} else {
			voice_length.setText(file.getName());
		}
		new_attach_container.addView(thumb);
		iv.setOnClickListener(new ThumbOnClickListener(new_attach_container,
				thumb, attachList, fileBean));
		attach_new.setVisibility(View.VISIBLE);
		scrollToEnd(new_hsv, new_attach_container);
		return true;
	}

	/**
	 * Draws a stored voice clip with its saved length and marks that a voice clip now exists.
	 */
	private boolean showVoice(FileBean fileBean) {
		View thumb = View.inflate(mContext, R.layout.view_attach_thumb, null);
		ImageView iv = (ImageView) thumb.findViewById(R.id.attach_close);
		ImageView attach_thumb = (ImageView) thumb
				.findViewById(R.id.attach_thumb);
		RelativeLayout attach_voice = (RelativeLayout) thumb
				.findViewById(R.id.attach_voice);
		attach_thumb.setVisibility(View.GONE);
		attach_voice.setVisibility(View.VISIBLE);
		isHaveSound = true;
		attach_thumb.setVisibility(View.GONE);
		attach_voice.setVisibility(View.VISIBLE);
		TextView voice_length = (TextView) thumb
				.findViewById(R.id.voice_length);
		voice_length.setText(fileBean.length + "''");

		new_attach_container.addView(thumb);
		iv.setOnClickListener(new ThumbOnClickListener(new_attach_container,
				thumb, attachList, fileBean));
		attach_new.setVisibility(View.VISIBLE);
		scrollToEnd(new_hsv, new_attach_container);
		return true;
	}

	/**
	 * Bound to one thumbnail's close button; it removes that view and its bean together.
	 */
	private class ThumbOnClickListener implements OnClickListener {

		private ViewGroup parent;
		private View view;
		private List<FileBean> mFileUploadBeanList;
		private FileBean mFileUploadBean;

		public ThumbOnClickListener(ViewGroup parent, View v,
				List<FileBean> fileUploadBeanList, FileBean fileUploadBean) {
			this.parent = parent;
			this.view = v;
			this.mFileUploadBeanList = fileUploadBeanList;
			this.mFileUploadBean = fileUploadBean;
		}

		@Override
		public void onClick(View v) {
			this.parent.removeView(this.view);
			this.mFileUploadBeanList.remove(this.mFileUploadBean);
			// Clearing the matching flag lets a new recording or voice clip be added again.
			if (Constants.UPLOAD_FILE_TYPE_RECORD == mFileUploadBean.fileType) {
				isHaveRecord = false;
			} else if (Constants.UPLOAD_FILE_TYPE_VOICE == mFileUploadBean.fileType) {
				isHaveSound = false;
			}
			if (mFileUploadBeanList.size() <= 0) {
				attach_new.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void initView() {
	}

	/**
	 * Clears text, mentions, attachments, thumbnails and the single-clip flags. The
	 * icon_switch_off image goes with isPublic true, here and in onClick.
	 */
	public void resetView() {
		isPublic = true;
		ispublishCK.setImageResource(R.drawable.icon_switch_off);
		mAtPersonMap.clear();
		attach_new.setVisibility(View.GONE);
		attachList.clear();
		new_attach_container.removeAllViews();
		editText.setText("");
		isHaveRecord = false;
		isHaveSound = false;
	}

	public boolean isPublic() {
		return isPublic;
	}

	/**
	 * 检查空间是否已满，如果是不能发送文件附件。
	 * @return true 允许发送状态
	 */
	private boolean checkSpace(){
		boolean result  = true ;
		// Only an explicit 0 blocks; null or any other value allows the upload. A blocked check
		// also shows a confirm dialog.
		if(hasSpace!=null && hasSpace ==0){
			mActivity.showConfirmPrompt(null,
					getResources().getString(R.string.prompt_noupload), null, null, 
					getResources().getString(R.string.btn_submit), 
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			result =  false ;
		}
		return result ;
		
	}

	/**
	 * Defaults to 1, so uploads are allowed until the config says otherwise.
	 */
	private Integer hasSpace = 1;

	public List<FileBean> getAttachList() {
		return attachList;
	}

	public HashMap<String, MContactPerson> getAtPersonMap() {
		return mAtPersonMap;
	}

	/**
	 * Clicks on the whole location view reach onClick, which opens the map only when that view's
	 * id is view_location.
	 */
	public AttachView setLocationView(View view_location) {
		this.locationView = view_location;
		location_name = (TextView) (view_location.findViewById(R.id.location_name));
		location_delete = view_location.findViewById(R.id.location_delete);
		location_delete.setOnClickListener(this);
		view_location.setOnClickListener(this);
		return this;
	}

	public MLocation getLocation() {
		return location;
	}

	/**
	 * 编辑状态下，恢复附件布局
	 */
	public void resetAttachView(List<FileBean> files) {
		// Clears both the strip and the list, then rebuilds through addAttachList so files that
		// have gone missing are dropped with a toast.
		new_attach_container.removeAllViews();
		
		this.attachList.clear();
		
		addAttachList(files);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_location:// 点击位置结果框
		case R.id.button_nav:
			openLocation();
			break;
		case R.id.button_attachment:// 单击附件按钮
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) new_tab_arrow
					.getLayoutParams();
			// Places the arrow under the attachment button: one tenth of the screen width, or one
			// eighth in forwarding mode, minus 7dp. Example: 1080 px wide, non-forwarding, gives
			// 108 px minus 7dp.
			params.leftMargin = (int) (ScreenUtil.getScreenWidth(mContext) / (editType != MESSAGE_TYPE_TRANSIT ? 10.0F
					: 8.0F))
					- PhoneUtil.dip2px(mContext, 7);
			new_tab_arrow_ll.setVisibility(View.VISIBLE);
			attach_rl.setVisibility(View.VISIBLE);
			set_rl.setVisibility(View.GONE);
			facePanelView.setVisibility(View.GONE);
			switchAttach(R.id.button_attachment);
			break;
		case R.id.button_face:// 单击表情按钮
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) new_tab_arrow
					.getLayoutParams();
			float screenWidth = ScreenUtil.getScreenWidth(mContext);
			// The face button sits at three tenths of the width, or one eighth in forwarding mode.
			params1.leftMargin = (int) (screenWidth
					* (editType == MESSAGE_TYPE_TRANSIT ? 1 : 3) / (editType != MESSAGE_TYPE_TRANSIT ? 10 : 8))
					- PhoneUtil.dip2px(mContext, 7);
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			new_tab_arrow_ll.setVisibility(View.VISIBLE);
			facePanelView.setVisibility(View.VISIBLE);
			attach_rl.setVisibility(View.GONE);
			set_rl.setVisibility(View.GONE);
			switchAttach(R.id.button_face);
			break;
		case R.id.button_at:// 单击@按钮，跳转到选择页面
			Intent atSelectIntent = new Intent(mContext,
					AtOptionActivity.class);
			mActivity.startActivityForResult(atSelectIntent,
					Constants.NEW_ADD_AT);
			break;
		case R.id.button_topic:// 单击"#"按钮跳转到主题选择页面
			Intent topicIntent = new Intent(mContext,
					TopicOptionActivity.class);
			mActivity.startActivityForResult(topicIntent,
					Constants.NEW_ADD_TOPIC);
			break;
		case R.id.button_set:// 单击更多按钮
			switchAttach(R.id.button_set);
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) new_tab_arrow
					.getLayoutParams();
			float screenWidth2 = ScreenUtil.getScreenWidth(mContext);
			// The settings button sits at nine tenths, or seven eighths in forwarding mode.
			params2.leftMargin = (int) (screenWidth2
					* (editType == MESSAGE_TYPE_TRANSIT ? 7 : 9) / (editType != MESSAGE_TYPE_TRANSIT ? 10 : 8))
					- PhoneUtil.dip2px(mContext, 7);
			new_tab_arrow_ll.setVisibility(View.VISIBLE);
			set_rl.setVisibility(View.VISIBLE);
			attach_rl.setVisibility(View.GONE);
			facePanelView.setVisibility(View.GONE);
			break;
		case R.id.new_capture_ll:// 单击打开照相机
			// Blocked during the 500 ms refusal hint and when the storage quota is full.
			if (!iskeydown && checkSpace()) {
				openCapture();
			}
			break;
		case R.id.new_pic_ll:// 单击打开相册
			if (!iskeydown && checkSpace()) {
				openGallery();
			}
			break;
		case R.id.new_record_ll:// 单击打开录音
			if(checkSpace()){
				openRecord();
			}
			
			break;
		case R.id.ispublishCK:// 单击打开或关闭公开设置
			isPublic = !isPublic;
			if (isPublic) {
				ispublishCK.setImageResource(R.drawable.icon_switch_off);
			} else {
				ispublishCK.setImageResource(R.drawable.icon_switch_on);
			}
			break;
		case R.id.location_delete: // 删除地理位置结果
			// The box is hidden only when a location was set.
			if (this.location != null) {
				this.location = null;
				this.locationView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 打开地理位置方法
	 */
	public void openLocation() {
		Intent mapSelectIntent = new Intent();
		if (this.isFixed) {
			mapSelectIntent.setClass(mContext,
					MapLocationActivity.class);
		} else {
			mapSelectIntent.setClass(mContext,
					MapSelectActivity.class);
		}
		// Passes the current location so the map screen can open on it.
		if (this.location != null) {
			mapSelectIntent.putExtra("location", this.location);
		}
		mActivity.startActivityForResult(mapSelectIntent,
				Constants.NEW_ADD_LBS);
	}

	public void setLocation(MLocation location) {
		this.location = location;
	}

	public boolean isAttachEdit() {
		return isAttachEdit;
	}

	public void setAttachEdit(boolean isAttachEdit) {
		this.isAttachEdit = isAttachEdit;
	}

	public void setNoDataNeedClose(boolean noDataNeedClose) {
		this.noDataNeedClose = noDataNeedClose;
	}

	public void setFixed(boolean isFixed) {
		this.isFixed = isFixed;
	}

	@Override
	public void onCapture(String imagePath) {
		// An empty path only shows a failure toast; a path whose file is missing is ignored.
		if(StringUtil.isEmpty(imagePath)){
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.attach_add_failed));
		} else {
			File imageFile = new File(imagePath);
			if (imageFile.exists()) {
				// A downscaled copy is written to a new upload file, and that copy, not the
				// original image, is attached.
				File tempFile = FileUtil.findUploadPicture(FileUtil
						.createPictureName());
				ImageUtil
						.getSmallerImage(imagePath, tempFile);
				FileBean fileUploadBean = new FileBean();
				fileUploadBean.filePath = tempFile
						.getAbsolutePath();
				fileUploadBean.fileType = Constants.UPLOAD_FILE_TYPE_IMAGE;
				attachList.add(fileUploadBean);
				showAttach(fileUploadBean);
				isAttachEdit = true;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("InflateParams")
	@Override
	public void onCapture(List<String> fileList) {
		// A null list means the picker returned nothing, which may finish the host when
		// noDataNeedClose is set.
		if(fileList == null){
			if (noDataNeedClose) {
				mActivity.finish();
			}
		} else {
			noDataNeedClose = false;
			mActivity.progressShow(
					getResources().getString(R.string.processing_loading), false);

			if(fileList != null && fileList.size() > 0){
				isAttachEdit = true;
				List<FileBean> list = new ArrayList<FileBean>() ;
				// Thumbnails are drawn before the beans join attachList, and showAttach's result
				// is not checked, so every returned path is added.
				for(String path : fileList){
					FileBean fileUploadBean = new FileBean();
					fileUploadBean.filePath = path;
					fileUploadBean.fileType = Constants.UPLOAD_FILE_TYPE_IMAGE;
					list.add(fileUploadBean);
					showAttach(fileUploadBean);
				}
				attachList.addAll(list);
			}
			
			mActivity.progressHide();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Starts through the host activity so the result comes back to that activity.
		mActivity.startActivityForResult(intent, requestCode);
	}
}
