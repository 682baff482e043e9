/*
 * Wraps the friend and profile server calls. Each method posts name/value pairs to a Contants
 * endpoint through HttpUtils and hands the response text to the matching JsonUtils parser. Nothing
 * is cached between calls, and any network or parse exception passes straight to the caller.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.FreindInfo;
import com.fenranex.mccl.entity.Friend;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.UserDetail;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.List;

public class FriendBiz {
	// 好友列表
	public List<Friend> listfriend(String userInfoId, int pageNo, int pageSize)
			throws Exception {
		return JsonUtils.getJsonFriend(HttpUtils.post(Contants.FRIEND_LIST,
				"UserInfoID", userInfoId, "PageNo", pageNo, "PageSize", pageSize));
	}

	// 用户详细信息
	public UserDetail getuserdetail(String userInfoId) throws Exception {
		return JsonUtils.getJsonUserDetail(HttpUtils.post(Contants.USER_DETAIL,
				"UserInfoID", userInfoId));
	}

	// 村庄的完整名称（省市区乡村）
	public String searchvillage(String villageId) throws Exception {
		// Unlike the other calls, this one fetches with getData, appending the village id to the
		// URL and reading the reply as UTF-8.
		return JsonUtils.getJsonVillage(HttpUtils.getData(Contants.GUXIANG_INFO
				+ villageId, "utf-8"));
	}

	// 是否是好友
	public Msg isfriend(String userInfoId, String guestUserId) throws Exception {
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.ISFRIEND,
				"UserInfoID", userInfoId, "GuestUserID", guestUserId));
	}

	// 发送好友请求
	public Msg addfriend(int userInfoId, int guestUserId) throws Exception {
		// The ids are ints here, while isfriend takes the same pair as Strings.
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.FRIEND_REQUEST,
				"UserInfoID", userInfoId, "GuestUserID", guestUserId));
	}

	// 同意好友请求
	public Msg agreefriend(int userInfoId, int guestUserId) throws Exception {
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.FRIEND_AGREE,
				"UserInfoID", userInfoId, "GuestUserID", guestUserId));
	}

	// 发送系统消息
	public Msg sendmknotice(FreindInfo info) throws Exception {
		// Only msgtype, title, content, receivers and userinfoid are sent, so the info's id,
		// username and receiveopresult do not reach the server.
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.FRIEND_XITONGNOTICE,
				"MsgType", info.getMsgtype(), "Title", info.getTitle(),
				"Content", info.getContent(), "Receivers", info.getReceivers(),
				"UserInfoID", info.getUserinfoid()));
	}
}
