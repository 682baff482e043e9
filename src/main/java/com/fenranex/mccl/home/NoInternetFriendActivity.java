/*
 * Shown when the friend screen cannot load without a network. The login flag comes once from the
 * islogin preference and the target from the home extra. When ConnectionTools reports a connection
 * and home is friend, refresh opens FriendActivity for a logged-in user or LoginActivity
 * otherwise. Close exits through TApplication.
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
 * 没有网络 好友动态
 *
 */
public class NoInternetFriendActivity extends BasicActivity {

	private Button btnnointernetclose;
	private Button btnnointernetrefresh;
	
	private boolean isSaveLogin;

	private String home;




	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TApplication.getInstance().addActivity(this);
		setContentXml(R.layout.homepagenointernet1);
		btnfriend.setBackgroundResource(R.drawable.haoyou2);
		// 获取是否登录了
		SharedPreferences preferences = getSharedPreferences("islogin",
				MODE_PRIVATE);
		// A snapshot taken at creation; the refresh handler uses this value, not the current
		// preference.
		isSaveLogin = preferences.getBoolean("islogin", false);
		

		getData();
		initView();
		
	}

	private void getData() {
		Intent intent =getIntent();
		Bundle bundle =intent.getExtras();
		// Only friend makes refresh act. If the intent has no extras, getExtras returns null and
		// this line throws.
		home=bundle.getString("home");
	}

	private void initView() {
		btnnointernetclose = (Button) findViewById(R.id.btnnointernetclose);
		btnnointernetrefresh = (Button) findViewById(R.id.btnnointernetrefresh);
		btnnointernetclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TApplication.instance.exit();
			}
		});
		btnnointernetrefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionTools.isNetworkConnected(NoInternetFriendActivity.this)) {
					if ("friend".equals(home)) {
						if (isSaveLogin) {

							Intent intent = new Intent(
									NoInternetFriendActivity.this,
									FriendActivity.class);

							// Neither branch calls finish, so Back from the opened screen returns
							// here.
							startActivity(intent);

						} else {
							Intent intent = new Intent(
									NoInternetFriendActivity.this,
									LoginActivity.class);
							// The value 4 goes with this screen; the space, send-info and
							// countryside screens send 1, 2 and 3.
							intent.putExtra("data", 4);
							startActivity(intent);
						}
					}
				} else {
					Toast.makeText(NoInternetFriendActivity.this, "请打开网络",
							300).show();
				}
			}
		});
	}

}
