/*
 * Evicts avatar and QR-code images from Universal Image Loader's disk and memory caches so that
 * later loads don't reuse stale copies. Person, group and community avatars are each cached under
 * two URLs, built with the arguments "2" and "1", and every helper removes both. deleteUserAvatar
 * also clears the IM resource cache when im_switch is enabled. deleteAvatarDir instead deletes the
 * whole avatar download folder.
 */
package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.yqbang.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sea_monster.resource.Resource;
import com.sea_monster.resource.ResourceHandler;

import java.io.File;
import java.net.URISyntaxException;

public class AvatarUtil {

	/**
	 * 删除头像缓存目录
	 */
	public static boolean deleteAvatarDir() {
		// Starts true, so a folder that doesn't exist counts as success; only an exception from
		// deleteFile turns it false.
		boolean resultState = true;
		File avatarFile = FileUtil.getDownloadAvatarFolder();
		if (avatarFile.exists() || avatarFile.exists()) {
			try {
				FileUtil.deleteFile(avatarFile);
			} catch (Exception e) {
				e.printStackTrace();
				resultState = false;
			}
		}

		return resultState;
	}

	public static void deleteUserAvatar(Context context, String userId) {
		// Both URL variants are removed from both caches; skipping either would leave that
		// variant's cached image in place.
		String avatarCacheUrlX = UrlUtil.getPersonAvatarUrl(userId, "2");
		DiskCacheUtils.removeFromCache(avatarCacheUrlX, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(avatarCacheUrlX, ImageLoader.getInstance().getMemoryCache());

		String avatarCacheUrlX1 = UrlUtil.getPersonAvatarUrl(userId, "1");
		DiskCacheUtils.removeFromCache(avatarCacheUrlX1, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(avatarCacheUrlX1, ImageLoader.getInstance().getMemoryCache());
		
		// 从本地磁盘缓存文件夹下清除
		if (Configuration.isSupport(context, R.string.im_switch) && ResourceHandler.getInstance().containsInDiskCache(new Resource(avatarCacheUrlX1))) {
			File avatarCacheUrlXFile = ResourceHandler.getInstance().getFile(new Resource(avatarCacheUrlX1));
			if (null != avatarCacheUrlXFile && avatarCacheUrlXFile.exists()) {
				avatarCacheUrlXFile.delete();
			}
		}
		
		// 从本地内存缓存中清除
		if (Configuration.isSupport(context, R.string.im_switch) && ResourceHandler.getInstance().containsInMemoryCache(new Resource(avatarCacheUrlX1))) {
			try {
				ResourceHandler.getInstance().requestResource(new Resource(avatarCacheUrlX1));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Performs the same two-URL eviction as deleteUserAvatar, without the IM cache steps and
	 * without a Context.
	 */
	public static void deletePersonAvatar(String userId) {
		String avatarCacheUrl3 = UrlUtil.getPersonAvatarUrl(userId, "2");
		DiskCacheUtils.removeFromCache(avatarCacheUrl3, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(avatarCacheUrl3, ImageLoader.getInstance().getMemoryCache());

		String avatarCacheUrl2 = UrlUtil.getPersonAvatarUrl(userId, "1");
		DiskCacheUtils.removeFromCache(avatarCacheUrl2, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(avatarCacheUrl2, ImageLoader.getInstance().getMemoryCache());
	}

	public static void deleteGroupAvatar(Context context, String groupId) {
		// Group avatar URLs also include the cached community ID, so only entries built under the
		// currently stored community are evicted.
		String avatarCacheUrlX = UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), groupId, "2");
		DiskCacheUtils.removeFromCache(avatarCacheUrlX, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(avatarCacheUrlX, ImageLoader.getInstance().getMemoryCache());

		String avatarCacheUrlX1 = UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), groupId, "1");
		DiskCacheUtils.removeFromCache(avatarCacheUrlX1, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(avatarCacheUrlX1, ImageLoader.getInstance().getMemoryCache());
	}

	public static void deleteCommunityAvatar(Context context, String communityId) {
		String avatarCacheUrlX = UrlUtil.getCommunityAvatarUrl(communityId, "2");
		DiskCacheUtils.removeFromCache(avatarCacheUrlX, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(avatarCacheUrlX, ImageLoader.getInstance().getMemoryCache());

		String avatarCacheUrlX1 = UrlUtil.getCommunityAvatarUrl(communityId, "1");
		DiskCacheUtils.removeFromCache(avatarCacheUrlX1, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(avatarCacheUrlX1, ImageLoader.getInstance().getMemoryCache());
	}

	public static void deleteCommunityQrCode(Context context, String communityId) {
		// A QR code has a single URL, so one removal per cache is enough.
		String qrCodeUrl = UrlUtil.getQrcodeUrl(communityId);
		DiskCacheUtils.removeFromCache(qrCodeUrl, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(qrCodeUrl, ImageLoader.getInstance().getMemoryCache());
	}
}
