/*
 * Asks the server whether an email is registered. findpassword runs the static post on a worker
 * thread and passes its string reply to the callback through a Handler bound to the calling
 * thread, which must have a Looper. post sends the email as a form field named Email and returns
 * the response body, or an empty string when no body arrives or the request fails.
 */
package com.fenranex.mccl.biz;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FindPassword {
	public interface DataCallBack {
		public void getData(String email);
	}

	/**
	 * @验证邮箱是否注册，在主线程回调结果
	 * @throws Exception
	 */
	public void findpassword(final String email, final DataCallBack callBack)
			throws Exception {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				String hasregister = (String) msg.obj;
				callBack.getData(hasregister);
			}

		};

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					String result;
					result = FindPassword.post(email);
					Message msg = Message.obtain();
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * @向服务器提交邮箱，返回服务器响应
	 */
	public static String post(String email) {
		// Stays empty if the response has no entity or any step throws, so both cases reach the
		// caller as an empty string.
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		String url = "http://test.village-host.example/UserInterface/IsExistUser.ashx";

		// Post请求
		HttpPost httpPost = new HttpPost(url);

		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Email", email));
			HttpEntity entity = new UrlEncodedFormEntity(params);
			httpPost.setEntity(entity);

			// 发出请求
			HttpResponse httpResponse = httpClient.execute(httpPost);

		
			HttpEntity resEntity = httpResponse.getEntity();
			if (resEntity != null) {
				result = EntityUtils.toString(resEntity,"utf-8");
				Log.d("上传到服务器", "成功！");
		
			} else {
				Log.d("上传到服务器", "失败！");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, and releases the connections of the client built
			// for this one call.
			httpClient.getConnectionManager().shutdown();

		}

		return result;
	}
}
