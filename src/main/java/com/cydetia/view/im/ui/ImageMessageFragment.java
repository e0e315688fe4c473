/*
 * Shows one chat image at full size. The host calls initPhoto once the fragment's view exists. A
 * thumbnail, if one is given, is displayed first, and the full image is then loaded into the same
 * view. When the full image is available as a local file, its file Uri goes to the listener;
 * otherwise onDownloadError is called, so the host can act on the image.
 */
package com.cydetia.view.im.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.yqbang.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 聊天图片消息的大图：先显示缩略图，再下载原图；下载完成后告知所在界面(保存、打开)
 */
public class ImageMessageFragment extends Fragment {

	/**
	 * Created in onCreateView; initPhoto draws into it, so the view must exist before initPhoto is
	 * called.
	 */
	private ImageView photoView;

	/**
	 * 图片下载监听
	 */
	public interface PhotoDownloadListener {

		/**
		 * Receives a file Uri that points at a local copy of the image.
		 */
		void onDownloaded(Uri uri);

		void onDownloadError();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		photoView = new ImageView(inflater.getContext());
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return photoView;
	}

	/**
	 * 显示图片
	 * 
	 * @param photo
	 *            原图(本地或网络)
	 * @param thumb
	 *            缩略图，可为null
	 */
	public void initPhoto(final Uri photo, Uri thumb, final PhotoDownloadListener listener) {
		if (thumb != null) {
			ImageLoader.displayImage(thumb.toString(), photoView);
		}
		// A local file needs no download, so the listener is told at once, with the same Uri.
		if ("file".equals(photo.getScheme())) {
			ImageLoader.displayImage(photo.toString(), photoView);
			listener.onDownloaded(photo);
			return;
		}
		ImageLoader.displayImage(photo.toString(), photoView, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The downloaded copy is looked up in the loader's disk cache; if no cached file
				// exists for imageUri, onDownloadError is called even though the bitmap has been
				// displayed.
				File file = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(imageUri);
				if (file != null && file.exists()) {
					listener.onDownloaded(Uri.fromFile(file));
				} else {
					listener.onDownloadError();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// getActivity is null once the fragment is detached; the toast is skipped then,
				// but the listener is still told.
				if (getActivity() != null) {
					DJToastUtil.showMessage(getActivity(), getString(R.string.image_message_download_failed));
				}
				listener.onDownloadError();
			}
		});
	}
}
