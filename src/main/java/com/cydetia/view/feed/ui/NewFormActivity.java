/*
 * Shows a web form inside the new-post screen and turns its submission into a feed post.
 * processLogic swaps to the form layout, configures the WebView and loads the form edit URL for
 * the preset topic. prepareForSend only calls the page's toSubmit(); the post is sent when the
 * page calls saveFormFeed on the "injs" bridge with status "0", which adds a link to the saved
 * record and calls send. File inputs in the page go through chooseFile and come back in
 * onActivityResult under request code 12.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.yqbang.R;

import java.io.File;

public class NewFormActivity extends BaseNewActivity {

	private ProgressBar web_pb;
	private View web_error;
	private WebView form_wv;
	
	private ValueCallback<Uri> mUploadMessage;
	
	private File fileChoose;
	
	/**
	 * Bean taken from the intent extra and passed to send once the form is saved; it is separate
	 * from the base class's mUploadFeedBean.
	 */
	private UploadFeedBean uploadFeedBean;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new);
		setSwipeBackEnable(false);

		// The layout is set before the base setup runs, which lets the base class find its views
		// in this layout.
		super.loadLayout();
		
		uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
	}

	
	@Override
	protected void findView() {
		super.findView();

		form_wv = (WebView) findViewById(R.id.form_wv);
		web_pb = (ProgressBar) findViewById(R.id.webProgressView);
		web_error = findViewById(R.id.webErrorView);
	}

	
	@Override
	protected void processLogic() {
		super.processLogic();

		// Hides the base post editor and shows the form container holding the WebView.
		normal_rl.setVisibility(View.GONE);
		form_rl.setVisibility(View.VISIBLE);
		
		settingWebView();
		
		form_wv.loadUrl(Configuration.getFormRecordEditUrl(mContext, mTopicPreset.getContent()));
	}

	
	@Override
	public void setupUploadText() {
		// Post text is the commit prefix plus the topic name, or a default form label when the
		// name is empty.
		String content = getResources().getString(R.string.new_form_commit) + (StringUtil.isEmpty(mTopicPreset.gettName()) ? getResources().getString(R.string.new_form_form) : mTopicPreset.gettName());
		
		mUploadFeedBean.feed.setContent(content);
	}

	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hiddenZoomControls(WebSettings webSettings) {
		// Kept in its own method so this call is reached only after the SDK 11 check in
		// settingWebView.
		webSettings.setDisplayZoomControls(false);
	}

	
	/** WebView设置 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void settingWebView() {
		WebSettings webSettings = form_wv.getSettings();

		webSettings.setSupportMultipleWindows(false);// 不支持多窗口
		webSettings.setSupportZoom(true);// 支持缩放
		webSettings.setBuiltInZoomControls(true);// 显示缩放图标

		// API Level 11 ，隐藏掉缩放图标
		if (Build.VERSION.SDK_INT >= 11) {
			hiddenZoomControls(webSettings);
		}

		webSettings.setBlockNetworkImage(false);// 下载图片
		webSettings.setUseWideViewPort(true);// 使用桌面浏览器大小
		webSettings.setJavaScriptEnabled(true);// 是否开启js
		//客户端打开页面
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setAllowFileAccess(true);// 是否允许文件系统
		webSettings.setAppCacheEnabled(true); // 设置缓存是否启用
		// The app cache is enabled, but this mode makes loads skip cached copies.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置缓存使用模式 : 不启用

		// 不保存用户名密码
		webSettings.setSaveFormData(false);
		// 是否使用HTML5的存储
		webSettings.setDomStorageEnabled(true);
		// 是否使用在JS获得位置
		webSettings.setGeolocationEnabled(true);

		// 默认字符编码
		webSettings.setDefaultTextEncodingName("utf-8");

		// 获取本地数据库
		webSettings.setDatabaseEnabled(true);

		// 追加UserAgent
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ new WebViewUserAgent(mContext));

		form_wv.addJavascriptInterface(new DefaultInJavaScript(this) {
			@Override
			@JavascriptInterface
			public void saveFormFeed(final String status, final String formID, final String formRecordID, final String title) {
				// Bridge calls arrive off the UI thread, so the work is posted to mHandler before
				// touching views or state.
				NewFormActivity.this.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						NewFormActivity.this.progressHide();
						// Only status "0" builds the link and sends; any other status just hides
						// the progress.
						if ("0".equals(status)) {
							MFeedWeb feedWeb = new MFeedWeb();
							feedWeb.setType(2);
							feedWeb.setTitle(title);
							feedWeb.setUrl(Configuration.getFormRecordShowUrl(mActivity, formID, formRecordID));
							
							// The form record is attached as a web item, with its show URL built
							// from formID and formRecordID.
							NewFormActivity.this.webList.add(feedWeb);
							
							NewFormActivity.this.send(uploadFeedBean);
						}
					}
				});
			}
		}, "injs");

		// Js接口模型
		form_wv.addJavascriptInterface(new DJJavascriptImpl(this, form_wv) {
			@Override
			public void setupSupportMethod() {
			}
		}, "dj");


		form_wv.setWebViewClient(new DefaultWebViewClient(form_wv,
				new DefaultWebViewClient.IWebClientListener() {

					@Override
					public void onOpenUrlWithNewTab(String url) {
						
					}
					
					@Override
					public void windowGoBack() {

					}
				},
				web_error, mContext) {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The right topbar button is re-enabled only when the page has finished loading,
				// and onPageStarted disables it again.
				NewFormActivity.this.topbarView.setRightClickEnable(true);
				
				NewFormActivity.this.web_pb.setVisibility(View.GONE);
				
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				NewFormActivity.this.topbarView.setRightClickEnable(false);
				
				NewFormActivity.this.web_pb.setVisibility(View.VISIBLE);
				
				super.onPageStarted(view, url, favicon);
			}
		});
		form_wv.setWebChromeClient(new DefaultWebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public Intent createCameraIntent() {
				// 调用系统照相机
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// 创建输出文件
				NewFormActivity.this.fileChoose = FileUtil.findOpenFile(FileUtil.createPictureName());

				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(NewFormActivity.this.fileChoose));

				return intentFromCapture;
			}

			@Override
			public void chooseFile(ValueCallback<Uri> uploadMsg,
					Intent creatIntent) {
				NewFormActivity.this.mUploadMessage = uploadMsg;
				// The callback is stored until onActivityResult; request code 12 ties the result
				// back to this chooser.
				NewFormActivity.this.startActivityForResult(creatIntent, 12);
			}
		});
	}
	
	
	@Override
	protected void setupAttachment() {
		// Marks the post with info type "11" in place of the base attachment setup.
		mUploadFeedBean.feed.setInfoType("11");
	}
	
	
	@Override
	public void prepareForSend() {
		if (!NetUtil.hasNetwork(mContext)) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_form_check_net));
			return;
		}
		
		// Hands off submission to the page; saveFormFeed then completes the send.
		form_wv.loadUrl("javascript:toSubmit()");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 12:
			if (mUploadMessage != null) {
				Uri imgUri = null;
				if (resultCode == RESULT_OK) {
					imgUri = (data == null ? null : data.getData());

					// When no URI is returned, as after a camera capture with EXTRA_OUTPUT, the
					// pre-made file is used instead.
					if (imgUri == null && fileChoose != null) {
						imgUri = Uri.fromFile(fileChoose);
					}

					// 针对特定设备的处理
					if (imgUri != null) {
						imgUri = FileUtil.getPathURI(mContext, imgUri);
					}
				}

				// A value is always delivered, null on cancel, so the page's file request is
				// completed; both fields are then cleared for the next pick.
				mUploadMessage.onReceiveValue(imgUri);
				mUploadMessage = null;
				fileChoose = null;
				break;
			}
			
			// Code 12 with no pending callback returns here without reaching the base handler.
			return; 
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public boolean checkCondition() {	
		// Always true, so every post is accepted and the form page itself controls what gets
		// submitted.
		return true;
	}
	
	
	@Override
	public String getTagName() {
		return "Form";
	}

}
