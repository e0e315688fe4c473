/*
 * Screen that shows one attachment from the intent, downloads it through FileDownloadManager, and
 * then lets the user open it in another app or share, report or forward it. loadLayout reads the
 * intent extras and the cached token and community ID, and findView and setListener wire up the
 * views. processLogic fills in the name, size and icon and starts loadFile, so it depends on what
 * the earlier steps set. Download progress and results come back through an IFileCallback that
 * switches between the progress bar, the reload button and the open button. Sharing needs a short
 * chain, which is taken from the intent or fetched on demand.
 */
package com.cydetia.view.other.component.attach;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.FileService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.FileDownloadManager;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.listener.StartActivityForResultDelegate;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.yqbang.R;

import java.io.File;
import java.net.URLDecoder;

/**
 * 附件
 * 
 */
public class FileActivity extends BaseTopActivity implements ShareUtils.IShare,StartActivityForResultDelegate {

	/**
	 * Values of the CATEGORY extra; only FILE_TRANFORM shows the top-right menu and URL-decodes
	 * the file name.
	 */
	public final static int FILE_DEFAULT = 0;
	public final static int FILE_TRANFORM = 1;
	
	private int mCategory;
	private MAttachment mAttachment;
	private String mAccessToken;
	private String mCommunityID;
	/**
	 * Local path of the downloaded file, set either from loadFile's return value or in
	 * onFileLoaded; it is null until a download has finished.
	 */
	private String filePath;
	private TextView file_name,file_size;
	private TrackBackGroundButton file_open;
	private LinearLayout contentLL;
	private View file_reload;
	private ProgressBar file_pb;
	private ImageView  file_icon;
	private ShareUtils shareUtils;
	/**
	 * Suffix appended to Configuration.getWebShortChain to build the share and forward URLs; it
	 * comes from the intent or from getFileShortChain.
	 */
	private String shortChain;
	private String sourceType;
	private String sourceID;
	private FileService fileService;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_file);
		Intent intent = getIntent();
		mCategory = intent.getIntExtra("CATEGORY", FILE_DEFAULT);
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		mAttachment = (MAttachment) intent.getSerializableExtra("mAttachment");
		shortChain = intent.getStringExtra("shortChain");
		fileService = ServiceFactory.getFileService(mContext);
		shareUtils = new ShareUtils(this);
		shareUtils.setShareListenr(this);
		
		// When a short chain is already known, reporting and forwarding are enabled, and the
		// source ID and type needed by the report page are read.
		if (StringUtil.isNotBlank(shortChain)) {
			shareUtils.isSupportTipoff = true;
			shareUtils.isSupportForward = true;
			sourceID = getIntent().getStringExtra("sourceID");
			sourceType = getIntent().getStringExtra("sourceType");
			
		}else {
			shareUtils.isSupportTipoff = false;
		}
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightIC(R.string.icon_operation_more);

		// 初始化空白图片及文字
		blankView.setBlankImageAndText(R.string.icon_clear,
							R.string.text_file_deleted);
		
		file_name = (TextView) findViewById(R.id.file_name);
		file_open = (TrackBackGroundButton) findViewById(R.id.file_open);
		// Hidden until a local file path exists; its click listener is also attached only at that
		// point.
		file_open.setVisibility(View.GONE);
		
		contentLL = (LinearLayout) findViewById(R.id.contentLL);
		file_reload = findViewById(R.id.file_reload);
		file_reload.setVisibility(View.GONE);
		
		file_pb= (ProgressBar) findViewById(R.id.file_pb);
		file_icon = (ImageView) findViewById(R.id.file_icon);
		file_size = (TextView) findViewById(R.id.file_size);
	}

	@Override
	protected void setListener() {
		file_reload.setOnClickListener(this);

		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.file_open:
			if(filePath != null){
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				intent.setAction(Intent.ACTION_VIEW);
				File file = new File(filePath);
				// If the file is no longer on disk, the click does nothing.
				if (file.exists()) {
					String type = FileUtil.getMIMEType(file);
					intent.setDataAndType(Uri.fromFile(file), type);
					
					// startActivity throws when no installed app handles the MIME type, so that
					// case shows a failure toast instead of crashing.
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						DJToastUtil.showImageToast(mContext,
								getResources().getString(R.string.file_open_fail), R.drawable.prompt_error,Toast.LENGTH_SHORT);
					}
				}
					
			}
			
			break;
		case R.id.file_reload:
			loadFile();
			break;
		case R.id.topbar_left:
			finish();
			break;
		case R.id.topbar_right:
		/**
		 * 若为访客身份，不能显示此功能入口
		 */
		if (!VisitorCommunityUtil.isVisitor(mContext)) {
			// Without a short chain, the link is fetched first; the share sheet opens only if the
			// reply succeeds with a non-empty message, which is then kept as the short chain.
			if (StringUtil.isNotBlank(shortChain)) {
				shareUtils.showShare(this,null);
			}else {

				progressShow(getResources().getString(R.string.processing_loading));
				fileService.getFileShortChain(mAttachment.getFileID(), DJCacheUtil.readCommunityID(),
						new DefaultDataCallbackHandler<Void, Void, MReturnObject>(errorHandler){

							@Override
							public void onSuccess(MReturnObject result) {
								super.onSuccess(result);
								if (result.isSuccess() && !StringUtil.isEmpty(result.getMessage())) {
									shortChain = result.getMessage();
									shareUtils.showShare(FileActivity.this,null);
								}
							}

							@Override
							public void onHandleFinal() {
								super.onHandleFinal();
								progressHide();
							}

							@Override
							public void onError(AppException e) {
								super.onError(e);
							}
						
				});
			}
		}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		
		// Registers the open button with the theme engine, using the titleColor key with
		// topbar_blue as the resource argument.
		customViews.add(new CustomView(file_open, 0,ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	protected void processLogic() {

		// A null size clears the label instead of formatting a value.
		if (mAttachment.getFileSize() == null) {
			file_size.setText(null);
		} else {
			String fileSizeStr = FileUtil.FormetFileSize(mAttachment.getFileSize());
			file_size.setText(this.getResources().getString(R.string.file_size) + fileSizeStr);
		}
		
		if (FILE_TRANFORM == mCategory) {
			topbarView.setRightICVisibility(View.VISIBLE);
		} else {
			// Clicks are disabled as well as the icon being hidden, so the menu can't be reached
			// in other categories.
			topbarView.setRightClickEnable(false);
			topbarView.setRightICVisibility(View.GONE);
		}

		String fileName = null;
		if(!StringUtil.isEmpty(mAttachment.getFileName())) {
			if(FILE_TRANFORM == mCategory) {
				// Transferred names are URL-decoded, e.g. "a%20b.pdf" becomes "a b.pdf", and the
				// result is written back to the attachment so sharing and forwarding use it; if
				// decoding throws, the raw name is shown.
				try { fileName = URLDecoder.decode(mAttachment.getFileName(), "UTF-8");
					mAttachment.setFileName(fileName);
				} catch (Exception e) {
					fileName = mAttachment.getFileName();
				}
			} else {
				fileName = mAttachment.getFileName();
			}
		}
		file_name.setText(fileName);
		
		topbarView.setTitle(fileName);
		
		loadFile();
		
		// When the attachment has no suffix, it is taken from after the last dot of the name, e.g.
		// "report.v2.pdf" gives "pdf"; names without a dot, or ending in one, get the unknown
		// icon.
		if(StringUtil.isEmpty(mAttachment.getFileSuffix())){
			if(StringUtil.isEmpty(fileName) || fileName.indexOf(".") == -1 || fileName.endsWith(".")){
				file_icon.setImageResource(R.drawable.fr_unknown_160);
			}else{
				String suffix = fileName.substring(fileName.lastIndexOf(".")+1);
				FileUtil.fileView(mContext, file_icon, suffix, "160");
			}
			
		}else{
			FileUtil.fileView(mContext, file_icon, mAttachment.getFileSuffix(), "160");
		}
	}
	
	/**
	 * True until the first progress callback of the current download, which carries the total
	 * length rather than a progress value.
	 */
	private boolean isFirst = true;
	private void loadFile(){
		
		file_pb.setVisibility(View.VISIBLE);
		file_reload.setVisibility(View.GONE);
		file_pb.setProgress(0);
		// Reset on every load, including reloads from the reload button, so the next download's
		// first callback sets the maximum again.
		isFirst = true;
		
		filePath = FileDownloadManager.loadFile(mContext, mAccessToken,mAttachment, mCommunityID, new FileDownloadManager.IFileCallback() {
			
			@Override
			public void onProgressUpdate(int len) {
				// 首次回调的值作为进度条最大值
				if(isFirst){
					file_pb.setMax(len);
					isFirst = false;
				}else{
					file_pb.setProgress(len);
				}
			}
			
			@Override
			public void onFileLoaded(String filePath) {
				file_pb.setVisibility(View.GONE);
				file_reload.setVisibility(View.GONE);
				// The callback parameter shadows the field, so the field is assigned through
				// FileActivity.this.
				FileActivity.this.filePath = filePath;
				
				file_open.setVisibility(View.VISIBLE);
	        	file_open.setOnClickListener(FileActivity.this);
			}
			
			@Override
			public void onFileError(String msg) {
				// Errors are told apart by message text: only the file_deleted string switches to
				// the blank view, and any other message shows a toast and offers a retry through
				// the reload button.
				if (getResources().getString(R.string.file_deleted).equals(msg)) {
					blankView.setVisibility(View.VISIBLE);
					file_open.setVisibility(View.GONE);
					contentLL.setVisibility(View.GONE);
				}else {
					showErrorToast(msg);
					file_pb.setVisibility(View.GONE);
					file_reload.setVisibility(View.VISIBLE);
				}
			}

		});
		
		// A non-null return means the file is already available locally, so the open button is
		// shown at once without waiting for a callback.
		if (filePath!= null) {
			file_pb.setVisibility(View.GONE);
			file_reload.setVisibility(View.GONE);
			
			file_open.setVisibility(View.VISIBLE);
        	file_open.setOnClickListener(this);
		}
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 微博客户端分享后的返回
		shareUtils.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share results are handed to ShareUtils before the base class sees them.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils, int platform,JSShowOptMenuParam params) {

	}
	
	@Override
	public void getShareMessage(ShareUtils shareUtils, int platform) {

		// The short chain is appended to the configured short-chain prefix to form the shared
		// link.
		String url = Configuration.getWebShortChain(mContext) + shortChain;
		if (StringUtil.isEmpty(url)) {
			return;
		}
		
		String title = getResources().getString(R.string.file_share);
		// Falls back to the generic file_share title when the attachment has no name.
		if (mAttachment != null && !StringUtil.isEmpty(mAttachment.getFileName())) {
			title = mAttachment.getFileName();
		}
		
		// The share thumbnail is the 160-size file-type icon for the attachment's suffix.
		Bitmap weixinBmp = BitmapFactory.decodeResource(getResources(), FileUtil.getIconID(mContext,mAttachment.getFileSuffix(),"160"));
		
		ShareMessage shareMessage = new ShareMessage();
		shareMessage.setTitle(title);
		shareMessage.setUrl(url);
		shareMessage.setDescription(Configuration.getWebHost(mContext));
		shareMessage.setWxType("file");
		
		shareUtils.shareMessage(weixinBmp, shareMessage);
	}

	
	@Override
	public String getPageID() {
		return "Attachment";
	}

	@Override
	public void shareOperate(int type) {
		switch (type) {
		case 2:	// 举报
			// Opens the web report page with category 14 and a TipoffParam built from sourceID and
			// sourceType, which loadLayout reads only when the intent supplied a short chain.
			Intent tipoffIntent = new Intent(mContext, WebActivity.class);
			tipoffIntent.putExtra("category", 14);
			tipoffIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.url_gototipoff));
			tipoffIntent.putExtra("title", getResources().getString(R.string.btn_tipoff));
			TipoffParam tipoffParam = new TipoffParam();
			tipoffParam.setTipoffedMsgID(sourceID);
			tipoffParam.setTipoffedMsgType(sourceType);
			tipoffIntent.putExtra("tipoff", tipoffParam);
			startActivity(tipoffIntent);
			break;
		case 4:	// 转发
			// Opens the composer with a TransformCard holding the file name, the web host and the
			// full short-chain URL, and passes 7 as the from extra.
			Intent newIntent = new Intent(mContext, NewActivity.class);
			
			TransformCard transformCard = new TransformCard();
			transformCard.setType(3);
			transformCard.setTitle(mAttachment.getFileName());
			String desc = Configuration.getWebHost(mContext);
			transformCard.setDesc(desc);
			transformCard.setData(Configuration.getWebShortChain(mContext) + shortChain);
			
			newIntent.putExtra("from", 7);
			newIntent.putExtra("transformCard", transformCard);
			startActivity(newIntent);
			break;
		default:
			break;
		}
	}

	

	
}
