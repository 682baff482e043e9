/*
 * Life-information calls: the list across all villages, one item's detail, the category list and
 * posting. Listing reuses InfoBiz.searchList and posting reuses ListNewsBiz.send, so both follow
 * the fields and encoding of those methods.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.InfoID;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.entity.LifeDetail;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.News;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.List;

public class ListLifeBiz {
	// 生活信息列表
	public List<InfoList> searchListLife(int pageNo, int pageSize) throws Exception {
		return InfoBiz.searchList(Contants.LIFE_LIST, pageNo, pageSize, null, null);
	}

	// 生活信息详细
	public LifeDetail searchlife(int id) throws Exception {
		return JsonUtils.getJsonDetailLife(HttpUtils.post(Contants.LIFE_DETAIL, "ID", id));
	}

	// 生活信息类别
	public List<InfoID> searchLifelId() throws Exception {
		// Posts to the endpoint with no other parameters.
		return JsonUtils.getJsonInfoId(HttpUtils.post(Contants.INTERACE_LIFEKINDS));
	}

	// 发生活信息
	public Msg sendLife(News life) throws Exception {
		// The News bean carries life posts too, and send URL-encodes their title and content.
		return ListNewsBiz.send(Contants.INTERACE_SENDLIFE, life);
	}
}
