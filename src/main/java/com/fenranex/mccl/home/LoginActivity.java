/*
 * Logs a user in. A non-empty name and password start loginAsyncTask, which shows a spinner, calls
 * LoginBiz.login off the main thread and then shows the returned message. On success it stores the
 * login flag and the user's ids, name and picture path in the "islogin" preferences, which other
 * pages read. gotoNext then opens the page chosen by the "data" extra and closes this one.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.entity.Content;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.home.register.ForgetPwActivity;

/**
 * 登录。"data"说明登录后去哪个页面：0首页，1我的空间，2发布信息（没有data时也是），
 * 3我的村庄，4好友，5-9是列表页面，登录后回到原来的列表
 */
public class LoginActivity extends Activity {
	private EditText etusername, etpassword;
	private Button btnlogin;
	private TextView tvforgetpw, tvregister;
	private int data;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Defaults to 2 when the extra is missing, so a plain launch leads to the page at index 2
		// of gotoNext's targets.
		data = getIntent().getIntExtra("data", 2);
		etusername = (EditText) findViewById(R.id.et_login_username);
		etpassword = (EditText) findViewById(R.id.et_login_password);
		btnlogin = (Button) findViewById(R.id.btnloginlogin);
		tvforgetpw = (TextView) findViewById(R.id.tv_login_isforgetPW);
		tvregister = (TextView) findViewById(R.id.tv_register);
		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is trimmed. The password is sent exactly as typed, so a password
				// made of spaces passes the empty check.
				String username = etusername.getText().toString().trim();
				String password = etpassword.getText().toString();
				if ("".equals(username) || "".equals(password)) {
					Toast.makeText(LoginActivity.this, "用户名和密码不能为空", Toast.LENGTH_LONG).show();
				} else {
					new loginAsyncTask().execute(username, password);
				}
			}
		});
		tvforgetpw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPwActivity.class));
			}
		});
		tvregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
	}

	// 登录成功后去"data"指定的页面，这些页面在创建时读取登录信息，所以重新打开
	private void gotoNext() {
		// Index i must match "data" value i, so the order matters. A value outside 0 to 4, such as
		// 7 from a list page, only finishes this activity and returns to the page below it.
		Class<?>[] targets = { HomepageActivity.class, MySpaceActivity.class,
				SendInfoActivity.class, CountrysideActivity.class, FriendActivity.class };
		if (data >= 0 && data < targets.length) {
			startActivity(new Intent(this, targets[data]));
		}
		finish();
	}

	public class loginAsyncTask extends AsyncTask<String, Void, Msg> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在登录...");
			dialog.show();
		}

		@Override
		protected Msg doInBackground(String... params) {
			// Runs on a worker thread; the returned Msg goes to onPostExecute on the main thread.
			return new LoginBiz().login(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// The message is shown on both success and failure.
			Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
			if (result.getResult()) {
				Content content = result.getContent();
				SharedPreferences.Editor editor = getSharedPreferences("islogin", MODE_PRIVATE).edit();
				editor.putBoolean("islogin", true);
				editor.putString("userInfoId", content.getUserInfoID());
				editor.putString("villageId", content.getVillageID());
				editor.putString("adminVillageId", content.getAdminVillageID());
				editor.putString("realname", content.getRealName());
				editor.putString("picpath", content.getPicpath());
				// commit completes before gotoNext, so the page opened next reads the new values
				// when it is created.
				editor.commit();
				gotoNext();
			}
		}
	}
}
