/*
 * Pop-up that shows the user's ranking and score gap after a level-up and can turn them into a
 * shareable image. processLogic reads the upgrade from the intent extra or the cache, fills the
 * two texts and clears the cache entry. The tranform button builds an off-screen share card and
 * waits for the avatar; gotoShare then saves the card as a picture and opens NewActivity. The
 * sharing flag tells onClickEvent whether to close at once or leave closing to gotoShare.
 */
package com.cydetia.view.main.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.personInfo.MPersonUpgrade;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ViewUtil;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.yqbang.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonUpgradeActivity extends CydetiaBaseActivity
{
	private RelativeLayout outside;
	private TextView ranking;
	private TextView diffScore;
	private Button tranform;
	private IconView close;
	
	/**
	 * Set in processLogic, from JSON or from the fallback values, and read by tranform.
	 */
	private MPersonUpgrade mpu;
	private String communityID;
	/**
	 * Set to true only once tranform has started an avatar load.
	 */
	private boolean sharing;
	
	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_upgrade_person);
		setCanLog(false);
		
		communityID = DJCacheUtil.readCommunityID();
	}

	@Override
	protected void findView() {
		outside = (RelativeLayout)findViewById(R.id.outside);
		ranking = (TextView)findViewById(R.id.ranking);
		diffScore = (TextView)findViewById(R.id.diffScore);
		tranform = (Button)findViewById(R.id.tranform);
		close = (IconView)findViewById(R.id.close);
	}

	@Override
	protected void setListener() {
		// Any touch on the surrounding area, including the first down event, closes the pop-up,
		// and returning true consumes it.
		outside.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				overridePendingTransition(0, 0);
				return true;
			}
		});
		tranform.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.close:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.tranform:
			tranform();
			// tranform runs synchronously up to starting the avatar load, so sharing is already
			// decided here. When no person ID is cached, nothing is shared and the pop-up just
			// closes.
			if (!sharing) {
				finish();
				overridePendingTransition(0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		String str = getIntent().getStringExtra("notification");
		try {
			// Without the extra, the upgrade is read from the cache under a key built from the
			// person ID, the community ID and "PersonUpgrade".
			if(null == str)
			{
				str = DJCacheUtil.read(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), communityID, "PersonUpgrade"));
			}
			MNotification mn = JSONUtil.parseJSON(str, MNotification.class);
			// The notification carries the upgrade as a nested JSON string, so it is parsed twice.
			mpu = JSONUtil.parseJSON(mn.getNotificationContent(), MPersonUpgrade.class);
		} catch (AppException e) {
			e.printStackTrace();
			// If either parse throws AppException, defaults are shown: ranking 1, level 1 named
			// "LV1", score gap 0.
			mpu = new MPersonUpgrade();
			mpu.setDiffScore(0);
			mpu.setLevel(1);
			mpu.setLevelNickName("LV1");
			mpu.setRanking(1);
		}
		// The resource strings are formatted with the numbers and then read as HTML, so markup
		// inside them is rendered.
		ranking.setText(Html.fromHtml(getString(R.string.upgrade_person_ranking, mpu.getRanking())));
		diffScore.setText(Html.fromHtml(getString(R.string.upgrade_person_diffScore, mpu.getDiffScore())));
		// The cache entry is removed even when the data came from the intent extra.
		DJCacheUtil.remove(StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), communityID, "PersonUpgrade"));
	}
	
	private void tranform() {
		if(null != mpu)
		{
			View upgrateView = View.inflate(mContext, R.layout.view_upgrate_share, null);
			
			RelativeLayout bgView = (RelativeLayout)upgrateView.findViewById(R.id.bgView);
			bgView.setBackgroundDrawable(ImageUtil.openBigDrawable(mContext, R.drawable.person_upgrade_bg));
			
			CircleWithCirqueImageView userhead = (CircleWithCirqueImageView)upgrateView.findViewById(R.id.userhead);
			TextView ranking2 = (TextView)upgrateView.findViewById(R.id.ranking2);
			TextView level = (TextView)upgrateView.findViewById(R.id.level);
			TextView levelName = (TextView)upgrateView.findViewById(R.id.levelName);
			ranking2.setText(getString(R.string.upgrade_person_ranking2, NumberParser.parseInteger(mpu.getRanking())));
			level.setText(getString(R.string.upgrade_person_level, DJCacheUtil.read("personName")));
			levelName.setText(mpu.getLevelNickName());
			
			if (!StringUtil.isEmpty(DJCacheUtil.readPersonID()))
			{
				sharing = true;
				progressShow(mContext.getResources().getString(R.string.processing_loading), false);
				
				// the share image is rendered once the avatar has loaded or failed
				ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), userhead,
						new SimpleImageLoadingListener()
						{
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
							{
								// Both outcomes lead to gotoShare, so a failed avatar load still
								// goes on to the share.
								gotoShare(bgView);
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason)
							{
								gotoShare(bgView);
								super.onLoadingFailed(imageUri, view, failReason);
							}
						});
			}
			
			
		}
	}
	
	public void gotoShare(View bgView)
	{
		progressHide();
		
		Intent newIntent = new Intent(mContext, NewActivity.class);
		newIntent.putExtra("from", Constants.NEW_FROM_FILE);
		newIntent.putExtra("feedContent", mContext.getResources().getString(R.string.text_person_upgrade));
		MLogger.onEvent(mContext, DJCacheUtil.readCommunityID(), "FeedFWD");
		
		// The card is drawn into a bitmap, written to a new upload picture file, then recycled,
		// since only the file is used afterwards.
		File file = FileUtil.findUploadPicture(FileUtil.createPictureName());
		Bitmap bitmap = ViewUtil.convertViewToBitmap(bgView);
		FileUtil.saveBitmapToFile(bitmap, file);
		bitmap.recycle();
		
		// NewActivity gets a one-element list describing the saved picture as an image upload.
		List<FileBean> l = new ArrayList<FileBean>();
		FileBean fb = new FileBean();
		fb.filePath = file.getPath();
		fb.fileType = Constants.UPLOAD_FILE_TYPE_IMAGE;
		l.add(fb);

		newIntent.putExtra("fileList", (Serializable)l);
		
		mContext.startActivity(newIntent);
		// This is the deferred close that onClickEvent skipped while sharing.
		finish();
		overridePendingTransition(0, 0);
	} 
}
