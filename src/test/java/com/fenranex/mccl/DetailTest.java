/*
 * Robolectric tests of the news, life, travel and supply detail screens, run against the backend
 * started by AppTest. Each test registers users and posts items through the biz classes. It then
 * opens a detail screen with an intent and waits until its progress bar is gone. Finally it checks
 * the shown text, the intents started, dialogs, popups and toasts. Users, uploads and posts take
 * consecutive ids in a fresh backend, so each id below follows from the order of calls before it.
 */
package com.fenranex.mccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.PingLunBiz;
import com.fenranex.mccl.biz.SearchMyEventBiz;
import com.fenranex.mccl.entity.MySpaceNote;
import com.fenranex.mccl.entity.PingLun;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.NoInternetAllActivity;
import com.fenranex.mccl.home.RegisterActivity;
import com.fenranex.mccl.home.space.MySpaceShareActivity;
import com.fenranex.mccl.life.DetailLifeActivity;
import com.fenranex.mccl.news.DetailNewActivity;
import com.fenranex.mccl.news.SendNewsIdActivity;
import com.fenranex.mccl.news.UnKnowDetailActivity;
import com.fenranex.mccl.require.RequireListActivity;
import com.fenranex.mccl.supply.DetailSupplyActivity;
import com.fenranex.mccl.supply.SendSupplyActivity;
import com.fenranex.mccl.travel.DetailTravelActivity;

