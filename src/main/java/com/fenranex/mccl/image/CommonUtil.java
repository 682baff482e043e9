/*
 * Picks a storage root: external storage when it is mounted, otherwise the internal data
 * directory.
 */
package com.fenranex.mccl.image;

import android.os.Environment;

public class CommonUtil {
	public static boolean hasSDCard() {
		// Any other state, such as mounted read-only, counts as no card.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 文件存放的根目录，以"/"结尾
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}
