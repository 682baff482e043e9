/*
 * Robolectric tests that drive the friend screens against the backend server. Each test registers
 * users in fixed regions, links or messages them through the biz classes, logs in, opens a screen
 * and waits for its list or text to load before acting on it. Screen actions are checked twice: by
 * what the screen shows or the intent it starts, and by what the same biz classes then read back
 * from the backend. Screens are chained by following each started intent into the next activity,
 * and the last test stops the backend part way through to check each screen's failure toast.
 */
package com.fenranex.mccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.LiuYanBiz;
import com.fenranex.mccl.biz.XiaoxiBiz;
import com.fenranex.mccl.countryside.CountrysideActivity1;
import com.fenranex.mccl.entity.FreindInfo;
import com.fenranex.mccl.friend.FSFriendXiaoxiActivity;
import com.fenranex.mccl.friend.FSXiTongXiaoxiActivity;
import com.fenranex.mccl.friend.FriendDetailActivity;
import com.fenranex.mccl.friend.FriendHaoYouActivity;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.friend.FsDongTaiActivity;
import com.fenranex.mccl.friend.FsLiuYanActivity;
import com.fenranex.mccl.friend.PersonXiaoxiActivity;
import com.fenranex.mccl.friend.SendLiuYanActivity;
import com.fenranex.mccl.home.AutoListView;
import com.fenranex.mccl.home.FriendActivity;
import com.fenranex.mccl.home.FriendXiaoxiActivity;
import com.fenranex.mccl.home.XiTongXiaoxiActivity;
import com.fenranex.mccl.home.XiaoxiActivity;
import com.fenranex.mccl.news.SendYanZhengActivity;
import com.fenranex.mccl.news.UnKnowDetailActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends AppTest {
	/**
	 * Region codes given to register; the tests expect a SHIBADONG user's village line to read
	 * 湖南省湘西州花垣县双龙镇十八洞村.
	 */
	private static final int NORTH = 110101011;
	private static final int SHIBADONG = 430101011;

	/**
	 * Shares MySpaceTest's linking so both suites make friends the same way; returns the id of b,
	 * which callers keep as the friend.
	 */
	static String befriend(String a, String b) throws Exception {
		return MySpaceTest.befriend(a, b);
	}

	static int rows(ListView list) {
		return MySpaceTest.rows(list);
	}

	/**
	 * Reads the first page of up to 50 notices for userId and turns a backend exception into an
	 * AssertionError, so it can sit inside waitFor conditions and still fail the test.
	 */
	static List<FreindInfo> notices(String userId) {
		try {
			return new XiaoxiBiz().searchxiaoxi(1, 50, userId);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Screens here take the id they show from a string extra, so each test opens them with an
	 * explicit intent carrying one.
	 */
	static Intent with(Class<?> screen, String key, String value) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
	}

	@Test
	public void myFriendsAreListedWithTheirVillagesAndOpenTheirProfile() throws Exception {
		String me = register("me@example.com", "pw", "张三", NORTH);
		String friend = befriend(me, register("fr@example.com", "pw", "李四", SHIBADONG));
		// A third user who is not befriended, so the single expected row proves strangers stay out
		// of the list.
		register("st@example.com", "pw", "王五", NORTH);
		logIn("me@example.com", "pw");
		FriendActivity friends = open(FriendActivity.class);
		AutoListView list = (AutoListView) friends.findViewById(R.id.lsfriendtv);
		waitFor(() -> rows(list) == 1);
		View row = MySpaceTest.row(list, 0);
		assertEquals("李四", ((TextView) row.findViewById(R.id.tvfriendname)).getText().toString());
		assertEquals("湖南省湘西州花垣县双龙镇十八洞村", ((TextView) row.findViewById(R.id.tvfriendguxiang)).getText().toString());
		// Position 1 is the first friend because the list's header holds position 0.
		list.performItemClick(null, 1, 1);
		Intent detail = started(friends);
		assertEquals(FriendDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(friend, detail.getStringExtra("fid"));
	}

	@Test
	public void aFriendsProfileLeadsToTheirVillageATalkTheirBoardAndTheirSpace() throws Exception {
		String me = register("me@example.com", "pw", "张三", NORTH);
		String friend = befriend(me, register("fr@example.com", "pw", "李四", SHIBADONG));
		logIn("me@example.com", "pw");
		FriendDetailActivity detail = open(FriendDetailActivity.class, with(FriendDetailActivity.class, "fid", friend));
		// Waits on the village line, which appears only once the friend's profile has loaded.
		waitFor(() -> text(detail, R.id.tvfdvillagemess).equals("湖南省湘西州花垣县双龙镇十八洞村"));
		assertEquals("李四", text(detail, R.id.tvfdrealname));
		click(detail, R.id.tvfdvillagemess);
		Intent village = started(detail);
		assertEquals(CountrysideActivity1.class.getName(), village.getComponent().getClassName());
		// The village screen gets the friend's region, not the viewer's NORTH.
		assertEquals(SHIBADONG, village.getIntExtra("villageid", 0));
		click(detail, R.id.btnfdsixin);
		PersonXiaoxiActivity talk = follow(detail);
		waitFor(() -> "李四".equals(text(talk, R.id.tvpersonalxiaoxi)));
		// Clicks keep going to the same profile screen, so each of its links is checked in turn
		// from one place.
		click(detail, R.id.tvfdspace);
		assertEquals(FriendSpaceActivity.class.getName(), started(detail).getComponent().getClassName());

		click(detail, R.id.btnfdliuyan);
		SendLiuYanActivity leave = follow(detail);
		type(leave, R.id.etliuyanmessage, "来串门");
		click(leave, R.id.btnsendliuyan);
		waitForToast("留言成功");
		// The message must be stored on the friend's board, newest first.
		assertEquals("来串门", new LiuYanBiz().listliuyan(friend, 1, 10).get(0).getConent());
	}

	@Test
	public void aFriendsSpaceShowsTheirEventsFriendsBoardAndClosedMessages() throws Exception {
		String me = register("me@example.com", "pw", "张三", NORTH);
		String friend = befriend(me, register("fr@example.com", "pw", "李四", NORTH));
		// third is a friend of the friend but not of me, so they later show up as a stranger from
		// my side.
		String third = befriend(friend, register("th@example.com", "pw", "王五", NORTH));
		post("News", friend, NORTH, "李四的要闻", "");
		new LiuYanBiz().sendliuyan(third, friend, "王五的留言");
		new XiaoxiBiz().sendsixin(third, friend, "hi");
		logIn("me@example.com", "pw");
		FriendSpaceActivity space = open(FriendSpaceActivity.class, with(FriendSpaceActivity.class, "newdetailuserid", friend));
		waitFor(() -> "李四".equals(text(space, R.id.tvfriendspacetitle)));
		click(space, R.id.btnfriendspacedongtai);
		FsDongTaiActivity events = follow(space);
		AutoListView eventList = (AutoListView) events.findViewById(R.id.lsdongtaitv);
		waitFor(() -> rows(eventList) == 1);
		MySpaceTest.row(eventList, 0).findViewById(R.id.tvmyspaceshare).performClick();
		// The share action on an event starts a screen with the viewer's own id, not the author's.
		assertEquals(me, started(events).getStringExtra("userinfoid"));

		click(space, R.id.btnfriendspacefriend);
		FriendHaoYouActivity theirFriends = follow(space);
		AutoListView friendList = (AutoListView) theirFriends.findViewById(R.id.lsfriendtv);
		// Two rows: me and third.
		waitFor(() -> rows(friendList) == 2);
		theirFriends.onRefresh();
		// A refresh must replace the rows rather than append them, so the count stays at 2.
		waitFor(() -> rows(friendList) == 2);
		// Position 2 is the second friend, third, who is not my friend, so a stranger profile
		// opens instead of a friend profile.
		friendList.performItemClick(null, 2, 2);
		Intent stranger = started(theirFriends);
		assertEquals(UnKnowDetailActivity.class.getName(), stranger.getComponent().getClassName());
		assertEquals(third, stranger.getStringExtra("newdetailuserid"));

		click(space, R.id.btnfriendspaceliuyan);
		FsLiuYanActivity board = follow(space);
		AutoListView boardList = (AutoListView) board.findViewById(R.id.lsliuyantv);
		waitFor(() -> rows(boardList) == 1);
		// The viewer does not own this board, so the delete icon stays hidden.
		assertEquals(View.GONE, MySpaceTest.row(boardList, 0).findViewById(R.id.ivliuyandelete).getVisibility());

		click(space, R.id.rlfriendxiaoxi);
		FSFriendXiaoxiActivity messages = follow(space);
		AutoListView messageList = (AutoListView) messages.findViewById(R.id.lstvfriendxiaoxi);
		waitFor(() -> rows(messageList) == 1);
		// Opening another user's private talk is refused with a toast rather than a new screen.
		messageList.performItemClick(null, 1, 1);
		assertEquals("不是本人无权查看", ShadowToast.getTextOfLatestToast());
		click(space, R.id.rlxitongxiaoxi);
		FSXiTongXiaoxiActivity notices = follow(space);
		waitFor(() -> seen(notices).contains("无权查看"));
	}

	@Test
	public void aFriendRequestReachesTheOtherUsersNotices() throws Exception {
		String me = register("me@example.com", "pw", "张三", NORTH);
		String other = register("ot@example.com", "pw", "李四", NORTH);
		logIn("me@example.com", "pw");
		UnKnowDetailActivity profile = open(UnKnowDetailActivity.class, with(UnKnowDetailActivity.class, "newdetailuserid", other));
		waitFor(() -> "李四".equals(text(profile, R.id.tvunknowpersonname)));
		// Sends a friend request from a stranger's profile through the request screen.
		click(profile, R.id.btnaddbecomefriend);
		SendYanZhengActivity request = follow(profile);
		type(request, R.id.etsendyzmessage, "我是张三");
		click(request, R.id.btnsendyz);
		waitForToast("发送成功");
		List<FreindInfo> notices = new XiaoxiBiz().searchxiaoxi(1, 50, other);
		// The request is the newest notice of the other user, typed MakeFriend, from me and with
		// my text.
		assertEquals("MakeFriend", notices.get(0).getMsgtype());
		assertEquals(me, notices.get(0).getUserinfoid());
		assertEquals("我是张三", notices.get(0).getContent());

		FriendBiz biz = new FriendBiz();
		// Once the other user accepts, sending again from the still-open request screen is
		// refused.
		biz.agreefriend(Integer.parseInt(other), Integer.parseInt(me));
		click(request, R.id.btnsendyz);
		waitForToast("你们已经是好友");
	}

	@Test
	public void agreeingMakesFriendsAndIgnoringDoesNot() throws Exception {
		String me = register("me@example.com", "pw", "张三", NORTH);
		String asker = register("as@example.com", "pw", "李四", NORTH);
		String ignored = register("ig@example.com", "pw", "王五", NORTH);
		// Each sender gets a pending request built the way the app makes one: addfriend, then a
		// MakeFriend notice addressed to me.
		for (String from : new String[] { asker, ignored }) {
			new FriendBiz().addfriend(Integer.parseInt(from), Integer.parseInt(me));
			FreindInfo request = new FreindInfo();
			request.setMsgtype("MakeFriend");
			request.setTitle("请求加你为好友");
			request.setContent("你好");
			request.setReceivers(me);
			request.setUserinfoid(from);
			new FriendBiz().sendmknotice(request);
		}
		logIn("me@example.com", "pw");
		XiaoxiActivity hub = open(XiaoxiActivity.class);
		// The red point on the system-notice entry shows there are pending notices.
		waitShown(hub, R.id.ivxtxxredpoint);
		click(hub, R.id.rlxitongxiaoxi);
		XiTongXiaoxiActivity notices = follow(hub);
		AutoListView list = (AutoListView) notices.findViewById(R.id.lstvxtxiaoxi);
		// Waits for both rows to be laid out after the header so getChildAt can reach them.
		waitFor(() -> rows(list) == 2 && list.getChildCount() > 2);
		assertTrue(Screens.texts(list).containsAll(java.util.Arrays.asList("王五", "李四")));
		// The later request, from 王五, is laid out first, right after the header.
		View ignoreRow = list.getChildAt(1);
		assertEquals("王五", ((TextView) ignoreRow.findViewById(R.id.tvxtfriendname)).getText().toString());
		ignoreRow.findViewById(R.id.btnnoticeingore).performClick();
		// Ignoring updates the row's text at once, without a reload.
		assertEquals("您已经忽略对方的好友请求", ((TextView) ignoreRow.findViewById(R.id.tvxtisagree)).getText().toString());
		list.getChildAt(2).findViewById(R.id.btnnoticeagree).performClick();
		// Each sender receives exactly one reply notice.
		waitFor(() -> notices(asker).size() == 1 && notices(ignored).size() == 1);
		// onResume is protected, so it is called by reflection to make the hub recount unread
		// notices.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(hub, "onResume");
		waitFor(() -> hub.findViewById(R.id.ivxtxxredpoint).getVisibility() == View.GONE);

		FriendBiz biz = new FriendBiz();
		// An accepted request makes the friendship hold in both directions; an ignored one makes
		// none.
		assertTrue(biz.isfriend(me, asker).getResult());
		assertTrue(biz.isfriend(asker, me).getResult());
		assertFalse(biz.isfriend(me, ignored).getResult());
		assertEquals("已经同意你的好友请求", new XiaoxiBiz().searchxiaoxi(1, 50, asker).get(0).getContent());
		assertEquals("已经忽略你的好友请求", new XiaoxiBiz().searchxiaoxi(1, 50, ignored).get(0).getContent());
	}

	@Test
	public void unreadMessagesShowUntilTheyAreRead() throws Exception {
		String me = register("me@example.com", "pw", "张三", NORTH);
		String friend = befriend(me, register("fr@example.com", "pw", "李四", NORTH));
		// One unread private message from the friend to me.
		new XiaoxiBiz().sendsixin(friend, me, "在吗");
		logIn("me@example.com", "pw");
		XiaoxiActivity hub = open(XiaoxiActivity.class);
		waitShown(hub, R.id.ivfxxredpoint);
		// Only the friend-message dot shows; there are no system notices.
		assertEquals(View.GONE, hub.findViewById(R.id.ivxtxxredpoint).getVisibility());
		click(hub, R.id.rlfriendxiaoxi);
		FriendXiaoxiActivity talks = follow(hub);
		AutoListView list = (AutoListView) talks.findViewById(R.id.lstvfriendxiaoxi);
		waitFor(() -> rows(list) == 1 && list.getChildCount() > 1);
		// a correspondent with no photo keeps the placeholder
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.ivfxxtouxiang)).getDrawable());
		list.performItemClick(null, 1, 1);
		PersonXiaoxiActivity talk = follow(talks);
		waitFor(() -> ((ListView) talk.findViewById(R.id.listViewtalk)).getAdapter() != null);
		// Opening the talk marks its messages read on the backend.
		assertEquals(0, new XiaoxiBiz().searchnoreadmess(me));
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(hub, "onResume");
		waitFor(() -> hub.findViewById(R.id.ivfxxredpoint).getVisibility() == View.GONE);
	}

	@Test
	public void aTalkShowsBothSidesInTimeOrderLoadsOlderPagesAndSends() throws Exception {
		String me = register("me@example.com", "pw", "张三", NORTH);
		String friend = befriend(me, register("fr@example.com", "pw", "李四", NORTH));
		// Eleven alternating messages: odd i from friend to me, even i from me to friend.
		for (int i = 1; i <= 11; i++) {
			new XiaoxiBiz().sendsixin(i % 2 == 0 ? me : friend, i % 2 == 0 ? friend : me, "第" + i + "条");
		}
		// Waits over a second so 最新 is stamped later than all eleven and stays the newest.
		Thread.sleep(1100);
		new XiaoxiBiz().sendsixin(friend, me, "最新");
		logIn("me@example.com", "pw");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonXiaoxiActivity.class)
				.putExtra("sendid", me).putExtra("receiveid", friend).putExtra("realname", "%E6%9D%8E%E5%9B%9B");
		PersonXiaoxiActivity talk = open(PersonXiaoxiActivity.class, intent);
		ListView list = (ListView) talk.findViewById(R.id.listViewtalk);
		// The first page holds the ten newest of twelve, oldest first, so 最新 is last at index 9.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View newest = list.getAdapter().getView(9, null, list);
		assertEquals("最新", ((TextView) newest.findViewById(R.id.tvtalk)).getText().toString());
		// Scrolling to the top and reporting an idle scroll makes the screen fetch the older page,
		// bringing the count to all 12.
		list.setSelection(0);
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 12);

		type(talk, R.id.etpersonalxiaoxi, "我在");
		click(talk, R.id.btnpersonalsend);
		waitForToast("发送成功");
		// The sent message is added to the list at once, making 13 without a reload.
		assertEquals(13, list.getAdapter().getCount());
		// The backend returns the talk newest first, the reverse of the screen's order.
		assertEquals("我在", new XiaoxiBiz().searchListTalk(friend, me, 1, 10).get(0).getContent());
		assertNotNull(talk);
	}

	@Test
	public void withNoFriendsTheListSaysSoOnceAndARefreshShowsANewOne() throws Exception {
		String me = register("me@example.com", "pw", "张三", NORTH);
		String other = register("fr@example.com", "pw", "李四", NORTH);
		logIn("me@example.com", "pw");
		FriendActivity friends = open(FriendActivity.class);
		AutoListView list = (AutoListView) friends.findViewById(R.id.lsfriendtv);
		// With no friends the screen shows a placeholder text.
		waitFor(() -> seen(friends).contains("目前还没有好友"));
		friends.onRefresh();
		waitFor(() -> list.getParent() != null);
		idle();
		// A refresh with still no friends must not add a second placeholder.
		assertEquals(1, java.util.Collections.frequency(seen(friends), "目前还没有好友"));
		befriend(me, other);
		// After befriending, a refresh shows the friend and removes the placeholder.
		friends.onRefresh();
		waitFor(() -> rows(list) == 1);
		idle();
		assertTrue(seen(friends).contains("李四"));
		assertFalse(seen(friends).contains("目前还没有好友"));
	}

	@Test
	public void withoutTheBackendFriendScreensStopLoadingAndSaySo() throws Exception {
		String me = register("me@example.com", "pw", "张三", NORTH);
		String asker = register("as@example.com", "pw", "李四", NORTH);
		// A pending request set up as in agreeingMakesFriendsAndIgnoringDoesNot, so the notice
		// list has a row with an agree button.
		new FriendBiz().addfriend(Integer.parseInt(asker), Integer.parseInt(me));
		FreindInfo request = new FreindInfo();
		request.setMsgtype("MakeFriend");
		request.setTitle("请求加你为好友");
		request.setContent("你好");
		request.setReceivers(me);
		request.setUserinfoid(asker);
		new FriendBiz().sendmknotice(request);
		logIn("me@example.com", "pw");
		XiTongXiaoxiActivity notices = open(XiTongXiaoxiActivity.class);
		AutoListView noticeList = (AutoListView) notices.findViewById(R.id.lstvxtxiaoxi);
		waitFor(() -> rows(noticeList) == 1 && noticeList.getChildCount() > 2);
		// Stopped only after the list has loaded, so the agree click and the refresh are the calls
		// that fail.
		BackendServer.stop();
		noticeList.getChildAt(1).findViewById(R.id.btnnoticeagree).performClick();
		waitForToast("网络不稳定");
		ShadowToast.reset();
		notices.onRefresh();
		waitForToast("网络不稳定");
		// A failed refresh keeps the row already shown.
		assertEquals(1, rows(noticeList));

		// Each of these screens must show the network toast when opened without the backend.
		Class<?>[] lists = { FriendActivity.class, FriendXiaoxiActivity.class, FriendHaoYouActivity.class,
				FSFriendXiaoxiActivity.class, FsDongTaiActivity.class, FsLiuYanActivity.class };
		for (Class<?> list : lists) {
			ShadowToast.reset();
			open(list.asSubclass(android.app.Activity.class));
			waitForToast("网络不稳定");
		}

		ShadowToast.reset();
		FriendDetailActivity profile = open(FriendDetailActivity.class, with(FriendDetailActivity.class, "fid", asker));
		waitForToast("网络不稳定");
		// The profile never loaded, so its village links must start no screen.
		click(profile, R.id.tvfdnowvillagemess);
		click(profile, R.id.tvfdvillagemess);
		assertEquals(null, started(profile));

		Intent ask = with(SendYanZhengActivity.class, "guestid", asker).putExtra("yanzhengname", "李四");
		SendYanZhengActivity send = open(SendYanZhengActivity.class, ask);
		type(send, R.id.etsendyzmessage, "我是张三");
		click(send, R.id.btnsendyz);
		// A request that cannot be sent gets its own, longer toast.
		waitForToast("网络不稳定，请求没有发出");
	}
}
