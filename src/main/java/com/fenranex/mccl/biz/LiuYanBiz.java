/*
 * Message-board calls: list one user's messages by page, leave a message, and delete one by id.
 * Each posts name/value pairs through HttpUtils, parses the reply with JsonUtils and passes any
 * exception to the caller.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.LiuYan;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.List;

public class LiuYanBiz {
	// 某人留言板上的留言
	public List<LiuYan> listliuyan(String userInfoId, int pageNo, int pageSize)
			throws Exception {
		return JsonUtils.getJsonLiuYan(HttpUtils.post(Contants.LIUYAN_LIST,
				"UserInfoID", userInfoId, "PageNo", pageNo, "PageSize", pageSize));
	}

	// 留言
	public Msg sendliuyan(String senderId, String receiveId, String content)
			throws Exception {
		// The content goes out as given; unlike ListNewsBiz.send, it is not URL-encoded here.
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.SEND_LIUYAN,
				"SenderID", senderId, "RecieveID", receiveId, "Content", content));
	}

	// 删除留言
	public Msg deleteliuyan(String id) throws Exception {
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.DELETE_LIUYAN, "ID", id));
	}
}
