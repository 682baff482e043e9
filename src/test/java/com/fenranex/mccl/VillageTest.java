package com.fenranex.mccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenranex.mccl.countryside.CountrysideActivity1;
import com.fenranex.mccl.countryside.ProvinceActivity;
import com.fenranex.mccl.countryside.VillageJianjieActivity;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.home.CountrysideActivity;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.LoginActivity;
import com.fenranex.mccl.news.DetailNewActivity;
import com.fenranex.mccl.news.UnKnowDetailActivity;
import com.fenranex.mccl.supply.DetailSupplyActivity;

import backend.BackendServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VillageTest extends AppTest {
	private static final int NORTH = 110101011;
	private static final int SOUTH = 110101012;
	private static final int SHIBADONG = 430101011;

	static List<String> rows(ListView list) {
		List<String> titles = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvnewstitle))
					.getText().toString());
		}
		return titles;
	}

	@Test
	public void myVillageShowsItsNameAndOnlyItsOwnPosts() throws Exception {
		String me = register("v@example.com", "pw", "张三", NORTH);
		post("News", me, NORTH, "北庄要闻", "");
		post("Require", me, NORTH, "北庄求购", "");
		post("LifeInfo", me, NORTH, "北庄生活", "");
		post("News", me, SOUTH, "南庄要闻", "");
		logIn("v@example.com", "pw");
		CountrysideActivity village = open(CountrysideActivity.class);
		waitShown(village, R.id.llallinfolist);
		waitFor(() -> "河北省石家庄市平山县西柏坡镇北庄村".equals(text(village, R.id.tvmyvillagename)));
		ListView list = (ListView) village.findViewById(R.id.lvmyvillage);
		assertEquals(java.util.Arrays.asList("北庄要闻", "北庄求购", "北庄生活"), rows(list));
		list.performItemClick(null, 0, 0);
		assertEquals(DetailNewActivity.class.getName(), started(village).getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		Intent require = started(village);
		assertEquals(DetailSupplyActivity.class.getName(), require.getComponent().getClassName());
		assertTrue(require.getBooleanExtra("issupplyorrequire", false));
	}

	@Test
	public void loggedOutTheMenusVillageEntryAsksToLogIn() throws Exception {
		HomepageActivity home = open(HomepageActivity.class);
		click(home, R.id.tvcehuamycounty);
		Intent login = started(home);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(3, login.getIntExtra("data", -1));
	}

	@Test
	public void theIntroductionListsEntriesWhoseAuthorsOpenTheRightScreen() throws Exception {
		String me = register("i@example.com", "pw", "张三", NORTH);
		String stranger = register("s@example.com", "pw", "王五", NORTH);
		backend.introduce(NORTH, me, "我写的简介");
		backend.introduce(NORTH, stranger, "别人写的简介");
		logIn("i@example.com", "pw");
		CountrysideActivity village = open(CountrysideActivity.class);
		waitFor(() -> !text(village, R.id.tvmyvillagename).isEmpty());
		click(village, R.id.btnmyvillagerighttop);
		VillageJianjieActivity intro = follow(village);
		ListView list = (ListView) intro.findViewById(R.id.lvjianjie);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("河北省石家庄市平山县西柏坡镇北庄村", text(intro, R.id.tvjianjievillage));
		waitFor(() -> Screens.texts(list).containsAll(java.util.Arrays.asList("张三", "王五")));
		View mine = list.getAdapter().getView(0, null, list);
		assertEquals("我写的简介", ((TextView) mine.findViewById(R.id.tvjianjiecontent)).getText().toString());
		mine.findViewById(R.id.tvjianjiename).performClick();
		assertEquals(FriendSpaceActivity.class.getName(), started(intro).getComponent().getClassName());
		list.getAdapter().getView(1, null, list).findViewById(R.id.tvjianjiename).performClick();
		// the list binds another row before the check comes back
		list.getAdapter().getView(0, null, list);
		waitFor(() -> org.robolectric.Shadows.shadowOf(intro).peekNextStartedActivity() != null);
		Intent other = started(intro);
		assertEquals(UnKnowDetailActivity.class.getName(), other.getComponent().getClassName());
		assertEquals(stranger, other.getStringExtra("newdetailuserid"));
	}

	@Test
	public void withoutTheBackendMyVillageStopsLoadingAndSaysSo() throws Exception {
		register("b@example.com", "pw", "张三", NORTH);
		logIn("b@example.com", "pw");
		BackendServer.stop();
		CountrysideActivity village = open(CountrysideActivity.class);
		waitForToast("网络不稳定");
		assertEquals(View.GONE, village.findViewById(R.id.countryprogressbar).getVisibility());
	}

	@Test
	public void anotherVillageIsPickedLevelByLevelAndShowsItsOwnPosts() throws Exception {
		String me = register("o@example.com", "pw", "张三", NORTH);
		post("Tour", me, SHIBADONG, "十八洞游记", "");
		post("Tour", me, NORTH, "北庄游记", "");
		logIn("o@example.com", "pw");
		CountrysideActivity mine = open(CountrysideActivity.class);
		click(mine, R.id.btnmyvillagelefttop);
		ProvinceActivity picker = follow(mine);
		ListView levels = (ListView) picker.findViewById(R.id.lvcp);
		String[] titles = { "选择省份", "选择城市", "选择区县", "选择乡镇", "选择村庄" };
		int[] choices = { 1, 0, 0, 0, 0 };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(picker, R.id.tvcptitle));
			waitFor(() -> levels.getAdapter() != null);
			levels.performItemClick(null, choices[i], choices[i]);
		}
		Intent chosen = started(picker);
		assertEquals(SHIBADONG, chosen.getIntExtra("villageid", 0));
		picker.onBackPressed();
		assertEquals("选择乡镇", text(picker, R.id.tvcptitle));
		assertFalse(picker.isFinishing());

		CountrysideActivity1 other = open(CountrysideActivity1.class, chosen);
		waitShown(other, R.id.llallinfolist);
		waitFor(() -> "湖南省湘西州花垣县双龙镇十八洞村".equals(text(other, R.id.tvmyvillagename)));
		assertEquals(java.util.Arrays.asList("十八洞游记"), rows((ListView) other.findViewById(R.id.lvmyvillage)));
	}

	@Test
	public void aVillageWithNothingPostedSaysSo() throws Exception {
		register("e@example.com", "pw", "张三", NORTH);
		logIn("e@example.com", "pw");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountrysideActivity1.class)
				.putExtra("villageid", SOUTH);
		CountrysideActivity1 empty = open(CountrysideActivity1.class, intent);
		waitFor(() -> "河北省石家庄市平山县西柏坡镇南庄村".equals(text(empty, R.id.tvmyvillagename)));
		waitFor(() -> seen(empty).contains("目前还没有信息"));
		// the spinner goes with the placeholder it stood in
		View spinner = empty.findViewById(R.id.countryprogressbar);
		assertTrue(spinner == null || !Screens.shown(spinner));
	}
}
