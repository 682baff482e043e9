/*
 * Shown when the user's space cannot load without a network. The login flag comes once from the
 * islogin preference and the target from the home extra. When ConnectionTools reports a connection
 * and home is space, refresh opens MySpaceActivity for a logged-in user or LoginActivity
 * otherwise. Unlike the countryside, friend and send-info screens, this one finishes itself in
 * both cases.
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
 * 没有网络 我的空间
 *
 */
public class NoInternetSpaceActivity extends BasicActivity {

	
	private Button btnnointernetclose;
	private Button btnnointernetrefresh;
	
	private boolean isSaveLogin;


	private String home;

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TApplication.getInstance().addActivity(this);
		setContentXml(R.layout.homepagenointernet1);

		btnmyspace.setBackgroundResource(R.drawable.kongjian2);
		// 获取是否登录了
		SharedPreferences preferences = getSharedPreferences("islogin",
				MODE_PRIVATE);
		// A snapshot taken at creation, so refresh ignores a login made while this screen is open.
		isSaveLogin = preferences.getBoolean("islogin", false);
		

		getData();
		initView();
		
	}
	private void getData() {

		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();

		// If the intent has no extras, getExtras returns null and this line throws.
		home=bundle.getString("home");

	}
	private void initView() {

		btnnointernetclose =(Button) findViewById(R.id.btnnointernetclose);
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
				if (ConnectionTools.isNetworkConnected(NoInternetSpaceActivity.this)) {
					if ("space".equals(home)) {
						if (isSaveLogin) {
							Intent intent = new Intent(
									NoInternetSpaceActivity.this,
									MySpaceActivity.class);
							startActivity(intent);
							// Both branches call finish, so this screen leaves the back stack
							// whether the user goes to the space or to login.
							finish();
						} else {
							Intent intent = new Intent(
									NoInternetSpaceActivity.this,
									LoginActivity.class);
							// Sends 1, where the send-info, countryside and friend screens send 2,
							// 3 and 4.
							intent.putExtra("data", 1);
							startActivity(intent);
							finish();
						}
					}
				} else {
					// Offline, the toast asks for the network and the screen stays open for
					// another try.
					Toast.makeText(NoInternetSpaceActivity.this, "请打开网络",
							300).show();
				}
			}
		});
	}

}
