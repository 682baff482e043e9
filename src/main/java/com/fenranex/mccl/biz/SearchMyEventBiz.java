/*
 * Fetches pages of space events for a user, either the user's own events or the user's friends'
 * events, through one shared request.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.MySpaceNote;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.List;

public class SearchMyEventBiz {
	// 自己的动态
	public List<MySpaceNote> searchListMyEvent(int pageNo, int pageSize,
			String userInfoId) throws Exception {
		return search(pageNo, pageSize, userInfoId, 0);
	}

	// 好友的动态
	public List<MySpaceNote> searchListFriendEvent(int pageNo, int pageSize,
			String userInfoId) throws Exception {
		return search(pageNo, pageSize, userInfoId, 1);
	}

	/**
	 * friend is sent as the Friend field, so the two public methods differ only in that 0 or 1.
	 * For example, searchListFriendEvent(2, 10, "8") posts page 2 of size 10 with Friend 1.
	 */
	private List<MySpaceNote> search(int pageNo, int pageSize, String userInfoId,
			int friend) throws Exception {
		return JsonUtils.getJsonMyEvent(HttpUtils.post(Contants.INTERACE_MYSPACEEVENT,
				"UserInfoID", userInfoId, "PageNo", pageNo, "PageSize", pageSize,
				"Friend", friend));
	}
}
