/*
 * Final step of posting a life item. The screen reads the logged-in user's ids from the "islogin"
 * preferences and the chosen category from the intent, then prefills the title with the category
 * name. On send, it checks that the content is not empty, builds a News on a background thread and
 * sends it. The server's reply reaches the handler, which shows its message as a toast on the main
 * thread. The screen stays open after sending; only the back button finishes it.
 */
package com.fenranex.mccl.life;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.ListLifeBiz;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.News;

/**
 * 发生活信息的最后一步：标题（默认是类别名）和内容
 */
public class SendLifeFinishActivity extends Activity {
	private EditText etsendlifetitle, etsendlifemessage;
	/**
	 * Kept as the strings login stored in preferences and parsed to int only when the post is
	 * built.
	 */
	private String userInfoId, villageId, adminVillageId;
	private int lifeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendlifefinish);
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		adminVillageId = saveIslogin.getString("adminVillageId", "");
		// Category id picked on the previous screen; 0 when the intent carries no "lifeid" extra.
		lifeid = getIntent().getIntExtra("lifeid", 0);
		etsendlifetitle = (EditText) findViewById(R.id.etsendlifetitle);
		etsendlifemessage = (EditText) findViewById(R.id.etsendlifemessage);
		// The title defaults to the category name passed as "lifekind" and stays editable.
		etsendlifetitle.setText(getIntent().getStringExtra("lifekind"));
		findViewById(R.id.btnsendlifeback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnlifesendlife).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String title = etsendlifetitle.getText().toString();
				final String message = etsendlifemessage.getText().toString();
				// Only exactly empty content is refused; an empty title, or content made only of
				// spaces, still goes out.
				if ("".equals(message)) {
					Toast.makeText(SendLifeFinishActivity.this, "生活信息内容不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The network call must not run on the main thread; its Msg reply is handed to the
				// handler as what=1.
				new Thread() {
					@Override
					public void run() {
						News life = new News();
						life.setUserInfoId(Integer.parseInt(userInfoId));
						life.setVillageId(Integer.parseInt(villageId));
						life.setAdminVillageId(Integer.parseInt(adminVillageId));
						life.setTitle(title);
						life.setContent(message);
						life.setTypeId(lifeid);
						// This screen never attaches a picture.
						life.setPicpath("");
						try {
							// When sending throws, no message reaches the handler, so the user
							// sees no toast at all.
							handler.sendMessage(handler.obtainMessage(1, new ListLifeBiz().sendLife(life)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage, and the toast, run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(SendLifeFinishActivity.this, ((Msg) msg.obj).getMessage(),
					Toast.LENGTH_LONG).show();
		}
	};
}
