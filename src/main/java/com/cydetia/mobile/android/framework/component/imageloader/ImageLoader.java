/*
 * Wraps the Universal Image Loader singleton in static helpers. initImageLoader configures it
 * once: an unlimited disk cache in the app's download picture folder with MD5 file names, a LIFO
 * task queue and lowered thread priority. Every display, load and clear method then forwards to
 * getInstance(), so initImageLoader has to run first. Calls without explicit options share one
 * lazily built options object that caches in memory and on disk. The no-cache and memory-only
 * variants build fresh options on each call.
 */
package com.cydetia.mobile.android.framework.component.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

public class ImageLoader {

    /**
     * Stays null until the first getDefaultOptions call, which fills it; that instance is reused
     * afterwards.
     */
    private static DisplayImageOptions defaultOptions = null;

    public static void initImageLoader() {
        // NORM_PRIORITY - 2 is 5 - 2 = 3, so loader threads run below normal priority.
        // denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory. LIFO
        // starts the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                DJUtil.application()).threadPriority(Thread.NORM_PRIORITY - 2)
                             .denyCacheImageMultipleSizesInMemory()
                             .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                             .diskCache(new UnlimitedDiskCache(FileUtil.getDownloadPictureFolder(), null, new Md5FileNameGenerator()))
                             .tasksProcessingOrder(QueueProcessingType.LIFO)
                             .writeDebugLogs()
                             .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    public static void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public static void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        displayImage(uri, imageView, listener, null);
    }

    /**
     * Uses the shared default options, so these overloads cache in memory and on disk and use
     * resource id 0 for the loading, empty and failure images.
     */
    public static void displayImage(String uri, ImageView imageView, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
               .displayImage(uri, imageView, getDefaultOptions(), listener, progressListener);
    }

    /**
     * No target view and no listener are given. Caching is off both in memory and on disk, and a
     * new options object is built on every call.
     */
    public static void loadImageNoCache(String uri) {
        loadImage(uri, null, getLoaderOption(0, false, false), null, null);
    }

    /**
     * Keeps the decoded image in the memory cache only; nothing is written to disk.
     */
    public static void loadImageCacheInMemory(String uri) {
        loadImage(uri, null, getLoaderOption(0, true, false), null, null);
    }

    public static void loadImageCacheInMemory(String uri, ImageLoadingListener listener) {
        loadImage(uri, null, getLoaderOption(0, true, false), listener, null);
    }

    public static void loadImage(String uri, ImageLoadingListener listener) {
        loadImage(uri, null, getDefaultOptions(), listener, null);
    }

    public static void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener,
            ImageLoadingProgressListener progressListener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
               .loadImage(uri, targetImageSize, options, listener, progressListener);
    }

    /**
     * Blocks the calling thread until the bitmap is decoded, using the shared default options.
     */
    public static Bitmap loadImageSync(String uri) {
        return loadImageSync(uri, getDefaultOptions());
    }

    public static Bitmap loadImageSync(String uri, DisplayImageOptions options) {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(uri, options);
    }

    public static File getCacheDirectory() {
        // Returns the directory of the disk cache set up in initImageLoader, which is the download
        // picture folder.
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().getDirectory();
    }

    public static void clearMemoryCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }

    public static void clearDiskCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Clears the memory cache first, then the disk cache.
     */
    public static void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    public static DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            // Placeholder id 0 with both caches on; later calls return this same instance.
            defaultOptions = getLoaderOption(0, true, true);
        }
        return defaultOptions;
    }

    /**
     * Each id is used as a drawable resource for its state. considerExifParams applies EXIF
     * orientation when decoding. RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, so a
     * 1000x1000 image needs about 2 MB rather than 4 MB.
     */
    public static DisplayImageOptions getLoaderOption(Integer loadImagePicID, Integer emptyImagePicID,
            Integer failImagePicID, Boolean cacheInMemory, Boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder().showImageOnLoading(loadImagePicID)
                .showImageForEmptyUri(emptyImagePicID)
                .showImageOnFail(failImagePicID)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions getLoaderOption(Integer commonLoadPicID, Boolean cacheInMemory,
            Boolean cacheOnDisk) {
        // One resource id serves as the loading, empty-uri and failure image alike.
        return getLoaderOption(commonLoadPicID, commonLoadPicID, commonLoadPicID, cacheInMemory, cacheOnDisk);
    }
}
