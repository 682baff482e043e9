/*
 * Comment calls: fetch the comments on one object of a given comment type, and post a comment.
 * Both post name/value pairs through HttpUtils and parse the reply with JsonUtils.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.LookPingLun;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.PingLun;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.List;

public class PingLunBiz {
	// 某条信息的评论，没有评论时为null
	public List<LookPingLun> listPingLun(int objectId, String commentType)
			throws Exception {
		return JsonUtils.getJsonPinglun(HttpUtils.post(Contants.INTERACE_PINGLUN,
				"ObjectID", objectId, "CommentType", commentType));
	}

	// 发表评论
	public Msg sendPingLun(PingLun pinglun) throws Exception {
		// All six fields come from the PingLun bean unchanged, and the content is not URL-encoded
		// here, unlike in ListNewsBiz.send.
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.SEND_PINGLUN,
				"UserInfoID", pinglun.getUserinfoid(), "ParentCommentID",
				pinglun.getParentcommentid(), "ReceiveID", pinglun.getReceiveid(),
				"ObjectID", pinglun.getObjectid(), "CommentType",
				pinglun.getCommentType(), "Content", pinglun.getContent()));
	}
}
