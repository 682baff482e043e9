/*
 * Loads bitmaps from URLs. downloadImage answers from a process-wide memory map when it can;
 * otherwise it queues load on a shared pool of three threads. load reads the file cache when
 * enabled, or else downloads and optionally writes the file. Successful results are optionally
 * kept in memory and handed to the callback on the main thread; failures call nothing back. The
 * map and the pool are static and shared by every instance, and each access to the map is
 * synchronized on it.
 */
package com.fenranex.mccl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步下载网络图片，缓存在内存中，也可缓存到文件
 */
public class AsyncImageLoader {
	public interface ImageCallback {
		public void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * Keyed by URL across all loader instances; entries stay until clearCache empties the map.
	 */
	private static final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	/**
	 * At most three loads run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Files are read or written only when this is true and cachedDir is set.
	 */
	private boolean cache2File;
	private String cachedDir;

	public AsyncImageLoader(Context context) {
	}

	public void setCache2File(boolean cache2File) {
		this.cache2File = cache2File;
	}

	public void setCachedDir(String cachedDir) {
		this.cachedDir = cachedDir;
	}

	// 先取内存缓存，再取文件缓存，都没有时下载；结果在主线程回调
	public void downloadImage(final String url, final boolean cacheInMemory,
			final ImageCallback callback) {
		// A null or empty URL returns at once without calling the callback.
		if (url == null || url.length() == 0) {
			return;
		}
		synchronized (memoryCache) {
			if (memoryCache.containsKey(url)) {
				// A memory hit calls back synchronously on the caller's thread, not through the
				// handler.
				callback.onImageLoaded(memoryCache.get(url), url);
				return;
			}
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// A failed load never calls the callback.
				if (bitmap == null) {
					return;
				}
				if (cacheInMemory) {
					synchronized (memoryCache) {
						memoryCache.put(url, bitmap);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The file name is the decimal text of the URL's hashCode, so the same URL always maps to
		// the same file.
		File file = cachedDir == null ? null : new File(cachedDir, String.valueOf(url.hashCode()));
		try {
			if (cache2File && file != null && file.exists()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (cache2File && file != null && bitmap != null
					&& (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 清空内存缓存和缓存文件
	public void clearCache() {
		synchronized (memoryCache) {
			memoryCache.clear();
		}
		// listFiles gives null when the directory does not exist; only entries directly inside it
		// are deleted.
		File[] files = cachedDir == null ? null : new File(cachedDir).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
