/*
 * Shows a paged, pull-to-refresh list of messages for the friend whose id sits in
 * FriendSpaceActivity.friendid. loadData fetches a page through XiaoxiBiz on a worker thread and
 * posts the result to the handler, which runs on the thread that created the activity and is where
 * the shared list, adapter and layout are changed. Paging state lives in AutoListView's static
 * pageNo.
 */
package com.fenranex.mccl.friend;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.FXiaoxiAdapter;
import com.fenranex.mccl.biz.XiaoxiBiz;
import com.fenranex.mccl.entity.Talk;
import com.fenranex.mccl.home.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友消息
 */
public class FSFriendXiaoxiActivity extends Activity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	private LinearLayout llxiaoxilist;
	List<String> fxxid;// 消息发送者ID
	List<String> fxxname;// 消息发送者名称
	private AutoListView lstv;
	private List<Talk> list = new ArrayList<Talk>();
	private FXiaoxiAdapter adapter;
	public static String realname;
	private int pageSize;// 页面大小
	private int pageNo;// 页码
	// 用户id
	public static String userInfoId;
	public static String villageId;
	String senderid,sendername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendxiaoxi);
		SharedPreferences saveIslogin;
		saveIslogin = getSharedPreferences("islogin",
				0);
		userInfoId = saveIslogin.getString("userInfoId", "");// 用户ID
		realname = saveIslogin.getString("realname", "");
		// pageNo is static and shared by every AutoListView user, so a value left behind by
		// another screen is reset before the first load.
		if (AutoListView.pageNo != 1) {
			AutoListView.pageNo = 1;
		}
		initdata();
		lstv.setAdapter(adapter);
		// 设置下拉刷新监听器
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		addListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void addListener() {
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Toast.makeText(FSFriendXiaoxiActivity.this, "不是本人无权查看",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 页面初始化
	private void initdata() {
		lstv = (AutoListView) findViewById(R.id.lstvfriendxiaoxi);
		llxiaoxilist = (LinearLayout) findViewById(R.id.llfriendxiaoxi);
		adapter = new FXiaoxiAdapter(FSFriendXiaoxiActivity.this, list);
		loadData(0);
	}

	// 加载数据，what为0时刷新，为1时加载下一页
	private void loadData(final int what) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				pageSize = AutoListView.pageSize;
				// For a load-more call with AutoListView.pageNo at 2 this asks for page 3; the
				// static counter moves to 3 only in the handler once that page arrives, so a
				// failed load retries the same page.
				pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
				XiaoxiBiz biz = new XiaoxiBiz();

				if (what == 0) {
					AutoListView.pageNo = 1;
					pageNo = AutoListView.pageNo;
				}
				try {
					List<Talk> result = biz.searchListfxx(pageNo, pageSize, FriendSpaceActivity.friendid);

					if (result != null) {

						// Both lists are rebuilt from each fetched page in result order, so index
						// i of fxxid and fxxname refers to the same sender; a null result leaves
						// the previous lists in place.
						fxxid = new ArrayList<String>();
						for (Talk t : result) {
							fxxid.add(t.getSenderid());
						}

						fxxname = new ArrayList<String>();
						for (Talk t : result) {
							fxxname.add(t.getSendername());
						}
					}
					Message msg = new Message();
					msg.what = what;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception becomes message -1, so the user gets a toast and the rows
					// already shown stay, rather than the empty-list placeholder a null refresh
					// result would give.
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<Talk> info = null;
			switch (msg.what) {
			case 0:
				info = (List<Talk>) msg.obj;
				if (info != null) {
					lstv.onRefreshComplete();
					// 有了数据，拿掉上次“还没有”的提示
					if (llxiaoxilist.getChildAt(0) != lstv) {
						llxiaoxilist.removeViewAt(0);
					}
					list.clear();
					list.addAll(info);
					lstv.setResultSize(info.size());
				} else {
					lstv.onRefreshComplete();
					list.clear();
					lstv.setResultSize(0);
					// Rebuilds the container as placeholder text at index 0 followed by the list,
					// the layout the non-null branch above checks for when it removes child 0.
					llxiaoxilist.removeAllViews();
					TextView tv = new TextView(FSFriendXiaoxiActivity.this);
					tv.setText("目前还没有消息");
					tv.setTextColor(Color.GRAY);
					tv.setTextSize(20f);
					tv.setGravity(Gravity.CENTER);
					llxiaoxilist.addView(tv);
					llxiaoxilist.addView(lstv);
				}

				break;
			case 1:
				info = (List<Talk>) msg.obj;
				if (info == null) {
					lstv.onLoadFailed();
					break;
				}
				AutoListView.pageNo++;
				lstv.onLoadComplete();
				list.addAll(info);
				lstv.setResultSize(info.size());
				break;
			case -1: // 网络出错，已有的行不动
				lstv.onLoadFailed();
				Toast.makeText(FSFriendXiaoxiActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs for every case, failures included, so the adapter always redraws from the
			// current contents of list.
			adapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}
}
