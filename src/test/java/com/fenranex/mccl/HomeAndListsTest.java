/*
 * Robolectric tests for the home page and the news, supply, require, life and travel list screens,
 * reading posts that each test creates through post(). They check how home groups posts into
 * sections, how a list pages ten rows at a time with refresh and load-more, the empty and
 * all-loaded footers, the toast and hidden progress bar when the backend is stopped, the
 * no-internet screen that carries on to the item once the network is back, and the picture cache.
 */
package com.fenranex.mccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenranex.mccl.biz.XiaoxiBiz;
import com.fenranex.mccl.home.AutoListView;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.LoginActivity;
import com.fenranex.mccl.home.NoInternetAllActivity;
import com.fenranex.mccl.home.XiaoxiActivity;
import com.fenranex.mccl.image.FileManager;
import com.fenranex.mccl.life.LifeListActivity;
import com.fenranex.mccl.news.DetailNewActivity;
import com.fenranex.mccl.news.NewsListActivity;
import com.fenranex.mccl.require.RequireListActivity;
import com.fenranex.mccl.supply.DetailSupplyActivity;
import com.fenranex.mccl.supply.SupplyListActivity;
import com.fenranex.mccl.travel.TravelListActivity;
import com.fenranex.mccl.utils.MyListView;

import backend.BackendServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeAndListsTest extends AppTest {
	/**
	 * Region code used for every user and post here.
	 */
	private static final int VILLAGE = 110101011;

	/**
	 * Builds the row through the adapter with no recycled view, so rows far below the visible area
	 * can be read too.
	 */
	private static View row(ListView list, int position) {
		// position in the adapter's own numbering; the list's pull-down header comes first
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void homeShowsEachKindInItsSectionAndOpensItems() throws Exception {
		String me = register("h@example.com", "pw", "张三", VILLAGE);
		String other = register("o@example.com", "pw", "李四", VILLAGE);
		String picture = upload();
		// Only item 1, the oldest, has a picture, so it heads each section while item 16, the
		// newest, comes right after it.
		for (int i = 1; i <= 16; i++) {
			// each section's head is its newest item with a picture
			post("News", me, VILLAGE, "要闻" + i, i == 1 ? picture : "");
			post("Supply", me, VILLAGE, "供应" + i, i == 1 ? picture : "");
			post("Require", me, VILLAGE, "求购" + i, i == 1 ? picture : "");
		}
		post("Tour", me, VILLAGE, "游记1", picture);
		// An unread message for me, which later turns the home login button into the envelope
		// icon.
		new XiaoxiBiz().sendsixin(other, me, "hi");
		logIn("h@example.com", "pw");

		HomepageActivity home = open(HomepageActivity.class);
		waitFor(() -> home.findViewById(R.id.homeprogressbar).getVisibility() == View.GONE);
		MyListView list = (MyListView) home.findViewById(R.id.listViewhomepage);
		// Each section takes 16 rows, its head plus the other 15 items, so supply starts at 16,
		// require at 32 and travel at 48.
		View newsHead = row(list, 0);
		assertEquals("要闻1", ((android.widget.TextView) newsHead.findViewById(R.id.tvhomepagenewtitle)).getText());
		assertEquals("要闻16", ((android.widget.TextView) row(list, 1).findViewById(R.id.tvinfomessage)).getText());
		assertEquals("求购1", ((android.widget.TextView) row(list, 32).findViewById(R.id.tvhomepagenewtitle)).getText());
		assertEquals("新闻", ((android.widget.TextView) newsHead.findViewById(R.id.tvhomepageinfo)).getText());
		assertEquals("需求", ((android.widget.TextView) row(list, 32).findViewById(R.id.tvhomepageinfo)).getText());
		assertEquals("游记1", ((android.widget.TextView) row(list, 48).findViewById(R.id.tvhomepagenewtitle)).getText());

		newsHead.findViewById(R.id.ivhomepageinfo).performClick();
		Intent detail = started(home);
		assertEquals(DetailNewActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent from home carries biaoji 1; the news list sends 2.
		assertEquals(1, detail.getIntExtra("biaoji", 0));
		newsHead.findViewById(R.id.llhpninfo).performClick();
		assertEquals(NewsListActivity.class.getName(), started(home).getComponent().getClassName());
		// Row 33 is the first require item after its head; require items open with
		// issupplyorrequire set to true.
		row(list, 33).findViewById(R.id.tvinfomessage).performClick();
		Intent require = started(home);
		assertEquals(DetailSupplyActivity.class.getName(), require.getComponent().getClassName());
		assertTrue(require.getBooleanExtra("issupplyorrequire", false));

		waitFor(() -> shadowOf(home.findViewById(R.id.btnhomepagelogin).getBackground())
				.getCreatedFromResId() == R.drawable.xinfeng2);
		post("News", me, VILLAGE, "要闻17", "");
		// A 290-pixel downward drag on the list triggers a pull-to-refresh that must pick up 要闻17.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 300, 0));
		waitFor(() -> "要闻17".equals(((android.widget.TextView) row(list, 1)
				.findViewById(R.id.tvinfomessage)).getText().toString()));
	}

	@Test
	public void aListPagesOnUntilItRunsOutAndOpensItsItems() throws Exception {
		String me = register("l@example.com", "pw", "张三", VILLAGE);
		for (int i = 1; i <= 12; i++) {
			post("News", me, VILLAGE, "要闻" + i, "");
		}
		NewsListActivity screen = open(NewsListActivity.class);
		AutoListView list = (AutoListView) screen.findViewById(R.id.lstvnews);
		waitShown(screen, R.id.lstvnews);
		// The adapter count includes the header and footer, so minus 2 gives the ten rows of the
		// first page.
		assertEquals(10, list.getAdapter().getCount() - 2);
		assertEquals("要闻12", ((android.widget.TextView) row(list, 0).findViewById(R.id.tvnewstitle)).getText());
		// Loading more brings in the two remaining posts and then shows the all-loaded footer.
		screen.onLoad();
		waitFor(() -> list.getAdapter().getCount() - 2 == 12);
		assertEquals("要闻1", ((android.widget.TextView) row(list, 11).findViewById(R.id.tvnewstitle)).getText());
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());

		post("News", me, VILLAGE, "要闻13", "");
		// A refresh starts again from the first page: the new post on top and ten rows in all.
		screen.onRefresh();
		waitFor(() -> "要闻13".equals(((android.widget.TextView) row(list, 0).findViewById(R.id.tvnewstitle)).getText().toString()));
		assertEquals(10, list.getAdapter().getCount() - 2);

		list.performItemClick(null, 1, 1);
		Intent detail = started(screen);
		assertEquals(DetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("biaoji", 0));
		click(screen, R.id.btnnewslogin);
		Intent login = started(screen);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Not logged in, the login button opens the login screen with data 5.
		assertEquals(5, login.getIntExtra("data", -1));
		click(screen, R.id.btnnewsback);
		assertEquals(HomepageActivity.class.getName(), started(screen).getComponent().getClassName());
	}

	@Test
	public void supplyAndRequireListsSplitTheTradePosts() throws Exception {
		String me = register("t@example.com", "pw", "张三", VILLAGE);
		post("Supply", me, VILLAGE, "卖核桃", "");
		post("Require", me, VILLAGE, "收苹果", "");
		logIn("t@example.com", "pw");
		RequireListActivity require = open(RequireListActivity.class);
		waitShown(require, R.id.lstvrequire);
		AutoListView list = (AutoListView) require.findViewById(R.id.lstvrequire);
		// Only the require post appears here; the supply post goes to the supply list.
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertEquals("收苹果", ((android.widget.TextView) row(list, 0).findViewById(R.id.tvnewstitle)).getText());
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
		list.performItemClick(null, 1, 1);
		assertTrue(started(require).getBooleanExtra("issupplyorrequire", false));
		click(require, R.id.btnrequirelogin);
		// Logged in, the same button opens the messages screen instead of the login screen.
		assertEquals(XiaoxiActivity.class.getName(), started(require).getComponent().getClassName());

		SupplyListActivity supply = open(SupplyListActivity.class);
		waitShown(supply, R.id.lstvsupply);
		AutoListView supplies = (AutoListView) supply.findViewById(R.id.lstvsupply);
		assertEquals("卖核桃", ((android.widget.TextView) row(supplies, 0).findViewById(R.id.tvnewstitle)).getText());
		assertEquals(1, supplies.getAdapter().getCount() - 2);
	}

	@Test
	public void anEmptyListSaysSoAndAFullLastPageSaysAllIsLoaded() throws Exception {
		// Opened before any post exists, so the no-data footer shows.
		NewsListActivity screen = open(NewsListActivity.class);
		waitShown(screen, R.id.lstvnews);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());

		String me = register("f@example.com", "pw", "张三", VILLAGE);
		for (int i = 1; i <= 10; i++) {
			post("News", me, VILLAGE, "要闻" + i, "");
		}
		AutoListView list = (AutoListView) screen.findViewById(R.id.lstvnews);
		screen.onRefresh();
		waitFor(() -> list.getAdapter().getCount() - 2 == 10);
		// Exactly ten posts fill the first page, so loading more finds nothing and shows the
		// all-loaded footer while hiding no-data.
		screen.onLoad();
		waitShown(screen, R.id.loadFull);
		assertEquals(View.GONE, screen.findViewById(R.id.noData).getVisibility());
	}

	@Test
	public void aListTheBackendCannotAnswerStopsLoadingSaysSoAndKeepsItsRows() throws Exception {
		String me = register("d@example.com", "pw", "张三", VILLAGE);
		post("News", me, VILLAGE, "要闻1", "");
		NewsListActivity news = open(NewsListActivity.class);
		AutoListView newsList = (AutoListView) news.findViewById(R.id.lstvnews);
		waitFor(() -> newsList.getAdapter().getCount() - 2 == 1);
		BackendServer.stop();
		news.onRefresh();
		waitForToast("网络不稳定");
		assertEquals(View.GONE, newsList.findViewById(R.id.refreshing).getVisibility());
		// The refresh indicator is hidden and the row loaded earlier is kept.
		assertEquals(1, newsList.getAdapter().getCount() - 2);

		ShadowToast.reset();
		HomepageActivity home = open(HomepageActivity.class);
		waitForToast("网络不稳定");
		assertEquals(View.GONE, home.findViewById(R.id.homeprogressbar).getVisibility());
		// Each entry holds a screen class, its progress bar id and its list id.
		Object[][] lists = { { LifeListActivity.class, R.id.lifelistprogressbar, R.id.lstvlife },
				{ SupplyListActivity.class, R.id.supplylistprogressbar, R.id.lstvsupply },
				{ RequireListActivity.class, R.id.requirelistprogressbar, R.id.lstvrequire },
				{ TravelListActivity.class, R.id.travellistprogressbar, R.id.lstvtravel } };
		for (Object[] list : lists) {
			ShadowToast.reset();
			android.app.Activity screen = open((Class<? extends android.app.Activity>) list[0]);
			waitForToast("网络不稳定");
			assertEquals(View.GONE, screen.findViewById((Integer) list[1]).getVisibility());
			assertEquals(View.VISIBLE, screen.findViewById((Integer) list[2]).getVisibility());
		}
	}

	@Test
	public void offlineTheItemOpensOnceTheNetworkIsBack() throws Exception {
		String me = register("n@example.com", "pw", "张三", VILLAGE);
		post("News", me, VILLAGE, "要闻1", "");
		HomepageActivity home = open(HomepageActivity.class);
		waitFor(() -> home.findViewById(R.id.homeprogressbar).getVisibility() == View.GONE);
		// Offline, opening an item goes to the no-internet screen; once the network is back, its
		// refresh button starts the detail that was asked for.
		network(false);
		row((ListView) home.findViewById(R.id.listViewhomepage), 0).findViewById(R.id.ivhomepageinfo).performClick();
		NoInternetAllActivity offline = follow(home);
		network(true);
		click(offline, R.id.btnnointernetrefresh);
		Intent detail = started(offline);
		assertEquals(DetailNewActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getIntExtra("tvhpnewid", 0) > 0);

		post("Require", me, VILLAGE, "收苹果", "");
		RequireListActivity require = open(RequireListActivity.class);
		waitShown(require, R.id.lstvrequire);
		network(false);
		tapRow(require, R.id.lstvrequire, 1);
		NoInternetAllActivity offlineRequire = follow(require);
		network(true);
		click(offlineRequire, R.id.btnnointernetrefresh);
		assertTrue(started(offlineRequire).getBooleanExtra("issupplyorrequire", false));
	}

	@Test
	public void rowPicturesComeFromTheUploadsAndClearingTheCacheEmptiesIt() throws Exception {
		String me = register("p@example.com", "pw", "张三", VILLAGE);
		post("News", me, VILLAGE, "有图的要闻", upload());
		NewsListActivity screen = open(NewsListActivity.class);
		waitShown(screen, R.id.lstvnews);
		ImageView picture = (ImageView) row((ListView) screen.findViewById(R.id.lstvnews), 0)
				.findViewById(R.id.ivpicture);
		waitFor(() -> picture.getDrawable() != null);
		// Downloaded pictures are saved under FileManager's save path, so a loaded row picture
		// leaves files there.
		File cache = new File(FileManager.getSaveFilePath());
		assertNotNull(cache.list());
		assertTrue(cache.list().length > 0);
		// Clearing the image loader's cache deletes every file in that directory.
		new com.fenranex.mccl.image.ImageLoader(screen).clearCache();
		assertEquals(0, cache.list().length);
	}
}
