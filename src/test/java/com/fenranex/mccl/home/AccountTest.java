package com.fenranex.mccl.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import backend.BackendServer;

import com.fenranex.mccl.AppTest;
import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.entity.UserDetail;
import com.fenranex.mccl.home.register.CityListActivity;
import com.fenranex.mccl.home.register.CountrysideListActivity;
import com.fenranex.mccl.home.register.CountyListActivity;
import com.fenranex.mccl.home.register.ForgetPwActivity;
import com.fenranex.mccl.home.register.ProvinceListActivity;
import com.fenranex.mccl.home.register.VillageListActivity;
import com.fenranex.mccl.utils.SlideMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {
	private static final int NORTH_VILLAGE = 110101011;

	@Test
	public void loginGoesOnToTheScreenItWasAskedForAndAWrongPasswordStays() throws Exception {
		register("u@example.com", "pw", "张三", NORTH_VILLAGE);
		LoginActivity login = open(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("data", 4));
		type(login, R.id.et_login_username, "u@example.com");
		type(login, R.id.et_login_password, "wrong");
		click(login, R.id.btnloginlogin);
		waitForToast("用户名或密码错误");
		assertNull(started(login));
		assertFalse(prefs().getBoolean("islogin", false));

		type(login, R.id.et_login_password, "pw");
		click(login, R.id.btnloginlogin);
		waitFor(login::isFinishing);
		assertEquals(FriendActivity.class.getName(), started(login).getComponent().getClassName());
		assertTrue(prefs().getBoolean("islogin", false));
		assertEquals("张三", prefs().getString("realname", ""));
	}

	@Test
	public void registerPicksTheHomeVillageAndTheNewUserCanLogIn() throws Exception {
		RegisterActivity first = open(RegisterActivity.class);
		View email = first.findViewById(R.id.et_register_username);
		type(first, R.id.et_register_username, "new@example.com");
		email.getOnFocusChangeListener().onFocusChange(email, false);
		waitForToast("邮箱可以使用");
		type(first, R.id.et_register_password, "pw1");
		type(first, R.id.et_register_confirgpwd, "pw1");
		type(first, R.id.et_register_realname, "李梅");
		click(first, R.id.btn_register_next);
		RegisterSecondActivity second = follow(first);

		click(second, R.id.et_register_countryside);
		ProvinceListActivity provinces = follow(second);
		waitShown(provinces, R.id.llprovincelist);
		tapRow(provinces, R.id.listViewprovincelist, 0);
		CityListActivity cities = follow(provinces);
		waitShown(cities, R.id.llcitylist);
		tapRow(cities, R.id.listViewcitylist, 0);
		CountyListActivity counties = follow(cities);
		waitShown(counties, R.id.llcountylist);
		tapRow(counties, R.id.listViewcountylist, 0);
		CountrysideListActivity towns = follow(counties);
		waitShown(towns, R.id.llcountrysidelist);
		tapRow(towns, R.id.listViewcountrysidelist, 0);
		VillageListActivity villages = follow(towns);
		waitShown(villages, R.id.llvillagelist);
		type(villages, R.id.et_village_search, "南庄");
		click(villages, R.id.btnvillagesearch);
		tapRow(villages, R.id.listViewvillagelist, 0);
		waitFor(() -> text(second, R.id.et_register_countryside).endsWith("南庄村"));
		assertEquals(RegisterSecondActivity.class.getName(), started(villages).getComponent().getClassName());

		type(second, R.id.et_register_birthday, "1991-5-6");
		((RadioButton) second.findViewById(R.id.female)).setChecked(true);
		click(second, R.id.btn_register_finish);
		waitFor(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, started(second).getIntExtra("data", -1));

		String id = new LoginBiz().login("new@example.com", "pw1").getContent().getUserInfoID();
		UserDetail user = new FriendBiz().getuserdetail(id);
		assertEquals("110101012", user.getVillageid());
		assertEquals("False", user.getGender());
		assertEquals("1991-5-6", user.getBirthday());
	}

	@Test
	public void registerRefusesATakenEmailAndPasswordsThatDiffer() throws Exception {
		register("taken@example.com", "pw", "张三", NORTH_VILLAGE);
		RegisterActivity screen = open(RegisterActivity.class);
		View email = screen.findViewById(R.id.et_register_username);
		type(screen, R.id.et_register_username, "taken@example.com");
		email.getOnFocusChangeListener().onFocusChange(email, false);
		waitForToast("该邮箱已经注册 ，请重新输入");
		assertEquals("", text(screen, R.id.et_register_username));

		type(screen, R.id.et_register_username, "other@example.com");
		type(screen, R.id.et_register_password, "a");
		type(screen, R.id.et_register_confirgpwd, "b");
		type(screen, R.id.et_register_realname, "王五");
		click(screen, R.id.btn_register_next);
		assertEquals("两次密码不一致请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(started(screen));
	}

	@Test
	public void forgottenPasswordAsksTheBackendForAnEmailAndRefusesAnEmptyOne() throws Exception {
		register("first.last@mail.example.com", "pw", "张三", NORTH_VILLAGE);
		LoginActivity login = open(LoginActivity.class);
		assertTrue(seen(login).containsAll(java.util.Arrays.asList("忘记密码？", "注册")));
		click(login, R.id.tv_login_isforgetPW);
		ForgetPwActivity forget = follow(login);
		click(forget, R.id.btnfindpw);
		assertEquals("注册邮箱不能为空", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.etfindpwmess, "first.last@mail.example.com");
		click(forget, R.id.btnfindpw);
		waitForToast("密码已发送到您的邮箱");
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
		register("c@example.com", "old", "张三", NORTH_VILLAGE);
		logIn("c@example.com", "old");
		HomepageShezhiActivity settings = open(HomepageShezhiActivity.class);
		click(settings, R.id.btnchangeloginname);
		UpdatePwActivity update = follow(settings);
		type(update, R.id.etupdateoldpw, "nope");
		type(update, R.id.etupdatenewpw, "new");
		type(update, R.id.etupdatenewpw1, "new");
		click(update, R.id.btnupdatepw);
		waitForToast("原密码错误");
		type(update, R.id.etupdateoldpw, "old");
		click(update, R.id.btnupdatepw);
		waitForToast("密码修改成功");
		assertTrue(new LoginBiz().login("c@example.com", "new").getResult());
		assertFalse(new LoginBiz().login("c@example.com", "old").getResult());
	}

	@Test
	public void withoutTheBackendAPasswordChangeSaysItWasNotMade() throws Exception {
		register("u@example.com", "old", "张三", NORTH_VILLAGE);
		logIn("u@example.com", "old");
		UpdatePwActivity update = open(UpdatePwActivity.class);
		type(update, R.id.etupdateoldpw, "old");
		type(update, R.id.etupdatenewpw, "new");
		type(update, R.id.etupdatenewpw1, "new");
		BackendServer.stop();
		click(update, R.id.btnupdatepw);
		waitForToast("网络不稳定，密码没有修改");
	}

	@Test
	public void aSearchBeforeTheProvincesArriveFindsNothing() throws Exception {
		// created but not yet shown, so the download's answer is still waiting on the main thread
		ProvinceListActivity provinces = org.robolectric.Robolectric.buildActivity(ProvinceListActivity.class).create().get();
		type(provinces, R.id.et_province_search, "河北");
		click(provinces, R.id.btnprovincesearch);
		assertEquals(0, ((android.widget.ListView) provinces.findViewById(R.id.listViewprovincelist)).getAdapter().getCount());
	}

	@Test
	public void settingsClearTheCacheOpenAboutAndLogOut() throws Exception {
		register("s@example.com", "pw", "张三", NORTH_VILLAGE);
		logIn("s@example.com", "pw");
		HomepageShezhiActivity settings = open(HomepageShezhiActivity.class);
		click(settings, R.id.btndeletecache);
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		click(settings, R.id.btncheckupdate);
		AboutCclActivity about = follow(settings);
		click(about, R.id.btnaboutcclback);
		assertTrue(about.isFinishing());
		click(settings, R.id.btnexistlogin);
		assertFalse(prefs().getBoolean("islogin", false));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void sideMenuShowsTheUserOpensItsScreensAndLogsOut() throws Exception {
		register("m@example.com", "pw", "赵六", NORTH_VILLAGE);
		logIn("m@example.com", "pw");
		HomepageActivity home = open(HomepageActivity.class);
		SlideMenu menu = (SlideMenu) home.findViewById(R.id.slide_menu);
		assertEquals("赵六", text(home, R.id.tvcehuamine));
		assertTrue(menu.isMainScreenShowing());
		click(home, R.id.btncelan);
		assertFalse(menu.isMainScreenShowing());
		click(home, R.id.btncelan);
		assertTrue(menu.isMainScreenShowing());
		click(home, R.id.tvcehuamyfriend);
		assertEquals(FriendActivity.class.getName(), started(home).getComponent().getClassName());
		click(home, R.id.tvcehuaexist);
		assertFalse(prefs().getBoolean("islogin", false));
		assertTrue(home.isFinishing());

		HomepageActivity loggedOut = open(HomepageActivity.class);
		click(loggedOut, R.id.tvcehuamyspace);
		Intent login = started(loggedOut);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("data", -1));
		loggedOut.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(loggedOut.isFinishing());
		loggedOut.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(loggedOut.isFinishing());
	}

	@Test
	public void offlineTabsWaitForTheNetworkThenGoOn() throws Exception {
		HomepageActivity home = open(HomepageActivity.class);
		network(false);
		click(home, R.id.btnmyspace);
		NoInternetSpaceActivity offline = follow(home);
		click(offline, R.id.btnnointernetrefresh);
		assertEquals("请打开网络", ShadowToast.getTextOfLatestToast());
		assertNull(started(offline));
		network(true);
		click(offline, R.id.btnnointernetrefresh);
		Intent next = started(offline);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("data", -1));

		network(false);
		click(home, R.id.btnhomepage);
		NoInternetHomepageActivity offlineHome = follow(home);
		click(offlineHome, R.id.btnnointernetclose);
		assertTrue(offlineHome.isFinishing());
		assertTrue(home.isFinishing());
	}
}
