/*
 * Queries the media store for image paths off the main thread, groups them by parent directory and
 * reports the groups to the listener on the main thread. Rows come back newest modified first, and
 * the LinkedHashMap keeps insertion order. As a result, groups holding the most recent images come
 * first, and each group lists its images newest first.
 */
package com.cydetia.view.other.component.multimage.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.cydetia.view.other.component.multimage.listener.OnTaskResultListener;
import com.cydetia.view.other.component.multimage.model.ImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从媒体库读取图片并按目录分组（新的在前）
 */
public class ImageLoadTask extends AsyncTask<Void, Void, ArrayList<ImageGroup>> {

	private Context mContext;

	private OnTaskResultListener mListener;

	private String mMessage;

	public ImageLoadTask(Context context, OnTaskResultListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	protected ArrayList<ImageGroup> doInBackground(Void... params) {
		Map<String, ImageGroup> groups = new LinkedHashMap<String, ImageGroup>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Paths whose file no longer exists on disk are skipped.
				if (path == null || !new File(path).exists()) {
					continue;
				}
				File parent = new File(path).getParentFile();
				String dirName = parent == null ? "" : parent.getName();
				// Keying by absolute path keeps two folders with the same name in different places
				// apart.
				String key = parent == null ? "" : parent.getAbsolutePath();
				ImageGroup group = groups.get(key);
				if (group == null) {
					group = new ImageGroup(dirName);
					groups.put(key, group);
				}
				group.getImages().add(path);
			}
		} catch (Exception e) {
			// Any failure yields a null result, which onPostExecute reports as success false along
			// with this message.
			mMessage = e.getMessage();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<ImageGroup>(groups.values());
	}

	@Override
	protected void onPostExecute(ArrayList<ImageGroup> result) {
		if (mListener != null) {
			mListener.onResult(result != null, mMessage, result);
		}
	}
}
