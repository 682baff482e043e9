/*
 * Sends a user's edited profile to the server as a form POST and returns the status Msg parsed by
 * JsonUtils.getJsonMsg. The call blocks on the network and passes request and parsing errors up to
 * the caller.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.Userupdate;
import com.fenranex.mccl.utils.JsonUtils;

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

public class UserUpdateBiz {
	public Msg updateuser(Userupdate userupdate) throws Exception {
		HttpClient client = new DefaultHttpClient();

		String uri = "http://test.village-host.example/UserInterface/UpdateBaseInfoHandler.ashx";

		HttpPost post = new HttpPost(uri);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user and village ids go through String.valueOf. Gender becomes "true" or "false"
		// from the boolean; for example, isGender() returning true sends Gender=true.
		params.add(new BasicNameValuePair("UserinfoID", String.valueOf(userupdate.getUserinfoid())));// 用户id
		params.add(new BasicNameValuePair("VillageNowID",String.valueOf(userupdate.getVillagenowid())));// 现居村id
		params.add(new BasicNameValuePair("Gender",String.valueOf(userupdate.isGender())));// 性别
		// The remaining string fields, including the three Show flags, are passed exactly as their
		// getters return them, with no local encoding step.
		params.add(new BasicNameValuePair("Birthday", userupdate.getBirthday()));// 生日
		params.add(new BasicNameValuePair("Phone", userupdate.getPhone()));// 电话
		params.add(new BasicNameValuePair("QQ", userupdate.getQq()));// QQ
		params.add(new BasicNameValuePair("MSN", userupdate.getMsn()));// MSN

		params.add(new BasicNameValuePair("ShowTel", userupdate.getShowtel()));// 是否允许联系电话可见
		params.add(new BasicNameValuePair("ShowQQ",userupdate.getShowqq()));// 是否允许QQ可见
		params.add(new BasicNameValuePair("ShowMSN",userupdate.getShowmsn()));// 是否允许MSN可见

		// No charset is given, so field values use the form entity's default encoding rather than
		// utf-8.
		HttpEntity entity = new UrlEncodedFormEntity(params);

		post.setEntity(entity);

		HttpResponse resp = client.execute(post);
		HttpEntity resEntity = resp.getEntity();
		// 获取网络的json
		String json = EntityUtils.toString(resEntity);
		Msg msg = JsonUtils.getJsonMsg(json);
		return msg;
	}
}
