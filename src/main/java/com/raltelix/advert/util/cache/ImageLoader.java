/*
 * A process-wide image loader built on one DiskLruCache in the "cacheBitmap" cache directory,
 * wiped first if its files already total the 10 MB limit. Each getBitmapMap request builds a fresh
 * ImageCacheParameter sharing that cache and starts a DownloadBitmapTask with this loader as its
 * callback. Results come back on the UI thread and go to the single GetBitmapMapCallback given
 * when the instance was first created. Finished tasks are pruned from the list on each new
 * request.
 */
package com.raltelix.advert.util.cache;

import android.content.Context;
import android.os.AsyncTask;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageLoader implements DownloadBitmapTask.GetImgBitmapCallback {
	/**
	 * 图片缓存最大值，10M
	 */
	public static final long DISK_CACHE_SIZE = 1024 * 1024 * 10;

	/**
	 * Created lazily by instance(); once it exists, later calls return it and ignore their context
	 * and callback.
	 */
	private static ImageLoader imageLoader;

	/**
	 * App version passed to DiskLruCache.open, together with one value per entry.
	 */
	public static final int IMAGE_CACHE_VERSION = 0;
	private final String CACHE_IMG_DIRECTORY = "cacheBitmap";

	private ImageCacheParameter cacheParameter;
	private List<DownloadBitmapTask> tasks;

	private GetBitmapMapCallback callback;
	/**
	 * 图像回调接口
	 */
	public interface GetBitmapMapCallback {
		/**
		 * 获取图片
		 *
		 * @param imageBean 图像信息
		 */
		void getBitmapMap(ImageBean imageBean);
	}

	private ImageLoader(Context context, GetBitmapMapCallback callback) {
		// A new instance always has a null cacheParameter, so this branch runs on every
		// construction.
		if (cacheParameter == null) {
			cacheParameter = new ImageCacheParameter();
			initCacheParameter(context);
			tasks = new ArrayList<DownloadBitmapTask>();
			this.callback = callback;
		}
	}

	public static ImageLoader instance(Context context, GetBitmapMapCallback callback) {
		if (imageLoader == null) {
			synchronized (ImageLoader.class) {
				// Checked again inside the lock so that threads racing past the first check create
				// only one instance.
				if(imageLoader == null){
					imageLoader = new ImageLoader(context, callback);
				}
			}
		}
		return imageLoader;
	}

	/**
	 * 初始化图片缓存
	 */
	private void initCacheParameter(Context context) {
		File diskCacheDir = BitmapUtil.getDiskCacheDir(context, CACHE_IMG_DIRECTORY);
		// Sums only the directory's direct files: a total of 10,485,760 bytes or more wipes the
		// directory before the cache opens, so a full cache restarts empty.
		long cacheSize = 0;
		File[] cacheFiles = diskCacheDir.listFiles();
		for (int i = 0; cacheFiles != null && i < cacheFiles.length; i++) {
			cacheSize += cacheFiles[i].length();
		}
		if (cacheSize >= DISK_CACHE_SIZE) {
			clearCache(context);
		}
		// Recreates the directory that clearCache may have just removed, before DiskLruCache.open
		// uses it.
		if (!diskCacheDir.exists()) {
			diskCacheDir.mkdirs();
		}
		try {
			// If open throws, the cache stays null and later requests pass that null cache to
			// their tasks.
			cacheParameter.setDiskLruCache(DiskLruCache.open(diskCacheDir, IMAGE_CACHE_VERSION, 1, DISK_CACHE_SIZE));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除图片缓存
	 */
	public void clearCache(Context context) {
		// Deletes on disk directly without closing any open DiskLruCache; initCacheParameter calls
		// it before the cache is opened.
		File disCacheDir = BitmapUtil.getDiskCacheDir(context, CACHE_IMG_DIRECTORY);
		if (disCacheDir.exists()) {
			// A directory is deleted only once it is empty.
			File[] files = disCacheDir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			disCacheDir.delete();
		}
	}

	/**
	 * 从网络上下载bitmap对象
	 * 
	 * @param imgUrl
	 *            图片URL
	 * @param pixelW
	 *            图片转换后的宽度
	 * @param pixelH
	 *            图片转换后的高度
	 */
	public void getBitmapMap(String imgUrl, int pixelW, int pixelH) {
		// 创建一个新的参数实例
		ImageCacheParameter imageCacheParams = new ImageCacheParameter();
		// All requests share one cache instance; only the URL and the pixel sizes differ per
		// request.
		imageCacheParams.setDiskLruCache(cacheParameter.getDiskLruCache());
		imageCacheParams.setImageUrl(imgUrl);
		imageCacheParams.setPixelW(pixelW);
		imageCacheParams.setPixelH(pixelH);
		// Finished tasks are dropped, so only running ones are kept.
		for (Iterator<DownloadBitmapTask> iterator = tasks.iterator(); iterator.hasNext(); ) {
			if (iterator.next().getStatus() == AsyncTask.Status.FINISHED) {
				iterator.remove();
			}
		}
		DownloadBitmapTask task = new DownloadBitmapTask(this);
		tasks.add(task);
		// Each call starts its own task; results arrive in completion order through
		// getBitmapMap(ImageBean).
		task.execute(imageCacheParams);
	}

	@Override
	public void getBitmapMap(ImageBean imageBean) {
		if(callback != null) {
			callback.getBitmapMap(imageBean);
		}
	}

	/**
	 * 清除缓存
	 */
	public void clearCache() {
		if(cacheParameter != null) {
			try {
				// DiskLruCache.delete() closes the cache and removes its files; an empty one is
				// opened in the same directory for later requests.
				DiskLruCache diskLruCache = cacheParameter.getDiskLruCache();
				diskLruCache.delete();
				// getDirectory is read from the old, now deleted cache object so the new cache
				// opens in the same place with the same size limit.
				cacheParameter.setDiskLruCache(DiskLruCache.open(diskLruCache.getDirectory(), IMAGE_CACHE_VERSION, 1, DISK_CACHE_SIZE));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
