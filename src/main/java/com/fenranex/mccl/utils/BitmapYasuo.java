/*
 * Decodes an image file at reduced size. A bounds-only pass reads its dimensions, then a
 * power-of-two sample size is chosen and the file is decoded for real.
 */
package com.fenranex.mccl.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class BitmapYasuo {
	private static final int MAX_SIDE = 300;

	// 按比例缩小图片文件，得到预览用的缩略图
	public static Bitmap createImageThumbnail(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// Doubles while the next halving still leaves at least 300 px. For example, with a longest
		// side of 1000: 1000/2=500 gives 2, then 1000/4=250 stops. Images under 600 px keep 1.
		while (side / (opts.inSampleSize * 2) >= MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, opts);
	}
}
