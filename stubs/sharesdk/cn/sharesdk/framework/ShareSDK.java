/*
 * Stand-in for the third-party share SDK's entry class (cn.sharesdk.framework.ShareSDK).
 * Only the members the app calls; there is no SDK behind it, so starting and stopping do nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
