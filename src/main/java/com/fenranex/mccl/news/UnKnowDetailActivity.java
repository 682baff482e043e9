/*
 * Shows the profile of a user who is not yet a friend and lets the viewer start a friend request.
 * The user id comes in the "newdetailuserid" extra. userdetailAsyncTask fetches the details,
 * stores the name, village id, gender and picture path in fields, and fills the views. It then
 * starts a plain thread to look up the village name, which returns through the handler as message
 * 1. The add-friend button forwards the id, the still-encoded name and the picture path to
 * SendYanZhengActivity. The name and picture fields hold values only after the detail load has
 * finished.
 */
package com.fenranex.mccl.news;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.entity.UserDetail;
import com.fenranex.mccl.image.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UnKnowDetailActivity extends Activity {
	Button btnaddbecomefriend;
	Button btnunknowinfoback;
	TextView unknowpersonname;
	TextView unknowpersonguxiang;
	ImageView ivunknowperson;
	ImageView ivunknowsex;
	
	String newdetailuserid;
	String unknowdetailname;
	String unknowdetailvillageid;
	String unknowdetailsex;
	String unknowpicpath;
	private ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * Handles only what 1, the village name sent by the lookup thread, because the text view must
	 * be updated on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String village=(String) msg.obj;
				unknowpersonguxiang.setText(village);
				break;
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unknowperson);
		this.setupView();
		this.addListener();
		this.getData();
	}
	
	private void getData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		newdetailuserid = bundle.getString("newdetailuserid");
		
		new userdetailAsyncTask().execute(new String[]{newdetailuserid});
		
	}
	private void setupView() {
        btnaddbecomefriend = (Button) findViewById(R.id.btnaddbecomefriend);
		btnunknowinfoback = (Button) findViewById(R.id.btnunknowinfoback);
		unknowpersonname = (TextView) findViewById(R.id.tvunknowpersonname);
		unknowpersonguxiang = (TextView) findViewById(R.id.tvunknowpersonguxiang);
		ivunknowperson = (ImageView) findViewById(R.id.ivunknowperson);
		ivunknowsex = (ImageView) findViewById(R.id.ivunknowsex);
		
	}
	private void addListener() {
		btnunknowinfoback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		btnaddbecomefriend.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UnKnowDetailActivity.this,SendYanZhengActivity.class);
				// The name is passed still URL-encoded, and SendYanZhengActivity decodes it
				// itself.
				intent.putExtra("guestid", newdetailuserid);
				intent.putExtra("yanzhengname", unknowdetailname);
				intent.putExtra("unknowpicpath", unknowpicpath);
				startActivity(intent);
			}
			
		});
		
	}
	public class userdetailAsyncTask extends AsyncTask<String, Void, UserDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UserDetail doInBackground(String... params) {
			FriendBiz biz = new FriendBiz();
			UserDetail userdetail = null;
			try {
				// Any exception leaves userdetail null, and onPostExecute then returns without
				// changing the screen.
				userdetail = biz.getuserdetail(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return userdetail;
		}

		@Override
		protected void onPostExecute(UserDetail result) {
			super.onPostExecute(result);
			// 请求失败时没有结果
			if (result == null) {
				return;
			}
			unknowdetailname = result.getRealname();
			unknowdetailvillageid = result.getVillageid();
			unknowdetailsex = result.getGender();
			unknowpicpath = result.getPicpath();
			// The picture path is kept in a field so the add-friend button can forward it.
			mImageLoader.DisplayImage(unknowpicpath,ivunknowperson,false);
			try {
				unknowpersonname.setText(URLDecoder.decode(unknowdetailname,"utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Only the exact string "True" picks the mansmall drawable; any other value, null
			// included, gives womansmall.
			if ("True".equals(unknowdetailsex)) {
				ivunknowsex.setBackgroundResource(R.drawable.mansmall);
			} else {
				ivunknowsex.setBackgroundResource(R.drawable.womansmall);
			}
			
			
			// The village lookup starts only after the detail fields are set, because it needs
			// unknowdetailvillageid. On an exception no message is sent, and the home-village text
			// stays as it was.
			new Thread() {
				public void run() {
					FriendBiz biz = new FriendBiz();
					try {
						String village = biz.searchvillage(unknowdetailvillageid);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = village;
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}
}
