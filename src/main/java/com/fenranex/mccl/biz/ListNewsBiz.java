/*
 * Village news calls plus the shared posting routine. send turns a News bean into the post form
 * used for news, life and travel entries. It URL-encodes the title and content as UTF-8, and the
 * ids and picture path go out as they are.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.InfoID;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.News;
import com.fenranex.mccl.entity.NewsDetail;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.net.URLEncoder;
import java.util.List;

public class ListNewsBiz {
	// 村庄要闻列表
	public List<InfoList> searchListNews(int pageNo, int pageSize) throws Exception {
		return InfoBiz.searchList(Contants.NEWS_LIST, pageNo, pageSize, null, null);
	}

	// 村庄要闻详细
	public NewsDetail detailnews(int id) throws Exception {
		return JsonUtils.getJsonDetailNews(HttpUtils.post(Contants.NEWS_DETAIL, "ID", id));
	}

	// 村庄要闻类别
	public List<InfoID> searchNewId() throws Exception {
		return JsonUtils.getJsonInfoId(HttpUtils.post(Contants.INTERACE_NEWSKINDS));
	}

	// 发村庄要闻
	public Msg sendNews(News news) throws Exception {
		return send(Contants.INTERACE_SENDNEWS, news);
	}

	// 把要闻、生活信息或游记发到uri，标题和内容先做URL编码
	static Msg send(String uri, News news) throws Exception {
		// URLEncoder.encode throws NullPointerException on a null title or content, so both must
		// be set before posting. A space becomes "+", so "a b" is sent as "a+b".
		return JsonUtils.getJsonMsg(HttpUtils.post(uri,
				"UserInfoID", news.getUserInfoId(), "VillageID", news.getVillageId(),
				"AdminVillageID", news.getAdminVillageId(), "TypeID", news.getTypeId(),
				"Title", URLEncoder.encode(news.getTitle(), "utf-8"),
				"Content", URLEncoder.encode(news.getContent(), "utf-8"),
				"PicPath", news.getPicpath()));
	}
}
