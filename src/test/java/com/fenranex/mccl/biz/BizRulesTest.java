package com.fenranex.mccl.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.News;
import com.fenranex.mccl.entity.SupplyInfo;
import com.fenranex.mccl.entity.User;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, through the biz classes against the stand-in backend. */
public class BizRulesTest {
	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	static String register(String email, String password) throws Exception {
		User user = new User();
		user.setEmail(email);
		user.setPassword(password);
		user.setRealName("张三");
		user.setVillageID(110101011);
		user.setBirthday("1990-1-2");
		assertTrue(new RegisterBiz().register(user).getResult());
		return new LoginBiz().login(email, password).getContent().getUserInfoID();
	}

	@Test
	public void loginChecksThePasswordAndATakenEmailIsRefused() throws Exception {
		register("a@example.com", "secret");
		Msg wrong = new LoginBiz().login("a@example.com", "nope");
		assertFalse(wrong.getResult());
		Msg right = new LoginBiz().login("a@example.com", "secret");
		assertTrue(right.getResult());
		assertEquals("张三", right.getContent().getRealName());
		assertEquals("110101011", right.getContent().getVillageID());

		User again = new User();
		again.setEmail("a@example.com");
		again.setPassword("other");
		again.setRealName("李四");
		assertFalse(new RegisterBiz().register(again).getResult());
	}

	@Test
	public void listsPageNewestFirstThenRunOut() throws Exception {
		String me = register("p@example.com", "pw");
		for (int i = 1; i <= 12; i++) {
			News news = new News();
			news.setUserInfoId(Integer.parseInt(me));
			news.setVillageId(110101011);
			news.setTypeId(1);
			news.setTitle("要闻" + i);
			news.setContent("内容" + i);
			news.setPicpath("");
			assertTrue(new ListNewsBiz().sendNews(news).getResult());
		}
		List<InfoList> first = new ListNewsBiz().searchListNews(1, 10);
		assertEquals(10, first.size());
		assertEquals("要闻12", first.get(0).getTitle());
		List<InfoList> second = new ListNewsBiz().searchListNews(2, 10);
		assertEquals(2, second.size());
		assertEquals("要闻1", second.get(1).getTitle());
		assertEquals(0, new ListNewsBiz().searchListNews(3, 10).size());
		assertEquals("内容2", java.net.URLDecoder.decode(new ListNewsBiz()
				.detailnews(second.get(0).getId()).getContent(), "utf-8"));
	}

	@Test
	public void aDemandPostListsUnderRequireAndNotSupply() throws Exception {
		String me = register("s@example.com", "pw");
		SupplyInfo demand = new SupplyInfo();
		demand.setSupply(true);
		demand.setTitle("%E6%94%B6%E8%8B%B9%E6%9E%9C");
		demand.setDetail("x");
		demand.setUseinfoid(Integer.parseInt(me));
		demand.setVillageid(110101011);
		assertTrue(new ListSupplyBiz().sendsupply(demand).getResult());
		assertEquals("收苹果", new ListRequireBiz().searchListRequire(1, 10).get(0).getTitle());
		assertEquals(0, new ListSupplyBiz().searchListSupply(1, 10).size());
	}

	@Test
	public void aRequestThenAnAgreeMakesTwoFriends() throws Exception {
		String a = register("f1@example.com", "pw");
		String b = register("f2@example.com", "pw");
		FriendBiz biz = new FriendBiz();
		assertFalse(biz.agreefriend(Integer.parseInt(b), Integer.parseInt(a)).getResult());
		assertTrue(biz.addfriend(Integer.parseInt(a), Integer.parseInt(b)).getResult());
		assertFalse(biz.isfriend(a, b).getResult());
		assertTrue(biz.agreefriend(Integer.parseInt(b), Integer.parseInt(a)).getResult());
		assertTrue(biz.isfriend(a, b).getResult());
		assertEquals(b, biz.listfriend(a, 1, 10).get(0).getGuestuserid());
		assertEquals(a, biz.listfriend(b, 1, 10).get(0).getGuestuserid());
		assertEquals("北庄村", biz.listfriend(b, 1, 10).get(0).getGuestvillagename());
		assertFalse(biz.addfriend(Integer.parseInt(b), Integer.parseInt(a)).getResult());
	}

	@Test
	public void aSentMessageIsUnreadUntilTheReceiverReadsIt() throws Exception {
		String a = register("m1@example.com", "pw");
		String b = register("m2@example.com", "pw");
		XiaoxiBiz biz = new XiaoxiBiz();
		assertTrue(biz.sendsixin(a, b, "%E4%BD%A0%E5%A5%BD").getResult());
		assertEquals(1, biz.searchnoreadmess(b));
		assertEquals(0, biz.searchnoreadmess(a));
		assertEquals("你好", biz.searchListTalk(a, b, 1, 10).get(0).getContent());
		assertEquals(1, biz.searchnoreadmess(b));
		assertEquals(a, biz.searchListfxx(1, 10, b).get(0).getSenderid());
		biz.searchListTalk(b, a, 1, 10);
		assertEquals(0, biz.searchnoreadmess(b));
	}
}
