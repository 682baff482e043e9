/*
 * Exercises the posting screens against a running backend. It covers the hub that routes to each
 * kind or to login, news with a picked picture, life and travel posts, and a three-level supply
 * and demand kind chain with a contact check. It also covers failure when the backend stops or the
 * picked file cannot be read. Each test logs in, walks the screens by tapping, fills the forms,
 * waits for the toast and reads the result back through the list biz classes. galleryPick
 * registers a content provider that answers with one file path and returns the intent a gallery
 * would, and the space tests reuse it.
 */
package com.fenranex.mccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenranex.mccl.biz.ListLifeBiz;
import com.fenranex.mccl.biz.ListNewsBiz;
import com.fenranex.mccl.biz.ListRequireBiz;
import com.fenranex.mccl.biz.ListSupplyBiz;
import com.fenranex.mccl.biz.ListTravelBiz;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.entity.SupplyDetail;
import com.fenranex.mccl.home.LoginActivity;
import com.fenranex.mccl.home.SendInfoActivity;
import com.fenranex.mccl.life.SendLifeActivity;
import com.fenranex.mccl.life.SendLifeFinishActivity;
import com.fenranex.mccl.news.SendNewsActivity;
import com.fenranex.mccl.news.SendNewsIdActivity;
import com.fenranex.mccl.supply.SendSupplyActivity;
import com.fenranex.mccl.supply.SendSupplyFinishActivity;
import com.fenranex.mccl.supply.SendSupplySecondActivity;
import com.fenranex.mccl.supply.SendSupplyThirdActivity;
import com.fenranex.mccl.travel.SendTravelActivity;

import backend.BackendServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

public class SendTest extends AppTest {
	/**
	 * The area value passed to every registration here.
	 */
	private static final int VILLAGE = 110101011;

