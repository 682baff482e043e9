/*
 * Exercises the personal-space screens end to end against a running backend. Each test seeds
 * accounts, friendships, posts, board messages and comments through the biz classes, logs in,
 * opens a screen and waits for rows or texts to appear. It then taps views and checks which
 * activity was started or what the backend stored. Small helpers map list positions past header
 * views, count data rows, and drive popups, spinners and alert dialogs the way a user would. The
 * tests that stop the backend check that each screen reports the failure and keeps what it already
 * showed.
 */
package com.fenranex.mccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.LiuYanBiz;
import com.fenranex.mccl.biz.PingLunBiz;
import com.fenranex.mccl.biz.MySpaceShareBiz;
import com.fenranex.mccl.entity.PingLun;
import com.fenranex.mccl.entity.UserDetail;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.home.MySpaceActivity;
import com.fenranex.mccl.home.XiaoxiActivity;
import com.fenranex.mccl.home.AutoListView;
import com.fenranex.mccl.home.space.FriendDongTaiActivity;
import com.fenranex.mccl.home.space.LiuYanActivity;
import com.fenranex.mccl.home.space.MyDongTaiActivity;
import com.fenranex.mccl.home.space.MyDongTaiUserDetailActivity;
import com.fenranex.mccl.home.space.MySpaceNoteDetailActivity;
import com.fenranex.mccl.home.space.MySpaceShareActivity;
import com.fenranex.mccl.home.space.MySpaceShareDetailActivity;
import com.fenranex.mccl.news.DetailNewActivity;
import com.fenranex.mccl.news.UnKnowDetailActivity;

