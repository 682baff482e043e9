/*
 * Serves as the hub for publishing news, supply, demand, travel and life posts. onCreate loads the
 * saved login state from the islogin SharedPreferences into public static fields. Each publish
 * button opens its form only when isSaveLogin is true; otherwise it shows a toast and opens
 * LoginActivity. Supply and demand share SendSupplyActivity and are told apart by the
 * issupplyorrequire extra. The hardware back key is redirected to HomepageActivity, while the
 * on-screen back button simply finishes the screen.
 */
package com.fenranex.mccl.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenranex.mccl.BasicActivity;
import com.fenranex.mccl.R;
import com.fenranex.mccl.life.SendLifeActivity;
import com.fenranex.mccl.news.SendNewsIdActivity;
import com.fenranex.mccl.supply.SendSupplyActivity;
import com.fenranex.mccl.travel.SendTravelActivity;
import com.fenranex.mccl.utils.TApplication;

public class SendInfoActivity extends BasicActivity {
	Button btnsendnews, btnsendsupply, btnsendrequire, btnsendtravel,
			btnsendlife, btnsendallinfoback;
	boolean issupplyorrequire;//供应是false，需求是true
	/**
	 * These are public static, so they hold whatever the last onCreate of any instance read; each
	 * defaults to an empty string when its key is absent.
	 */
	public static String userInfoId, villageId, adminVillageId, realname;
	/**
	 * Defaults to false when nothing is stored, so a fresh install behaves as logged out; the
	 * value is read only in onCreate, not on resume.
	 */
	public static boolean isSaveLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set through BasicActivity's setContentXml, and btnsendinfo on the next
		// line is a field inherited from BasicActivity.
		setContentXml(R.layout.sendinfo);
		//把当前Activity入栈
		TApplication.getInstance().addActivity(SendInfoActivity.this);
		btnsendinfo.setBackgroundResource(R.drawable.fabu2);// 设置底部发信息按钮的背景
		
		// 从SharedPreferences查询是否登录
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		adminVillageId = saveIslogin.getString("adminVillageId", "");
		realname = saveIslogin.getString("realname", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		// Logged out, each button says so and opens the login screen.
		setupView();
		addListener();
	}

	private void addListener() {
		btnsendallinfoback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the hardware back key handled below, this button just finishes the
				// screen.
				finish();
			}
		});
		btnsendnews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All five publish listeners repeat this same login gate, so a change to the rule
				// has to be made in each of them.
				if (isSaveLogin) {//已经经过登录
					Intent intent = new Intent(SendInfoActivity.this,
							SendNewsIdActivity.class);
					startActivity(intent);// 跳到发布新闻界面
				} else {
					Toast.makeText(SendInfoActivity.this, "您还未登录，请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SendInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		btnsendsupply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSaveLogin) {
					issupplyorrequire=false;//false表示发布供应
					Intent intent = new Intent(SendInfoActivity.this,
							SendSupplyActivity.class);
					// This boolean extra is the only difference between the supply path and the
					// demand path.
					intent.putExtra("issupplyorrequire", issupplyorrequire);
					startActivity(intent);// 跳到发布供应信息界面
				} else {
					Toast.makeText(SendInfoActivity.this, "您还未登录，请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SendInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		btnsendrequire.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSaveLogin) {
					issupplyorrequire=true;//true表示发布需求
					Intent intent = new Intent(SendInfoActivity.this,
							SendSupplyActivity.class);
					intent.putExtra("issupplyorrequire", issupplyorrequire);
					startActivity(intent);// 跳到发布需求信息界面
				} else {
					Toast.makeText(SendInfoActivity.this, "您还未登录，请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SendInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		btnsendtravel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSaveLogin) {
					Intent intent = new Intent(SendInfoActivity.this,
							SendTravelActivity.class);
					startActivity(intent);// 跳到游记发布界面
				} else {
					Toast.makeText(SendInfoActivity.this, "您还未登录，请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SendInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		btnsendlife.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSaveLogin) {
					Intent intent = new Intent(SendInfoActivity.this,
							SendLifeActivity.class);
					startActivity(intent);// 跳到生活发布界面
				} else {
					Toast.makeText(SendInfoActivity.this, "您还未登录，请登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SendInfoActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void setupView() {
		btnsendnews = (Button) findViewById(R.id.btnsendnews);
		btnsendsupply = (Button) findViewById(R.id.btnsendsupply);
		btnsendrequire = (Button) findViewById(R.id.btnsendrequire);
		btnsendtravel = (Button) findViewById(R.id.btnsendtravel);
		btnsendlife = (Button) findViewById(R.id.btnsendlife);
		btnsendallinfoback=(Button) findViewById(R.id.btnallinfoback);
	}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean res=true;
   // The back key is intercepted: HomepageActivity is started and super is not called, so the
   // default back handling does not run and this method does not finish the screen.
   if(keyCode==KeyEvent.KEYCODE_BACK){
	   Intent intent=new Intent(SendInfoActivity.this,HomepageActivity.class);
	   startActivity(intent);
	   // Returning false reports the back event as not consumed by this method.
	   res=false;
   }else {
	// All other keys keep the default Activity behaviour.
	res=super.onKeyDown(keyCode, event);
}
   return res;
   }
}
