/*
 * An AsyncTask that turns one image URL into a Bitmap through a DiskLruCache. In the background it
 * looks up the key derived from the URL; on a miss it streams the HTTP response into a cache
 * editor, commits or aborts, and looks the key up again. A found entry is decoded straight from
 * its file descriptor and wrapped with the URL in an ImageBean. onPostExecute hands that bean, or
 * null after a failed download or an IOException, to the callback on the UI thread.
 */
package com.raltelix.advert.util.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadBitmapTask extends AsyncTask<ImageCacheParameter, Void, ImageBean> {

	/**
	 * 图像回调接口
	 */
	public interface GetImgBitmapCallback {
		/**
		 * 获取图片
		 * 
		 * @param imageBean 图像信息
		 */
		void getBitmapMap(ImageBean imageBean);
	}

	/**
	 * May be null, in which case the result is dropped.
	 */
	private GetImgBitmapCallback callback;

	public DownloadBitmapTask(GetImgBitmapCallback callback) {
		this.callback = callback;
	}

	/**
	 * 加载图片
	 * 
	 * @param imageParams 图像参数
	 */
	@Override
	protected ImageBean doInBackground(ImageCacheParameter... imageParams) {

		try {
			// Only the first parameter is read; the task handles one image.
			ImageCacheParameter params = imageParams[0];

			// 生成图片URL对应的key
			final String key = BitmapUtil.hashKeyFromUrl(params.getImageUrl());

			// 查找key对应的缓存
			DiskLruCache.Snapshot snapshot = params.getDiskLruCache().get(key);
			if (snapshot == null) {
				// 如果没有找到对应的缓存，则准备从网络上请求数据，并写入缓存
				writeToDisk(params, key);
				// Finds an entry only if writeToDisk committed it; an aborted edit leaves the key
				// absent, so the task returns null.
				snapshot = params.getDiskLruCache().get(key);
				if (snapshot == null) {
					// 下载失败，没有缓存可读
					return null;
				}
			}
			// 直接从SD中读取图片转化为bitmap
			FileInputStream fileInputStream = (FileInputStream) snapshot.getInputStream(0);
			// Casting to FileInputStream gives access to the descriptor, letting BitmapFactory
			// decode straight from the cache file.
			FileDescriptor fileDescriptor = fileInputStream.getFD();
			Bitmap bitmap = null;
			if (fileDescriptor != null) {
				// decodeFileDescriptor returns null for data it cannot decode, so the ImageBean
				// can carry the URL with a null bitmap.
				bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
				ImageBean imageBean = new ImageBean(params.getImageUrl(), bitmap);
				snapshot.close();
				return imageBean;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground, so the callback may touch views.
	 */
	@Override
	protected void onPostExecute(ImageBean result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.getBitmapMap(result);
		}
	}

	/**
	 * 建立HTTP请求，并将图片数据写入输出流
	 * 
	 * @param urlString
	 *            图片的URL地址
	 * @param outputStream
	 *            写入的输出流
	 * @return 是否下载成功
	 */
	private boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
		// Copies the response one byte at a time through 8 KB buffers; returns true only when the
		// whole body was read without an exception.
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
			out = new BufferedOutputStream(outputStream, 8 * 1024);
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			return true;
		} catch (final MalformedURLException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			// This finally runs before the result reaches writeToDisk, so closing out flushes the
			// last buffered bytes into the editor's stream before commit.
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 缓存图片到SD卡中
	 * 
	 * @param params
	 *            图片参数
	 * @param key
	 *            生成图片URl对应的key
	 */
	private void writeToDisk(ImageCacheParameter params, String key) {
		// Downloads into value 0 of the key's editor; the single value matches the count of 1
		// given to DiskLruCache.open.
		try {
			// 写缓存
			DiskLruCache.Editor editor = params.getDiskLruCache().edit(key);
			OutputStream outputStream = editor.newOutputStream(0);
			if (downloadUrlToStream(params.getImageUrl(), outputStream)) {
				// Commit publishes the entry for the following get; abort discards the partial
				// file so a failed download leaves no half-written entry.
				editor.commit();
			} else {
				editor.abort();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
