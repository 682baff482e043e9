/*
 * Shown in place of the home page when there is no network. It reads the home extra and, unlike
 * the other no-network screens, checks no login state. Once ConnectionTools reports a connection
 * and home equals home, refresh opens HomepageActivity and finishes itself. Close exits through
 * TApplication.
 */
package com.fenranex.mccl.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenranex.mccl.BasicActivity;
import com.fenranex.mccl.R;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.TApplication;

/**
 * 无网络主界面
 *
 */
public class NoInternetHomepageActivity extends BasicActivity {
	private String home;
	@SuppressWarnings("unused")
	private boolean isSaveLogin;
	private Button btnnointernetclose;
	private Button btnnointernetrefresh;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TApplication.getInstance().addActivity(this);
		setContentXml(R.layout.homepagenointernet1);
		btnhomepage.setBackgroundResource(R.drawable.homepagepress);
		
		// 获取是否登录了
		SharedPreferences preferences = getSharedPreferences("islogin",
				MODE_PRIVATE);
		isSaveLogin = preferences.getBoolean("islogin", false);
		
		getData();
		initView();
		
	}

	private void getData() {
		Intent intent= getIntent();
		Bundle bundle =intent.getExtras();
		// Refresh acts only when this is the string home; a missing extra leaves it null, and
		// refresh then does nothing while online.
		home = bundle.getString("home");
	}

	private void initView() {
		btnnointernetclose = (Button) findViewById(R.id.btnnointernetclose);
		btnnointernetrefresh = (Button) findViewById(R.id.btnnointernetrefresh);
		btnnointernetclose.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TApplication.instance.exit();
			}
		});
		btnnointernetrefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionTools.isNetworkConnected(NoInternetHomepageActivity.this)) {
					
					if ("home".equals(home)) {
						Intent intent = new Intent(
								NoInternetHomepageActivity.this,
								HomepageActivity.class);

						startActivity(intent);
						// Finishing removes this screen, so Back from the home page does not land
						// here.
						finish();
					}
					
				} else {
					// Offline, the toast asks the user to turn on the network, and the screen
					// stays open for another try.
					Toast.makeText(NoInternetHomepageActivity.this, "请打开网络",
							300).show();
				}
			}
		});
	}
}
