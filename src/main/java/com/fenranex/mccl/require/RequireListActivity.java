/*
 * Shows a paged list of require entries and lets the user open one in detail. loadData runs
 * ListRequireBiz off the main thread and posts a Message whose what gives the request kind: 0
 * replaces the rows (first load and pull-to-refresh), 1 appends the next page, and -1 reports a
 * failure. The handler keeps list (shown by the adapter) and listid (the entry ids) in the same
 * order, so a tapped row's id can be found. The page cursor is the static AutoListView.pageNo,
 * which is reset on create and on refresh and advanced only after a page is appended.
 */
package com.fenranex.mccl.require;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenranex.mccl.BasicActivity;
import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.ListViewAdapter;
import com.fenranex.mccl.biz.ListRequireBiz;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.home.AutoListView;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.LoginActivity;
import com.fenranex.mccl.home.NoInternetAllActivity;
import com.fenranex.mccl.home.XiaoxiActivity;
import com.fenranex.mccl.supply.DetailSupplyActivity;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.TApplication;

import java.util.ArrayList;
import java.util.List;

public class RequireListActivity extends BasicActivity implements  AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
	Button btnRequireback,btnRequireRightTop;
	public boolean isSaveLogin;
	private AutoListView lstv;
	private ListViewAdapter adapter;
	private List<InfoList> list = new ArrayList<InfoList>();
	private List<Integer> listid = new ArrayList<Integer>();
	public static String userInfoId;
	public static String villageId;
	public static String adminVillageId;
	public static String realname;
	public static String picpath;
	private int pageNo;
	private int pageSize;
	int nid;
	private ProgressBar requirelistprogressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.require);
		TApplication.getInstance().addActivity(this);
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		isSaveLogin = saveIslogin.getBoolean("islogin", false);

		setUpView();

		if (isSaveLogin) {
			btnRequireRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnRequireRightTop.setText("");
			btnRequireRightTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (ConnectionTools.isNetworkConnected(RequireListActivity.this)) {
						Intent intent = new Intent(RequireListActivity.this, XiaoxiActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(RequireListActivity.this, NoInternetAllActivity.class);
						intent.putExtra("tvhpid", 1);
						intent.putExtra("goto","xiaoxi");
						startActivity(intent);	
					}
				}

			});
		}
		lstv.setAdapter(adapter);
		// 注册监听
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		// The cursor is static, so it can still hold a value left by earlier use of AutoListView;
		// setting it to 1 makes paging start from the first page.
		if (AutoListView.pageNo != 1) {
			AutoListView.pageNo = 1;
		}

		initData();

	}

	protected void onResume() {
		super.onResume();
		// Login state is read again on every return, so logging in or out on another screen
		// changes the button here; when logged out it opens login with data 7.
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId=saveIslogin.getString("userInfoId", "");
		isSaveLogin=saveIslogin.getBoolean("islogin", false);
		if (isSaveLogin) {
			btnRequireRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnRequireRightTop.setText("");
			btnRequireRightTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (ConnectionTools.isNetworkConnected(RequireListActivity.this)) {
						Intent intent = new Intent(RequireListActivity.this, XiaoxiActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(RequireListActivity.this, NoInternetAllActivity.class);
						intent.putExtra("tvhpid", 1);
						intent.putExtra("goto","xiaoxi");
						startActivity(intent);	
					}
				}

			});
		}else {
			btnRequireRightTop.setBackgroundResource(R.drawable.righttop_bg);
			btnRequireRightTop.setText("登录");
			btnRequireRightTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent =new Intent(RequireListActivity.this,LoginActivity.class);
					intent.putExtra("data", 7);
					startActivity(intent);
				}
			});
		}
	}

	private void initData() {
		loadData(0);

		btnRequireback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RequireListActivity.this, HomepageActivity.class);
				startActivity(intent);
			}
		});

		// 点击跳转到详细页面
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// listid is offset by one from the list positions: the row at position 1 maps to
				// listid index 0.
				nid = listid.get(position - 1);
				if (ConnectionTools.isNetworkConnected(RequireListActivity.this)) {
					Intent intent = new Intent(RequireListActivity.this, DetailSupplyActivity.class);
					intent.putExtra("tvhpsupplyid", nid);
					intent.putExtra("biaoji", 2);
					intent.putExtra("issupplyorrequire", true);//类型是索取
					startActivity(intent);	
				}else {
					Intent intent = new Intent(RequireListActivity.this, NoInternetAllActivity.class);
					// Without a network the same id goes to the offline screen, tagged
					// "detailsupply".
					intent.putExtra("tvhpid", nid);
					intent.putExtra("goto","detailsupply");
					intent.putExtra("issupplyorrequire", true);
					startActivity(intent);	
				}
			}
		});
	}

	

	// 加载数据
	private void loadData(final int what) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<InfoList> res = null;
				ListRequireBiz biz = new ListRequireBiz();

				// These are copied from AutoListView's static values on the worker thread. For
				// load more with AutoListView.pageNo at 3, page 4 is requested; the handler moves
				// the cursor to 4 only after the page arrives.
				pageSize = AutoListView.pageSize;
				pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
				// A refresh fetches page 1 and resets the cursor before the request, so the next
				// load more asks for page 2.
				if (what == 0) {
					AutoListView.pageNo = 1;
					pageNo = AutoListView.pageNo;
				}
				try {
					// On failure -1 is sent, which takes the progress bar and spinners down.
					res = biz.searchListRequire(pageNo, pageSize);
					Message msg = new Message();
					msg.what = what;
					msg.obj = res;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	/**
	 * The Handler is created on the main thread, so every change to list, listid and the views
	 * happens here rather than on the worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			List<InfoList> result = null;
			switch (msg.what) {
			case 0:
				result = (List<InfoList>) msg.obj;// 返回结果
				requirelistprogressbar.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				// The ids are gathered first and then swapped in along with the rows, keeping
				// listid and list the same length and order.
				List<Integer> requireid = new ArrayList<Integer>();
				for (InfoList n : result) {
					requireid.add(n.getId());
				}
				listid.clear();
				listid.addAll(requireid);
				lstv.onRefreshComplete(); // 下拉刷新完毕
				list.clear();
				list.addAll(result);
				lstv.setResultSize(result.size());
				break;
			case -1: // 网络出错，已有的行不动
				requirelistprogressbar.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				lstv.onLoadFailed();
				Toast.makeText(RequireListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				result = (List<InfoList>) msg.obj;
				// Network is checked again when the page arrives; if it is gone, the fetched rows
				// are dropped, the cursor stays put and a result size of 0 is reported.
				if(ConnectionTools.isNetworkConnected(RequireListActivity.this)){
					// Advancing only after a page is appended means the next load asks for the
					// page after this one.
					AutoListView.pageNo ++;
					List<Integer> requireids = new ArrayList<Integer>();
					for (InfoList n : result) {
						requireids.add(n.getId());
					}
					listid.addAll(requireids);
					lstv.onLoadComplete(); // 加载更多完毕
					list.addAll(result);
					lstv.setResultSize(result.size());
				}else {
					lstv.setResultSize(0);
					Toast.makeText(RequireListActivity.this, "无网络连接", 300).show();
				}
				break;
			}
			// This runs for every message kind, including -1, so the adapter redraws from whatever
			// list holds now.
			adapter.notifyDataSetChanged();// 通知listview
		}
	};

	private void setUpView() {
		btnRequireback = (Button) findViewById(R.id.btnrequireback);
		btnRequireRightTop = (Button) findViewById(R.id.btnrequirelogin);
		lstv = (AutoListView) findViewById(R.id.lstvrequire);
		// The adapter holds this same list instance, so the handler's clear and addAll show up
		// after notifyDataSetChanged.
		adapter = new ListViewAdapter(this, list,lstv);
		requirelistprogressbar = (ProgressBar) findViewById(R.id.requirelistprogressbar);
	}

	// 下拉刷新操作
	@Override
	public void onRefresh() {
		loadData(0);
	}

	// 加载更多操作
	@Override
	public void onLoad() {
		loadData(1);
	}
	
}
