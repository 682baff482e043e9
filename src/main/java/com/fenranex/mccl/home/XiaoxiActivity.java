/*
 * Messages page. Two rows open friend messages and system messages, and each row has a red dot
 * that shows when it has unread items. The user id comes from the "islogin" preferences on
 * creation. On every resume, noreadAsyncTask asks XiaoxiBiz for both unread counts off the main
 * thread and toggles the dots.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.XiaoxiBiz;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.TApplication;

/**
 * 消息：好友消息和系统消息，有未读的显示红点
 */
public class XiaoxiActivity extends Activity {
	private View ivfxxredpoint, ivxtxxredpoint;
	private String userInfoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxi);
		TApplication.getInstance().addActivity(this);
		userInfoId = getSharedPreferences("islogin", MODE_PRIVATE).getString("userInfoId", "");
		ivfxxredpoint = findViewById(R.id.ivfxxredpoint);
		ivxtxxredpoint = findViewById(R.id.ivxtxxredpoint);
		findViewById(R.id.btnxiaoxiback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.rlfriendxiaoxi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(XiaoxiActivity.this, FriendXiaoxiActivity.class));
			}
		});
		findViewById(R.id.rlxitongxiaoxi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(XiaoxiActivity.this, XiTongXiaoxiActivity.class));
			}
		});
	}

	// 每次回到这个页面都重新查未读条数，读过的消息不再显示红点
	@Override
	protected void onResume() {
		super.onResume();
		new noreadAsyncTask().execute(userInfoId);
	}

	public class noreadAsyncTask extends AsyncTask<String, Void, int[]> {
		@Override
		protected int[] doInBackground(String... params) {
			XiaoxiBiz biz = new XiaoxiBiz();
			try {
				// result[0] is the friend-message count and result[1] is the system count;
				// onPostExecute relies on this order.
				return new int[] { biz.searchnoread(Contants.NOREAD_NOTICE, params[0]),
						biz.searchnoread(Contants.SYSTEM_NOREAD_MESSAGE, params[0]) };
			} catch (Exception e) {
				e.printStackTrace();
				// On failure both counts are 0, so both dots are hidden rather than left in their
				// last state.
				return new int[] { 0, 0 };
			}
		}

		@Override
		protected void onPostExecute(int[] result) {
			// Any count above 0 shows the dot; 0 or a negative count hides it.
			ivfxxredpoint.setVisibility(result[0] > 0 ? View.VISIBLE : View.GONE);
			ivxtxxredpoint.setVisibility(result[1] > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
