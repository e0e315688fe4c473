/*
 * Composes a rich-text push post with a title, a body, a summary, an optional cover image and a
 * template skin. Pictures and map locations are written into the body as "{key}" placeholder text
 * with an ImageSpan drawn over it. Each one is also recorded in fileList or locationList, and
 * setupAttachment later keeps only the entries whose key is still in the text. A settings popup,
 * built once in initPopupWindowView and shown from push_skin, toggles notification, SMS, WeChat
 * and comment flags. These flags are kept in allowComment, sendNotification, smsFlag and
 * weixinFlag, and read back by setupUploadText. The template is chosen from a cache entry keyed by
 * user, community and topic, applied on first window focus and saved again when the text is
 * assembled.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.feed.MFeedSms;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;
import com.cydetia.view.feed.adapter.TemplateAdapter;
import com.cydetia.view.feed.model.MyFeedSms;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.util.FeedUtil;
import com.cydetia.view.feed.util.TemplateUtils;
import com.cydetia.view.feed.view.MScrollView;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.imagepicker.ImagePickerOption;
import com.cydetia.view.other.component.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.util.ViewUtil;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息，类似做富文本编辑
 */
public class NewPushActivity extends BaseNewActivity implements ImagePickerUtils.OnCapturePrepare, StartActivityForResultDelegate {

    /**
     * Values of currentSelectImage, telling onCapture whether a picked file goes into the body
     * text or becomes the cover.
     */
    private static final int SELECT_IMAGE = 0;
    private static final int SELECT_COVER = 1;
    private ImageView push_header, push_footer;
    private ImageView push_notification, push_message, push_weixin, push_comment;
    private RelativeLayout rl_message_content;
    private TextView tv_message_content;
    private EditText title_et, weibo_et, summary_et;
    private ImageView iv_push_cover;

    private View header_rl;
    private MScrollView scrollView;
    private View push_cover_rl;
    private View push_skin;

    private View bottom_ll;
    private View capture_tv, location_tv;
    private View delete_cover;

    /**
     * Set just before the picker opens and read in onCapture, so the picker result is routed by
     * whichever button opened it last.
     */
    private int currentSelectImage = 0;

    /**
     * Currently applied template; filled from cache or the first list entry in
     * initPopupWindowView, replaced by initTemplate and saved in setupUploadText.
     */
    private MRichTextTemplate richTextTemplate; // 富文本模板
    private List<MRichTextTemplate> listTemplate;
    /**
     * Non-null only while the settings popup is showing; every dismiss path also nulls it, so the
     * push_skin click, back key and onDestroy use it as the "shown" flag.
     */
    private PopupWindow popupWindow;
    private View popupWindowView;

    /**
     * Starts at 1 in initPopupWindowView; the click handlers unbox it with 1 == x, so it must be
     * set before any toggle is clicked.
     */
    private Integer allowComment; // 1: 可以评论 0: 不可评论
    private Integer sendNotification; // 1:发送首页消息 0:不发送首页消息
    /**
     * null means the SMS templates have not been fetched yet; true is set only after a non-empty
     * list arrives.
     */
    private Boolean smsFlag;
    /**
     * null means the WeChat binding has not been checked; otherwise it holds the server's answer,
     * which setWeixinPush reads.
     */
    private Boolean weixinFlag;

    private ImagePickerUtils imagePickerUtils;
    /**
     * Body pictures carry an occupyKey matching their "{key}" text; the cover has a blank
     * occupyKey, which is how onCapture and setupAttachment tell them apart.
     */
    private List<FileBean> fileList;
    /**
     * Every inserted location, including ones later deleted from the text; setupAttachment filters
     * by what the body still contains.
     */
    private List<MLocation> locationList;

    /**
     * Read from the launching intent and passed unchanged to send in prepareForSend.
     */
    private UploadFeedBean uploadFeedBean;
    private MLocation location;
    private InputMethodManager inputManager;// 软键盘管理类
    /**
     * SMS templates converted for SMSTemplateActivity; the rl_message_content click opens that
     * screen only when this list is non-empty.
     */
    private List<MyFeedSms> smsList = null;
    /**
     * Guards onWindowFocusChanged so the template is applied only on the first qualifying focus
     * gain.
     */
    private boolean isInit = false;


