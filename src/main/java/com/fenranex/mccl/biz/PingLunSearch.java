/*
 * Fetches the comments for an object id and comment type through PingLunBiz.listPingLun on a
 * worker thread. It delivers the list to the callback through a Handler on the calling thread.
 */
package com.fenranex.mccl.biz;

import android.os.Handler;
import android.os.Message;

import com.fenranex.mccl.entity.LookPingLun;

import java.util.List;

public class PingLunSearch {
	public interface DataBack {
		public void getData(List<LookPingLun> infoList);
	}

	/**
	 * @获取网络评论
	 */
	public void pingLunSearch(final int objectid, final String commenttype,
			final DataBack callBack) {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				List<LookPingLun> res = (List<LookPingLun>) msg.obj;
				callBack.getData(res);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				PingLunBiz biz = new PingLunBiz();
				List<LookPingLun> result = null;
				// A failing listPingLun is only printed, so the callback still runs and receives
				// null.
				try {
					result = biz.listPingLun(objectid, commenttype);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
