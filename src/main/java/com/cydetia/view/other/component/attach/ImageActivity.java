/*
 * Shows a swipeable full-screen gallery of images and lets the user save or open the current one.
 * The images come either as attachments or as plain URLs passed in the starting intent. loadLayout
 * reads the extras and sets imageSizes, which the pager adapter uses as its page count and the
 * page counter uses as its total. Each page the adapter builds first looks in the image loader's
 * disk cache, may then fetch a larger copy over the network, and records that page's cached file
 * in attachmentsUrl. The save and open buttons copy that recorded file out. Open also scans the
 * copy for a QR code and may hand off to ImageMenuActivity, whose choice comes back through
 * onActivityResult.
 */
package com.cydetia.view.other.component.attach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.other.component.qrcode.utils.QRCodeManager;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.view.RoundProgressBar;
import com.cydetia.view.other.widget.MViewPager;
import com.cydetia.view.other.widget.photoview.PhotoView;
import com.cydetia.view.other.widget.photoview.PhotoViewAttacher;
import com.cydetia.view.yqbang.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片查看主页面
 * 
 */
@SuppressWarnings({ "serial", "deprecation" })
public class ImageActivity extends CydetiaBaseActivity {

	private TextView image_num;
	private MViewPager mViewPager;
	private View button_save, button_open;

	private int mPosition;
	private String mCommunityID;
	private List<MAttachment> mAttachments;
	private List<String> urls;
	// Number of pages; stays 1 when the intent carries neither list.
	private int imageSizes = 1;

	// Cached image file per page, keyed by the page position as a decimal string (page 3 is "3").
	// It is filled when a page is built from cache or finishes loading, and read by the save and
	// open buttons.
	private Map<String, File> attachmentsUrl = new HashMap<String, File>();
	// When blank, saved attachments are named by their file name, otherwise by their file ID.
	private String from;
	// Request code for ImageMenuActivity; onActivityResult only acts on results carrying this
	// code.
	public final static int REQUEST_IMAGE_VIEW = 0x0009;

