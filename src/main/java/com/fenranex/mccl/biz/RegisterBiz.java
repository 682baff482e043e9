/*
 * Posts a new account's email, password, real name, village, birthday and gender, then parses the
 * server's Msg.
 */
package com.fenranex.mccl.biz;

import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.User;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.net.URLEncoder;

public class RegisterBiz {
	// 注册
	public Msg register(User user) throws Exception {
		return JsonUtils.getJsonMsg(HttpUtils.post(Contants.INTERACE_REGISTER,
				"Email", user.getEmail(), "Password", user.getPassword(),
				"RealName", URLEncoder.encode(user.getRealName(), "utf-8"),
				"VillageID", user.getVillageID(), "Birthday", user.getBirthday(),
				"Gender", user.isGender()));
	}
}
