/*
 * Compresses images into a compress folder in the app cache on a pool thread, then hands back one
 * path per input, in input order, on the main thread.
 */
package com.cydetia.view.other.component.multimage.util;

import android.os.AsyncTask;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.other.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 发送前压缩选中的图片
 */
public class MultImageUtils {

	/**
	 * 在后台压缩，完成后在主线程回调压缩后的路径（压缩失败的用原图）
	 */
	public static void compressImage(final ArrayList<String> paths, final CompressListener listener) {
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				File folder = new File(DJUtil.application().getCacheDir(), "compress");
				folder.mkdirs();
				ArrayList<String> result = new ArrayList<String>();
				for (String path : paths) {
					// The millisecond prefix separates outputs of different runs that share a file
					// name.
					File dest = new File(folder, System.currentTimeMillis() + "_" + new File(path).getName());
					if (ImageUtil.getSmallerImage(path, dest)) {
						result.add(dest.getAbsolutePath());
					} else {
						// When compression fails, the original path is used instead, so the result
						// always has as many entries as the input.
						result.add(path);
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				listener.onCompressFinish(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public interface CompressListener {
		void onCompressFinish(ArrayList<String> path);
	}
}
