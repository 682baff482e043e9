/*
 * Supply-and-demand calls: the supply list, one post's detail, category lookup and posting.
 * Listing goes through InfoBiz.searchList with flag 0, and the other calls post to their own
 * endpoints and parse the reply with JsonUtils.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.InfoID;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.SupplyDetail;
import com.fenranex.mccl.entity.SupplyInfo;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.List;

public class ListSupplyBiz {
	// 供应信息列表
	public List<InfoList> searchListSupply(int pageNo, int pageSize) throws Exception {
		return InfoBiz.searchList(Contants.SUPPLYANDDEMAND_LIST, pageNo, pageSize, 0, null);
	}

	// 供求信息详细
	public SupplyDetail searchsupply(int id) throws Exception {
		return JsonUtils.getJsonSupplyDetail(HttpUtils.post(Contants.SUPPLY_DETAIL, "ID", id));
	}

	// 供求信息类别，parentId为0时是第一级
	public List<InfoID> supplyInfoTypeId(int parentId) throws Exception {
		// The parent id is appended to the URL rather than posted as a field.
		return JsonUtils.getJsonInfoId(HttpUtils.post(Contants.INTERACE_SUPPLYKINDS + parentId));
	}

	/**
	 * 发供求信息。isSupply()为true的是求购，对应列表的SupplyOrDemand=1。
	 * 文字字段调用前已做URL编码
	 */
	public Msg sendsupply(SupplyInfo info) throws Exception {
		// Unlike ListNewsBiz.send, this method encodes nothing itself. Seventeen fields go out in
		// the order listed, with the supply flag first and the picture path last.
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.INTERACE_SENDSUPPLY,
				"SupplyOrDemand", info.isSupply() ? 1 : 0, "UserInfoID", info.getUseinfoid(),
				"VillageID", info.getVillageid(), "TypeID", info.getSendinfotypeid(),
				"Title", info.getTitle(), "Unit", info.getDanwei(), "Price", info.getPrice(),
				"MinOrders", info.getMinorder(), "LimitDate", info.getLimitdateid(),
				"Content", info.getDetail(), "Address", info.getAdress(),
				"LinkMan", info.getName(), "Mobile", info.getSupplyconnectPhone(),
				"Tel", info.getSupplyconnecttel(), "Email", info.getSupplyconnectEmail(),
				"QQ", info.getSupplyconnectQQ(), "PicPath", info.getPicpath()));
	}
}
