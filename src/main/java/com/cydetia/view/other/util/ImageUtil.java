/*
 * Bitmap helpers that downsample photos and JPEG-compress them to a file, convert drawables to
 * bitmaps, crop to a centered square, scale to the screen width and resolve content Uris to file
 * paths. File streams and cursors are closed in finally blocks; streams go through the private
 * close helper, which logs and swallows errors. The file-writing and Uri methods log exceptions
 * and return false or null instead of throwing.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydetia.mobile.android.tools.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class ImageUtil {

	private static final String TAG = "ImageUtil";

	/** 压缩后图片的最长边 */
	private static final int MAX_SIZE = 1280;

	/**
	 * 把图片缩小压缩后写到destFile
	 */
	public static boolean getSmallerImage(String filePath, File destFile) {
		FileOutputStream out = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode reads only the dimensions, so no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int sample = 1;
			// The sample doubles until the longest side fits MAX_SIZE: 4000x3000 tries 4000 and
			// 2000, then fits at 1000 with sample 4. If the bounds decode fails, the sizes are -1,
			// the loop never runs and the second decode returns null.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			if (bitmap == null) {
				return false;
			}
			out = new FileOutputStream(destFile);
			boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			// The bitmap is recycled only after compress has finished writing it.
			bitmap.recycle();
			return result;
		} catch (Exception e) {
			Logger.E(TAG, e);
			return false;
		} finally {
			close(out);
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable hands back the bitmap it already holds rather than a new one.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, so each side is at least 1 pixel.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 以省内存的方式读取大图资源
	 */
	public static Drawable openBigDrawable(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			return new BitmapDrawable(context.getResources(), bitmap);
		} finally {
			close(is);
		}
	}

	/**
	 * 富文本模板的默认封面，第一次用时从资源写到缓存目录
	 */
	public static File getLocalCover(Context context, String templateID) {
		// The cache file is named by templateID, so the drawable is decoded and written only while
		// that file is absent; later calls reuse it.
		File file = new File(context.getCacheDir(), "template_cover_" + templateID + ".png");
		if (!file.exists()) {
			int resId = context.getResources().getIdentifier("template_cover_" + templateID, "drawable", context.getPackageName());
			// getIdentifier returns 0 when no drawable has that name, so an unknown template falls
			// back to template_cover_1.
			if (resId == 0) {
				resId = context.getResources().getIdentifier("template_cover_1", "drawable", context.getPackageName());
			}
			FileOutputStream out = null;
			try {
				Bitmap bitmap = drawableToBitmap(context.getResources().getDrawable(resId));
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				Logger.E(TAG, e);
			} finally {
				close(out);
			}
		}
		return file;
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * 取图片中间的正方形并缩放到edgeLength
	 */
	public static Bitmap centerSquareScaleBitmap(String filePath, int edgeLength) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null || edgeLength <= 0) {
			return bitmap;
		}
		int edge = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Crops the largest centered square: an 800x600 image gives edge 600 at offset (100, 0).
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - edge) / 2, (bitmap.getHeight() - edge) / 2, edge, edge);
		return Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
	}

	/**
	 * Uri转文件路径
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already holds the path. Other schemes are looked up through the DATA column,
		// and the method returns null when no row is found or the query fails.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			Logger.E(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 插入到编辑框中的图片：按屏幕宽度缩放
	 */
	public static Bitmap createSpannableBitmap(Context context, String filePath) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			return null;
		}
		// The target width is the screen width minus 20dp, so a 1080-pixel screen at density 3
		// gives 1020.
		int width = ScreenUtil.getScreenWidth(context) - PhoneUtil.dip2px(context, 20);
		if (bitmap.getWidth() <= width) {
			return bitmap;
		}
		// The long cast keeps height * width from overflowing an int. A 2040x1000 image scaled to
		// width 1020 gets height 500, and narrower images are returned at their own size.
		int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				Logger.E(TAG, e);
			}
		}
	}
}
