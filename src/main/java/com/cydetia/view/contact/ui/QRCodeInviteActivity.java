/*
 * Shows a community invite QR code loaded from the network, lets the user save it to the device
 * gallery, and shares an invite link through ShareUtils. loadLayout reads the token, user ID,
 * community ID and name from DJCacheUtil before findView starts the image load, so the community
 * ID is set when the QR URL is built. downState tracks that load: initQrcodeBg sets it to loading
 * and the loader callbacks set success or failure, which decides whether a tap on the image opens
 * the save dialog or retries. Sharing is allowed only in one login state and is filled in by
 * getShareMessage, which asks ShareManager for the title, description and image before handing a
 * ShareMessage to ShareUtils.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.yqbang.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class QRCodeInviteActivity extends BaseTopActivity implements
		ShareUtils.IShare,StartActivityForResultDelegate {

	private String mAccessToken;// 登陆信息唯一身份标识
	private String mUserID;// 用户ID
	private String mCommunityID;// 社区ID
	private String mCommunityName;// 社区名称
	/**
	 * Holds one of DOWN_FAIL, DOWN_ING or DOWN_SUCCESS; while it is DOWN_ING a tap on the image
	 * does nothing, so a second load cannot start over a running one.
	 */
	private int downState = DOWN_FAIL;

	private ImageView qrcode_bg;
	private TextView community_scan;
	private TextView qrcode_text;
	private TextView click_load;
	private GifView loading_gif;
	private TrackBackGroundButton dimension_share;
	
	private ShareUtils shareUtils;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_invite_qrcode);
		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID();
		mCommunityName = DJCacheUtil.read("communityName");

		mCommunityID = DJCacheUtil.readCommunityID();
		mCommunityName = DJCacheUtil.read("communityName");

		// 头
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(mContext.getResources().getString(
				R.string.title_qr_invite));
		
		//分享
		shareUtils = new ShareUtils(this);
		shareUtils.setShareListenr(this);
		shareUtils.isSupportTipoff=false;
	}

	@Override
	protected void findView() {
		qrcode_bg = (ImageView) findViewById(R.id.qrcode_bg);
		community_scan = (TextView) findViewById(R.id.community_scan);
		qrcode_text=(TextView) findViewById(R.id.qrcode_text);
		click_load = (TextView) findViewById(R.id.click_load);
		loading_gif = (GifView) findViewById(R.id.qrcode_loading);
		loading_gif.setGifImage(R.drawable.qrcode_loading);
		// Must run after the views above are found, because it changes their visibility;
		// mCommunityID was already read in loadLayout.
		initQrcodeBg();

		dimension_share = (TrackBackGroundButton) findViewById(R.id.dimension_share);
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Both views take the theme's titleColor, falling back to topbar_blue when the theme has
		// none.
		customViews.add(new CustomView(dimension_share,
				Constants.CUSTOMVIEW_TYPE_BACKGROUNDCOLOR,ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
		customViews.add(new CustomView(qrcode_text,Constants.CUSTOMVIEW_TYPE_TEXTVIEWCOLOR,ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		qrcode_bg.setOnClickListener(this);
		dimension_share.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.qrcode_bg:
			// After a successful load a tap offers saving; after a failure it reloads; during
			// loading it is ignored.
			if (DOWN_SUCCESS == downState) {
				showDialog(mContext);
			} else if (downState == DOWN_FAIL) {
				initQrcodeBg();
			}
			break;
		case R.id.topbar_left:
			finish();
			break;
		case R.id.dimension_share:
			// Sharing goes ahead only when the stored state equals ExpStateNo; any other state
			// shows the not-logged-in hint and stops here.
			if (!(Configuration.ExpState.ExpStateNo==Configuration.getMISEXP(mContext))) {
				DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
				return;
			}
			shareUtils.showShare(this, null);
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 微博客户端分享后的返回
		shareUtils.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// ShareUtils sees the result before the base class, so replies from share clients are
		// handled first.
		shareUtils.onActivityResult(requestCode, resultCode, intent);

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Load states for the QR image, kept in downState.
	 */
	public static final int DOWN_FAIL = 0;
	public static final int DOWN_ING = 1;
	public static final int DOWN_SUCCESS = 2;

	private void initQrcodeBg() {
		qrcode_bg.setVisibility(View.GONE);
		click_load.setVisibility(View.GONE);
		loading_gif.setVisibility(View.VISIBLE);
		downState = DOWN_ING;
		// The callbacks run after this method returns, so the community name below is set at once
		// whatever the load result.
		ImageLoader.loadImageCacheInMemory(UrlUtil.getQrcodeUrl(mCommunityID),
				new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						downState = DOWN_SUCCESS;
						qrcode_bg.setImageBitmap(loadedImage);
						qrcode_bg.setVisibility(View.VISIBLE);
						loading_gif.setVisibility(View.GONE);
						super.onLoadingComplete(imageUri, view, loadedImage);
					};

					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the placeholder and the retry hint are shown, and DOWN_FAIL
						// lets the next tap call this method again.
						downState = DOWN_FAIL;
						qrcode_bg.setVisibility(View.VISIBLE);
						loading_gif.setVisibility(View.GONE);
						click_load.setVisibility(View.VISIBLE);
						qrcode_bg.setImageResource(R.drawable.qrcode_picture_default);
						super.onLoadingFailed(imageUri, view, failReason);
					};
				});
		community_scan.setText(DJCacheUtil.read("communityName"));
	}

	/**
	 * The dialog has a single item, so only position 0 triggers a save.
	 */
	private void showDialog(final Context context) {
		List<String> items = new ArrayList<String>();
		items.add(mContext.getResources().getString(R.string.text_save_to_album));
		showAlert(mContext, mContext.getResources().getString(
				R.string.btn_operation), items,
				new DialogUtil.OnDialogItemClickListener() {

					@Override
					public void onDialogItemClick(int position) {
						switch (position) {
						case 0:
							saveImageToGallery(context);
							break;
						default:
							break;
						}
					}
				}, null);
	}

	private void saveImageToGallery(Context context) {
		// Saves whatever drawable the image view holds, which after a successful load is the QR
		// bitmap; with community ID 123 the title is "123qr.jpg" and the description "123". A null
		// URI means the insert failed, and the method returns without a toast.
		String savedUri = MediaStore.Images.Media.insertImage(
				context.getContentResolver(),
				ImageUtil.drawableToBitmap(qrcode_bg.getDrawable()),
				mCommunityID + "qr.jpg", mCommunityID);
		if (savedUri == null) {
			return;
		}
		// Asks the media scanner to scan the public DCIM directory, then confirms the save with a
		// toast.
		String[] paths = new String[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() };
		MediaScannerConnection.scanFile(context, paths, null, null);
		ToastUtil.showMessage(mContext, R.string.text_save_success);
	}

	@Override
	public void shareOperate(int type) {
	}

	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils, int shareType,
			JSShowOptMenuParam mJSShowOptMenu) {
	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils, int shareType) {

		// The progress dialog is hidden in both callbacks below, on success and on error.
		progressShow(mContext.getResources().getString(R.string.processing_waiting),true);
		
		ShareManager shareManager=new ShareManager();
		shareManager.shareWeixin(mContext, mAccessToken,mCommunityID,mCommunityName, new ShareManager.OnShareListener() {
			@Override
			public void onPrepare(String url,String title,String description,Bitmap bitmap,String imageUrl) {
				progressHide();
				ShareMessage shareMessage=new ShareMessage();
				shareMessage.setTitle(title);
				shareMessage.setDescription(description);
				// The url passed to onPrepare is not used; the link is built from the Weixin QR
				// path plus the community ID, so ID 123 gives "<path>?cID=123".
				shareMessage.setUrl(UrlUtil.getWeixinQrcodePath()+"?cID="+mCommunityID);
				shareMessage.setImageUrl(imageUrl);
				shareMessage.setWxType("qrcode");
				shareUtils.shareMessage(bitmap, shareMessage);
			}
			@Override
			public void onError(int error_no, String error_msg) {
				progressHide();
				// The error text from ShareManager is shown as is, and no share is started.
				DJToastUtil.showMessage(mContext, error_msg);
			}
		});
	}


	@Override
	public String getPageID() {
		// Fixed identifier that this screen reports for itself.
		return "Invite";
	}
}
