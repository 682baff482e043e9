package com.fenranex.mccl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.BackendServer;

import com.fenranex.mccl.biz.ListLifeBiz;
import com.fenranex.mccl.biz.ListNewsBiz;
import com.fenranex.mccl.biz.ListSupplyBiz;
import com.fenranex.mccl.biz.ListTravelBiz;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.biz.RegisterBiz;
import com.fenranex.mccl.entity.Content;
import com.fenranex.mccl.entity.News;
import com.fenranex.mccl.entity.SupplyInfo;
import com.fenranex.mccl.entity.User;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screens against a fresh backend stand-in, with the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// the phone has its SD card in, so the picture cache stays in the test's own storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A fresh backend per test, so the ids it hands out start over in every test.
		backend = BackendServer.start();
		// a screen the manifest lacks can't be started, as on a phone
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// the phone's gallery, which answers a picture pick
		ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Gallery");
		// The gallery answers ACTION_PICK on content URIs; with checkActivities on, an unanswered
		// pick fails.
		IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
		pick.addCategory(Intent.CATEGORY_DEFAULT);
		pick.addDataScheme("content");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, pick);
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	/** Registers a user in the given village and returns the id the backend gave it. */
	public static String register(String email, String password, String realName, int village)
			throws Exception {
		User user = new User();
		user.setEmail(email);
		user.setPassword(password);
		user.setRealName(realName);
		user.setVillageID(village);
		user.setBirthday("1990-1-1");
		new RegisterBiz().register(user);
		// The id is read back by logging in right after registering.
		return new LoginBiz().login(email, password).getContent().getUserInfoID();
	}

	/** Keeps the login as the login screen does; returns the user id. */
	public static String logIn(String email, String password) {
		Content content = new LoginBiz().login(email, password).getContent();
		// Keys are those the screens read from "islogin"; commit writes at once, so the next
		// screen sees them.
		prefs().edit().putBoolean("islogin", true).putString("userInfoId", content.getUserInfoID())
				.putString("villageId", content.getVillageID())
				.putString("adminVillageId", content.getAdminVillageID())
				.putString("realname", content.getRealName()).commit();
		return content.getUserInfoID();
	}

	/**
	 * Posts an item as the posting screens do: kind is News, LifeInfo, Tour, Supply or Require;
	 * picture is an uploaded file's name or "".
	 */
	public static void post(String kind, String userId, int village, String title, String picture)
			throws Exception {
		if (kind.equals("Supply") || kind.equals("Require")) {
			SupplyInfo info = new SupplyInfo();
			// Require sets the flag true, Supply false.
			info.setSupply(kind.equals("Require"));
			// Supply title and detail are URL-encoded before sending; the other kinds send plain
			// text.
			info.setTitle(URLEncoder.encode(title, "utf-8"));
			info.setDetail(URLEncoder.encode(title + "的详细", "utf-8"));
			info.setPrice(2.5);
			info.setUseinfoid(Integer.parseInt(userId));
			info.setVillageid(village);
			info.setSendinfotypeid(111);
			info.setPicpath(picture);
			new ListSupplyBiz().sendsupply(info);
			return;
		}
		News news = new News();
		news.setUserInfoId(Integer.parseInt(userId));
		news.setVillageId(village);
		news.setTypeId(1);
		news.setTitle(title);
		news.setContent(title + "的内容");
		news.setPicpath(picture);
		if (kind.equals("News")) {
			new ListNewsBiz().sendNews(news);
		} else if (kind.equals("LifeInfo")) {
			new ListLifeBiz().sendLife(news);
		} else {
			new ListTravelBiz().sendTravel(news);
		}
	}

	/** Uploads a picture as the posting screens do and returns the file name the backend kept. */
	public static String upload() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(
				"http://test.upload-host.example/uploadinterface/uploadhandler.ashx").openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		// The multipart body is written by hand with the boundary "*****".
		con.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
		DataOutputStream out = new DataOutputStream(con.getOutputStream());
		out.writeBytes("--*****\r\nContent-Disposition: form-data; name=\"FileData\";filename=\"a.png\"\r\n\r\n");
		out.write(Files.readAllBytes(Paths.get("src/main/res/drawable/cuncunle.png")));
		// The body ends with "--" plus the boundary plus "--", as multipart requires.
		out.writeBytes("\r\n--*****\r\nContent-Disposition: form-data; name=\"UploadType\"\r\n\r\nnews\r\n--*****--\r\n");
		out.close();
		String src = new org.json.JSONObject(new String(con.getInputStream().readAllBytes(), "utf-8")).getString("Src");
		// Only the name after the last "/" is kept, e.g. "a/b/p2.png" gives "p2.png".
		return src.substring(src.lastIndexOf('/') + 1);
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("islogin", Context.MODE_PRIVATE);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// buildActivity would start a screen the manifest lacks, so it is resolved first, as a
		// phone would.
		if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
			throw new ActivityNotFoundException("not in the manifest: " + intent);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** The screen the given one started last, or null; the started intent is used up. */
	public static Intent started(Activity from) {
		// The intent is removed when read, so a second call does not return it again.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Opens the screen the given one started, with the intent it was given. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = started(from);
		if (intent == null) {
			throw new AssertionError("no screen was started from " + from);
		}
		// The screen class is looked up from the intent's component name.
		return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The texts the user can see on the screen. */
	public static java.util.List<String> seen(Activity screen) {
		return Screens.texts(screen.getWindow().getDecorView());
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a row as the user does. */
	public static void tapRow(Activity screen, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		// No row view is passed; the position doubles as the row id.
		list.performItemClick(null, position, position);
	}

	public static void waitFor(BooleanSupplier done) {
		Screens.waitFor(done);
	}

	/** Runs what the screens have posted to the main thread so far. */
	public static void idle() {
		// Only messages already queued run; background threads may post later, hence waitFor.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void waitShown(Activity screen, int id) {
		waitFor(() -> screen.findViewById(id).getVisibility() == View.VISIBLE);
	}

	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (on) {
			// On means a connected wifi network; off leaves none, which ConnectionTools reads as
			// not connected.
			shadowOf(cm).setDefaultNetworkActive(true);
			shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
					true, android.net.NetworkInfo.State.CONNECTED));
		} else {
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}
}
