/*
 * Fetches paged topic lists for one village, with one wrapper per category, and all of them go
 * through searchList. Supply and demand share one endpoint and are told apart by the
 * SupplyOrDemand flag, while the other categories send null there. The List*Biz classes call
 * searchList with a null village.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.List;

/**
 * 某个村庄发布的话题列表
 */
public class InfoBiz {
	public List<InfoList> searchListNews(int pageNo, int pageSize, String villageId)
			throws Exception {
		return searchList(Contants.NEWS_LIST, pageNo, pageSize, null, villageId);
	}

	public List<InfoList> searchListSupply(int pageNo, int pageSize, String villageId)
			throws Exception {
		// 0 asks the shared supply-and-demand endpoint for supply items.
		return searchList(Contants.SUPPLYANDDEMAND_LIST, pageNo, pageSize, 0, villageId);
	}

	public List<InfoList> searchListRequire(int pageNo, int pageSize, String villageId)
			throws Exception {
		// 1 asks the same endpoint for demand items.
		return searchList(Contants.SUPPLYANDDEMAND_LIST, pageNo, pageSize, 1, villageId);
	}

	public List<InfoList> searchListTravel(int pageNo, int pageSize, String villageId)
			throws Exception {
		return searchList(Contants.TRAVEL_LIST, pageNo, pageSize, null, villageId);
	}

	public List<InfoList> searchListLife(int pageNo, int pageSize, String villageId)
			throws Exception {
		return searchList(Contants.LIFE_LIST, pageNo, pageSize, null, villageId);
	}

	/**
	 * 已发布的话题分页列表；supplyOrDemand为0是供、1是求，villageId为null时不分村庄
	 */
	static List<InfoList> searchList(String uri, int pageNo, int pageSize,
			Integer supplyOrDemand, String villageId) throws Exception {
		// State is always sent as 2. For example, searchListRequire(1, 10, "5") posts PageNo 1,
		// PageSize 10, State 2, SupplyOrDemand 1 and VillageID "5".
		return JsonUtils.getJsonInfoList(HttpUtils.post(uri, "PageNo", pageNo,
				"PageSize", pageSize, "State", 2, "SupplyOrDemand", supplyOrDemand,
				"VillageID", villageId));
	}
}
