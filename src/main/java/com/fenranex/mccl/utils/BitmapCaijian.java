/*
 * Produces a rounded-corner copy of a bitmap, leaving the source bitmap untouched. It first draws
 * a filled rounded rectangle as a mask. It then draws the source with SRC_IN, so only pixels
 * inside the mask are kept.
 */
package com.fenranex.mccl.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片裁剪
 */
public class BitmapCaijian {
	// 裁成圆角图片，圆角半径为短边除以ratio，ratio为2时为圆形
	public static Bitmap toCircleCorner(Bitmap bitmap, float ratio) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// Example: a 200x100 bitmap with ratio 2 gives radius 50, rounding the short ends fully;
		// only a square input becomes a full circle.
		float radius = Math.min(width, height) / ratio;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps source pixels only where the mask already has alpha, so the area outside
		// the rounded rectangle stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