	/** A gallery that holds one picture, at the given path, as the phone's media store does. */
	static Intent galleryPick(final String path) {
		// The provider answers every query with one row whose DATA column holds path, so resolving
		// the returned uri yields that file.
		ShadowContentResolver.registerProviderInternal("testgallery", new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				cursor.addRow(new Object[] { path });
				return cursor;
			}

			public String getType(Uri uri) {
				// Reports png for any uri.
				return "image/png";
			}

			// Insert, delete and update do nothing; only query and getType are needed.
			public Uri insert(Uri uri, ContentValues v) {
				return null;
			}

			public int delete(Uri uri, String s, String[] a) {
				return 0;
			}

			public int update(Uri uri, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
		// The result carries just the content uri as its data.
		return new Intent().setData(Uri.parse("content://testgallery/images/1"));
	}

	/**
	 * Follows the activity that from started and waits until its kind list has an adapter, meaning
	 * the kinds have loaded. T comes from the caller's variable type, and a mismatch throws
	 * ClassCastException.
	 */
	static <T extends Activity> T pickFirstKind(Activity from, int listId) throws Exception {
		T next = follow(from);
		waitFor(() -> ((android.widget.ListView) next.findViewById(listId)).getAdapter() != null);
		return next;
	}

	@Test
	public void theHubOpensEachKindOrTheLoginScreen() throws Exception {
		// Before login, the first button must toast and send the user to the login screen.
		SendInfoActivity hub = open(SendInfoActivity.class);
		click(hub, R.id.btnsendnews);
		assertEquals("您还未登录，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), started(hub).getComponent().getClassName());

		register("h@example.com", "pw", "张三", VILLAGE);
		logIn("h@example.com", "pw");
		hub = open(SendInfoActivity.class);
		int[] buttons = { R.id.btnsendnews, R.id.btnsendsupply, R.id.btnsendrequire, R.id.btnsendtravel, R.id.btnsendlife };
		// Supply and demand share one screen, and the issupplyorrequire extra is true only for
		// demand, index 2.
		Class<?>[] screens = { SendNewsIdActivity.class, SendSupplyActivity.class, SendSupplyActivity.class,
				SendTravelActivity.class, SendLifeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(hub, buttons[i]);
			Intent next = started(hub);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 1 || i == 2) {
				assertEquals(i == 2, next.getBooleanExtra("issupplyorrequire", false));
			}
		}
	}

	@Test
	public void newsIsPostedWithAChosenPicture() throws Exception {
		register("n@example.com", "pw", "张三", VILLAGE);
		logIn("n@example.com", "pw");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "village.png");
		Files.copy(Paths.get("src/main/res/drawable/cuncunle.png"), picture.toPath());
		SendNewsIdActivity kinds = open(SendNewsIdActivity.class);
		waitFor(() -> ((android.widget.ListView) kinds.findViewById(R.id.lvsendnewsid)).getAdapter() != null);
		// Tapping a kind opens the news form with the kind's name already in the title.
		tapRow(kinds, R.id.lvsendnewsid, 1);
		SendNewsActivity form = follow(kinds);
		assertEquals("乡村新貌", text(form, R.id.etsendnewtitle));
		click(form, R.id.sendnewpicture);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				galleryPick(picture.getPath()));
		LinearLayout previews = (LinearLayout) form.findViewById(R.id.lladdnewpicture);
		assertEquals(1, previews.getChildCount());
		assertTrue(((ImageView) previews.getChildAt(0)).getDrawable() != null);
		// The test waits until the private field src is non-null before sending, so the post
		// carries the uploaded picture path.
		java.lang.reflect.Field uploaded = SendNewsActivity.class.getDeclaredField("src");
		uploaded.setAccessible(true);
		waitFor(() -> {
			try {
				return uploaded.get(form) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		type(form, R.id.etsendnewtitle, "乡村新貌：新广场");
		type(form, R.id.etsendnewmessage, "广场建好了");
		click(form, R.id.btnnewsendnews);
		waitForToast("发布成功");
		InfoList posted = new ListNewsBiz().searchListNews(1, 10).get(0);
		assertEquals("乡村新貌：新广场", posted.getTitle());
		assertEquals("http://test.upload-host.example/upload/p2.png", posted.getImgpath());
	}

	@Test
	public void lifeAndTravelArePostedUnderTheChosenKind() throws Exception {
		register("l@example.com", "pw", "张三", VILLAGE);
		logIn("l@example.com", "pw");
		SendLifeActivity lifeKinds = open(SendLifeActivity.class);
		waitFor(() -> ((android.widget.ListView) lifeKinds.findViewById(R.id.lvsendlife)).getAdapter() != null);
		// Tapping the first life kind opens the form, titled with that kind's name.
		tapRow(lifeKinds, R.id.lvsendlife, 0);
		SendLifeFinishActivity life = follow(lifeKinds);
		assertEquals("招工求职", text(life, R.id.etsendlifetitle));
		type(life, R.id.etsendlifemessage, "招收果园工人");
		click(life, R.id.btnlifesendlife);
		waitForToast("发布成功");
		assertEquals("招工求职", new ListLifeBiz().searchListLife(1, 10).get(0).getTitle());

		SendTravelActivity travel = open(SendTravelActivity.class);
		waitFor(() -> ((android.widget.ListView) travel.findViewById(R.id.lvsendtravel)).getAdapter() != null);
		// Travel fills the title on the same screen when a kind is tapped, with no new activity.
		tapRow(travel, R.id.lvsendtravel, 1);
		assertEquals("农家乐", text(travel, R.id.etsendtraveltitle));
		type(travel, R.id.etsendtraveltitle, "农家乐一日游");
		type(travel, R.id.etsendtravelmessage, "吃了柴火饭");
		click(travel, R.id.btntravelsendtravel);
		waitForToast("发布成功");
		assertEquals("农家乐一日游", new ListTravelBiz().searchListTravel(1, 10).get(0).getTitle());
	}

	@Test
	public void aDemandIsPostedThroughThreeKindLevelsWithADecimalPrice() throws Exception {
		register("s@example.com", "pw", "张三", VILLAGE);
		logIn("s@example.com", "pw");
		SendInfoActivity hub = open(SendInfoActivity.class);
		click(hub, R.id.btnsendrequire);
		// Demand walks three kind levels, each opened by tapping a row and waited on until its
		// list loads.
		SendSupplyActivity first = pickFirstKind(hub, R.id.lvsendsupply);
		tapRow(first, R.id.lvsendsupply, 0);
		SendSupplySecondActivity second = pickFirstKind(first, R.id.lvsendsupply);
		tapRow(second, R.id.lvsendsupply, 0);
		SendSupplyThirdActivity third = pickFirstKind(second, R.id.lvsendsupply);
		tapRow(third, R.id.lvsendsupply, 1);
		SendSupplyFinishActivity form = follow(third);
		assertEquals("买东西", text(form, R.id.tvsupplyfinish));
		type(form, R.id.etsupplyinfotitle, "核桃:收购核桃");
		type(form, R.id.etsupplyinfodanwei, "斤");
		type(form, R.id.etsupplyinfoprice, "2.5");
		type(form, R.id.etsupplyinfominorder, "100");
		type(form, R.id.etsupplyinfoyouxiaoqi, "一周");
		type(form, R.id.etsupplyinfoconnectaddress, "北庄村");
		type(form, R.id.etsupplyinfoconnectperson, "张三");
		type(form, R.id.etsupplyinfodetail, "要新鲜的");
		click(form, R.id.btnsupplyinfofinish);
		// Without any phone or other contact the form refuses at once and nothing is stored.
		assertEquals("至少填入一种联系方式", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new ListRequireBiz().searchListRequire(1, 10).size());

		type(form, R.id.etsupplyinfophone, "13800000000");
		click(form, R.id.btnsupplyinfofinish);
		waitForToast("发布成功");
		List<InfoList> demands = new ListRequireBiz().searchListRequire(1, 10);
		assertEquals("核桃:收购核桃", demands.get(0).getTitle());
		// A demand lands only in the demand list, yet searchsupply reads it back by id.
		assertEquals(0, new ListSupplyBiz().searchListSupply(1, 10).size());
		SupplyDetail detail = new ListSupplyBiz().searchsupply(demands.get(0).getId());
		// Price and type name come back URL-encoded. The type name matches the text before the
		// colon in the typed title.
		assertEquals("2.5", URLDecoder.decode(detail.getPrice(), "utf-8"));
		assertEquals("核桃", URLDecoder.decode(detail.getTypename(), "utf-8"));
		assertEquals("13800000000", detail.getMobile());
	}

	@Test
	public void withoutTheBackendKindListsAndSendingSaySo() throws Exception {
		register("k@example.com", "pw", "张三", VILLAGE);
		logIn("k@example.com", "pw");
		SendInfoActivity hub = open(SendInfoActivity.class);
		click(hub, R.id.btnsendsupply);
		SendSupplyActivity first = pickFirstKind(hub, R.id.lvsendsupply);
		tapRow(first, R.id.lvsendsupply, 0);
		SendSupplySecondActivity second = pickFirstKind(first, R.id.lvsendsupply);
		tapRow(second, R.id.lvsendsupply, 0);
		SendSupplyThirdActivity third = pickFirstKind(second, R.id.lvsendsupply);
		tapRow(third, R.id.lvsendsupply, 0);
		SendSupplyFinishActivity form = follow(third);
		type(form, R.id.etsupplyinfotitle, "苹果");
		type(form, R.id.etsupplyinfodanwei, "斤");
		type(form, R.id.etsupplyinfoprice, "3");
		type(form, R.id.etsupplyinfominorder, "10");
		type(form, R.id.etsupplyinfoyouxiaoqi, "一周");
		type(form, R.id.etsupplyinfoconnectaddress, "北庄村");
		type(form, R.id.etsupplyinfoconnectperson, "张三");
		type(form, R.id.etsupplyinfodetail, "红富士");
		type(form, R.id.etsupplyinfophone, "13800000000");
		// The backend stops after the form is filled, so only the sending fails.
		BackendServer.stop();
		click(form, R.id.btnsupplyinfofinish);
		waitForToast("网络不稳定");

		// Tapping the kinds again and the hub button starts new screens whose loads must fail, and
		// follow picks each one up.
		tapRow(first, R.id.lvsendsupply, 0);
		tapRow(second, R.id.lvsendsupply, 0);
		click(hub, R.id.btnsendsupply);
		Activity[] kinds = { follow(first), follow(second), follow(hub),
				open(SendLifeActivity.class), open(SendNewsIdActivity.class) };
		int[] progress = { R.id.sendsupplyprogressbar, R.id.sendsupplyprogressbar, R.id.sendsupplyprogressbar,
				R.id.sendlifeprogressbar, R.id.sendnewprogressbar };
		for (int i = 0; i < kinds.length; i++) {
			Activity kind = kinds[i];
			int bar = progress[i];
			// Every kind screen's progress bar must end up hidden even though its load failed.
			waitFor(() -> kind.findViewById(bar).getVisibility() == android.view.View.GONE);
		}
		assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyTextIsRefusedAndAFailedUploadPostsWithoutAPicture() throws Exception {
		register("e@example.com", "pw", "张三", VILLAGE);
		logIn("e@example.com", "pw");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendNewsActivity.class)
				.putExtra("newsid", 1).putExtra("newsidnames", "村务公开");
		SendNewsActivity form = open(SendNewsActivity.class, intent);
		click(form, R.id.btnnewsendnews);
		// An empty text is refused before any request, so no news is stored.
		assertEquals("新闻内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new ListNewsBiz().searchListNews(1, 10).size());

		click(form, R.id.sendnewpicture);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				galleryPick("/no/such/picture.png"));
		// The fixed pause gives the background upload attempt time to end before sending.
		Thread.sleep(300);
		type(form, R.id.etsendnewmessage, "没有图");
		click(form, R.id.btnnewsendnews);
		waitForToast("发布成功");
		// The post goes out with an empty image path.
		assertEquals("", new ListNewsBiz().searchListNews(1, 10).get(0).getImgpath());
		// Sending starts no other activity.
		assertNull(started(form));
	}
}
