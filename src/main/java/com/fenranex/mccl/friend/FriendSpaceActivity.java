/*
 * Shows a friend's space. On creation it reads the friend's id from the launching intent and loads
 * the friend's photo, name and gender through MySpaceActivity.userdetailAsyncTask. It then binds
 * six views that each open a sub-page and pass that id as "fid". The id lives in a static field,
 * so every instance shares it, and a newer launch replaces the id that older open instances send.
 */
package com.fenranex.mccl.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.home.MySpaceActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.utils.TApplication;

/**
 * 好友的空间：动态、好友、留言板，以及好友消息、系统消息，各栏目读取friendid
 */
public class FriendSpaceActivity extends Activity {
	public static String friendid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendspace);
		TApplication.getInstance().addActivity(this);
		friendid = getIntent().getStringExtra("newdetailuserid");
		// The village view is null, so the task skips the village lookup and leaves its second
		// result null.
		new MySpaceActivity.userdetailAsyncTask(new ImageLoader(this),
				(ImageView) findViewById(R.id.ivfsbigtouxiang),
				(TextView) findViewById(R.id.tvfriendspacetitle),
				(ImageView) findViewById(R.id.ivfdsex), null).execute(friendid);
		findViewById(R.id.btnfriendspaceback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		open(R.id.btnfsliuyan, SendLiuYanActivity.class);
		open(R.id.btnfriendspacedongtai, FsDongTaiActivity.class);
		open(R.id.btnfriendspacefriend, FriendHaoYouActivity.class);
		open(R.id.btnfriendspaceliuyan, FsLiuYanActivity.class);
		open(R.id.rlfriendxiaoxi, FSFriendXiaoxiActivity.class);
		open(R.id.rlxitongxiaoxi, FSXiTongXiaoxiActivity.class);
	}

	/**
	 * friendid is read when the click happens, not when the listener is bound, so the id that is
	 * current at click time is sent.
	 */
	private void open(int viewId, final Class<?> page) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendSpaceActivity.this, page);
				intent.putExtra("fid", friendid);
				startActivity(intent);
			}
		});
	}
}
