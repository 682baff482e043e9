/*
 * Shows a paged list of travel notes that refreshes on pull and grows on scroll, and sets up a
 * top-right button that depends on the saved login state. onCreate wires the views and calls
 * initData, which starts the first refresh. loadData fetches a page on a worker thread and posts a
 * Message whose what code is 0 (refresh), 1 (load more) or -1 (failure). The handler applies that
 * Message on the main thread, keeping list and listid in the same order. The page counter lives in
 * the static AutoListView.pageNo, so it is shared with every other user of that class.
 */
package com.fenranex.mccl.travel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenranex.mccl.BasicActivity;
import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.ListViewAdapter;
import com.fenranex.mccl.biz.ListTravelBiz;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.home.AutoListView;
import com.fenranex.mccl.home.AutoListView.OnLoadListener;
import com.fenranex.mccl.home.AutoListView.OnRefreshListener;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.LoginActivity;
import com.fenranex.mccl.home.NoInternetAllActivity;
import com.fenranex.mccl.home.XiaoxiActivity;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.TApplication;

import java.util.ArrayList;
import java.util.List;

public class TravelListActivity extends BasicActivity implements OnRefreshListener, OnLoadListener {
	private AutoListView lstv;
	private ListViewAdapter adapter;
	private List<InfoList> list = new ArrayList<InfoList>();
	/**
	 * Travel ids kept at the same index as their rows in list; item clicks read from here, so both
	 * lists must always be cleared and appended together.
	 */
	private List<Integer> listid = new ArrayList<Integer>();
	/**
	 * Written on the worker thread in loadData just before the request; they only carry the page
	 * values for that single fetch.
	 */
	private int pageSize, pageNo;
	int nid;
	private ProgressBar travellistprogressbar;
	Button btnTravelback, btnTravelRightTop;// 游记的返回按钮,游记的登录按钮

