/*
 * Lists demand posts across all villages by calling InfoBiz.searchList with SupplyOrDemand 1 and
 * no village filter.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.utils.Contants;

import java.util.List;

public class ListRequireBiz {
	// 求购信息列表
	public List<InfoList> searchListRequire(int pageNo, int pageSize) throws Exception {
		return InfoBiz.searchList(Contants.SUPPLYANDDEMAND_LIST, pageNo, pageSize, 1, null);
	}
}
