package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.FreindInfo;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.Talk;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.List;

public class XiaoxiBiz {
	// 好友消息列表，每个好友一条
	public List<Talk> searchListfxx(int pageNo, int pageSize, String userInfoId)
			throws Exception {
		return JsonUtils.getJsonfNoticeList(HttpUtils.post(Contants.ZHANNEI_NOTICE,
				"UserInfoID", userInfoId, "PageNo", pageNo, "PageSize", pageSize));
	}

	// 系统消息列表
	public List<FreindInfo> searchxiaoxi(int pageNo, int pageSize, String userInfoId)
			throws Exception {
		return JsonUtils.getJsonNoticeList(HttpUtils.post(Contants.LIST_NOTICE,
				"UserInfoID", userInfoId, "PageNo", pageNo, "PageSize", pageSize));
	}

	// 两人之间的谈话，第一页是最新的
	public List<Talk> searchListTalk(String sendid, String receiveid, int pageNo,
			int pageSize) throws Exception {
		return JsonUtils.getJsonListTalk(HttpUtils.post(Contants.TALK_LIST,
				"SenderID", sendid, "ReceiverID", receiveid, "PageNo", pageNo,
				"PageSize", pageSize));
	}

	// 发送私信
	public Msg sendsixin(String sendid, String receiveid, String content)
			throws Exception {
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.SEND_SIXIN,
				"SenderID", sendid, "ReceiverID", receiveid, "Content", content));
	}

	// 处理系统消息（同意、忽略）
	public Msg agreeadd(String id, String opResult, String markup) throws Exception {
		// opResult and markup are passed through unchanged.
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.SYSTEM_UPDATE, "ID", id,
				"OpResult", opResult, "Markup", markup));
	}

	// 未读的私信和系统消息条数
	public int searchnoreadmess(String userInfoId) throws Exception {
		// Two posts in sequence. If either throws, no count is returned. Example: 2 private plus 1
		// system gives 3.
		return searchnoread(Contants.NOREAD_NOTICE, userInfoId)
				+ searchnoread(Contants.SYSTEM_NOREAD_MESSAGE, userInfoId);
	}

	// 未读条数：uri为NOREAD_NOTICE时是私信，为SYSTEM_NOREAD_MESSAGE时是系统消息
	public int searchnoread(String uri, String userInfoId) throws Exception {
		Msg msg = JsonUtils.getJsonMsg(HttpUtils.post(uri, "UserInfoID", userInfoId));
		// A false result gives 0. A true result must carry an integer in Message, or parseInt
		// throws NumberFormatException. Example: "3" gives 3.
		return msg.getResult() ? Integer.parseInt(msg.getMessage()) : 0;
	}
}
