/*
 * Runs a community invite screen with two tabs: a QR code image downloaded for the current
 * community, and an SMS form that sends an invite text to one phone number. loadLayout reads the
 * token, person and community values from DJCacheUtil and creates ShareUtils. findView binds the
 * views and starts the QR download. setListener routes the registered clicks to onClickEvent, and
 * processLogic selects the QR tab. downState records the download outcome, so a tap on the image
 * either offers saving it to the album or retries the download. A picked contact comes back
 * through onActivityResult to fill the phone field, and sharing goes through ShareUtils, which
 * calls back into getShareMessage.
 */
package com.cydetia.view.contact.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.community.MCommunityComplate;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.me.view.TabItemView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.yqbang.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * As a ShareUtils.IShare listener, this activity is asked by ShareUtils to build the message
 * through getShareMessage whenever the user picks a share target.
 */
public class InviteActivity extends BaseTopActivity implements ShareUtils.IShare, StartActivityForResultDelegate
{
    
    /**
     * Tapping this view only hides the soft keyboard opened for the SMS form.
     */
    private View        keyboard_view;
    
    // 导航栏视图
    private TabItemView qrcode_ll;
    /**
     * The selected state of both tab views is driven only by switchCategory.
     */
    private TabItemView sms_ll;
    
    // 二维码图片视图
    private LinearLayout        head_ll;
    // 邀请请求 外层容器
    private RelativeLayout      request_rl;
    // 同事邀请请求参数
    private EditText            invite_phone;
    private EditText            invite_content;                // 短信内容
    private Button              invite_contact;
    private TrackBackGroundButton invite_send;
    
    // 导航字段
    private TextView            qrcode_text;
    
    /**
     * Obtained in loadLayout and used by the qrcode_ll and keyboard_view clicks, which hide the
     * keyboard through invite_phone's window token.
     */
    private InputMethodManager  mInputManager;
    
    // 更换skin 使用
    private TrackBackGroundButton dimension_share;
    
    /**
     * Visible only while a QR download is in progress; initQrcodeBg shows it and both loader
     * callbacks hide it.
     */
    private GifView             loading_gif;
    
    /**
     * Shows the downloaded bitmap, or the default picture after a failure, and its current
     * drawable is what gets saved to the album.
     */
    private ImageView           qrcode_bg;
    private TextView            community_scan;
    
    /**
     * Made visible only by the load-failure callback as a retry hint, and hidden again when a new
     * download starts.
     */
    private TextView            click_load;
    
    /**
     * The QR download states: initQrcodeBg sets DOWN_ING, and the loader callbacks set
     * DOWN_SUCCESS or DOWN_FAIL. The starting value DOWN_FAIL is replaced as soon as findView
     * starts the first download.
     */
    public static final int     DOWN_FAIL         = 0;
    public static final int     DOWN_ING          = 1;
    public static final int     DOWN_SUCCESS      = 2;
    private int                 downState         = DOWN_FAIL;
    
    /**
     * Passed to ShareManager.shareWeixin when a share message is built.
     */
    private String              mAccessToken;
    private String              mUserID;
    private String              mUserName;
    /**
     * Appears in the default SMS text and is sent to ShareManager when sharing.
     */
    private String              mCommunityName;
    private String              mCommunityID;
    /**
     * Created in loadLayout with this activity as its share listener, and with tipoff disabled for
     * this screen.
     */
    private ShareUtils shareUtils;
    
    @Override
    public void shareOperate(int type) {}
    
