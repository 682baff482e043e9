/*
 * Travel-note calls: the list across all villages, one note's detail, the category list and
 * posting. The list reuses InfoBiz.searchList, and posting reuses ListNewsBiz.send with the travel
 * endpoint.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.InfoID;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.News;
import com.fenranex.mccl.entity.TravelDetail;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.List;

public class ListTravelBiz {
	// 游记列表
	public List<InfoList> searchListTravel(int pageNo, int pageSize) throws Exception {
		return InfoBiz.searchList(Contants.TRAVEL_LIST, pageNo, pageSize, null, null);
	}

	// 游记详细
	public TravelDetail searchtravel(int id) throws Exception {
		// The detail is looked up by the numeric id of a list item.
		return JsonUtils.getJsonDetailTravel(HttpUtils.post(Contants.TRAVEL_DETAIL, "ID", id));
	}

	// 游记类别
	public List<InfoID> searchTravelId() throws Exception {
		return JsonUtils.getJsonInfoId(HttpUtils.post(Contants.INTERACE_TRAVELKINDS));
	}

	// 发游记
	public Msg sendTravel(News travel) throws Exception {
		// send URL-encodes the title and content of the News bean, so pass them unencoded.
		return ListNewsBiz.send(Contants.INTERACE_SENDTRAVEL, travel);
	}
}
