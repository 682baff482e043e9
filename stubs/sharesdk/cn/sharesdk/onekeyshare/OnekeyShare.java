/*
 * Stand-in for the third-party share SDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare).
 * Only the members the app calls. show() opens a dialog listing what would be shared; nothing is sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {
	private String title, titleUrl, text, imageUrl, url, site, siteUrl;

	public void disableSSOWhenAuthorize() {
	}

	/**
	 * Icon and title are ignored here; the SDK shows them in its sharing notification.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		String message = text + "\n" + titleUrl + "\n" + url
				+ (imageUrl == null ? "" : "\n" + imageUrl) + "\n" + site + " " + siteUrl;
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
