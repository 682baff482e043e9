/*
 * Shows HTML text at once without images, then re-parses it with the image getter on a background
 * thread. The result is swapped in only if the view's tag still holds the same HTML.
 */
package com.fenranex.mccl.utils;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

/**
 * 显示html文字：先显示文字，图片由getter在后台线程下载，好了再换上；控件已换成别的内容时不换
 */
public class HtmlText {
	public static void show(final TextView view, final String html, final Html.ImageGetter getter) {
		// The tag records which HTML the view shows; a later call with different HTML makes this
		// pending swap skip.
		view.setTag(html);
		view.setText(Html.fromHtml(html));
		new Thread() {
			public void run() {
				final Spanned sp = Html.fromHtml(html, getter, null);
				view.post(new Runnable() {
					public void run() {
						if (html.equals(view.getTag())) {
							view.setText(sp);
						}
					}
				});
			}
		}.start();
	}
}