	public boolean isSaveLogin; // 是否登录
	/**
	 * Of these, only userInfoId is assigned in this class, re-read from the islogin preferences on
	 * every onResume.
	 */
	public static String userInfoId, picpath, villageId, realname, adminVillageId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentXml(R.layout.travel);
		com.fenranex.mccl.utils.TApplication.getInstance().addActivity(this);
		// 取出保存的数据，是否登录成功过
		SharedPreferences saveIslogin = getSharedPreferences("islogin", Activity.MODE_PRIVATE);
		// Read here only so setUpView's button can be switched to the message icon at once;
		// onResume repeats the check and also handles the logged-out case.
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		setUpView();
		if (isSaveLogin) {
			btnTravelRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnTravelRightTop.setText("");
			btnTravelRightTop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TravelListActivity.this, XiaoxiActivity.class);
					startActivity(intent);
				}
			});
		}

		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		// AutoListView.pageNo is static, so a value left by an earlier screen would carry over;
		// forcing 1 here makes the first load-more ask for page 2.
		if (AutoListView.pageNo != 1) {
			AutoListView.pageNo = 1;
		}
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so a login finished in LoginActivity changes the button without
		// recreating this activity.
		SharedPreferences saveIslogin = getSharedPreferences("islogin", Activity.MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		if (isSaveLogin) {
			btnTravelRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnTravelRightTop.setText("");
			btnTravelRightTop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TravelListActivity.this, XiaoxiActivity.class);
					startActivity(intent);
				}
			});

		} else {
			btnTravelRightTop.setBackgroundResource(R.drawable.righttop_bg);
			btnTravelRightTop.setText("登录");
			btnTravelRightTop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TravelListActivity.this, LoginActivity.class);
					// The extra value 8 is passed to LoginActivity unchanged; its meaning is
					// decided there.
					intent.putExtra("data", 8);
					startActivity(intent);
				}
			});
		}
	}

	// 初始化数据
	private void initData() {
		// The first fetch is a refresh (what 0), so it replaces any rows with page 1.
		loadData(0);
		btnTravelback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TravelListActivity.this, HomepageActivity.class);
				startActivity(intent);
			}
		});
		lstv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// The click position is one past the matching index in listid, so position 1 opens
				// the id of the first row.
				nid = listid.get(position - 1);
				// Connectivity is checked at click time; offline, the same id goes to
				// NoInternetAllActivity under a different key along with a target name, instead of
				// opening the detail screen.
				if (ConnectionTools.isNetworkConnected(TravelListActivity.this)) {
					Intent intent = new Intent(TravelListActivity.this, DetailTravelActivity.class);
					intent.putExtra("tvhptravelid", nid);
					intent.putExtra("biaoji", 2);
					startActivity(intent);
				} else {
					Intent intent = new Intent(TravelListActivity.this, NoInternetAllActivity.class);
					intent.putExtra("tvhpid", nid);
					intent.putExtra("goto", "detailtravel");
					startActivity(intent);
				}
			}
		});
	}

	// 获取数据，what: 0 刷新，1 加载更多
	private void loadData(final int what) {
		// 这里必须用独立线程来读取网络，不然会ANR错误
		new Thread(new Runnable() {
			@Override
			public void run() {
				ListTravelBiz biz = new ListTravelBiz();
				pageSize = AutoListView.pageSize;
				// Example: after page 1 has loaded, pageNo is 1, so a load-more requests page 2.
				// The static counter is not advanced here; only the handler's case 1 does that
				// after success.
				pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
				// A refresh ignores the current page and resets the shared counter to 1 before the
				// request.
				if (what == 0) {
					AutoListView.pageNo = 1;
					pageNo = AutoListView.pageNo;
				}
				try {
					List<InfoList> res = biz.searchListTravel(pageNo, pageSize);
					Message msg = new Message();
					msg.what = what;
					msg.obj = res;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception, the what code becomes -1 whatever was asked for, so the
					// page counter stays put and a retry requests the same page.
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	// 处理返回数据结果，需要在handler中处理数据结果
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Refresh replaces everything: listid and list are both cleared and refilled from
				// the same result in the same order.
				List<InfoList> result = (List<InfoList>) msg.obj;
				travellistprogressbar.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				List<Integer> travelid = new ArrayList<Integer>();
				for (InfoList n : result) {
					travelid.add(n.getId());
				}
				listid.clear();
				listid.addAll(travelid);
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				lstv.setResultSize(result.size());
				break;
			case -1: // 网络出错，已有的行不动
				travellistprogressbar.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				lstv.onLoadFailed();
				Toast.makeText(TravelListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				List<InfoList> result2 = (List<InfoList>) msg.obj;
				// Connectivity is checked again when the result arrives. Only if connected is the
				// page counter advanced and the rows appended. Otherwise the fetched rows are
				// dropped and a result size of 0 is reported.
				if (ConnectionTools.isNetworkConnected(TravelListActivity.this)) {
					// Example: the counter goes from 1 to 2, so the next load-more in loadData
					// asks for page 3.
					AutoListView.pageNo++;
					List<Integer> travelid1 = new ArrayList<Integer>();
					for (InfoList n : result2) {
						travelid1.add(n.getId());
					}
					listid.addAll(travelid1);
					lstv.onLoadComplete();
					list.addAll(result2);
					lstv.setResultSize(result2.size());
				} else {
					lstv.setResultSize(0);
					Toast.makeText(TravelListActivity.this, "无网络连接", 300).show();
				}
				break;

			default:
				break;
			}
			// Runs for every Message, including failures, so the adapter always redraws from the
			// current list.
			adapter.notifyDataSetChanged();
		}
	};

	// 初始化控件
	private void setUpView() {
		btnTravelback = (Button) findViewById(R.id.btntravelback);
		btnTravelRightTop = (Button) findViewById(R.id.btntravellogin);
		lstv = (AutoListView) findViewById(R.id.lstvtravel);
		// The adapter gets the same list instance that the handler clears and fills, so list must
		// never be reassigned or the adapter would stop seeing updates.
		adapter = new ListViewAdapter(this, list, lstv);
		travellistprogressbar = (ProgressBar) findViewById(R.id.travellistprogressbar);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}

	@Override
	public void onLoad() {
		loadData(1);
	}
}
