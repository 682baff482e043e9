/*
 * Shows the logged-in user's friends in a paged pull-to-refresh list. onCreate reads the login
 * state, and only when logged in does initData bind views, load page one and set listeners.
 * loadData fetches a page on a worker thread and posts it with what 0 for a refresh or 1 for a
 * load-more. The handler then replaces or appends both the rows and the parallel id list. Paging
 * state lives in the static AutoListView.pageNo, which a refresh resets to 1 and a successful
 * load-more increments.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.BasicActivity;
import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.FriendAdapter;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.entity.Friend;
import com.fenranex.mccl.friend.FriendDetailActivity;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.TApplication;

import java.util.ArrayList;
import java.util.List;

/*
 * 朋友栏活动
 * */
public class FriendActivity extends BasicActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	Button btnfriendback;// 返回
	Button btnfriendinfo;// 消息页面
	/**
	 * These fields are static and so shared by every instance; of them, only isSaveLogin and
	 * userInfoId are written in this class.
	 */
	public static boolean isSaveLogin;// 是否登陆
	public static String userInfoId;
	public static String villageId;
	public static String adminVillageId;
	public static String realname;
	private AutoListView lstv;
	private int pageNo;
	private int pageSize;

	private LinearLayout llfriendlist;

	private List<Friend> list = new ArrayList<Friend>();
	/**
	 * Guest user ids kept parallel to list, one per shown friend.
	 */
	private List<String> listid = new ArrayList<String>();
	private FriendAdapter adapter;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 数据下载完成
			case 0:

				List<Friend> result = (List<Friend>) msg.obj;

				if (result != null && result.size() > 0) {
					List<String> friendid = new ArrayList<String>();

					for (Friend f : result) {
						friendid.add(f.getGuestuserid());
					}

					// A refresh replaces both lists rather than appending to them.
					listid.clear();
					listid.addAll(friendid);
					lstv.onRefreshComplete();
					// 有了数据，拿掉上次“还没有”的提示
					if (llfriendlist.getChildAt(0) != lstv) {
						llfriendlist.removeViewAt(0);
					}
					list.clear();
					list.addAll(result);
					lstv.setResultSize(result.size());
				} else {
					// The empty case shows one label above the emptied list, which stays for the
					// next pull-to-refresh.
					lstv.onRefreshComplete();
					listid.clear();
					list.clear();
					lstv.setResultSize(0);
					llfriendlist.removeAllViews();
					TextView tv = new TextView(FriendActivity.this);
					tv.setText("目前还没有好友");
					tv.setTextColor(Color.GRAY);
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(20.0f);
					llfriendlist.addView(tv);
					llfriendlist.addView(lstv);
				}
				break;
			// 分页下载完成
			case 1:

				List<Friend> result1 = (List<Friend>) msg.obj;
				// A null page leaves the rows and the page counter unchanged.
				if (result1 == null) {
					lstv.onLoadFailed();
					break;
				}
				List<String> friendid = new ArrayList<String>();

				for (Friend f : result1) {
					friendid.add(f.getGuestuserid());
				}

				listid.addAll(friendid);
				// The counter advances only after a page arrives. For example, with pageNo at 1,
				// loadData(1) requests page 2, and success here sets pageNo to 2.
				AutoListView.pageNo++;
				lstv.onLoadComplete();
				list.addAll(result1);
				lstv.setResultSize(result1.size());
				break;

			case -1: // 网络出错，已有的行不动
				lstv.onLoadFailed();
				Toast.makeText(FriendActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			}
			// This runs after every message, including a null page or an error, so the list
			// redraws from the current list contents.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.friend);

		TApplication.getInstance().addActivity(this);
		btnfriend.setBackgroundResource(R.drawable.haoyou2);// 底部菜单按钮选中状态

		SharedPreferences saveIslogin = getSharedPreferences("islogin",
				Activity.MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		// 显示信息
		if (isSaveLogin) {
			initData();
			// This must follow initData, which binds lstv and creates the adapter.
			lstv.setAdapter(adapter);
			lstv.setOnRefreshListener(this);
			lstv.setOnLoadListener(this);
			// pageNo is static, so a value left by an earlier instance survives; resetting it here
			// makes the first load-more ask for page 2.
			if (AutoListView.pageNo != 1) {
				AutoListView.pageNo = 1;
			}

		}

	}
	
	private void initData() {
		lstv = (AutoListView) findViewById(R.id.lsfriendtv);
		btnfriendback = (Button) findViewById(R.id.btnfriendback);
		btnfriendinfo = (Button) findViewById(R.id.btnfriendinfo);
		llfriendlist = (LinearLayout) findViewById(R.id.llfriendlist);
		adapter = new FriendAdapter(this, list, lstv);

		// Without a network only a toast appears, and the list stays empty until a refresh.
		if (ConnectionTools.isNetworkConnected(FriendActivity.this)) {
			loadData(0);// 加载列表数据
		} else {
			Toast.makeText(FriendActivity.this, "网络不稳定", Toast.LENGTH_LONG).show();
		}
		btnfriendback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 点击返回，退出当前页面
				FriendActivity.this.finish();
			}
		});

		btnfriendinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FriendActivity.this,
						XiaoxiActivity.class);
				startActivity(intent);
			}
		});
		
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Item positions are offset by one from listid, so position 1 maps to index 0.
				fid = listid.get(position - 1);
				Intent intent = new Intent(FriendActivity.this,
						FriendDetailActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
			}
		});

	}

	String fid;
	//加载列表数据
	private void loadData(final int what) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				FriendBiz biz = new FriendBiz();
				pageSize = AutoListView.pageSize;
				pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
				// A refresh always asks for page 1 and resets the shared counter before the
				// request.
				if (what == 0) {
					AutoListView.pageNo = 1;
					pageNo = AutoListView.pageNo;
				}
				try {
					List<Friend> result = biz.listfriend(userInfoId, pageNo, pageSize);

					Message msg = new Message();
					msg.what = what;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception posts -1, which marks the load failed and keeps the existing
					// rows.
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}

	/**
	 * Back opens HomepageActivity instead of passing the key to super.onKeyDown; every other key
	 * gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this, HomepageActivity.class);
			startActivity(intent);
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

}
