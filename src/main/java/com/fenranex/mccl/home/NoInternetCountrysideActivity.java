/*
 * Shown when the countryside screen cannot load without a network. onCreate reads the islogin
 * preference once and the home extra. Refresh only acts when ConnectionTools reports a connection
 * and home is countryside: it opens CountrysideActivity for a logged-in user and LoginActivity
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
 * 没有网络 乡庄
 *
 */
public class NoInternetCountrysideActivity extends BasicActivity {

	private Button btnnointernetclose;
	private Button btnnointernetrefresh;
	private String home;
	private boolean isSaveLogin;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TApplication.getInstance().addActivity(this);
		setContentXml(R.layout.homepagenointernet1);

		btncountryside.setBackgroundResource(R.drawable.cunzhuang2);
		// 获取是否登录了
		SharedPreferences preferences = getSharedPreferences("islogin",
				MODE_PRIVATE);
		// Read only in onCreate, so refresh does not see a login made after this screen opened
		// until the activity is created again.
		isSaveLogin = preferences.getBoolean("islogin", false);

		getData();
		initView();

	}



	private void getData() {


		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();

		// Any other value, including null when the extra is absent, makes refresh do nothing even
		// when online.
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
				if (ConnectionTools
						.isNetworkConnected(NoInternetCountrysideActivity.this)) {
					if ("countryside".equals(home)) {
						if (isSaveLogin) {

							Intent intent = new Intent(
									NoInternetCountrysideActivity.this,
									CountrysideActivity.class);

							// Neither branch calls finish, so this screen stays on the back stack
							// beneath the one it opens.
							startActivity(intent);
						} else {
							Intent intent = new Intent(
									NoInternetCountrysideActivity.this,
									LoginActivity.class);
							// Sends 3, where the space, send-info and friend screens send 1, 2 and
							// 4.
							intent.putExtra("data", 3);
							startActivity(intent);
						}
					}
				} else {
					Toast.makeText(NoInternetCountrysideActivity.this, "请打开网络",
							300).show();
				}
			}
		});
	}


}
