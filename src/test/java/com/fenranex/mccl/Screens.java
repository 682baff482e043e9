package com.fenranex.mccl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens as a phone would: starts them, waits for the network, reads texts. */
public class Screens {
	/** Runs the main looper until the condition holds; background work and the backend run for real. */
	public static void waitFor(BooleanSupplier done) {
		// Gives up after 15 seconds. Each round runs the main looper for 20 ms of virtual time,
		// then sleeps 20 ms of real time so background threads and the backend can answer.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			// The check comes after idling, so already-posted work runs even when the condition is
			// already true.
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not get there in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity the manifest names as the launcher, as the phone's home screen does. */
	public static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Throws if the manifest names no launcher activity, because the launch intent is then
		// null.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** The texts the user can see, in screen order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	/** Whether the view lies on the screen with some width, where the user can see and tap it. */
	public static boolean shown(View view) {
		// isShown alone also passes views that are clipped or scrolled away. The rect check
		// requires some visible area.
		return view.isShown() && view.getGlobalVisibleRect(new Rect());
	}

	private static void collect(View view, List<String> out) {
		// A hidden or gone view hides its whole subtree, so the children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && shown(view)) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
