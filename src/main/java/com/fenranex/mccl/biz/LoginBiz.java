/*
 * Account calls: login, password recovery by email, and password change. Only login turns a
 * failure into a returned Msg; the other two let exceptions reach the caller.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

public class LoginBiz {
	/**
	 * 登录，失败（包括连不上服务器）时返回Result为false的Msg
	 */
	public Msg login(String username, String password) {
		try {
			return JsonUtils.getJsonLogin(HttpUtils.post(Contants.INTERACE_LOGIN,
					"UserName", username, "Password", password));
		} catch (Exception e) {
			e.printStackTrace();
			Msg msg = new Msg();
			msg.setMessage("网络连接失败");
			return msg;
		}
	}

	// 找回密码
	public Msg findpw(String email) throws Exception {
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.FORGETPW, "Email", email));
	}

	// 修改密码
	public Msg updatepw(String userInfoId, String oldPassword, String newPassword)
			throws Exception {
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.UPDATAPW, "UserInfoID",
				userInfoId, "OldPassword", oldPassword, "NewPassword", newPassword));
	}
}