import backend.BackendServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {
	/**
	 * One village code used for every user and post in these tests.
	 */
	private static final int VILLAGE = 110101011;

	/**
	 * Puts the same extras on every screen, and each screen reads only its own id key. Returns
	 * once the progress bar is GONE, which means loading has ended, whether it worked or not.
	 */
	static <T extends Activity> T detail(Class<T> screen, String idKey, int id, int progress) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(idKey, id)
				.putExtra("biaoji", 1).putExtra("issupplyorrequire", true);
		T shown = open(screen, intent);
		waitFor(() -> shown.findViewById(progress).getVisibility() == View.GONE);
		return shown;
	}

	static DetailNewActivity news(int id) {
		return detail(DetailNewActivity.class, "tvhpnewid", id, R.id.detailnewprogressbar);
	}

	@Test
	public void eachKindOpensWithWhatTheBackendHolds() throws Exception {
		String me = register("d@example.com", "pw", "张三", VILLAGE);
		// upload() is evaluated before post, so the picture takes id 2 and the news item id 3.
		post("News", me, VILLAGE, "要闻一", upload());
		post("LifeInfo", me, VILLAGE, "招工", "");
		post("Tour", me, VILLAGE, "游山", "");
		post("Require", me, VILLAGE, "收核桃", "");
		// With user 1 and upload 2, the posts got ids 3 to 6 in the order they were sent.
		DetailNewActivity news = news(3);
		assertEquals("要闻一", text(news, R.id.tvnewdetailtitle));
		assertEquals("张三", text(news, R.id.tvnewdetaileditor));
		// The time is shown as a full date-time with seconds.
		assertTrue(text(news, R.id.tvnewdetailtime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		ImageView picture = (ImageView) news.findViewById(R.id.ivnewpicture);
		// The picture loads asynchronously after the text, so the test waits for a drawable.
		waitFor(() -> picture.getDrawable() != null);
		DetailLifeActivity life = detail(DetailLifeActivity.class, "tvhplifeid", 4, R.id.detaillifeprogressbar);
		assertEquals("招工", text(life, R.id.tvdetaillifetitle));
		assertEquals("张三", text(life, R.id.tvdetaillifeeditor));
		DetailTravelActivity travel = detail(DetailTravelActivity.class, "tvhptravelid", 5, R.id.detailtravelprogressbar);
		assertEquals("游山", text(travel, R.id.tvtraveldetailtitle));
		DetailSupplyActivity supply = detail(DetailSupplyActivity.class, "tvhpsupplyid", 6, R.id.detailsupplyprogressbar);
		assertEquals("收核桃", text(supply, R.id.tvsupplydetailtitle));
		// 2.5 is the price AppTest.post sets on every supply or require item.
		assertEquals("2.5", text(supply, R.id.tvsupplydetailprice));
		// The kind label is the backend's name for the type id that AppTest.post sends.
		assertEquals("苹果", text(supply, R.id.tvsupplydetailkind));
	}

	@Test
	public void commentsShowAndALoggedInUserAddsOne() throws Exception {
		String me = register("c@example.com", "pw", "张三", VILLAGE);
		String other = register("o@example.com", "pw", "李四", VILLAGE);
		post("News", me, VILLAGE, "要闻一", "");
		// The second user's comment on news 3 is stored before the screen opens, so it must appear
		// on load.
		new PingLunBiz().sendPingLun(new PingLun(Integer.parseInt(other), Integer.parseInt(other),
				Integer.parseInt(me), 3, "News", "写得好"));
		// Logged in as the commenter, so the comment button opens the popup rather than the login
		// dialog.
		logIn("o@example.com", "pw");
		DetailNewActivity news = news(3);
		LinearLayout comments = (LinearLayout) news.findViewById(R.id.ListViewnews);
		// Comment rows are added to this layout asynchronously after the detail loads.
		waitFor(() -> comments.getChildCount() == 1);
		assertEquals("李四", ((TextView) comments.getChildAt(0).findViewById(R.id.tvpinglunname)).getText());
		// Checks that the name is actually visible, not just present in the view tree.
		waitFor(() -> Screens.texts(comments).contains("李四"));

		click(news, R.id.btndetailnewpinglun);
		// The popup holds the comment field and its send button.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) popup.getContentView().findViewById(R.id.etnewdetailpinglun)).setText("同意");
		popup.getContentView().findViewById(R.id.btnnewsdetailpinglun).performClick();
		waitForToast("评论成功");
		// The new row is already added by the time the success toast shows.
		assertEquals(2, comments.getChildCount());
		// The backend lists comments in the order written, so index 1 is the one just sent.
		assertEquals("同意", new PingLunBiz().listPingLun(3, "News").get(1).getContent());
	}

	@Test
	public void loggedOutTheDialogLogsInOrOpensRegistration() throws Exception {
		// No logIn here, so the preferences are empty and the screen treats the user as logged
		// out.
		register("x@example.com", "pw", "张三", VILLAGE);
		// Gets the id without storing the login in preferences.
		String me = new com.fenranex.mccl.biz.LoginBiz().login("x@example.com", "pw").getContent().getUserInfoID();
		post("News", me, VILLAGE, "要闻一", "");
		DetailNewActivity news = news(2);
		click(news, R.id.btndetailnewpinglun);
		// Logged out, the comment button shows a login dialog instead of the popup.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnrelaxregister).performClick();
		// The register button starts RegisterActivity while the dialog stays open and usable.
		assertEquals(RegisterActivity.class.getName(), started(news).getComponent().getClassName());
		((TextView) dialog.findViewById(R.id.etUserName)).setText("x@example.com");
		((TextView) dialog.findViewById(R.id.etPassWord)).setText("pw");
		dialog.findViewById(R.id.btnnowlogin).performClick();
		waitForToast("登录成功");
		assertTrue(prefs().getBoolean("islogin", false));
		// A dialog login updates both the preferences and the static DetailNewActivity.userInfoId.
		assertEquals(me, DetailNewActivity.userInfoId);

		// Now that the user is logged in, the same button opens the comment popup.
		click(news, R.id.btndetailnewpinglun);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) popup.getContentView().findViewById(R.id.etnewdetailpinglun)).setText("好");
		popup.getContentView().findViewById(R.id.btnnewsdetailpinglun).performClick();
		waitForToast("评论成功");
	}

	@Test
	public void theAuthorOpensTheirSpaceForAFriendOrOneselfElseTheirProfile() throws Exception {
		String me = register("a@example.com", "pw", "张三", VILLAGE);
		String friend = register("f@example.com", "pw", "李四", VILLAGE);
		String stranger = register("s@example.com", "pw", "王五", VILLAGE);
		// The request from the first user becomes a friendship once the second user agrees.
		new FriendBiz().addfriend(Integer.parseInt(me), Integer.parseInt(friend));
		new FriendBiz().agreefriend(Integer.parseInt(friend), Integer.parseInt(me));
		post("News", me, VILLAGE, "我的", "");
		post("News", friend, VILLAGE, "好友的", "");
		post("News", stranger, VILLAGE, "别人的", "");
		logIn("a@example.com", "pw");
		// The author's own post and the friend's post open FriendSpaceActivity; the stranger's
		// post opens UnKnowDetailActivity.
		String[] expected = { FriendSpaceActivity.class.getName(), FriendSpaceActivity.class.getName(),
				UnKnowDetailActivity.class.getName() };
		for (int i = 0; i < 3; i++) {
			// Users got ids me, me+1 and me+2, and their posts got 4, 5 and 6, so news 4+i belongs
			// to user me+i.
			DetailNewActivity news = news(4 + i);
			click(news, R.id.tvnewdetaileditor);
			// The author check is asynchronous, so the test waits until some screen has been
			// started.
			waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
			Intent next = started(news);
			assertEquals(expected[i], next.getComponent().getClassName());
			// The author id travels as a string extra.
			assertEquals(String.valueOf(Integer.parseInt(me) + i), next.getStringExtra("newdetailuserid"));
		}
	}

	@Test
	public void shareHandsTheItemToTheShareStandIn() throws Exception {
		String me = register("sh@example.com", "pw", "张三", VILLAGE);
		post("LifeInfo", me, VILLAGE, "招工", upload());
		logIn("sh@example.com", "pw");
		DetailLifeActivity life = detail(DetailLifeActivity.class, "tvhplifeid", 3, R.id.detaillifeprogressbar);
		// Share opens an alert dialog titled with the section name. Its message holds the item
		// title followed by the item link for ID 3, and the picture link ending in p2.png, the
		// upload having taken id 2.
		click(life, R.id.btndetaillifeshare);
		ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("农村生活", shown.getTitle());
		String message = shown.getMessage().toString();
		assertTrue(message, message.contains("招工http://m.village-portal.example/InfoView.aspx?ID=3&InfoType=LifeInfo"));
		assertTrue(message, message.contains("http://test.upload-host.example/upload/p2.png"));
	}

	@Test
	public void forwardPostsTheShareToMySpace() throws Exception {
		String me = register("fw@example.com", "pw", "张三", VILLAGE);
		post("Tour", me, VILLAGE, "游山", "");
		logIn("fw@example.com", "pw");
		DetailTravelActivity travel = detail(DetailTravelActivity.class, "tvhptravelid", 2, R.id.detailtravelprogressbar);
		click(travel, R.id.btndetailtravelzhuanfa);
		// Forward starts MySpaceShareActivity, which is opened here with the intent it was given.
		MySpaceShareActivity share = follow(travel);
		// The share title is prefilled with the item title.
		assertEquals("游山", text(share, R.id.etmyspacesharetitle));
		type(share, R.id.etmyspacesharereason, "值得一去");
		type(share, R.id.etmyspacesharemessage, "山上风景好");
		click(share, R.id.btnmyspacesharesend);
		waitForToast("分享成功");
		// The share screen closes itself after a successful send.
		assertTrue(share.isFinishing());
		List<MySpaceNote> events = new SearchMyEventBiz().searchListMyEvent(1, 10, me);
		// The first event returned is the share, carrying the typed reason as its summary.
		assertEquals("Share", events.get(0).getType());
		assertEquals("值得一去", events.get(0).getObjectsummary());
	}

	@Test
	public void publishAndBackGoWhereTheCodeSendsThem() throws Exception {
		String me = register("pb@example.com", "pw", "张三", VILLAGE);
		post("News", me, VILLAGE, "要闻一", "");
		post("Require", me, VILLAGE, "收核桃", "");
		logIn("pb@example.com", "pw");
		DetailNewActivity news = news(2);
		// Publish from a news detail starts SendNewsIdActivity.
		click(news, R.id.btnnewsdetailsend);
		assertEquals(SendNewsIdActivity.class.getName(), started(news).getComponent().getClassName());
		// Back starts HomepageActivity rather than only finishing the screen.
		click(news, R.id.btnnewsdetailback);
		assertEquals(HomepageActivity.class.getName(), started(news).getComponent().getClassName());

		// Opened as from the require list with "biaoji" 2, so back leads to RequireListActivity.
		// Require item 3 is shown without waiting for its load.
		Intent fromList = new Intent(RuntimeEnvironment.getApplication(), DetailSupplyActivity.class)
				.putExtra("tvhpsupplyid", 3).putExtra("biaoji", 2).putExtra("issupplyorrequire", true);
		DetailSupplyActivity require = open(DetailSupplyActivity.class, fromList);
		click(require, R.id.btnsupplydetailsend);
		Intent send = started(require);
		assertEquals(SendSupplyActivity.class.getName(), send.getComponent().getClassName());
		// The send intent keeps the issupplyorrequire flag the detail was given.
		assertTrue(send.getBooleanExtra("issupplyorrequire", false));
		click(require, R.id.btnsupplydetailback);
		assertEquals(RequireListActivity.class.getName(), started(require).getComponent().getClassName());
	}

	@Test
	public void anItemTheBackendDoesNotHoldShowsNothingAndOfflineLifeReopensAsLife() throws Exception {
		// A fresh backend holds no item 99, so the title stays empty after loading.
		DetailLifeActivity life = detail(DetailLifeActivity.class, "tvhplifeid", 99, R.id.detaillifeprogressbar);
		assertEquals("", text(life, R.id.tvdetaillifetitle));
		// Offline, share does not open a dialog; it starts NoInternetAllActivity instead.
		network(false);
		click(life, R.id.btndetaillifeshare);
		Intent offline = started(life);
		assertEquals(NoInternetAllActivity.class.getName(), offline.getComponent().getClassName());
		// The "goto" and "tvhpid" extras tell that screen which detail to reopen, and with which
		// id.
		assertEquals("detaillife", offline.getStringExtra("goto"));
		assertEquals(99, offline.getIntExtra("tvhpid", 0));
	}

	/**
	 * Opens the comment popup and submits a fixed text; it only works on a screen whose user is
	 * logged in.
	 */
	static void comment(Activity detail, int button) {
		click(detail, button);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) popup.getContentView().findViewById(R.id.etnewdetailpinglun)).setText("同意");
		popup.getContentView().findViewById(R.id.btnnewsdetailpinglun).performClick();
	}

	@Test
	public void withoutTheBackendDetailsSaySoInsteadOfClosing() throws Exception {
		String me = register("w@example.com", "pw", "张三", VILLAGE);
		post("News", me, VILLAGE, "要闻一", "");
		post("LifeInfo", me, VILLAGE, "招工", "");
		post("Tour", me, VILLAGE, "游山", "");
		post("Require", me, VILLAGE, "收核桃", "");
		logIn("w@example.com", "pw");
		Activity[] shown = { news(2), detail(DetailLifeActivity.class, "tvhplifeid", 3, R.id.detaillifeprogressbar),
				detail(DetailTravelActivity.class, "tvhptravelid", 4, R.id.detailtravelprogressbar),
				detail(DetailSupplyActivity.class, "tvhpsupplyid", 5, R.id.detailsupplyprogressbar) };
		int[] buttons = { R.id.btndetailnewpinglun, R.id.btndetaillifepinglun, R.id.btndetailtravelpinglun,
				R.id.btndetailsupplypinglun };
		// Runs the main-thread work left over from loading before the backend goes away.
		idle();
		// With the backend stopped, every comment must fail with the network toast and leave its
		// screen open.
		BackendServer.stop();
		for (int i = 0; i < shown.length; i++) {
			// Clears the last toast so each wait sees one raised by this attempt.
			ShadowToast.reset();
			comment(shown[i], buttons[i]);
			waitForToast("网络不稳定");
		}

		// the detail never came, so a comment has no author to go to
		Object[][] unloaded = { { DetailNewActivity.class, "tvhpnewid", R.id.detailnewprogressbar, R.id.btndetailnewpinglun },
				{ DetailLifeActivity.class, "tvhplifeid", R.id.detaillifeprogressbar, R.id.btndetaillifepinglun } };
		// Only the news and life screens are opened again here, with the backend already down.
		for (Object[] screen : unloaded) {
			ShadowToast.reset();
			// asSubclass turns the table's Class<?> into the Activity type that detail requires.
			Activity detail = detail(((Class<?>) screen[0]).asSubclass(Activity.class), (String) screen[1], 2, (Integer) screen[2]);
			// The failed load itself shows the network toast rather than closing the screen.
			waitForToast("网络不稳定");
			ShadowToast.reset();
			comment(detail, (Integer) screen[3]);
			// A comment on a screen whose detail never arrived also ends with the network toast.
			waitForToast("网络不稳定");
		}
	}
}
