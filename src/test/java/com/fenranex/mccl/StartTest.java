package com.fenranex.mccl;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backend.BackendServer;

import com.fenranex.mccl.biz.ListSupplyBiz;
import com.fenranex.mccl.biz.ListNewsBiz;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.biz.RegisterBiz;
import com.fenranex.mccl.entity.News;
import com.fenranex.mccl.entity.SupplyInfo;
import com.fenranex.mccl.entity.User;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher screen against the backend stand-in, prints what it shows and
 * draws it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {
	@Before
	public void startBackend() throws Exception {
		BackendServer.start();
	}

	@After
	public void stopBackend() {
		BackendServer.stop();
	}

	static Activity openHome() throws Exception {
		final Activity home = Screens.launch();
		Screens.waitFor(() -> home.findViewById(R.id.homeprogressbar).getVisibility() == View.GONE);
		return home;
	}

	@Test
	public void start() throws Exception {
		Activity home = openHome();
		View root = home.getWindow().getDecorView();
		for (String text : Screens.texts(root)) {
			System.out.println(text);
		}
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void theHomeScreenShowsWhatWasPosted() throws Exception {
		User user = new User();
		user.setEmail("start@example.com");
		user.setPassword("pw");
		user.setRealName("王五");
		user.setVillageID(1101010101);
		new RegisterBiz().register(user);
		int id = Integer.parseInt(new LoginBiz().login("start@example.com", "pw").getContent().getUserInfoID());
		News news = new News();
		news.setUserInfoId(id);
		news.setVillageId(1101010101);
		news.setTitle("村里修了新路");
		news.setContent("新路通到山脚下");
		news.setPicpath("");
		new ListNewsBiz().sendNews(news);
		SupplyInfo supply = new SupplyInfo();
		supply.setTitle("%E6%96%B0%E9%B2%9C%E6%A0%B8%E6%A1%83");
		supply.setDetail("x");
		supply.setUseinfoid(id);
		supply.setVillageid(1101010101);
		new ListSupplyBiz().sendsupply(supply);

		List<String> texts = Screens.texts(openHome().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("村里修了新路"));
		assertTrue(texts.toString(), texts.contains("新鲜核桃"));
	}
}
