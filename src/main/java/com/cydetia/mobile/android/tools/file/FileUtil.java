/*
 * Builds and creates the app's directory tree under external storage when it is mounted, or under
 * the app's internal files dir otherwise. It also offers file helpers: size formatting and totals,
 * recursive delete, copy and move, stream and bitmap saving, MIME lookup, content-URI resolution
 * and suffix-based icon lookup. Every folder getter goes through folder(), which joins the
 * configured app folder name with the given segments and creates missing directories on each call,
 * so callers do not depend on initAppFolder having run. The storage root is re-checked on every
 * call, so paths follow the current card state.
 */
package com.cydetia.mobile.android.tools.file;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用目录与文件操作。
 * 目录：{SD卡或内部存储}/{app.folder.name}/download/{picture,avatar,sound,attach}、upload/{picture,avatar,sound}、update；
 * 对外保存的文件在 {SD卡}/{app.folder.open.name}
 */
public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();

	/**
	 * Chooses external storage when SDCardUtil reports it mounted read-write, and otherwise the
	 * application's internal files directory.
	 */
	private static File storageRoot() {
		if (SDCardUtil.checkSDCardState()) {
			return Environment.getExternalStorageDirectory();
		}
		return DJUtil.application().getFilesDir();
	}

	/**
	 * Nests each name under {root}/{app folder name}, e.g. folder("upload", "picture") gives
	 * {root}/{app}/upload/picture. With no names it returns the app folder itself.
	 */
	private static File folder(String... names) {
		File dir = new File(storageRoot(), BaseConfiguration.getAppFolderName());
		for (String name : names) {
			dir = new File(dir, name);
		}
		if (!dir.exists()) {
			// The mkdirs result is not checked, so the File is returned either way; a creation
			// failure only shows when the caller uses it.
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 创建应用的所有目录
	 */
	public static void initAppFolder() {
		// Each getter creates its directory as a side effect. The upload folders have no getters,
		// so they are built with folder directly.
		getDownloadPictureFolder();
		getDownloadAvatarFolder();
		getDownloadSoundFolder();
		getDownloadAttachFolder();
		folder("upload", "picture");
		folder("upload", "avatar");
		folder("upload", "sound");
		getUpdateFolder();
	}

	public static File getDownloadFolder() {
		return folder("download");
	}

	public static File getDownloadPictureFolder() {
		return folder("download", "picture");
	}

	public static File getDownloadAvatarFolder() {
		return folder("download", "avatar");
	}

	public static File getDownloadSoundFolder() {
		return folder("download", "sound");
	}

	public static File getDownloadAttachFolder() {
		return folder("download", "attach");
	}

	public static File getUpdateFolder() {
		return folder("update");
	}

	/**
	 * The find methods only build a path inside a folder. The folder is created, but the file
	 * itself is neither checked nor created.
	 */
	public static File findDownloadPictureOrig(String fileID) {
		return new File(getDownloadPictureFolder(), fileID);
	}

	public static File findDownloadSound(String fileName) {
		return new File(getDownloadSoundFolder(), fileName);
	}

	public static File findDownloadAttach(String fileName) {
		return new File(getDownloadAttachFolder(), fileName);
	}

	public static File findUploadPicture(String fileName) {
		return new File(folder("upload", "picture"), fileName);
	}

	public static File findUploadAvatar(String fileName) {
		return new File(folder("upload", "avatar"), fileName);
	}

	public static File findUploadSound(String fileName) {
		return new File(folder("upload", "sound"), fileName);
	}

	/**
	 * 应用目录
	 */
	public static File getAppFileFolder() {
		return folder();
	}

	/**
	 * 对外（相册等）可见的目录
	 */
	public static File getOpenFolder() {
		// This folder sits directly under the storage root, beside the app folder rather than
		// inside it.
		return getDir(storageRoot(), BaseConfiguration.getAppOpenFolderName());
	}

	/**
	 * parent 下的子目录，不存在时创建
	 */
	public static File getDir(File parent, String name) {
		File dir = new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 对外（相册等）可见的文件
	 */
	public static File findOpenFile(String fileName) {
		return new File(getOpenFolder(), fileName);
	}

	/**
	 * 以当前时间命名的图片文件名
	 */
	public static String createPictureName() {
		// The millisecond part keeps names distinct within one second; the result has the form
		// IMG_yyyyMMdd_HHmmss_SSS.jpg.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
	}

	public static String urlFromPath(String path) {
		return "file://" + path;
	}

	/**
	 * 文件大小的显示形式
	 */
	public static String FormetFileSize(long size) {
		// The pattern #.00 always prints two decimals and drops a leading zero, e.g. 1536 bytes is
		// 1.5, giving 1.50K. Values below 1024 bypass it and print as whole bytes like 512B.
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * 文件或目录（含子目录）的大小
	 */
	public static long getFileSize(File file) {
		// A null or missing file counts as zero bytes.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory or on an I/O error; such a directory
		// then contributes nothing.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 删除文件或目录（含子目录）
	 */
	public static boolean deleteFile(File file) {
		// A file that is already absent counts as deleted.
		if (file == null || !file.exists()) {
			return true;
		}
		// For a plain file listFiles returns null, so it goes straight to delete. Child results
		// are ignored, and only this file's own delete decides the result; a directory that still
		// has children fails that delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	public static boolean copyFile(File src, File dest) {
		try {
			// saveStreamToFile closes the input stream. A missing src throws
			// FileNotFoundException, which is an IOException, so that case also returns false.
			saveStreamToFile(new FileInputStream(src), dest.getAbsolutePath());
			return true;
		} catch (IOException e) {
			Logger.E(TAG, e);
			return false;
		}
	}

	public static boolean moveFile(String srcPath, File dest) {
		File src = new File(srcPath);
		// A rename is tried first and can fail, e.g. across storage volumes. In that case the file
		// is copied, and the source is deleted only when the copy succeeded.
		if (src.renameTo(dest)) {
			return true;
		}
		return copyFile(src, dest) && src.delete();
	}

	/**
	 * 把流写入文件，写完关闭流
	 */
	public static void saveStreamToFile(InputStream is, String path) throws IOException {
		// FileOutputStream overwrites any existing file at path.
		OutputStream os = null;
		try {
			os = new FileOutputStream(path);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			// Both streams are closed here, even when a read or write throws.
			if (os != null) {
				os.close();
			}
			is.close();
		}
	}

	public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
		try {
			FileOutputStream os = new FileOutputStream(file);
			try {
				// Writes JPEG at quality 90 and returns compress's own result. Open or close
				// failures are logged and give false.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			Logger.E(TAG, e);
			return false;
		}
	}

	public static byte[] getBytes(String path) throws IOException {
		InputStream is = new FileInputStream(path);
		try {
			// The whole file is held in memory, so its size is bounded by available heap.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} finally {
			is.close();
		}
	}

	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot != -1) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
		}
		return type == null ? "*/*" : type;
	}

	/**
	 * content:// 形式的图片地址转为文件地址，转不了时原样返回
	 */
	public static Uri getPathURI(Context context, Uri uri) {
		if (!"content".equals(uri.getScheme())) {
			return uri;
		}
		// Requests only the DATA column, which holds the filesystem path of a media entry.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return uri;
		}
		try {
			// When there is no row or the path is null, control falls through to return the
			// original URI.
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				return Uri.fromFile(new File(cursor.getString(0)));
			}
		} finally {
			cursor.close();
		}
		return uri;
	}

	/**
	 * 按文件后缀取图标，size 为 "45" 或 "160"
	 */
	public static int getIconID(Context context, String suffix, String size) {
		// A null suffix becomes empty and ends at the unknown icon.
		String s = suffix == null ? "" : suffix.toLowerCase(Locale.US);
		String type;
		// Prefix checks catch variants, so docx maps to doc and xlsx to xls. All image suffixes
		// share the jpg icon.
		if (s.startsWith("doc") || s.equals("txt") || s.equals("wps")) {
			type = "doc";
		} else if (s.startsWith("xls") || s.equals("et") || s.equals("csv")) {
			type = "xls";
		} else if (s.startsWith("ppt") || s.equals("dps")) {
			type = "ppt";
		} else if (s.equals("pdf")) {
			type = "pdf";
		} else if (s.equals("jpg") || s.equals("jpeg") || s.equals("png") || s.equals("gif") || s.equals("bmp")) {
			type = "jpg";
		} else if (s.equals("mp4") || s.equals("mov") || s.equals("avi") || s.equals("3gp") || s.equals("rmvb")) {
			type = "mov";
		} else if (s.equals("mp3") || s.equals("amr") || s.equals("wav") || s.equals("wma")) {
			type = "mp3";
		} else if (s.equals("zip") || s.equals("rar") || s.equals("7z")) {
			type = "zip";
		} else if (s.startsWith("htm")) {
			type = "html";
		} else if (s.equals("folder")) {
			type = "folder";
		} else {
			type = "unknown";
		}
		// Looks up a drawable named fr_{type}_{size}, e.g. suffix PDF with size 45 resolves
		// fr_pdf_45. getIdentifier returns 0 when no such drawable exists.
		return context.getResources().getIdentifier("fr_" + type + "_" + size, "drawable", context.getPackageName());
	}

	public static void fileView(Context context, ImageView imageView, String suffix, String size) {
		imageView.setImageResource(getIconID(context, suffix, size));
	}
}
