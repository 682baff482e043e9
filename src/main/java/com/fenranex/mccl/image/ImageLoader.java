/*
 * Wraps an AsyncImageLoader set to cache images as files under FileManager.getSaveFilePath(), and
 * shows each loaded bitmap in its ImageView.
 */
package com.fenranex.mccl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenranex.mccl.utils.AsyncImageLoader;

/**
 * 把网络图片显示到ImageView，缓存在内存和FileManager给的目录
 */
public class ImageLoader {
	private AsyncImageLoader loader;

	public ImageLoader(Context context) {
		loader = new AsyncImageLoader(context);
		loader.setCache2File(true);
		loader.setCachedDir(FileManager.getSaveFilePath());
	}

	public void DisplayImage(final String url, final ImageView imageView, boolean isLoadOnlyFromCache) {
		// Tagging the view with the URL lets the callback drop a bitmap that arrives after the
		// view has been given a newer URL.
		imageView.setTag(url);
		loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				// 列表行被复用时，只显示这个控件最后要的图片
				if (imageUrl.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	public void clearCache() {
		loader.clearCache();
	}
}
