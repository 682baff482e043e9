/*
 * Shows the logged-in user's space. On creation it reads the user id and the login flag from the
 * "islogin" preferences. Only when the flag is set does it load the profile and bind the photo and
 * four section buttons, each opening a page with the id as "userinfoid". userdetailAsyncTask is
 * public and static, so FriendSpaceActivity can reuse it with its own views. The task fetches the
 * user and, when asked, the village name, then fills the views on the main thread.
 */
package com.fenranex.mccl.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranex.mccl.BasicActivity;
import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.entity.UserDetail;
import com.fenranex.mccl.home.space.FriendDongTaiActivity;
import com.fenranex.mccl.home.space.LiuYanActivity;
import com.fenranex.mccl.home.space.MyDongTaiActivity;
import com.fenranex.mccl.home.space.MyDongTaiUserDetailActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.utils.TApplication;

import java.net.URLDecoder;

/**
 * 我的空间：头像、姓名、故乡，以及我的动态、好友动态、留言板、消息四个栏目
 */
public class MySpaceActivity extends BasicActivity {
	/**
	 * Public and static, so every instance and other classes share it; each onCreate overwrites
	 * it.
	 */
	public static String userInfoId;
	private boolean isSaveLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.myspace);
		TApplication.getInstance().addActivity(this);
		btnmyspace.setBackgroundResource(R.drawable.kongjian2);
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		// Empty when no one has logged in. In that case the flag below is false, and nothing in
		// this class uses the id.
		userInfoId = saveIslogin.getString("userInfoId", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		if (isSaveLogin) {
			new userdetailAsyncTask(new ImageLoader(this), (ImageView) findViewById(R.id.ivmyspacebigtouxiang),
					(TextView) findViewById(R.id.tvmsrealname), (ImageView) findViewById(R.id.ivmssex),
					(TextView) findViewById(R.id.tvmsvillagemess)).execute(userInfoId);
			open(R.id.ivmyspacebigtouxiang, MyDongTaiUserDetailActivity.class);
			open(R.id.btnspacemydongtai, MyDongTaiActivity.class);
			open(R.id.btnspacefrienddongtai, FriendDongTaiActivity.class);
			open(R.id.btnspaceliuyan, LiuYanActivity.class);
			open(R.id.btnspacexinxi, XiaoxiActivity.class);
		}
	}

	private void open(int viewId, final Class<?> page) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySpaceActivity.this, page);
				intent.putExtra("userinfoid", userInfoId);
				startActivity(intent);
			}
		});
	}

	/**
	 * 查询用户信息并显示头像、姓名、性别，village不为null时也显示故乡
	 */
	public static class userdetailAsyncTask extends AsyncTask<String, Void, Object[]> {
		private ImageLoader imageLoader;
		private ImageView photo, sex;
		private TextView name, village;

		public userdetailAsyncTask(ImageLoader imageLoader, ImageView photo, TextView name,
				ImageView sex, TextView village) {
			this.imageLoader = imageLoader;
			this.photo = photo;
			this.name = name;
			this.sex = sex;
			this.village = village;
		}

		@Override
		protected Object[] doInBackground(String... params) {
			FriendBiz biz = new FriendBiz();
			try {
				UserDetail user = biz.getuserdetail(params[0]);
				// Skips the second lookup when there is no village view, leaving result[1] null.
				return new Object[] { user, village == null ? null : biz.searchvillage(user.getVillageid()) };
			} catch (Exception e) {
				e.printStackTrace();
				// A failure in either lookup yields null, and onPostExecute then leaves every view
				// unchanged.
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object[] result) {
			if (result == null) {
				return;
			}
			UserDetail user = (UserDetail) result[0];
			try {
				// A decoding failure only leaves the name view as it was; the gender icon and the
				// photo are still set.
				name.setText(URLDecoder.decode(user.getRealname(), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			sex.setImageResource("True".equals(user.getGender()) ? R.drawable.mansmall
					: R.drawable.womansmall);
			imageLoader.DisplayImage(user.getPicpath(), photo, false);
			if (village != null) {
				village.setText((String) result[1]);
			}
		}
	}
}