    @Override
    protected void loadLayout() {
        super.loadLayout();
        this.setContentView(R.layout.activity_new_push);
        setSwipeBackEnable(false);

        // The activity is passed both as the capture listener, receiving onCapture, and as the
        // start-for-result delegate.
        imagePickerUtils = new ImagePickerUtils(NewPushActivity.this, this, NewPushActivity.this);
        fileList = new ArrayList<FileBean>();
        locationList = new ArrayList<MLocation>();
        uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
        smsList = new ArrayList<MyFeedSms>();
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @SuppressLint("NewApi")
    @Override
    protected void findView() {
        super.findView();
        header_rl = findViewById(R.id.header_rl);
        push_header = (ImageView) findViewById(R.id.push_header);
        push_footer = (ImageView) findViewById(R.id.push_footer);
        scrollView = (MScrollView) findViewById(R.id.scrollView);

        title_et = (EditText) findViewById(R.id.title_et);
        weibo_et = (EditText) findViewById(R.id.weibo_et);
        summary_et = (EditText) findViewById(R.id.summary_et);

        push_skin = findViewById(R.id.push_skin);

        bottom_ll = findViewById(R.id.bottom_ll);

        push_cover_rl = findViewById(R.id.push_cover_rl);
        delete_cover = findViewById(R.id.delete_cover);
        iv_push_cover = (ImageView) findViewById(R.id.iv_push_cover);

        capture_tv = findViewById(R.id.capture_tv);
        location_tv = findViewById(R.id.location_tv);

        // The bottom bar holding the capture and location buttons shows only while the body editor
        // has focus, because inserts go at the body's cursor.
        weibo_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bottom_ll.setVisibility(View.VISIBLE);
                } else {
                    bottom_ll.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Applies a template's header picture, footer picture and background colour; a null template
     * skips the styling but still recomputes the body minimum height.
     */
    public void initTemplate(MRichTextTemplate template) {
        richTextTemplate = template;
        if (richTextTemplate != null) {
            Integer headerResID = ResourceUtils.getResourceID(mContext, template.getHeaderPicID(), "drawable");
            // A zero resource id means the named drawable was not found, so the image is cleared
            // instead of set.
            if (headerResID == 0) {
                push_header.setImageBitmap(null);
            } else {
                push_header.setImageResource(headerResID);
            }
            Integer footerResID = ResourceUtils.getResourceID(mContext, template.getFooterPicID(), "drawable");
            if (footerResID == 0) {
                push_footer.setImageBitmap(null);
            } else {
                push_footer.setImageResource(footerResID);
            }

            scrollView.setBackgroundColor(template.getBackgroundColor());
        }

        /**
         * 当滚动控件初始化，高度会被限制，这个时候要算出最小高度
         */
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // Minimum body height is the screen height less 62 + 40 (only when top_scope is
                // visible) + 20 + 60 + 20 dp, then less the title, header and footer heights. With
                // top_scope visible the subtracted dp total is 202.
                int header_height = header_rl.getHeight();
                int footer_height = push_footer.getHeight();
                weibo_et.setMinHeight(ScreenUtil.getScreenHeight(mContext) - PhoneUtil.dip2px(mContext,
                        62 + (top_scope.getVisibility() == View.VISIBLE ? 40 : 0) + 20 + 60 + 20)
                        - title_et.getHeight() - header_height - footer_height);
            }
        });
    }


    @Override
    protected void setListener() {
        super.setListener();
        capture_tv.setOnClickListener(this);
        location_tv.setOnClickListener(this);
        push_cover_rl.setOnClickListener(this);
        push_skin.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);

        // Settings toggles, the SMS row and template taps are wired to this same handler in
        // initPopupWindowView, so they arrive here alongside the main buttons.
        switch (v.getId()) {
            case R.id.capture_tv:
                // The picker result comes back later through onCapture, which reads
                // currentSelectImage, so setting it after open() still takes effect.
                imagePickerUtils.open();
                currentSelectImage = SELECT_IMAGE;
                break;
            case R.id.location_tv:
                openLocation();
                break;
            case R.id.push_skin:
                // Hides the keyboard first so the popup is not covered; a second tap on push_skin
                // closes an open popup instead of stacking another.
                inputManager.hideSoftInputFromWindow(weibo_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏掉键盘
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    return;
                }

                popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable is set together with outside-touchable and focusable so
                // the popup can react to outside touches and the back key.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.showAsDropDown(push_skin, 0, 10);
                break;
            case R.id.push_cover_rl:
                // Cover images are picked with an ImagePickerOption of 4, 3, 640, 480, unlike body
                // pictures, which use the default open().
                imagePickerUtils.open(new ImagePickerOption(4, 3, 640, 480));
                currentSelectImage = SELECT_COVER;
                break;
            case R.id.push_notification:// 选择通知开关
                // Flips between 1 and 0 and mirrors the value in the icon's selected state, which
                // setupUploadText later sends as sendNotice.
                if (1 == sendNotification) {
                    sendNotification = 0;
                    push_notification.setSelected(false);
                } else {
                    sendNotification = 1;
                    push_notification.setSelected(true);
                }


                break;
            case R.id.push_message:// 选择短信按钮开关
                // Turning SMS off clears smsID so no template is sent; turning it on depends on
                // smsFlag: fetch when null, re-show when true, toast otherwise.
                if (push_message.isSelected()) {
                    push_message.setSelected(false);
                    rl_message_content.setVisibility(View.GONE);
                    mUploadFeedBean.smsID = null;
                } else {
                    if (smsFlag == null) {
                        // The fetch is for the current topic and community; the switch is not
                        // selected until a non-empty result arrives.
                        ServiceFactory.getFeedService(mContext).getTheSMS(mTopicPreset.gettID(),
                                DJCacheUtil.readCommunityID(),
                                new DataCallbackHandler<Void, Void, MPageObject<MFeedSms>>(errorHandler) {

                                    @Override
                                    public void onSuccess(MPageObject<MFeedSms> mFeedSmsMPageObject) {
                                        super.onSuccess(mFeedSmsMPageObject);
                                        if (mFeedSmsMPageObject != null && mFeedSmsMPageObject.getContent() != null) {
                                            if (mFeedSmsMPageObject.getContent().size() == 0) {
                                                ToastUtil.showImageToast(mContext, mContext.getResources().getString(
                                                        R.string.no_sms_template), R.drawable.voice_to_short,
                                                        Toast.LENGTH_SHORT);
                                            } else {
                                                smsFlag = true;
                                                rl_message_content.setVisibility(View.VISIBLE);
                                                push_message.setSelected(true);
                                                // The first returned template becomes the default
                                                // selection, and swapMyFeedSms builds the list
                                                // passed to the chooser with this id.
                                                mUploadFeedBean.smsID = mFeedSmsMPageObject.getContent().get(0)
                                                        .getSmsID();
                                                tv_message_content.setText(mFeedSmsMPageObject.getContent().get(0)
                                                        .getContent());
                                                smsList = FeedUtil.swapMyFeedSms(mUploadFeedBean.smsID,
                                                        mFeedSmsMPageObject.getContent());
                                            }
                                        } else {
                                            ToastUtil.showImageToast(mContext,
                                                    mContext.getResources().getString(R.string.no_sms_template),
                                                    R.drawable.voice_to_short, Toast.LENGTH_SHORT);
                                        }
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        super.onError(e);
                                    }
                                });
                    } else if (smsFlag) {
                        push_message.setSelected(true);
                        rl_message_content.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showImageToast(mContext, mContext.getResources().getString(R.string.no_sms_template),
                                R.drawable.voice_to_short, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.rl_message_content:
                // The chooser receives the list, the shown text and the current id; the pick comes
                // back as REQUEST_SMS_TEMPLATE in onActivityResult.
                if (smsList != null && smsList.size() != 0) {
                    Intent smsIntent = new Intent(NewPushActivity.this, SMSTemplateActivity.class);
                    smsIntent.putExtra("smsList", (Serializable) smsList);
                    smsIntent.putExtra("smsContent", tv_message_content.getText());
                    smsIntent.putExtra("smsID", mUploadFeedBean.smsID);
                    startActivityForResult(smsIntent, Constants.REQUEST_SMS_TEMPLATE);
                }
                break;
            case R.id.push_weixin:// 选择微信按钮开关
                // Turning WeChat off only clears sendWeixin; the cached weixinFlag stays so the
                // next tap skips the server check.
                if (push_weixin.isSelected()) {
                    push_weixin.setSelected(false);
                    mUploadFeedBean.sendWeixin = false;
                } else {
                    if (weixinFlag == null) {
                        ServiceFactory.getFeedService(mContext).checkTheWechat(DJCacheUtil.readCommunityID(),
                                new DataCallbackHandler<Void, Void, MReturnData<Boolean>>(errorHandler) {

                                    @Override
                                    public void onSuccess(MReturnData<Boolean> booleanMReturnData) {
                                        super.onSuccess(booleanMReturnData);
                                        // A null response or content leaves weixinFlag null, so
                                        // the next tap asks the server again.
                                        if (booleanMReturnData != null && booleanMReturnData.getContent() != null) {
                                            weixinFlag = booleanMReturnData.getContent();
                                            setWeixinPush();
                                        }
                                    }

                                    @Override
                                    public void onError(AppException e) {
                                        super.onError(e);
                                    }
                                });
                    } else {
                        setWeixinPush();
                    }
                }
                break;
            case R.id.push_comment:// 评论开关
                // Same 1/0 toggle as notification; setupUploadText turns it into the feed's
                // canComment flag.
                if (1 == allowComment) {
                    allowComment = 0;
                    push_comment.setSelected(false);
                } else {
                    allowComment = 1;
                    push_comment.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selects WeChat and marks the upload only when the account is bound; otherwise it shows the
     * "not bound" toast and leaves the switch off.
     */
    private void setWeixinPush() {
        // weixinFlag is unboxed here, so this is only reached after it has been assigned.
        if (weixinFlag) {
            push_weixin.setSelected(weixinFlag);
            mUploadFeedBean.sendWeixin = weixinFlag;
        } else {
            ToastUtil.showImageToast(mContext, getResources().getString(R.string.no_weixin_bind),
                    R.drawable.voice_to_short, Toast.LENGTH_SHORT);
        }
    }


    @Override
    protected void processLogic() {
        super.processLogic();
        initPopupWindowView();
    }


    /**
     * 初始化选择背景或通知等的弹出框
     */
    private void initPopupWindowView() {
        // Sets defaults, picks the template, then builds the popup view and wires its toggles back
        // to onClickEvent.
        listTemplate = TemplateUtils.listTemplate();

        /**
         * 默认的一些设置，有评论，发送通知
         */
        allowComment = 1;
        sendNotification = 1;

        // Without a topic preset, the cached template lookup is skipped and notification stays at
        // its default of 1.
        if (mTopicPreset != null) {
            // The key combines user, community and topic ids, the same key setupUploadText writes.
            // A template used last time for this topic is therefore preselected.
            String templateID = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(
                    new String[] {mUserID, mCommunityID, mTopicPreset.gettID()}));

            if (StringUtil.isNotEmpty(templateID)) {
                for (MRichTextTemplate temp : listTemplate) {
                    if (temp != null && templateID.equals(temp.getRichTextTemplateID())) {
                        richTextTemplate = temp;
                        break;
                    }
                }
            }
            // Notification is on only when the preset's sendNotice is exactly 1; null or any other
            // value gives 0.
            sendNotification = mTopicPreset.getSendNotice() != null && 1 == mTopicPreset.getSendNotice()
                    ? 1
                    : 0;
        }

        // Falls back to the first template when nothing was cached or the cached id no longer
        // matches any template.
        if (richTextTemplate == null && listTemplate != null && listTemplate.size() > 0) {
            richTextTemplate = listTemplate.get(0);
        }

        popupWindowView = View.inflate(mContext, R.layout.popup_push_new_setting, null);
        push_notification = (ImageView) popupWindowView.findViewById(R.id.push_notification);
        push_message = (ImageView) popupWindowView.findViewById(R.id.push_message);
        rl_message_content = (RelativeLayout) popupWindowView.findViewById(R.id.rl_message_content);
        tv_message_content = (TextView) popupWindowView.findViewById(R.id.tv_message_content);
        push_weixin = (ImageView) popupWindowView.findViewById(R.id.push_weixin);
        push_comment = (ImageView) popupWindowView.findViewById(R.id.push_comment);

        // Icon states are set to match the field values chosen above, so the popup opens showing
        // the real defaults.
        push_notification.setSelected(1 == sendNotification);

        DJCacheUtil.readPersonRoles(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID());
        RelativeLayout rl_sms = (RelativeLayout) popupWindowView.findViewById(R.id.rl_sms);
        RelativeLayout rl_weixin = (RelativeLayout) popupWindowView.findViewById(R.id.rl_weixin);
        popupWindowView.findViewById(R.id.v_sms);
        popupWindowView.findViewById(R.id.v_weixin);

        // Matches allowComment = 1; SMS and WeChat always start unselected because their
        // availability is unknown until checked.
        push_comment.setSelected(true);
        push_message.setSelected(false);
        push_weixin.setSelected(false);

        GridView template_gv = (GridView) popupWindowView.findViewById(R.id.template_gv);

        final TemplateAdapter templateAdapter = new TemplateAdapter(mContext, listTemplate);
        template_gv.setAdapter(templateAdapter);
        templateAdapter.setOnTemplateListener(new TemplateAdapter.OnTemplateListener() {

            // Choosing a template applies it and closes the popup; this assumes the popup is open,
            // which is the only time the grid can be tapped.
            @Override
            public void onTemplateSelect(MRichTextTemplate richTextTemplate) {
                initTemplate(richTextTemplate);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        // Tells the adapter which template is current so the grid can mark it.
        templateAdapter.setRichTextTemplate(richTextTemplate);

        push_notification.setOnClickListener(NewPushActivity.this);
        push_comment.setOnClickListener(NewPushActivity.this);
        push_message.setOnClickListener(NewPushActivity.this);
        push_weixin.setOnClickListener(NewPushActivity.this);
        rl_message_content.setOnClickListener(NewPushActivity.this);
    }

    @Override
    public String getTagName() {
        return "Rich";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first passed to the image picker helper; location and SMS choices are
        // handled below, and the base class sees the result last.
        imagePickerUtils.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case Constants.NEW_ADD_LBS:
                if (data != null) {
                    try {
                        location = (MLocation) data.getSerializableExtra("location");
                        if (location != null) {
                            // The location card is inflated off-screen and rendered to a bitmap,
                            // which is drawn over the inserted "{lbs_id}" text.
                            View locationView = View.inflate(mContext, R.layout.view_location_receiver, null);
                            locationView.setVisibility(View.VISIBLE);
                            View canEditLocation_ll = locationView.findViewById(R.id.canEditLocation_ll);
                            TextView location_name = (TextView) locationView.findViewById(R.id.location_name);
                            canEditLocation_ll.setVisibility(View.VISIBLE);
                            location_name.setText(location.getName());

                            Bitmap bitmap = ViewUtil.convertViewToBitmap(locationView);

                            Editable editable = weibo_et.getEditableText();
                            int newSelection = weibo_et.getSelectionStart();
                            String lID = "lbs_" + location.getlID();

                            StringBuilder sb = new StringBuilder();
                            int timesNewLine = 0;
                            // A newline is added before the placeholder unless the cursor is
                            // already at a line start; at position 0 the short-circuit avoids
                            // charAt(-1).
                            if (newSelection == 0 || '\n' != editable.charAt(newSelection - 1)) {
                                sb.append("\n");
                                timesNewLine++;
                            }

                            sb.append("{" + lID + "}\n");
                            editable.insert(newSelection, sb.toString());

                            ImageSpan imageSpan = new ImageSpan(mContext, bitmap, ImageSpan.ALIGN_BOTTOM);
                            // The span covers only the braces and key, skipping the leading and
                            // trailing newlines. Example: an 8-character key at cursor 5 after
                            // text inserts 12 characters, so the span runs from 6 to 16.
                            newSelection = newSelection + timesNewLine;
                            int selectionEnd = newSelection + sb.length() - timesNewLine - 1;
                            editable.setSpan(imageSpan, newSelection, selectionEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            // Added even if the user later deletes the placeholder;
                            // setupAttachment drops entries whose id no longer appears in the
                            // body.
                            locationList.add(location);
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case Constants.REQUEST_SMS_TEMPLATE:// 选择短信模板
                if (requestCode == Constants.REQUEST_SMS_TEMPLATE) {
                    if (data != null) {
                        MyFeedSms myFeedSms = (MyFeedSms) data.getSerializableExtra("myFeedSms");
                        // Takes the template chosen in SMSTemplateActivity and updates both the id
                        // to send and the preview text.
                        mUploadFeedBean.smsID = myFeedSms.getSmsID();
                        tv_message_content.setText(myFeedSms.getContent());
                    }
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCapture(String fileName) {
        // A reduced copy is written to a new upload file; the upload uses that copy, while the
        // cover preview below loads the original path.
        final File destFile = FileUtil.findUploadPicture(FileUtil.createPictureName());
        ImageUtil.getSmallerImage(fileName, destFile);

        if (currentSelectImage == SELECT_IMAGE) {
            // 插入文字和空行
            Editable editable = weibo_et.getEditableText();
            int newSelection = weibo_et.getSelectionStart();
            // A fresh UUID key per picture links the placeholder text to its FileBean, so the same
            // photo inserted twice gives two separate uploads.
            String occupyKey = "pic_" + UUIDUtil.getUUID();

            StringBuilder sb = new StringBuilder();
            int timesNewLine = 0;
            // Same newline and span arithmetic as the location insert, so each picture sits on its
            // own line with only the "{key}" part covered by the image.
            if (newSelection == 0 || '\n' != editable.charAt(newSelection - 1)) {
                sb.append("\n");
                timesNewLine++;
            }

            sb.append("{" + occupyKey + "}\n");
            editable.insert(newSelection, sb.toString());

            Bitmap bitmap = ImageUtil.createSpannableBitmap(mContext, destFile.getAbsolutePath());
            ImageSpan imageSpan = new ImageSpan(mContext, bitmap, ImageSpan.ALIGN_BOTTOM);
            newSelection = newSelection + timesNewLine;
            int selectionEnd = newSelection + sb.length() - timesNewLine - 1;
            editable.setSpan(imageSpan, newSelection, selectionEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            final FileBean fileUploadBean = new FileBean();
            fileUploadBean.occupyKey = occupyKey;
            fileUploadBean.filePath = destFile.getAbsolutePath();
            // Body pictures are marked with subFileType 1 and cover images with 2.
            fileUploadBean.fileType = 1;
            fileUploadBean.subFileType = 1;
            fileList.add(fileUploadBean);
        } else if (SELECT_COVER == currentSelectImage) {
            // Any earlier cover, recognised by its blank occupyKey, is removed first, so at most
            // one cover is in the list.
            for (int i = fileList.size() - 1; i >= 0; i--) {
                if (StringUtil.isBlank(fileList.get(i).occupyKey)) {
                    fileList.remove(i);
                }
            }
            final FileBean fileUploadBean = new FileBean();
            fileUploadBean.filePath = destFile.getAbsolutePath();
            fileUploadBean.fileType = 1;
            fileUploadBean.subFileType = 2;
            fileList.add(fileUploadBean);

            iv_push_cover.setImageBitmap(null);
            iv_push_cover.setVisibility(View.VISIBLE);
            delete_cover.setVisibility(View.VISIBLE);
            // Clears the old image before loading so a previous cover does not flash while the new
            // one loads.
            ImageLoader.displayImage("file://" + fileName, iv_push_cover);

            // The listener captures this specific FileBean, so deleting removes just this cover; a
            // later cover replaces the listener.
            delete_cover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fileList.remove(fileUploadBean);
                    iv_push_cover.setVisibility(View.GONE);
                    delete_cover.setVisibility(View.GONE);
                }
            });
        }

        // The prompt appears only when the list reaches exactly ten entries; the list itself is
        // not capped here.
        if (fileList.size() == 10) {
            this.showConfirmPrompt(getResources().getString(R.string.prompt_new_push),
                    getResources().getString(R.string.btn_know), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null);
        }
    }


    @Override
    public void onCapture(List<String> fileList) {}

    /**
     * 打开位置选择界面
     */
    public void openLocation() {
        // The chosen place returns through onActivityResult with request code NEW_ADD_LBS.
        final Intent mapSelectIntent = new Intent(NewPushActivity.this, MapSelectActivity.class);
        startActivityForResult(mapSelectIntent, Constants.NEW_ADD_LBS);
    }



    @Override
    protected void onDestroy() {
        // Dismisses a popup still showing so it is not left attached to a destroyed window.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the settings popup and consumes the key; only a second press reaches
        // the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void prepareForSend() {
        // A blank title stops sending with a toast; otherwise the intent's upload bean goes to
        // send.
        String title = title_et.getEditableText().toString();
        if (StringUtil.isBlank(title)) {
            ToastUtil.showMessage(mContext, getResources().getString(R.string.new_push_title_null));
        } else {
            send(uploadFeedBean);
        }
    }


    @Override
    public void setupUploadText() {
        // Copies the popup's toggle values into the upload bean before the text is built.
        mUploadFeedBean.feed.setCanComment(1 == allowComment);
        mUploadFeedBean.sendNotice = sendNotification;
        MFeedRichText mFeedRichText = new MFeedRichText();
        String summary = summary_et.getEditableText().toString();
        // Content is the raw body text, so it still holds the "{pic_…}" and "{lbs_…}" placeholders
        // that identify where attachments belong.
        String content = weibo_et.getEditableText().toString();

        mFeedRichText.setSummary(summary);
        if (richTextTemplate != null) {
            mFeedRichText.setTemplateID(richTextTemplate.getRichTextTemplateID());
            if (mTopicPreset != null) {
                // Saves the template under the same user, community and topic key that
                // initPopupWindowView reads, so the next post for this topic starts with it.
                DJCacheUtil.keep(StringUtil.makeupStringWithUnderline(
                        new String[] {mUserID, mCommunityID, mTopicPreset.gettID()}),
                        richTextTemplate.getRichTextTemplateID());
            }
        }

        mFeedRichText.setTitle(title_et.getEditableText().toString());
        mFeedRichText.setContent(content);
        mUploadFeedBean.feed.setText(mFeedRichText);
    }


    @Override
    protected void setupAttachment() {
        // Marks the feed with info type "13" before attachments are filtered.
        mUploadFeedBean.feed.setInfoType("13");

        if (locationList != null) {
            List<MLocation> lbs = new ArrayList<MLocation>();
            // Keeps only locations whose id still occurs in the body text, so placeholders the
            // user deleted do not upload.
            for (MLocation mLocation : locationList) {
                if (StringUtil.isNotBlank(mLocation.getlID()) && weibo_et.getText().toString().contains(
                        mLocation.getlID())) {
                    lbs.add(mLocation);
                }
            }
            mUploadFeedBean.feed.setLbs(lbs);
        }

        if (fileList != null) {
            // A new list is built on every call. A picture is kept only while its key is still in
            // the text, and a cover (blank key) is always kept.
            mUploadFeedBean.fileList = new ArrayList<FileBean>();
            for (FileBean fileBean : fileList) {
                if (StringUtil.isNotBlank(fileBean.occupyKey)) {
                    if (weibo_et.getText().toString().contains(fileBean.occupyKey)) {
                        mUploadFeedBean.fileList.add(fileBean);
                    }
                } else {
                    mUploadFeedBean.fileList.add(fileBean);
                }
            }
        }

    }


    @Override
    public boolean checkCondition() {
        boolean isHaveContent = true;
        // Title is checked before body, so only one toast is shown per failed check; either one
        // empty returns false.
        if (StringUtil.isEmpty(title_et.getEditableText().toString())) {
            isHaveContent = false;
            ToastUtil.showMessage(mContext, getResources().getString(R.string.new_push_title_null));
        } else if (StringUtil.isEmpty(weibo_et.getEditableText().toString())) {
            isHaveContent = false;
            ToastUtil.showMessage(mContext, getResources().getString(R.string.new_push_content_null));
        }
        return isHaveContent;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        /**
         * 当listTemplate 有值时，这个时候加载是正常的
         */
        if (!isInit && hasFocus && listTemplate != null && listTemplate.size() > 0) {
            initTemplate(richTextTemplate);
            isInit = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
