/*
 * Shown when the send-info screen cannot load without a network. It reads the islogin preference
 * once in onCreate and the home extra. When ConnectionTools reports a connection and home is
 * sendinfo, refresh opens SendInfoActivity for a logged-in user or LoginActivity otherwise. Close
 * exits through TApplication.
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
 * 没有网络 发布信息
 *
 */
public class NoInternetSendInfoActivity extends BasicActivity {
	

	private Button btnnointernetclose;
	private Button btnnointernetrefresh;

	private boolean isSaveLogin;

	private String home;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TApplication.getInstance().addActivity(this);
		setContentXml(R.layout.homepagenointernet1);

		btnsendinfo.setBackgroundResource(R.drawable.fabu2);
		// 获取是否登录了
		SharedPreferences preferences = getSharedPreferences("islogin",
				MODE_PRIVATE);

		// Read only here, so refresh does not see a login that happens while this screen is open.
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
				if (ConnectionTools.isNetworkConnected(NoInternetSendInfoActivity.this)) {
					// Only sendinfo leads anywhere; any other value, or null, leaves the click
					// without effect.
					if ("sendinfo".equals(home)) {
						if (isSaveLogin) {

							Intent intent = new Intent(
									NoInternetSendInfoActivity.this,
									SendInfoActivity.class);

							// Neither branch calls finish, so this screen stays on the back stack.
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									NoInternetSendInfoActivity.this,
									LoginActivity.class);
							// Sends 2, where the space, countryside and friend screens send 1, 3
							// and 4.
							intent.putExtra("data", 2);
							startActivity(intent);
						}
					}
				} else {
					Toast.makeText(NoInternetSendInfoActivity.this, "请打开网络",
							300).show();
				}
			}
		});
	}

}
