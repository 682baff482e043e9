/*
 * Two blocking HTTP helpers built on Apache HttpClient. Each call creates a fresh client and shuts
 * its connection manager down in finally. getData catches every failure and returns an empty
 * string, while post lets exceptions reach its caller.
 */
package com.fenranex.mccl.utils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

public class HttpUtils {
	/**
	 * GET请求，返回服务器响应的文本，失败时返回空字符串
	 */
	public static String getData(String path, String encoding) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse resp = client.execute(new HttpGet(path));
			// The reply body is decoded with the caller's encoding.
			return EntityUtils.toString(resp.getEntity(), encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 以表单方式POST，参数按"名称, 值, 名称, 值..."给出，值为null的不发送，返回服务器响应的json
	 */
	public static String post(String uri, Object... nameValues) throws Exception {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(uri);
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Arguments must come in name/value pairs: names are cast to String, and values become
			// text via String.valueOf. For example, ("id", 3, "x", null) sends only id=3.
			for (int i = 0; i < nameValues.length; i += 2) {
				if (nameValues[i + 1] != null) {
					params.add(new BasicNameValuePair((String) nameValues[i],
							String.valueOf(nameValues[i + 1])));
				}
			}
			// The form body is encoded as UTF-8, the same charset used to decode the reply.
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse resp = client.execute(post);
			return EntityUtils.toString(resp.getEntity(), "utf-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
