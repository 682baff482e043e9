/*
 * Loads one page of topic summaries for a category. The type string picks an endpoint, and pageNo
 * and pageSize plus fixed filters form a url-encoded POST body. JsonUtils.getJsonInfoList turns
 * the JSON reply into InfoList objects. The call blocks on the network, and errors from the
 * request or from parsing are thrown to the caller.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.InfoList;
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

public class HomepageBiz {
	/**
	 * 搜索返回话题列表（新闻、供、求、旅游、生活）
	 *
	 */
	public List<InfoList> searchInfoList(int pageNo, int pageSize, String type)
			throws Exception {
		String uri = null;
		HttpClient client = new DefaultHttpClient();
	
		// Only "News", "Supply", "Require", "Travel" and "Life" set an endpoint, and any other
		// value leaves uri null. Supply and Require share one endpoint and differ only by the
		// SupplyOrDemand field added below.
		if ("News".equals(type)) {
			uri = "http://test.village-host.example/NewsInterface/GetListHandler.ashx";
		} else if ("Supply".equals(type)) {
			uri = "http://test.village-host.example/SupplyDemandInfoInterface/GetListHandler.ashx";
		} else if ("Require".equals(type)) {
			uri = "http://test.village-host.example/SupplyDemandInfoInterface/GetListHandler.ashx";
		} else if ("Travel".equals(type)) {
			uri = "http://test.village-host.example/TourInterface/GetListHandler.ashx";
		} else if ("Life".equals(type)) {
			uri = "http://test.village-host.example/LifeInterface/GetListHandler.ashx";
		}

	

		HttpPost post = new HttpPost(uri);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		//如果是请求首页话题列表
		if(pageSize==1){

			// A pageSize of exactly 1 is treated as the home-page request and adds GetImg=1, while
			// any other size is a "more" request without it. For example, pageNo 1, pageSize 1 and
			// type "Supply" send PageNo=1, PageSize=1, SupplyOrDemand=0, GetImg=1 and State=2.
			if ("News".equals(type) || "Travel".equals(type) || "Life".equals(type)) {
				params.add(new BasicNameValuePair("PageNo", String.valueOf(pageNo)));
				params.add(new BasicNameValuePair("PageSize",String.valueOf(pageSize)));
				params.add(new BasicNameValuePair("GetImg",String.valueOf(1)));
				params.add(new BasicNameValuePair("State",String.valueOf(2)));
			}
			else if ("Supply".equals(type)) {
				params.add(new BasicNameValuePair("PageNo", String.valueOf(pageNo)));
				params.add(new BasicNameValuePair("PageSize",String.valueOf(pageSize)));
				params.add(new BasicNameValuePair("SupplyOrDemand",String.valueOf(0)));//区分“供”的id
				params.add(new BasicNameValuePair("GetImg",String.valueOf(1)));
				params.add(new BasicNameValuePair("State",String.valueOf(2)));
			}
			else if ("Require".equals(type)) {
				params.add(new BasicNameValuePair("PageNo", String.valueOf(pageNo)));
				params.add(new BasicNameValuePair("PageSize",String.valueOf(pageSize)));
				params.add(new BasicNameValuePair("SupplyOrDemand",String.valueOf(1)));//区分“求”的id
				params.add(new BasicNameValuePair("GetImg",String.valueOf(1)));
				params.add(new BasicNameValuePair("State",String.valueOf(2)));
			}
		}else{//请求更多
			// These are the same fields as the home-page branch without GetImg, and State=2 is
			// sent for every known type. For an unknown type neither branch adds anything, so the
			// body is empty.
			if ("News".equals(type) || "Travel".equals(type) || "Life".equals(type)) {
				params.add(new BasicNameValuePair("PageNo", String.valueOf(pageNo)));
				params.add(new BasicNameValuePair("PageSize",String.valueOf(pageSize)));
				params.add(new BasicNameValuePair("State",String.valueOf(2)));
			}
			else if ("Supply".equals(type)) {
				params.add(new BasicNameValuePair("PageNo", String.valueOf(pageNo)));
				params.add(new BasicNameValuePair("PageSize",String.valueOf(pageSize)));
				params.add(new BasicNameValuePair("SupplyOrDemand",String.valueOf(0)));//区分“供”的id
				params.add(new BasicNameValuePair("State",String.valueOf(2)));
			}
			else if ("Require".equals(type)) {
				params.add(new BasicNameValuePair("PageNo", String.valueOf(pageNo)));
				params.add(new BasicNameValuePair("PageSize",String.valueOf(pageSize)));
				params.add(new BasicNameValuePair("SupplyOrDemand",String.valueOf(1)));//区分“求”的id
				params.add(new BasicNameValuePair("State",String.valueOf(2)));
			}
		}

	

		// No charset is passed, so parameters use the entity's default encoding rather than the
		// utf-8 that MySpaceShareBiz requests.
		HttpEntity entity = new UrlEncodedFormEntity(params);

		post.setEntity(entity);

		HttpResponse resp = client.execute(post);

		HttpEntity resEntity = resp.getEntity();

		// 获取网络的json
		String json = EntityUtils.toString(resEntity);

		List<InfoList> infoList = JsonUtils.getJsonInfoList(json);

		return infoList;

	}
}
