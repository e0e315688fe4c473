/*
 * Stand-in for the sea_monster resource library's ResourceHandler: a cache of downloaded files
 * (avatars) on disk, under the app's cache directory, and in memory. requestResource downloads
 * the file again in the background and replaces both cached copies.
 */
package com.sea_monster.resource;

import android.content.Context;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;

public class ResourceHandler {

	private static ResourceHandler sInstance;

	private final File dir;
	private final LruCache<String, byte[]> memory = new LruCache<String, byte[]>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, byte[] value) {
			return value.length;
		}
	};

	private ResourceHandler(File dir) {
		this.dir = dir;
	}

	public static void init(Context context) {
		sInstance = new ResourceHandler(new File(context.getCacheDir(), "resource"));
	}

	public static ResourceHandler getInstance() {
		return sInstance;
	}

	public boolean containsInMemoryCache(Resource resource) {
		return memory.get(key(resource)) != null;
	}

	public boolean containsInDiskCache(Resource resource) {
		return getFile(resource).exists();
	}

	/** 缓存文件(可能尚不存在) */
	public File getFile(Resource resource) {
		return new File(dir, key(resource));
	}

	/** 在后台重新下载，替换磁盘和内存中的缓存 */
	public void requestResource(final Resource resource) throws URISyntaxException {
		final URL url;
		try {
			url = new URI(resource.getUri().toString()).toURL();
		} catch (IllegalArgumentException e) {
			throw new URISyntaxException(resource.getUri().toString(), "not absolute");
		} catch (IOException e) {
			throw new URISyntaxException(resource.getUri().toString(), e.getMessage());
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
					connection.disconnect();
					byte[] data = out.toByteArray();
					dir.mkdirs();
					FileOutputStream file = new FileOutputStream(getFile(resource));
					file.write(data);
					file.close();
					memory.put(key(resource), data);
				} catch (IOException e) {
					// 下载失败：保留原缓存
				}
			}
		}.start();
	}

	private static String key(Resource resource) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(resource.getUri().toString().getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(resource.getUri().toString().hashCode());
		}
	}
}
