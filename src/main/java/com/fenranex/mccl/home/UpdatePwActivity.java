/*
 * Changes the logged-in user's password. onCreate reads the user id and related fields from the
 * islogin SharedPreferences. The change button checks the three fields, then a background thread
 * calls LoginBiz.updatepw with the stored userInfoId and posts the returned Msg as what 1 to
 * handler, which shows its message on the main thread. A thrown call also posts a what-1 Msg
 * carrying a network-error text, so that case ends with a toast as well.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.entity.Msg;

public class UpdatePwActivity extends Activity {
	Button btnupdatepw, btnupdatepwback;
	EditText etupdateoldpw, etupdatenewpw, etupdatenewpw1;
	/**
	 * userInfoId is the value updatepw receives; it reads as an empty string when nothing was
	 * stored.
	 */
	public static String userInfoId, villageId, adminVillageId, realname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepw);
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		adminVillageId = saveIslogin.getString("adminVillageId", "");
		realname = saveIslogin.getString("realname", "");
		setupView();
		addListener();

	}

	private void setupView() {
		btnupdatepw = (Button) findViewById(R.id.btnupdatepw);
		btnupdatepwback = (Button) findViewById(R.id.btnupdatepwback);
		etupdateoldpw = (EditText) findViewById(R.id.etupdateoldpw);
		etupdatenewpw = (EditText) findViewById(R.id.etupdatenewpw);
		etupdatenewpw1 = (EditText) findViewById(R.id.etupdatenewpw1);
	}

	private void addListener() {
		btnupdatepwback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnupdatepw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String oldpw = etupdateoldpw.getText().toString();
				final String newpw = etupdatenewpw.getText().toString();
				String surenewpw = etupdatenewpw1.getText().toString();
				boolean res = true;
				// The checks stop at the first failure, so at most one toast shows; for example,
				// old 123, new abc and confirmation abd fail only the match test.
				if ("".equals(oldpw)) {
					res = false;
					Toast.makeText(UpdatePwActivity.this, "旧密码不能为空", Toast.LENGTH_LONG).show();
				} else if ("".equals(newpw)) {
					res = false;
					Toast.makeText(UpdatePwActivity.this, "新密码不能为空", Toast.LENGTH_LONG).show();
				} else if (!newpw.equals(surenewpw)) {
					res = false;
					// The literal 1 has the same value as Toast.LENGTH_LONG.
					Toast.makeText(UpdatePwActivity.this, "新密码两次输入不一致，请重新输入",
							1).show();
				}
				if (res) {
					// The network call runs off the main thread, and its result comes back only
					// through handler.
					new Thread() {
						@Override
						public void run() {
							LoginBiz biz = new LoginBiz();
							try {
								Msg result = biz.updatepw(userInfoId, oldpw,
										newpw);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								Msg failed = new Msg();
								failed.setMessage("网络不稳定，密码没有修改");
								// obtainMessage(1, failed) sets what to 1 and obj to the Msg,
								// matching the success path so the handler treats both cases
								// alike; only the message text is set on failed.
								handler.sendMessage(handler.obtainMessage(1, failed));
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 显示结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the main thread, so this runs on the
			// main looper where toasts are allowed.
			Msg result = null;
			boolean b = false;
			String s = null;
			switch (msg.what) {
			case 1:
				result = (Msg) msg.obj;
				b = result.getResult();
				s = result.getMessage();

				// The toast text comes from the Msg's message in either branch.
				if (b) {
					Toast.makeText(UpdatePwActivity.this, s, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(UpdatePwActivity.this, s, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};
}
