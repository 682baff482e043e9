/*
 * Fetches the text at a path on a background thread with HttpUtils.getData in utf-8. It hands the
 * text to the callback through a Handler, so the callback runs on the thread that called
 * DownLoadDataFromNetWork, which needs a Looper.
 */
package com.fenranex.mccl.biz;

import android.os.Handler;
import android.os.Message;

import com.fenranex.mccl.utils.HttpUtils;

public class CollectData {
	public interface DataVillageBack {
		public void getData(String res);
	}

	/**
	 * @从网络下载数据，在主线程回调结果
	 */
	public void DownLoadDataFromNetWork(final String path,
			final DataVillageBack callBack) {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String data = (String) msg.obj;
				callBack.getData(data);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {

				Message msg = Message.obtain();
				String data = HttpUtils.getData(path, "utf-8");
				msg.obj = data;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
