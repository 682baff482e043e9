/*
 * Downloads an image on a worker thread with loadImageFromUrl. It delivers the resulting Drawable,
 * which may be null, to the callback through a Handler on the calling thread, which must have a
 * Looper.
 */
package com.fenranex.mccl.biz;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

/**
 * @监听下载网络图片完成过程
 */
public class LiuyanhtmlSearch {
	public interface DataBack {
		public void getData(Drawable drawable);
	}

	public void liuyanhtmlSearch(final String path, final DataBack callBack) {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Drawable drawable = (Drawable) msg.obj;
				callBack.getData(drawable);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {

				Drawable drawable = LiuyanhtmlSearch.loadImageFromUrl(path);
				Message msg = Message.obtain();
				msg.obj = drawable;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * @从网络地址加载图片
	 * @param urlPath
	 * @return 图片，加载失败时可能为null
	 */
	public static Drawable loadImageFromUrl(String urlPath) {
		InputStream is = null;
		// If the URL is malformed or the fetch fails, the exception is only printed and is stays
		// null; that null stream is still passed to createFromStream.
		try {
			URL url = new URL(urlPath);
			is = (InputStream) url.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 传入的方法，第一个是流，第二个参数只是一个名字 没有实质意义
		Drawable drawable = Drawable.createFromStream(is, "src");
		return drawable;
	}
}