import backend.BackendServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MySpaceTest extends AppTest {
	/**
	 * The area value passed to every registration in this class, so all accounts share one home
	 * area.
	 */
	private static final int VILLAGE = 110101011;

	/**
	 * Returns the view for data row position. A ListView with headers counts them first in its
	 * adapter, so the position is shifted: with one header, position 0 asks the adapter for index
	 * 1.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Counts only data rows, the adapter total minus headers and footers; for example, a total of
	 * 12 with one header and one footer gives 10.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Sends a friend request from a to b and has b accept it, so the backend holds them as
	 * friends. It returns b, so a call can wrap register and keep the new id. Both ids must be
	 * numeric strings, or parseInt throws NumberFormatException.
	 */
	static String befriend(String a, String b) throws Exception {
		new FriendBiz().addfriend(Integer.parseInt(a), Integer.parseInt(b));
		new FriendBiz().agreefriend(Integer.parseInt(b), Integer.parseInt(a));
		return b;
	}

	@Test
	public void mySpaceShowsMeAndOpensItsPages() throws Exception {
		String me = register("sp@example.com", "pw", "张三", VILLAGE);
		logIn("sp@example.com", "pw");
		MySpaceActivity space = open(MySpaceActivity.class);
		// The profile fills in after the screen opens, so the test waits for the name before
		// reading anything else.
		waitFor(() -> "张三".equals(text(space, R.id.tvmsrealname)));
		waitFor(() -> seen(space).containsAll(java.util.Arrays.asList("张三", "故乡：", "河北省石家庄市平山县西柏坡镇北庄村")));
		assertTrue(Screens.shown(space.findViewById(R.id.ivmssex)));
		// tabs and pages are parallel arrays: tapping the i-th view must start the i-th activity.
		int[] tabs = { R.id.btnspacemydongtai, R.id.btnspacefrienddongtai, R.id.btnspaceliuyan,
				R.id.btnspacexinxi, R.id.ivmyspacebigtouxiang };
		Class<?>[] pages = { MyDongTaiActivity.class, FriendDongTaiActivity.class, LiuYanActivity.class,
				XiaoxiActivity.class, MyDongTaiUserDetailActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			click(space, tabs[i]);
			Intent next = started(space);
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
		}
		// The space keeps the logged-in user's id in a static field.
		assertEquals(me, MySpaceActivity.userInfoId);
	}

	@Test
	public void myEventsPageOnAndOpenTheirDetailsAuthorAndForward() throws Exception {
		String me = register("ev@example.com", "pw", "张三", VILLAGE);
		// Eleven news items and one share make twelve events, so a first page of ten leaves two
		// for onLoad to fetch.
		for (int i = 1; i <= 11; i++) {
			post("News", me, VILLAGE, "要闻" + i, "");
		}
		new MySpaceShareBiz().sharenote("分享的", "http://www.villageportal.example/x.html", me, "好", "摘要");
		logIn("ev@example.com", "pw");
		MyDongTaiActivity events = open(MyDongTaiActivity.class);
		AutoListView list = (AutoListView) events.findViewById(R.id.lsdongtaitv);
		// The share was posted last and shows first, so the list runs newest first.
		waitFor(() -> rows(list) == 10);
		assertEquals("分享的", ((TextView) row(list, 0).findViewById(R.id.tvmyspacetitle)).getText());
		waitFor(() -> Screens.texts(list).containsAll(java.util.Arrays.asList("张三", "发布了一个新闻", "转发")));
		// At least one row shows a time that begins with a four-digit year, a month and a day.
		assertTrue(Screens.texts(list).stream().anyMatch(shownText -> shownText.matches("\\d{4}-\\d{2}-\\d{2}.*")));
		// onLoad is called directly, in place of scrolling to the end, and the next page must be
		// appended rather than replace the first.
		events.onLoad();
		waitFor(() -> rows(list) == 12);
		// The oldest news item, posted first, ends the list at index 11.
		assertEquals("要闻1", ((TextView) row(list, 11).findViewById(R.id.tvmyspacetitle)).getText());

		// Row 0 is the share, so its detail opens the share detail. Row 1 is the newest news item,
		// which the forward intent carries as its title.
		row(list, 0).findViewById(R.id.tvmyspacedetail).performClick();
		assertEquals(MySpaceShareDetailActivity.class.getName(), started(events).getComponent().getClassName());
		View news = row(list, 1);
		news.findViewById(R.id.tvmyspacedetail).performClick();
		assertEquals(DetailNewActivity.class.getName(), started(events).getComponent().getClassName());
		news.findViewById(R.id.tvmyspaceshare).performClick();
		Intent forward = started(events);
		assertEquals(MySpaceShareActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals("要闻11", forward.getStringExtra("title"));
		// Tapping the author of one's own post opens the user detail with the own id, not a friend
		// space.
		news.findViewById(R.id.tvmyspaceusername).performClick();
		Intent author = started(events);
		assertEquals(MyDongTaiUserDetailActivity.class.getName(), author.getComponent().getClassName());
		assertEquals(me, author.getStringExtra("userinfoid"));
	}

	@Test
	public void friendsEventsShowOnlyFriendsPosts() throws Exception {
		String me = register("fe@example.com", "pw", "张三", VILLAGE);
		String friend = befriend(me, register("ff@example.com", "pw", "李四", VILLAGE));
		String stranger = register("fs@example.com", "pw", "王五", VILLAGE);
		// One post by a friend and one by a stranger; only the friend's may appear.
		post("News", friend, VILLAGE, "好友的要闻", "");
		post("News", stranger, VILLAGE, "别人的要闻", "");
		logIn("fe@example.com", "pw");
		FriendDongTaiActivity events = open(FriendDongTaiActivity.class);
		AutoListView list = (AutoListView) events.findViewById(R.id.lsmsfdongtaitv);
		waitFor(() -> rows(list) == 1);
		View first = row(list, 0);
		assertEquals("好友的要闻", ((TextView) first.findViewById(R.id.tvmyspacetitle)).getText());
		// For a friend's post, the author tap opens FriendSpaceActivity and passes the id as
		// newdetailuserid, unlike the user detail opened from one's own events.
		first.findViewById(R.id.tvmyspaceusername).performClick();
		Intent space = started(events);
		assertEquals(FriendSpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals(friend, space.getStringExtra("newdetailuserid"));
	}

	@Test
	public void theMessageBoardListsDeletesAndOpensSenders() throws Exception {
		String me = register("mb@example.com", "pw", "张三", VILLAGE);
		String friend = befriend(me, register("mf@example.com", "pw", "李四", VILLAGE));
		String stranger = register("ms@example.com", "pw", "王五", VILLAGE);
		// The friend's message is sent first and the stranger's second, so the stranger's is row 0
		// in this newest-first list.
		new LiuYanBiz().sendliuyan(friend, me, "好友留言");
		new LiuYanBiz().sendliuyan(stranger, me, "路人留言");
		logIn("mb@example.com", "pw");
		LiuYanActivity board = open(LiuYanActivity.class);
		AutoListView list = (AutoListView) board.findViewById(R.id.lsliuyantv);
		waitFor(() -> rows(list) == 2);
		waitFor(() -> Screens.texts(list).containsAll(java.util.Arrays.asList("王五", "李四")));
		// This checks a child the list has laid out rather than a row() view, because only
		// attached views can pass Screens.shown.
		assertTrue(Screens.shown(list.getChildAt(1).findViewById(R.id.ivliuyandelete)));
		View newest = row(list, 0);
		assertEquals("路人留言", ((TextView) newest.findViewById(R.id.tvliuyancontent)).getText().toString());
		// The activity starts only after background work, so the test waits for a pending start
		// before reading it. A non-friend sender opens the unknown-user detail.
		newest.findViewById(R.id.tvliuyanname).performClick();
		waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
		assertEquals(UnKnowDetailActivity.class.getName(), started(board).getComponent().getClassName());
		// Row 1 is the friend's message, whose sender name opens the friend space.
		row(list, 1).findViewById(R.id.tvliuyanname).performClick();
		waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
		assertEquals(FriendSpaceActivity.class.getName(), started(board).getComponent().getClassName());

		// Deleting the stranger's message must shrink the list and the stored board to one entry.
		newest.findViewById(R.id.ivliuyandelete).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals(1, new LiuYanBiz().listliuyan(me, 1, 10).size());
	}

	@Test
	public void aShareDetailShowsItsCommentsAndANewOne() throws Exception {
		String me = register("sd@example.com", "pw", "张三", VILLAGE);
		String other = register("so@example.com", "pw", "李四", VILLAGE);
		// The comment targets object 3 of kind Share, the same id the intent below passes as
		// shareobjectid, so the detail lists one comment.
		new MySpaceShareBiz().sharenote("分享的", "http://www.villageportal.example/x.html", me, "好", "摘要");
		new PingLunBiz().sendPingLun(new PingLun(Integer.parseInt(other), Integer.parseInt(other),
				Integer.parseInt(me), 3, "Share", "赞"));
		logIn("sd@example.com", "pw");
		// The share detail is opened directly with the extras it reads, not from a list row.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySpaceShareDetailActivity.class)
				.putExtra("shareusername", "张三").putExtra("sharetitle", "分享的").putExtra("sharesummary", "好")
				.putExtra("sharetime", "2026-12-12").putExtra("shareobjectid", 3).putExtra("userid", me);
		MySpaceShareDetailActivity detail = open(MySpaceShareDetailActivity.class, intent);
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.ListViewnote);
		// Comments are added as children of a LinearLayout, so the child count is the comment
		// count.
		waitFor(() -> comments.getChildCount() == 1);
		// commentOn waits for the success toast, so the second comment is already added when the
		// count is checked.
		commentOn(detail, "谢谢");
		assertEquals(2, comments.getChildCount());
	}

	@Test
	public void aNoteFromMyEventsShowsItsCommentsAndANewOne() throws Exception {
		String me = register("nd@example.com", "pw", "张三", VILLAGE);
		String other = register("no@example.com", "pw", "李四", VILLAGE);
		backend.note(me, "春耕", "今天下地种玉米");
		// A comment of kind Note on object 3, which the note detail is expected to list as its
		// single comment.
		new PingLunBiz().sendPingLun(new PingLun(Integer.parseInt(other), Integer.parseInt(other),
				Integer.parseInt(me), 3, "Note", "辛苦"));
		logIn("nd@example.com", "pw");
		MyDongTaiActivity events = open(MyDongTaiActivity.class);
		AutoListView list = (AutoListView) events.findViewById(R.id.lsdongtaitv);
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.tvmyspacedetail).performClick();
		// follow returns the activity the detail tap started, here the note detail.
		MySpaceNoteDetailActivity detail = follow(events);
		assertEquals("春耕", text(detail, R.id.tvsharedetailtitle));
		assertEquals("今天下地种玉米", text(detail, R.id.tvsharedetailcontent));
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.ListViewnote);
		waitFor(() -> comments.getChildCount() == 1);
		commentOn(detail, "谢谢");
		assertEquals(2, comments.getChildCount());
	}

	@Test
	public void myEventsWithNothingPostedSaySoAndARefreshShowsANewNote() throws Exception {
		String me = register("ne@example.com", "pw", "张三", VILLAGE);
		logIn("ne@example.com", "pw");
		MyDongTaiActivity events = open(MyDongTaiActivity.class);
		AutoListView list = (AutoListView) events.findViewById(R.id.lsdongtaitv);
		// The empty-state text shows while the user has no events.
		waitFor(() -> seen(events).contains("目前还没有动态"));
		backend.note(me, "春耕", "今天下地种玉米");
		// onRefresh is called directly, as a pull-down would trigger it, after the note exists.
		events.onRefresh();
		waitFor(() -> rows(list) == 1);
		// The note's title and content must show together as one text, and the empty-state text
		// must be gone.
		idle();
		assertTrue(seen(events).contains("春耕今天下地种玉米"));
		assertTrue(!seen(events).contains("目前还没有动态"));
	}

	@Test
	public void aBoardMessageWithAnEmoticonAndAStrayPercentStillShows() throws Exception {
		String me = register("bp@example.com", "pw", "张三", VILLAGE);
		String other = register("bo@example.com", "pw", "李四", VILLAGE);
		// The message mixes a lone percent sign with an emoticon image tag, and the row must still
		// show its content web view.
		new LiuYanBiz().sendliuyan(other, me, "100%好 <img src=\"/Editor/xheditor_emot/default/smile.gif\">");
		logIn("bp@example.com", "pw");
		LiuYanActivity board = open(LiuYanActivity.class);
		AutoListView list = (AutoListView) board.findViewById(R.id.lsliuyantv);
		waitFor(() -> rows(list) == 1);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.wvliuyancontent).getVisibility());
	}

	@Test
	public void withoutTheBackendMySpaceStopsLoadingAndCommentsAndUploadsSaySo() throws Exception {
		// Everything is opened while the backend runs: the board with one message, events with one
		// note, the note and share details and the own profile. Only then is the backend stopped,
		// and each action must report the failure.
		String me = register("nb@example.com", "pw", "张三", VILLAGE);
		backend.note(me, "春耕", "今天下地种玉米");
		new LiuYanBiz().sendliuyan(register("nc@example.com", "pw", "李四", VILLAGE), me, "你好");
		logIn("nb@example.com", "pw");
		LiuYanActivity board = open(LiuYanActivity.class);
		AutoListView boardList = (AutoListView) board.findViewById(R.id.lsliuyantv);
		waitFor(() -> rows(boardList) == 1);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		// An app drawable is copied into the cache as the picture for the upload attempt further
		// down.
		java.nio.file.Files.copy(java.nio.file.Paths.get("src/main/res/drawable/cuncunle.png"), picture.toPath());
		MyDongTaiActivity events = open(MyDongTaiActivity.class);
		AutoListView list = (AutoListView) events.findViewById(R.id.lsdongtaitv);
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.tvmyspacedetail).performClick();
		MySpaceNoteDetailActivity note = follow(events);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySpaceShareDetailActivity.class)
				.putExtra("shareusername", "张三").putExtra("sharetitle", "分享的").putExtra("sharesummary", "好")
				.putExtra("sharetime", "2026-12-12").putExtra("shareobjectid", 3).putExtra("userid", me);
		MySpaceShareDetailActivity share = open(MySpaceShareDetailActivity.class, intent);
		MyDongTaiUserDetailActivity mine = profile(me);
		// confirming a village before the area lists are in changes nothing
		click(mine, R.id.btnmdnowvillagexiugai);
		// The village picker is a popup window. Confirming before any choice must leave it open.
		PopupWindow villages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		villages.getContentView().findViewById(R.id.tvdialogsure).performClick();
		assertTrue(villages.isShowing());
		Spinner village = (Spinner) villages.getContentView().findViewById(R.id.spinnervillage);
		// The test waits until the village spinner has items, so the picker's loads are done
		// before the backend stops.
		waitFor(() -> village.getAdapter() != null && village.getAdapter().getCount() > 0);
		// From here on every request fails.
		BackendServer.stop();
		// Tapping a sender name needs a lookup, which now ends in the network toast.
		row(boardList, 0).findViewById(R.id.tvliuyanname).performClick();
		waitForToast("网络不稳定");

		for (Activity detail : new Activity[] { note, share }) {
			// Clearing toasts first means only a toast from this round can satisfy the wait.
			ShadowToast.reset();
			click(detail, R.id.btnnotepinglun);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((TextView) popup.getContentView().findViewById(R.id.etnewdetailpinglun)).setText("谢谢");
			popup.getContentView().findViewById(R.id.btnnewsdetailpinglun).performClick();
			waitForToast("网络不稳定");
		}

		// The negative button is the one that starts the picture pick, whose result is fed back
		// with the copied file.
		click(mine, R.id.tvmdtouxiangxiugai);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivity(), Activity.RESULT_OK,
				SendTest.galleryPick(picture.getPath()));
		waitForToast("上传失败，请检查网络");
		// No dialog may stay open after the failed upload.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// Each list screen opened anew must report the failure on its first load.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(MyDongTaiActivity.class,
				LiuYanActivity.class, FriendDongTaiActivity.class)) {
			ShadowToast.reset();
			open(screen);
			waitForToast("网络不稳定");
		}
		ShadowToast.reset();
		// A failed refresh must keep the row that was already loaded.
		events.onRefresh();
		waitForToast("网络不稳定");
		assertEquals(1, rows(list));
	}

	/** Writes a comment in a space detail's comment box and sends it. */
	static void commentOn(Activity detail, String text) {
		click(detail, R.id.btnnotepinglun);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) popup.getContentView().findViewById(R.id.etnewdetailpinglun)).setText(text);
		popup.getContentView().findViewById(R.id.btnnewsdetailpinglun).performClick();
		// The helper returns only after the success toast, so callers can count comments right
		// away.
		waitForToast("评论成功");
	}

	/**
	 * Opens the user detail for the given id, passed as userinfoid, and returns once the info
	 * block is on screen, which means the profile has loaded.
	 */
	static MyDongTaiUserDetailActivity profile(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDongTaiUserDetailActivity.class)
				.putExtra("userinfoid", id);
		MyDongTaiUserDetailActivity shown = open(MyDongTaiUserDetailActivity.class, intent);
		waitShown(shown, R.id.llmyinfodetail);
		return shown;
	}

	/**
	 * Types into the custom view of the latest alert dialog and presses OK. The view must be an
	 * EditText, or the cast throws ClassCastException.
	 */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Waits until the spinner holds more than position items, selects the item, then calls the
	 * selection listener itself so the choice takes effect without waiting for a layout pass.
	 */
	static void choose(Spinner spinner, int position) {
		waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > position);
		spinner.setSelection(position);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	@Test
	public void myProfileEditsAreStoredAndShowAgain() throws Exception {
		String me = register("pr@example.com", "pw", "张三", VILLAGE);
		logIn("pr@example.com", "pw");
		MyDongTaiUserDetailActivity mine = profile(me);
		assertEquals("河北省石家庄市平山县西柏坡镇北庄村", text(mine, R.id.etmdvillagemess));
		waitFor(() -> seen(mine).containsAll(java.util.Arrays.asList("张三", "修改头像")));

		click(mine, R.id.btnmdnowvillagexiugai);
		View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The spinners are chosen from province down to village. Each choose waits for its list,
		// which fills only after the level above is chosen.
		choose((Spinner) dialog.findViewById(R.id.spinnerprovince), 1);
		choose((Spinner) dialog.findViewById(R.id.spinnercity), 0);
		choose((Spinner) dialog.findViewById(R.id.spinnercounty), 0);
		choose((Spinner) dialog.findViewById(R.id.spinnercountryside), 0);
		choose((Spinner) dialog.findViewById(R.id.spinnervillage), 0);
		dialog.findViewById(R.id.tvdialogsure).performClick();
		waitFor(() -> "湖南省湘西州花垣县双龙镇十八洞村".equals(text(mine, R.id.etmdnowvillagemess)));

		click(mine, R.id.btnmdphonexiugai);
		answer("13900000000");
		waitFor(() -> "13900000000".equals(text(mine, R.id.etmdphonemess)));
		click(mine, R.id.btnmdqqxiugai);
		answer("12345");
		waitFor(() -> "12345".equals(text(mine, R.id.etmdqqmess)));
		click(mine, R.id.btnmdbirthdayxiugai);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 7 shows as 8, and the field prints numbers without
		// zero padding.
		date.updateDate(1988, 7, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1988-8-9".equals(text(mine, R.id.etmdbirthdaymess)));

		// A freshly opened profile proves the edits were stored in the backend, not just shown.
		MyDongTaiUserDetailActivity again = profile(me);
		assertEquals("湖南省湘西州花垣县双龙镇十八洞村", text(again, R.id.etmdnowvillagemess));
		assertEquals("13900000000", text(again, R.id.etmdphonemess));
		assertEquals("12345", text(again, R.id.etmdqqmess));
		assertEquals("1988-8-9", text(again, R.id.etmdbirthdaymess));
	}

	@Test
	public void theAvatarIsUploadedAndAFailedUploadSaysSo() throws Exception {
		String me = register("av@example.com", "pw", "张三", VILLAGE);
		logIn("av@example.com", "pw");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		java.nio.file.Files.copy(java.nio.file.Paths.get("src/main/res/drawable/cuncunle.png"), picture.toPath());
		MyDongTaiUserDetailActivity mine = profile(me);
		click(mine, R.id.tvmdtouxiangxiugai);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivity(), Activity.RESULT_OK,
				SendTest.galleryPick(picture.getPath()));
		waitForToast("修改成功");
		UserDetail user = new FriendBiz().getuserdetail(me);
		// The path is the failure message. The stored avatar path must begin with the upload
		// prefix the test backend hands out.
		assertTrue(user.getPicpath(), user.getPicpath().startsWith("http://test.upload-host.example/upload/"));

		// An empty file gives a picture with no content, which must be refused with a toast and
		// leave no dialog open.
		File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.png");
		empty.createNewFile();
		click(mine, R.id.tvmdtouxiangxiugai);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivity(), Activity.RESULT_OK,
				SendTest.galleryPick(empty.getPath()));
		waitForToast("没有收到图片");
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anotherUsersProfileOffersNoEditing() throws Exception {
		register("me@example.com", "pw", "张三", VILLAGE);
		String other = register("ot@example.com", "pw", "李四", VILLAGE);
		logIn("me@example.com", "pw");
		// Another user's profile must hide every edit control, checked one by one below.
		MyDongTaiUserDetailActivity theirs = profile(other);
		assertEquals("李四", text(theirs, R.id.tvmydetailrealname));
		for (int id : new int[] { R.id.btnmdbirthdayxiugai, R.id.btnmdphonexiugai, R.id.btnmdqqxiugai,
				R.id.btnmdnowvillagexiugai, R.id.tvmdtouxiangxiugai }) {
			assertEquals(View.GONE, theirs.findViewById(id).getVisibility());
		}
	}
}