	/**
	 * 加载页面布局
	 */
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_image);
		setSwipeBackEnable(false);
		Intent intent = getIntent();
		// Attachments take precedence over urls throughout this class, so when both extras are
		// present the url list is ignored.
		mAttachments = (List<MAttachment>) intent.getSerializableExtra("pics");
		urls = (List<String>) intent.getSerializableExtra("urls");
		if (mAttachments != null) {
			imageSizes = mAttachments.size();
		} else if (urls != null) {
			imageSizes = urls.size();
		}
		mPosition = intent.getIntExtra("position", 0);
		mCommunityID = DJCacheUtil.readCommunityID();
		from = getIntent().getStringExtra("from");
	}

	/**
	 * 视图查找
	 */
	@Override
	protected void findView() {
		mViewPager = (MViewPager) findViewById(R.id.mViewPager);
		button_save = findViewById(R.id.button_save);
		image_num = (TextView) findViewById(R.id.image_num);
		// The counter is 1-based and reads current/total, e.g. 1/5 on the first of five pages.
		image_num.setText("1/" + imageSizes);
		button_open = findViewById(R.id.button_open);
	}

	/**
	 * 设置页面监听器
	 */
	@Override
	protected void setListener() {
		button_save.setOnClickListener(this);
		button_open.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position is 0-based, so the third page shows 3/imageSizes.
				image_num.setText((position + 1) + "/" + imageSizes);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 按钮事件接口重写
	 */
	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.button_save:
		case R.id.button_open:
			// Visitors can neither save nor open; the click is dropped.
			if (VisitorCommunityUtil.isVisitor(mContext)) {// 游客
				return;
			}
			int currentItem = mViewPager.getCurrentItem();
			// Null when this page has no cached file yet or its load failed; then nothing is
			// copied or opened after the destination check.
			File srcfile = attachmentsUrl.get("" + currentItem);
			if (mViewPager != null) {
				String fileName = null;
				if (mAttachments != null) {
					if (StringUtil.isBlank(from)) {
						fileName = mAttachments.get(currentItem).getFileName();
					} else {
						fileName = mAttachments.get(currentItem).getFileID();
					}
				} else if (urls != null) {
					// Plain URLs carry no name, so the decimal string of the URL's hashCode
					// becomes the file name, and the same URL always gives the same name.
					fileName = String.valueOf(urls.get(currentItem).hashCode());
				}
				// A null destination is reported as a storage problem and ends the click.
				final File saveDir = FileUtil.findOpenFile(fileName);
				if (saveDir == null) {
					DJToastUtil.showImageToast(mContext, getResources().getString(R.string.tips_check_sdcard), R.drawable.prompt_error, 3);
					return;
				}
				if (srcfile != null) {
					// Both buttons first copy the cached file to the destination; open then works
					// on that copy.
					FileUtil.copyFile(srcfile, saveDir);
					if (R.id.button_save == view.getId()) {
						DJToastUtil.showImageToast(mContext, getResources().getString(R.string.tips_saved), R.drawable.prompt_success, 3);
						// A media-scan broadcast makes the saved file visible to gallery apps.
						Uri uri = Uri.fromFile(saveDir);
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(intent);
					} else if (R.id.button_open == view.getId()) {
						progressShow(getResources().getString(R.string.processing_loading));
						new AsyncTask<Void, Void, String>() {

							@Override
							protected String doInBackground(Void... params) {
								// The copy is reloaded from its file URL and parsed for a QR code
								// off the main thread; the progress dialog stays up until
								// onPostExecute.
								Bitmap bitmap = ImageLoader.loadImageSync(FileUtil.urlFromPath(saveDir.getAbsolutePath()));
								return QRCodeManager.parseQRCode(mContext, bitmap);
							}

							protected void onPostExecute(String result) {
								progressHide();
								// Any result UrlUtil accepts as a URL goes to the menu; every
								// other result opens the file in another app.
								if (UrlUtil.isUrl(result)) {// 二维码跳转到ImageMenuActivity
									startImageMenuIntent(mContext, result, saveDir.getAbsolutePath());
								} else {// 用其他应用打开文件
									boolean success = IntentUtil.openFileByOtherApp(mContext, saveDir.getAbsolutePath());
									if (!success) {
										DJToastUtil.showImageToast(mContext, getResources().getString(R.string.file_open_fail), R.drawable.prompt_error,
												3);
									}
								}
							};
						}.execute();
					}
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 过程逻辑处理
	 */
	@Override
	protected void processLogic() {
		// The adapter is set before the jump, so mPosition is checked against getCount.
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(mPosition);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first event of a held back key closes the viewer without animation; repeats
			// and other keys are not consumed.
			if (event.getRepeatCount() == 0) {
				finish();
				overridePendingTransition(0, 0);
				bRet = true;
			}
			break;
		default:
			break;
		}
		return bRet;
	}

	/**
	 * 图片适配器
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageSizes;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(mContext, R.layout.adapter_viewpager_pic, null);
			// The page view's id is its position.
			view.setId(position);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
			final RoundProgressBar progressTV = (RoundProgressBar) view.findViewById(R.id.progressTV);

			String loadUrl = null;
			File tempFile = null;
			if (mAttachments != null) {
				// The last argument selects the size variant named by each variable.
				String bigUrl = UrlUtil.getPictureDownloadUrl(mCommunityID, mAttachments.get(position).getFileID(), 2);
				String middleUrl = UrlUtil.getPictureDownloadUrl(mCommunityID, mAttachments.get(position).getFileID(), 3);
				String smallUrl = UrlUtil.getPictureDownloadUrl(mCommunityID, mAttachments.get(position).getFileID(), 1);

				// Lookup runs large, then middle, then small. A cached large copy is shown with no
				// network load. If only the middle copy is cached, the large one is fetched only
				// on Wi-Fi or when SaveTrafficMode reads 0. If neither is cached, any small copy
				// is shown first, and the middle copy is fetched off Wi-Fi with the mode on,
				// otherwise the large one. For example, on mobile data with the mode at its
				// default 1 and nothing cached, the middle copy is loaded.
				tempFile = DiskCacheUtils.findInCache(bigUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());// 看大图是否有缓存
				if (tempFile == null) {
					tempFile = DiskCacheUtils.findInCache(middleUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());// 看中图是否有缓存
					// The setting is stored per person under a key built from the person ID and
					// "SaveTrafficMode"; a missing value reads as 1.
					if (NetworkUtil.isWifi(mContext) || CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1) == 0) {
						loadUrl = bigUrl;// 显示大图
					}
				}
				if (tempFile == null) {
					tempFile = DiskCacheUtils.findInCache(smallUrl, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());// 看小图是否有缓存
					//在非WIFI状态下，开启了省流量模式，则默认显示中图 ； 否则，显示大图
					if (!NetworkUtil.isWifi(mContext) && CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1) != 0) {
						loadUrl = middleUrl;
					} else {
						loadUrl = bigUrl;// 显示大图
					}
				}
			} else if (urls != null) {
				// In URL mode a cached file is shown as is; only an uncached URL is fetched.
				tempFile = DiskCacheUtils.findInCache(urls.get(position), com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
				if (tempFile == null) {
					loadUrl = urls.get(position);
				}
			}

			if (tempFile == null) {// 无缓存，显示默认图
				photoView.setImageResource(R.drawable.pic_default);
			} else {// 已经缓存
				// Recording the cached file here lets save and open work without waiting for any
				// network load.
				attachmentsUrl.put("" + position, tempFile);
				// The cached copy is shown at once, and a larger network copy may replace it
				// below.
				Bitmap bitmap = ImageLoader.loadImageSync(FileUtil.urlFromPath(tempFile.getAbsolutePath()));
				photoView.setImageBitmap(bitmap);
			}
			// The network load draws over whatever the cache or default step already put in the
			// view.
			if (StringUtil.isNotEmpty(loadUrl)) {// 需要从网络加载
				ImageLoader.displayImage(loadUrl, photoView, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressTV.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// On failure the default image returns and exactly one message shows:
						// unsupported format, missing file, connection error, or otherwise a
						// generic one.
						progressTV.setVisibility(View.GONE);
						photoView.setImageResource(R.drawable.pic_default);
						if (failReason != null) {
							if (FailReason.FailType.DECODING_ERROR.equals(failReason.getType())) {// 不支持的图片格式
								DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_support));
								return;
							} else if (failReason.getCause() instanceof FileNotFoundException) {
								DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_download_no_exist));
								return;
							} else if (failReason.getCause() instanceof ConnectException) {
								DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_network_waite));
								return;
							}
						}
						DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_wrong_waite));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Replaces the page's entry with the file cached for the URL just loaded,
						// so save and open use the copy fetched.
						attachmentsUrl.put("" + position, DiskCacheUtils.findInCache(imageUri, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()));
						progressTV.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// Progress is in percent, e.g. 512 of 2048 gives 25. Equal values hide the
						// bar, and a current above total is clamped to 100.
						if (current == total) {
							progressTV.setVisibility(View.GONE);
						} else if (current > total) {
							progressTV.setProgress(100);
						} else {
							progressTV.setProgress(Math.round(100.0f * current / total));
						}
					}
				});
			}
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View tappedView, float x, float y) {
					// Tapping the image closes the viewer without animation.
					finish();
					overridePendingTransition(0, 0);
				}
			});
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// OPTION_1 returns filepath, which is opened in another app, and OPTION_2 returns the QR
		// URL for handleQrCode. Every other result, such as OPTION_3 or a cancel, does nothing.
		switch (requestCode) {
		case REQUEST_IMAGE_VIEW:
			switch (resultCode) {
			case ImageMenuActivity.OPTION_1:
				String filepath = data.getStringExtra("filepath");
				boolean success = IntentUtil.openFileByOtherApp(mContext, filepath);
				if (!success) {
					DJToastUtil.showImageToast(mContext, getResources().getString(R.string.tips_open_fail), R.drawable.prompt_error, 3);
				}
				overridePendingTransition(R.anim.push_up_in, R.anim.hold);
				break;
			case ImageMenuActivity.OPTION_2:
				String url = data.getStringExtra("url");
				handleQrCode(url);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public boolean getImage() {
		return true;
	}

	// The extra keys match those ImageMenuActivity reads and echoes back in its result.
	private void startImageMenuIntent(Context context, String url, String filepath) {
		Intent intent = new Intent(context, ImageMenuActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("filepath", filepath);
		startActivityForResult(intent, REQUEST_IMAGE_VIEW);
	}

	@Override
	public String getPageID() {
		return "Picture";
	}

	/**
	 * 处理解析后的二维码
	 * @param url
	 */
	private void handleQrCode(final String url) {
		//检测识别二维码结果,分别选择跳转
		QRCodeManager.checkQRCodeType(mContext, url, new QRCodeManager.QRCodeCheckFinish() {
			// Dispatches on the type QRCodeManager reports. Community and group codes open
			// QrcodeResultActivity with the IDs from resultBundle; the group case uses request
			// code 0, which onActivityResult ignores. URL and portal codes open WebActivity with
			// the URL, and the portal case adds category 10 and a title. Any other code starts
			// nothing.
			@Override
			public void onCheckQRCode(int parseCode, Bundle resultBundle) {
				Intent mIntent = null;
				switch (parseCode) {
				case QRCodeManager.QRCODE_COMMUNITY:
					String communityID = resultBundle.getString("communityID");
					mIntent = new Intent(mContext, QrcodeResultActivity.class);
					mIntent.putExtra("joinCommunityID", communityID);
					startActivity(mIntent);
					break;
				case QRCodeManager.QRCODE_URL:
					mIntent = new Intent(mContext, WebActivity.class);
					mIntent.putExtra("web_url", url);
					mContext.startActivity(mIntent);
					break;
				case QRCodeManager.QRCODE_PORTAL:
					mIntent = new Intent(mContext, WebActivity.class);
					mIntent.putExtra("category", 10);
					mIntent.putExtra("web_url", url);
					mIntent.putExtra("title", getResources().getString(R.string.qrcode_phone_web));
					mContext.startActivity(mIntent);
					break;
				case QRCodeManager.QRCODE_GROUP:
					communityID = resultBundle.getString("communityID");
					String groupID = resultBundle.getString("groupID");
					mIntent = new Intent(mContext, QrcodeResultActivity.class);
					mIntent.putExtra("joinCommunityID", communityID);
					mIntent.putExtra("joinGroupID", groupID);
					startActivityForResult(mIntent, 0);
					break;
				}
			}
		});
	}
}
