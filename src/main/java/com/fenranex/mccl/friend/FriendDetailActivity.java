/*
 * Shows one person's profile and links to messaging, guestbook, space and village screens; the
 * person's id arrives as the "fid" intent extra. onCreate reads the logged-in user's ids from the
 * "islogin" preferences, binds the views, starts userdetailAsyncTask with the fid and then wires
 * the click listeners. The task's onPostExecute fills the text fields and keeps realname,
 * villageid and villagenowid on the activity. It then starts up to two threads that look up
 * village names. Those threads post what 2 (home village) or what 1 (current village) to the
 * handler, which sets the matching text view on the main thread.
 */
package com.fenranex.mccl.friend;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.countryside.CountrysideActivity1;
import com.fenranex.mccl.entity.UserDetail;
import com.fenranex.mccl.image.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FriendDetailActivity extends Activity {

	TextView tvfdrealname;
	TextView tvfdloginname;
	TextView tvfdsex;
	TextView tvfdbirthday;
	TextView tvfdvillage;
	TextView tvfdnowvillage;
	TextView tvfdphone;
	TextView tvfdqq;
	TextView tvfdemail;
	TextView tvfdspace;
	
	Button btnfdsixin;
	Button btnfdliuyan;
	Button btnfdback;
	
	ImageView ivfdphoto;
	
	/**
	 * Only realname, villageid, villagenowid and fid are assigned on the activity; onPostExecute
	 * reads the other values into locals with the same names.
	 */
	String realname,
			sex,
			villageid,
			villagenowid,
			birthday,
			email,
			phone,
			qq,
			nick,
			picpath,
			fid;
	
	String villagenow;
	String village;
	
	/**
	 * Static, so the ids are reachable through the class; each onCreate overwrites them with the
	 * stored values, or with an empty string when nothing is stored.
	 */
	public static String userInfoId,villageId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frienddetail);
		
		//取得个人登录信息
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		
		setupView();
		// The detail task runs asynchronously, so the listeners added next can fire before it
		// finishes. The village handlers check for null, while the others pass whatever fid and
		// realname hold at that moment.
		getData();
		addListener();
	}

	private void addListener() {
		tvfdnowvillage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// villagenowid is filled only when the detail load finishes; a tap before then
				// opens nothing.
				if (villagenowid == null) {
					return;
				}
				Intent intent=new Intent(FriendDetailActivity.this,CountrysideActivity1.class);
				// The id is held as a string but passed as an int extra, so it must be numeric
				// text.
				intent.putExtra("villageid", Integer.parseInt(villagenowid));
				startActivity(intent);
			}
		});
		
		tvfdvillage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (villageid == null) {
					return;
				}
				Intent intent=new Intent(FriendDetailActivity.this,CountrysideActivity1.class);
				intent.putExtra("villageid", Integer.parseInt(villageid));
				startActivity(intent);
			}
		});
		
		btnfdsixin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FriendDetailActivity.this,PersonXiaoxiActivity.class);
				// The sender is the logged-in user from preferences and the receiver is the viewed
				// person's fid; realname is still null if this is tapped before the detail load
				// completes.
				intent.putExtra("sendid", userInfoId);
				intent.putExtra("receiveid", fid);
				intent.putExtra("realname", realname);
				startActivity(intent);
			}

	
		});
		
		btnfdback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();

			}
		});
		
		btnfdliuyan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FriendDetailActivity.this,SendLiuYanActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
			}
		});
		
		tvfdspace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FriendDetailActivity.this,FriendSpaceActivity.class);
				intent.putExtra("newdetailuserid", fid);
				startActivity(intent);
			}
		});

	}

	private void getData() {
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the starting intent must carry a "fid" string
		// extra.
		fid = intent.getExtras().getString("fid");
		new userdetailAsyncTask().execute(fid);
	}

	private void setupView() {
		tvfdrealname=(TextView) findViewById(R.id.tvfdrealname);
		tvfdloginname=(TextView) findViewById(R.id.tvfdloginmess);
		tvfdsex=(TextView) findViewById(R.id.tvfdsexmess);
		tvfdbirthday=(TextView) findViewById(R.id.tvfdbirthdaymess);
		tvfdvillage=(TextView) findViewById(R.id.tvfdvillagemess);
		tvfdnowvillage=(TextView) findViewById(R.id.tvfdnowvillagemess);
		tvfdphone=(TextView) findViewById(R.id.tvfdphonemess);
		tvfdqq=(TextView) findViewById(R.id.tvfdqqmess);
		tvfdemail=(TextView) findViewById(R.id.tvfdemailmess);
		
		tvfdspace = (TextView) findViewById(R.id.tvfdspace);
		
		btnfdback=(Button) findViewById(R.id.btnfdback);
		btnfdliuyan=(Button) findViewById(R.id.btnfdliuyan);
		btnfdsixin=(Button) findViewById(R.id.btnfdsixin);
		
		ivfdphoto=(ImageView) findViewById(R.id.ivfdphoto);
	}

	/**
	 * Fetches the UserDetail for the id given to execute on a background thread, then fills the
	 * views in onPostExecute, which runs on the main thread.
	 */
	public class userdetailAsyncTask extends
			AsyncTask<String, Void, UserDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UserDetail doInBackground(String... params) {

			FriendBiz biz = new FriendBiz();
			UserDetail userdetail = null;

			// Any failure is printed and null is returned; onPostExecute then says so.
			try {
				userdetail = biz.getuserdetail(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return userdetail;
		}

		@Override
		protected void onPostExecute(UserDetail result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(FriendDetailActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				return;
			}

			// realname, villageid and villagenowid are kept on the activity for the click
			// handlers; the rest are locals.
			realname = result.getRealname();
			String sex = result.getGender();
			villageid = result.getVillageid();
			villagenowid = result.getVillagenowid();
			String birthday = result.getBirthday();
			String email = result.getEmail();
			String phone = result.getPhone();
			String qq = result.getQq();
			String nick = result.getUsername();
			String picpath = result.getPicpath();


			// mImageLoader is created when the activity's fields are initialised, so it already
			// exists when this runs.
			mImageLoader.DisplayImage(picpath, ivfdphoto, false);

			
			// The real name and the login name arrive URL-encoded and are decoded as UTF-8; for
			// example "a+b" is shown as "a b".
			try {
				tvfdrealname.setText(URLDecoder.decode(realname, "utf-8"));
				tvfdloginname.setText(URLDecoder.decode(nick, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}


			// Gender arrives as a string flag. Only the exact text "True" shows the male label,
			// and anything else, including null, shows the female label.
			if ("True".equals(sex)) {
				tvfdsex.setText("男");
			} else {
				tvfdsex.setText("女");
			}
			
			tvfdbirthday.setText(birthday);
			
			tvfdemail.setText(email);
			tvfdphone.setText(phone);
			tvfdqq.setText(qq);
			
			// Both village lookups do network work on plain threads and report back through
			// handler. Each message sets a different view, so they can arrive in either order. A
			// lookup that throws is only printed and leaves its view unchanged.
			new Thread(){
				public void run() {
					FriendBiz biz=new FriendBiz();
					try {
						String nowvillage=biz.searchvillage(villageid);
						Message msg=new Message();
						msg.what=2;
						msg.obj=nowvillage;
						handler.sendMessage(msg);
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				};
			}.start();
			
			// A current-village id of "0" skips the second lookup, so tvfdnowvillage keeps its
			// layout text.
			if(Integer.parseInt(villagenowid)!=0){
				new Thread(){
					public void run() {
						FriendBiz biz=new FriendBiz();
						try {
							String nowvillage=biz.searchvillage(villagenowid);
							Message msg=new Message();
							msg.what=1;
							msg.obj=nowvillage;
							handler.sendMessage(msg);
						} catch (Exception e) {
							
							e.printStackTrace();
						}
					};
				}.start();
			}
			
		}

	}

	// 创建一个handler对象，用来处理子线程传过来的数据，更新村名
	private Handler handler = new Handler() {
		// Runs on the main thread that created the handler, so the results from the village
		// threads can update views here. what 1 is the current village and what 2 the home
		// village; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String nowvillagename = (String) msg.obj;
				tvfdnowvillage.setText(nowvillagename);
				break;
			case 2:
				String villagename = (String) msg.obj;
				tvfdvillage.setText(villagename);
				break;
			
			}
		}

	};
	
	/**
	 * Field initialisers run before onCreate, so the loader exists by the time onPostExecute uses
	 * it.
	 */
	private ImageLoader mImageLoader = new ImageLoader(FriendDetailActivity.this);
}
