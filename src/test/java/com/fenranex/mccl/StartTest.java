package com.fenranex.mccl;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;

/**
 * The start: runs the launcher screen against the backend stand-in, prints what it shows and
 * draws it to target/start.png.
 */
public class StartTest extends AppTest {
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
		String id = register("start@example.com", "pw", "王五", 110101011);
		post("News", id, 110101011, "村里修了新路", "");
		post("Supply", id, 110101011, "新鲜核桃", "");
		Activity home = openHome();
		// the backend is plain http, which a phone lets through only when the manifest allows it
		assertTrue((home.getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
		List<String> texts = seen(home);
		assertTrue(texts.toString(), texts.contains("村里修了新路"));
		assertTrue(texts.toString(), texts.contains("新鲜核桃"));
	}
}