    /**
     * findView builds the SMS text from mUserName and mCommunityName, and initQrcodeBg loads by
     * mCommunityID, so these fields need to be filled before findView runs.
     */
    @Override
    protected void loadLayout()
    {
        setContentView(R.layout.activity_qrcode);
        mAccessToken = DJCacheUtil.readToken();
        mUserID = DJCacheUtil.readPersonID();
        mCommunityName = DJCacheUtil.read("communityName");
        mCommunityID = DJCacheUtil.readCommunityID();
        mUserName = DJCacheUtil.read("personName");
        mCommunityName = DJCacheUtil.read("communityName");
        mInputManager = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        topbarView.setLeftImage(R.drawable.button_menu);
        String tagName = getString(R.string.title_invite);
        topbarView.setTitle(tagName);
        shareUtils = new ShareUtils(this);
        shareUtils.setShareListenr(this);
        shareUtils.isSupportTipoff = false;
    }
    
    @Override
    protected void findView()
    {
        topbarView.setLeftImage(R.drawable.button_back);
        qrcode_bg = (ImageView) this.findViewById(R.id.qrcode_bg);
        community_scan = (TextView) this.findViewById(R.id.community_scan);
        click_load = (TextView) this.findViewById(R.id.click_load);
        loading_gif = (GifView) this.findViewById(R.id.qrcode_loading);
        loading_gif.setGifImage(R.drawable.qrcode_loading);
        // Called only after qrcode_bg, click_load and loading_gif are bound, because it changes
        // their visibility at once; community_scan, which it also sets, is bound just above.
        initQrcodeBg();
        
        qrcode_text = (TextView) this.findViewById(R.id.qrcode_text);
        
        invite_contact = (Button) this.findViewById(R.id.invite_contact);
        invite_phone = (EditText) this.findViewById(R.id.invite_phone);
        invite_content = (EditText) this.findViewById(R.id.invite_content);
        // Default invite text: invite_i_am, the user name, invite_to_join, then the community
        // name. The user may edit it before it is read on send.
        invite_content.setText(getResources().getString(R.string.invite_i_am) + this.mUserName +getResources().getString(R.string.invite_to_join) + this.mCommunityName);
        invite_send = (TrackBackGroundButton) this.findViewById(R.id.invite_send);
        qrcode_ll = (TabItemView) this.findViewById(R.id.qrcode_ll);
        sms_ll = (TabItemView) this.findViewById(R.id.sms_ll);
        
        // 外层容器
        head_ll = (LinearLayout) this.findViewById(R.id.head_ll);
        request_rl = (RelativeLayout) this.findViewById(R.id.request_rl);
        dimension_share = (TrackBackGroundButton) findViewById(R.id.dimension_share);
        keyboard_view = this.findViewById(R.id.keyboard_view);
        
    }
    
    @Override
    protected void setListener()
    {
        // The left button finishes the activity in onClickEvent.
        topbarView.setLeftClickListener(this);
        topbarView.setRightClickListener(this);
        
        qrcode_bg.setOnClickListener(this);
        invite_contact.setOnClickListener(this);
        invite_send.setOnClickListener(this);
        
        qrcode_ll.setOnClickListener(this);
        sms_ll.setOnClickListener(this);
        dimension_share.setOnClickListener(this);
        keyboard_view.setOnClickListener(this);
    }
    
