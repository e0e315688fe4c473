/*
 * Shows one directory's images as square tiles with check boxes and lets the user toggle a
 * selection. The user can then preview the selection in ImageBrowseActivity, or compress it and
 * return it to the caller. The selection is stored through Util after every change and on back,
 * and read back on start and after returning from preview. The limit counts images chosen before
 * entering plus those picked here.
 */
package com.cydetia.view.other.component.multimage.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.other.component.multimage.util.MultImageUtils;
import com.cydetia.view.other.component.multimage.util.Util;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.yqbang.R;

import java.util.ArrayList;

/**
 * 一个目录中的图片，勾选后发送或预览
 */
public class ImageListActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<String> mImages = new ArrayList<String>();

	private ArrayList<String> mSelectedImages = new ArrayList<String>();

	private int haveSelectedCount; // 进入相册前已选择图片的个数

	private GridView mImagesGv;

	private ImageAdapter mAdapter;

	private RelativeLayout topbar;

	private LinearLayout llReturn;

	private TextView tvTitle;

	private TextView tvCancel;

	private TextView tvPreview;

	private TrackBackGroundButton btnSend;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_image_list);
		// Images chosen earlier default to 0 when absent; they only affect the limit and the
		// displayed total.
		haveSelectedCount = getIntent().getIntExtra("haveSelectedCount", 0);
		ArrayList<String> images = getIntent().getStringArrayListExtra(ImageBrowseActivity.EXTRA_IMAGES);
		if (images != null) {
			mImages = images;
		}
		mSelectedImages = Util.getSeletedImages(this);
	}

	@Override
	protected void findView() {
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvPreview = (TextView) findViewById(R.id.tv_preview);
		btnSend = (TrackBackGroundButton) findViewById(R.id.btn_send);
		mImagesGv = (GridView) findViewById(R.id.images_gv);
		tvTitle.setText(getIntent().getStringExtra(ImageBrowseActivity.EXTRA_TITLE));
		mAdapter = new ImageAdapter();
		mImagesGv.setAdapter(mAdapter);
		showImageCount();
	}

	@Override
	protected void setListener() {
		llReturn.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvPreview.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		mImagesGv.setOnItemClickListener(this);
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(topbar, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
		customViews.add(new CustomView(btnSend, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			onBackPressed();
			break;
		case R.id.tv_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_preview:
			// Preview shows only the selected images, starting at the first, and gets copies of
			// the list. Its result comes back in onActivityResult.
			if (mSelectedImages.size() > 0) {
				Intent intent = new Intent(this, ImageBrowseActivity.class);
				intent.putExtra(ImageBrowseActivity.EXTRA_IMAGES, new ArrayList<String>(mSelectedImages));
				intent.putExtra(ImageBrowseActivity.EXTRA_SELECTED_IMAGES, new ArrayList<String>(mSelectedImages));
				intent.putExtra(ImageBrowseActivity.EXTRA_INDEX, 0);
				intent.putExtra(ImageBrowseActivity.EXTRA_TITLE, getString(R.string.title_local_picture));
				intent.putExtra("haveSelectedCount", haveSelectedCount);
				intent.putExtra("allImageCount", ImageFolerActivity.IMAGE_COUNT);
				startActivityForResult(intent, ImageFolerActivity.REQUEST_CODE);
			}
			break;
		case R.id.btn_send:
			// Sending with nothing selected only shows a toast.
			if (mSelectedImages.size() == 0) {
				ToastUtil.showMessage(mContext, getResources().getString(R.string.tips_no_choose_pic));
				break;
			}
			progressShow(getResources().getString(R.string.processing_image_manage), false);
			MultImageUtils.compressImage(mSelectedImages, new MultImageUtils.CompressListener() {
				@Override
				public void onCompressFinish(ArrayList<String> path) {
					progressHide();
					Intent data = new Intent();
					// The result carries the compressed paths both as strings under IMAGE_PATHS
					// and as file URIs under EXTRA_RETURN_RESULT, in selection order.
					data.putStringArrayListExtra(ImageFolerActivity.IMAGE_PATHS, path);
					ArrayList<Uri> uris = new ArrayList<Uri>();
					for (String p : path) {
						uris.add(Uri.parse("file://" + p));
					}
					data.putExtra(Intent.EXTRA_RETURN_RESULT, uris);
					setResult(RESULT_OK, data);
					finish();
				}
			});
			break;
		}
	}

	/**
	 * 点击图片：勾选/取消
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mImages.get(position);
		// A selected image can always be deselected, but a new one is added only while the earlier
		// count plus this selection is below IMAGE_COUNT. With a limit of 9 and 3 chosen earlier,
		// the sixth pick here is accepted and the seventh shows the over-limit toast.
		if (mSelectedImages.contains(path)) {
			mSelectedImages.remove(path);
		} else if (haveSelectedCount + mSelectedImages.size() < ImageFolerActivity.IMAGE_COUNT) {
			mSelectedImages.add(path);
		} else {
			ToastUtil.showMessage(mContext, getString(R.string.tips_overtop_pic_count, "" + ImageFolerActivity.IMAGE_COUNT));
			return;
		}
		// Storing the selection on every change lets it be read back after preview.
		Util.saveSelectedImags(this, mSelectedImages);
		mAdapter.notifyDataSetChanged();
		showImageCount();
	}

	private void showImageCount() {
		int size = mSelectedImages.size();
		// Send shows the combined total against the limit, while preview counts only this
		// selection. For example, 3 earlier plus 2 here reads 5/9 on send and 2 on preview. With
		// nothing chosen, the plain labels come back.
		if (haveSelectedCount + size > 0) {
			btnSend.getLeftText().setText(getString(R.string.btn_send_pic_1, (haveSelectedCount + size) + "/" + ImageFolerActivity.IMAGE_COUNT));
			tvPreview.setText(getString(R.string.btn_preview_1, size));
		} else {
			btnSend.getLeftText().setText(R.string.btn_send_pic);
			tvPreview.setText(R.string.btn_preview);
		}
	}

	@Override
	public void onBackPressed() {
		Util.saveSelectedImags(this, mSelectedImages);
		// Result code 1 is neither RESULT_OK nor RESULT_CANCELED, the two codes onActivityResult
		// treats as finishing.
		setResult(1);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from preview is passed up unchanged with its data, and a canceled one
		// closes this screen as well.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			// 从预览返回
			mSelectedImages = Util.getSeletedImages(this);
			mAdapter.notifyDataSetChanged();
			showImageCount();
		}
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public String getPageID() {
		return null;
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Each tile is a third of the screen width square, for example 360 px on a 1080 px
				// wide screen.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				FrameLayout layout = new FrameLayout(mContext);
				layout.setLayoutParams(new AbsListView.LayoutParams(size, size));
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				CheckBox checkBox = new CheckBox(mContext);
				// The check box takes neither clicks nor focus, so taps reach the grid's
				// onItemClick, which does the toggling.
				checkBox.setClickable(false);
				checkBox.setFocusable(false);
				layout.addView(imageView, new FrameLayout.LayoutParams(size, size));
				layout.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
				convertView = layout;
			}
			// The image is read as child 0 and the check box as child 1, the order in which they
			// were added.
			FrameLayout layout = (FrameLayout) convertView;
			String path = mImages.get(position);
			ImageLoader.displayImage("file://" + path, (ImageView) layout.getChildAt(0));
			((CheckBox) layout.getChildAt(1)).setChecked(mSelectedImages.contains(path));
			return convertView;
		}
	}
}
