/*
 * Talks to the share endpoints. sharenote posts a new share and returns the server status parsed
 * by JsonUtils.getJsonMsg, while sharedetail fetches one share by id and builds a ShareDetail with
 * the private getJson. Both block on the network and throw request errors to the caller; only
 * parsing failures inside getJson are swallowed.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.ShareDetail;
import com.fenranex.mccl.utils.JsonUtils;

import java.net.URLEncoder;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MySpaceShareBiz {
	/**
	 * 发布共享
	 * 
	 * @return
	 * @throws Exception
	 */
	public Msg sharenote(String title, String url, String userinfoid,
			String reason, String zhaiyao) throws Exception {
		HttpClient client = new DefaultHttpClient();

		String uri = "http://test.village-host.example/ShareInterface/PostHandler.ashx";

		HttpPost post = new HttpPost(uri);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Title, Url, ShareReason and Content are URL-encoded here and again by
		// UrlEncodedFormEntity. A space therefore becomes "+" and then "%2B" on the wire, while
		// UserInfoID skips this first pass.
		params.add(new BasicNameValuePair("Title", URLEncoder
				.encode(title, "utf-8")));
		params.add(new BasicNameValuePair("Url", URLEncoder.encode(url,
				"utf-8")));
		params.add(new BasicNameValuePair("UserInfoID", userinfoid));// 用户id
		params.add(new BasicNameValuePair("ShareReason", URLEncoder.encode(
				reason, "utf-8")));
		params.add(new BasicNameValuePair("Content", URLEncoder.encode(zhaiyao,
				"utf-8")));

		HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");

		post.setEntity(entity);

		HttpResponse resp = client.execute(post);
		HttpEntity resEntity = resp.getEntity();
		// 获取网络的json
		String json = EntityUtils.toString(resEntity);
		Msg msg = JsonUtils.getJsonMsg(json);
		return msg;
	}

	/**
	 * 获取共享详情
	 * 
	 * @param objectid
	 * @return
	 * @throws Exception
	 */
	public ShareDetail sharedetail(int objectid) throws Exception {
		HttpClient client = new DefaultHttpClient();

		String uri = "http://test.village-host.example/ShareInterface/GetDetailHandler.ashx";

		HttpPost post = new HttpPost(uri);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The id is sent as its decimal string; for example, 42 becomes ID=42.
		params.add(new BasicNameValuePair("ID", String.valueOf(objectid)));// 分享ID

		HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");

		post.setEntity(entity);

		HttpResponse resp = client.execute(post);
		HttpEntity resEntity = resp.getEntity();
		// 获取网络的json
		String json = EntityUtils.toString(resEntity);
		System.out.println(json);
		// getJson never throws, so a malformed reply still returns an object instead of an
		// exception.
		ShareDetail details = getJson(json);
		return details;
	}

	/**
	 * 解析json 把服务器返回的jsonstring转换成对象
	 * 
	 * @param json
	 * @return
	 */
	private ShareDetail getJson(String json) {
		ShareDetail msg = new ShareDetail();
		try {
			// All seven keys are read before any setter runs. A missing or mistyped key, or a
			// reply that is not JSON, throws JSONException, and the caller then receives a
			// ShareDetail with none of these fields set.
			JSONObject object = new JSONObject(json);
			boolean result = object.getBoolean("Result");
			String messages = object.getString("Message");
			String title = object.getString("Title");
			String userInforId = object.getString("UserInfoID");
			String editor = object.getString("Editor");
			String postDate = object.getString("PostDate");
			String content = object.getString("Content");

			msg.setResult(result);
			msg.setMessage(messages);
			msg.setTitle(title);
			msg.setUserinfoid(userInforId);
			msg.setEditor(editor);
			msg.setPostdate(postDate);
			msg.setContent(content);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

}
