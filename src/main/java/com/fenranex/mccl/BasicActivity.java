/*
 * Base screen that puts a shared bar of five navigation buttons around a content area that
 * subclasses fill. onCreate inflates the homepageall layout, reads a saved login flag, looks up
 * the views and only then attaches the click listeners. Every button checks connectivity at the
 * moment of the click and starts either an online screen or an offline counterpart, which receives
 * a "home" extra naming the tab it came from. Subclasses place their own content with either
 * setContentXml overload, which needs onCreate to have run first so the content container is set.
 */
package com.fenranex.mccl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenranex.mccl.home.CountrysideActivity;
import com.fenranex.mccl.home.FriendActivity;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.MySpaceActivity;
import com.fenranex.mccl.home.NoInternetCountrysideActivity;
import com.fenranex.mccl.home.NoInternetFriendActivity;
import com.fenranex.mccl.home.NoInternetHomepageActivity;
import com.fenranex.mccl.home.NoInternetSendInfoActivity;
import com.fenranex.mccl.home.NoInternetSpaceActivity;
import com.fenranex.mccl.home.SendInfoActivity;
import com.fenranex.mccl.utils.ConnectionTools;

public class BasicActivity extends Activity {
	/**
	 * Container for subclass content, assigned in setupView; it stays null until onCreate runs, so
	 * a setContentXml call made earlier would throw.
	 */
	private RelativeLayout contentRl;

	/**
	 * Read once in onCreate; false when the preference has never been written.
	 */
	private boolean isSaveLogin;

	public Button btnhomepage, btnsendinfo, btnmyspace, btncountryside,
			btnfriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepageall);

		// Preference file and key share the same name; MODE_PRIVATE keeps the file readable by
		// this app only.
		SharedPreferences sharedPreferences = getSharedPreferences("islogin",
				Context.MODE_PRIVATE);
		isSaveLogin = sharedPreferences.getBoolean("islogin", false);

		// setupView must run before addListener, because the listeners are attached to the button
		// fields it assigns; swapping the two calls gives a NullPointerException.
		setupView();
		addListener();
	}

	private void addListener() {
		btnhomepage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked per click, so the route follows the network state at
				// that moment rather than when the screen was created.
				if (ConnectionTools.isNetworkConnected(BasicActivity.this)) {
					Intent intent = new Intent(BasicActivity.this,
							HomepageActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(BasicActivity.this,
							NoInternetHomepageActivity.class);
					// Each offline route tags its intent with a distinct "home" value: home,
					// space, sendinfo, countryside or friend.
					intent.putExtra("home", "home");
					startActivity(intent);
				}
			}
		});

		btnmyspace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionTools.isNetworkConnected(BasicActivity.this)) {
					Intent intent = new Intent(BasicActivity.this,
							MySpaceActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(BasicActivity.this,
							NoInternetSpaceActivity.class);
					intent.putExtra("home", "space");
					startActivity(intent);
				}
			}
		});

		btnsendinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionTools.isNetworkConnected(BasicActivity.this)) {
					Intent intent = new Intent(BasicActivity.this,
							SendInfoActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(BasicActivity.this,
							NoInternetSendInfoActivity.class);
					intent.putExtra("home", "sendinfo");
					startActivity(intent);
				}
			}
		});

		btncountryside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionTools.isNetworkConnected(BasicActivity.this)) {
					Intent intent = new Intent(BasicActivity.this,
							CountrysideActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(BasicActivity.this,
							NoInternetCountrysideActivity.class);
					intent.putExtra("home", "countryside");
					startActivity(intent);
				}
			}
		});

		// 联系人
		btnfriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionTools.isNetworkConnected(BasicActivity.this)) {
					Intent intent = new Intent(BasicActivity.this,
							FriendActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(BasicActivity.this,
							NoInternetFriendActivity.class);
					intent.putExtra("home", "friend");
					startActivity(intent);
				}
			}
		});
	}

	private void setupView() {
		contentRl = (RelativeLayout) findViewById(R.id.rlmain);

		btnhomepage = (Button) findViewById(R.id.btnhomepage);
		btnsendinfo = (Button) findViewById(R.id.btnsenfinfo);
		btnmyspace = (Button) findViewById(R.id.btnmyspace);
		btncountryside = (Button) findViewById(R.id.btncountryside);
		btnfriend = (Button) findViewById(R.id.btnfriend);
	}

	/**
	 * Inflates the given layout resource into the content container at full width and height, e.g.
	 * a subclass calls setContentXml(R.layout.x) after super.onCreate.
	 */
	protected void setContentXml(int contentXml) {
		addViewXML(contentRl, contentXml, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	protected void setContentXml(View contentView) {
		contentRl.addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	public void addViewXML(ViewGroup parentXml, int childXmlId, int width,
			int height) {
		// A null root returns the view unattached, so the width and height passed to addView
		// become its layout parameters.
		View child = View.inflate(this, childXmlId, null);
		parentXml.addView(child, width, height);
	}
}