    /**
     * Every listener registered in setListener lands here and is dispatched by view id.
     */
    @Override
    protected void onClickEvent(View v)
    {
        switch (v.getId())
        {
            case R.id.qrcode_bg:
                // 是否需要重新下载
                if (DOWN_SUCCESS == downState)
                {
                    showDialog(mContext);
                }
                else if (downState == DOWN_FAIL)
                {
                    initQrcodeBg();
                }
                
                break;
            case R.id.dimension_share:
            	
           	 // Sharing, like SMS sending below, goes ahead only when getMISEXP equals ExpStateNo;
           	 // otherwise the prompt_nologin hint is shown.
           	 if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext))
            	 {
            		 DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
            	 } else
            	 {
            		 shareUtils.showShare(this, null);
            	 }

                
                break;
            case R.id.topbar_left:
                this.finish();
                break;
            case R.id.qrcode_ll:
            	// Leaving the SMS tab hides the keyboard that invite_phone may still hold open,
            	// then swaps which panel is visible.
            	mInputManager.hideSoftInputFromWindow(invite_phone.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                head_ll.setVisibility(View.VISIBLE);
                request_rl.setVisibility(View.GONE);
                switchCategory(R.id.qrcode_ll);
                break;
            case R.id.sms_ll:
                head_ll.setVisibility(View.GONE);
                request_rl.setVisibility(View.VISIBLE);
                switchCategory(R.id.sms_ll);
                break;
            case R.id.invite_contact:
                // Opens the system contact picker with request code 0, which onActivityResult
                // matches.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
                break;
            case R.id.invite_send:
            	
            	if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext))
           	 {
           		 DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
           	 } else
           	 {
           		String phone = invite_phone.getEditableText().toString();
                String invitecontent = invite_content.getEditableText().toString();
                // Only emptiness and length are checked: a 10-character entry such as "1380013800"
                // gets the invite_phone_11 message, while any 11 characters pass on.
                if (StringUtil.isEmpty(phone))
                {
                    DJToastUtil.showMessage(mContext,getResources().getString(R.string.invite_phone_not_null));
                }
                else if (phone.length() != 11)
                {
                    DJToastUtil.showMessage(mContext,getResources().getString(R.string.invite_phone_11));
                }
                else
                {

               	 MCommunityComplate param = ConfigManager.readConfig(mContext);

                     // A config whose hasAddPerson is 0 blocks sending with the prompt_invite_full
                     // dialog, whose button only dismisses it. A missing config or missing inner
                     // config falls through to sending.
                     if (param != null && param.getConfig() != null && param.getConfig().getHasAddPerson().intValue() == 0)
                     {
                     	showConfirmPrompt(null, getResources().getString(R.string.prompt_invite_full), null, null, getResources().getString(R.string.btn_submit),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
                     } else
                     {
                         // SMS body: the web short-chain prefix plus the cached community short
                         // chain, a space, the edited invite text, invite_click_in, the app name
                         // and a closing "】".
                         IntentUtil.smsToSomeOne(mContext, phone, Configuration.getWebShortChain(mContext) + DJCacheUtil.read("communityShortChain") 
                         		+ " " + invitecontent + getResources().getString(R.string.invite_click_in) + getResources().getString(R.string.app_name) + "】");
                     }

                }
           	 }
            	
                break;
            case R.id.keyboard_view:
            	// Tapping outside the form hides the keyboard without changing the tab.
            	mInputManager.hideSoftInputFromWindow(invite_phone.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            	
                break;
        }
        
    }
    
    @Override
    protected void processLogic()
    {
    	
    	// Both tab labels are forced to 18sp regardless of the layout.
    	qrcode_ll.getTabName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
    	sms_ll.getTabName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
    	
        sms_ll.getTab_right_divider().setVisibility(View.GONE);
        
        // Only the tab selection is set here; which panel is visible stays as the layout declares
        // it until a tab is tapped.
        switchCategory(R.id.qrcode_ll);
    }
    
    /**
     * Marks exactly one tab as selected when given either tab id; any other id leaves both tabs
     * unselected.
     */
    private void switchCategory(int id)
    {
        sms_ll.setSelected(id == R.id.sms_ll);
        qrcode_ll.setSelected(id == R.id.qrcode_ll);
        
    }
    
    /**
     * Registers views for theme recoloring. The two buttons get a background color and qrcode_text
     * gets a text color, all read from the "titleColor" theme key with R.color.topbar_blue passed
     * as the default.
     */
    @Override
    protected void addCutomeViews()
    {
        super.addCutomeViews();
        customViews.add(new CustomView(invite_send, Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR, ThemeEngine
            .getInstance().getColor("titleColor", R.color.topbar_blue )));
        customViews.add(new CustomView(dimension_share, Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR, ThemeEngine
    		.getInstance().getColor("titleColor", R.color.topbar_blue )));
        customViews.add(new CustomView(qrcode_text, Constants.CUSTOMVIEW_TYPE_TEXTVIEWCOLOR, ThemeEngine
            .getInstance().getColor("titleColor", R.color.topbar_blue )));
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 微博客户端分享后的返回
        shareUtils.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// ShareUtils sees every result first, whatever the request code, so share callbacks are
    	// handled before the contact-pick case is checked.
    	shareUtils.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 0:
                // A null result, for example when the picker is cancelled, returns at once, and
                // super.onActivityResult is then not reached.
                if (data != null)
                {
                    Uri uri = data.getData();
                    ContentResolver cr = mContext.getContentResolver();
                    // Reads the picked contact row for its display name, used as an argument to
                    // the chooser dialog, and for its _id, which links to its phone rows.
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor.moveToFirst())
                    {
                        List<String> phones = new ArrayList<String>();
                        int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
                        String username = cursor.getString(nameFieldColumnIndex);
                        
                        int contactID = cursor.getInt(cursor.getColumnIndex("_id"));
                        // 获取电话信息
                        Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[] { Integer.toString(contactID) }, null);
                        while (phone.moveToNext())
                        {
                            String strPhoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                            phones.add(strPhoneNumber);                                                        
                        }
                        phone.close();
                        // No numbers clears the field, one number is filled in directly, and
                        // several open a chooser with Cancel appended as the last entry.
                        if (phones.size() == 0)
                        {
                        	invite_phone.setText("");
                        }                        
                        else if (phones.size() == 1)
                        {
                            // Normalisation removes spaces and hyphens, then a leading "+86": "+86
                            // 138-0013-8000" becomes "+8613800138000" and then "13800138000".
                            String phoneNumber = phones.get(0).replaceAll(" ", "").replaceAll("-", "");
                            if (phoneNumber.startsWith("+86"))
                            {
                            	phoneNumber = phoneNumber.substring("+86".length());
                            }
                            invite_phone.setText(phoneNumber);                        }
                        else
                        {
                            // showDialog(String, List, EditText) treats the last entry as Cancel,
                            // so the Cancel entry has to be appended after all the numbers.
                            phones.add(getResources().getString(R.string.btn_cancel));
                            showDialog(username, phones, invite_phone);
                        }
                    }
                    cursor.close();
                }
                else
                    return;
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Resets the QR area to its loading look and marks downState as DOWN_ING, then loads the
     * community's QR URL through the memory-cached image loader. The two callbacks below end the
     * DOWN_ING state.
     */
    private void initQrcodeBg()
    {
        qrcode_bg.setVisibility(View.GONE);
        click_load.setVisibility(View.GONE);
        loading_gif.setVisibility(View.VISIBLE);
        downState = DOWN_ING;
        ImageLoader.loadImageCacheInMemory(UrlUtil.getQrcodeUrl(mCommunityID), new SimpleImageLoadingListener()
        {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                // Success makes the next tap on the image open the save-to-album menu.
                downState = DOWN_SUCCESS;
                qrcode_bg.setImageBitmap(loadedImage);
                qrcode_bg.setVisibility(View.VISIBLE);
                loading_gif.setVisibility(View.GONE);
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                // Failure shows the default picture and the click_load hint, and leaves downState
                // at DOWN_FAIL so the next tap on the image calls initQrcodeBg again.
                downState = DOWN_FAIL;
                qrcode_bg.setVisibility(View.VISIBLE);
                loading_gif.setVisibility(View.GONE);
                click_load.setVisibility(View.VISIBLE);
                qrcode_bg.setImageResource(R.drawable.qrcode_picture_default);
                super.onLoadingFailed(imageUri, view, failReason);
            }
        });
        
        // The caption under the code is set from the cache each time, whether or not the download
        // succeeds.
        community_scan.setText(DJCacheUtil.read("communityName"));
    }
    
    /**
     * Opens an operation menu with a single entry, save to album, which maps to index 0.
     */
    private void showDialog(Context context)
    {
        List<String> names = new ArrayList<String>();
        names.add(getResources().getString(R.string.invite_save_to_album));
        showAlert(mContext, getResources().getString(R.string.btn_operation), names, new DialogUtil.OnDialogItemClickListener()
        {
            @Override
            public void onDialogItemClick(int which)
            {
                switch (which)
                {
                    case 0:
                        
                        // Converts the drawable currently shown, the downloaded code, into a
                        // bitmap and inserts it into MediaStore, titled with the community id plus
                        // "qr.jpg" and described by the community id.
                        MediaStore.Images.Media.insertImage(context.getContentResolver(), ImageUtil.drawableToBitmap(qrcode_bg.getDrawable()),
                        		mCommunityID + "qr.jpg", mCommunityID);
                        // 把图片保存后声明这个广播事件通知系统相册有新图片到来
                        MediaScannerConnection.scanFile(context, new String[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() }, null, null);
                        // Asks the media scanner to scan the public DCIM directory path so gallery
                        // apps can pick up new images.
                        break;
                }
            }
        }, null);
    }
    
    /**
     * Lists the contact's numbers under the invite_contact_him title; content receives the chosen
     * number after the same space, hyphen and "+86" cleanup used for a single number.
     */
    private void showDialog(String title, List<String> str, final EditText content)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.invite_contact_him));
        
        builder.setItems(ArrayUtil.listToArray(str), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int item)
            {
                // The last index is Cancel: with three numbers plus Cancel, items 0 to 2 fill the
                // field and item 3 only dismisses.
                if (item != str.size() - 1)
                {
                    String phoneNumber = str.get(item).replaceAll(" ", "").replaceAll("-", "");
                    if (phoneNumber.startsWith("+86"))
                    {
                        phoneNumber = phoneNumber.substring("+86".length());
                    }
                    content.setText(phoneNumber);
                }
                dialog.dismiss();
            }
        });
        
        AlertDialog alert = builder.create();
        alert.show();
        
    }
    
    @Override
    public void getShareMessageForWeb(ShareUtils shareUtils, int target, JSShowOptMenuParam param)
    {
    }
    
    /**
     * Shows a progress dialog while ShareManager prepares the WeChat content, then hands a
     * ShareMessage and the prepared bitmap back to ShareUtils. Both callbacks hide the progress
     * dialog first.
     */
    @Override
    public void getShareMessage(final ShareUtils shareUtils, int target)
    {
        progressShow(getResources().getString(R.string.processing_waiting), true);

        ShareManager shareManager = new ShareManager();
		shareManager.shareWeixin(mContext, mAccessToken, mCommunityID, mCommunityName, 
				new ShareManager.OnShareListener() {
				@Override
				public void onPrepare(String wxURL,
						String wxTitle, String wxDescription,
						Bitmap wxBitmap, String wxImageUrl) 
				{
					progressHide();
					ShareMessage shareMessage = new ShareMessage();
					shareMessage.setTitle(wxTitle);
		            shareMessage.setDescription(wxDescription);
		            // The title and description come from ShareManager, but the URL is built here
		            // from the QR page path with the community id as the cID query value, e.g.
		            // "?cID=" followed by mCommunityID.
		            shareMessage.setUrl(UrlUtil.getWeixinQrcodePath() + "?cID=" + mCommunityID);
		            shareMessage.setWxType("qrcode");
		            shareUtils.shareMessage(wxBitmap, shareMessage);
				}
				@Override
				public void onError(int error_code, String error_Formation) {
				progressHide();
				// On failure the error text from ShareManager is shown to the user as is, and no
				// message is passed to ShareUtils.
				DJToastUtil.showMessage(mContext, error_Formation);
				}
		});
    
    }
    @Override
    public String getPageID()
    {
        // Fixed page identifier returned to the base activity for this screen.
        return "Invite";
    }

}
