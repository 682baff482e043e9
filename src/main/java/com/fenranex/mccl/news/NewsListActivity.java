/*
 * Shows news items as a paged list in an AutoListView that supports pull-to-refresh and load-more.
 * loadData fetches one page on a background thread and posts the result to handler with a code: 0
 * replaces the list with page 1, 1 appends the next page, and -1 reports a failure. list (the
 * adapter's rows) and listid (their ids) are filled in the same order, so a tapped row's position
 * finds its id. The page counter is the static AutoListView.pageNo, and only a successful
 * load-more moves it forward. The top-right button opens the messages screen or the login screen,
 * depending on the saved "islogin" preference.
 */
package com.fenranex.mccl.news;

import android.app.Activity;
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
import com.fenranex.mccl.biz.ListNewsBiz;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.home.AutoListView;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.LoginActivity;
import com.fenranex.mccl.home.NoInternetAllActivity;
import com.fenranex.mccl.home.XiaoxiActivity;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.TApplication;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BasicActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private ListViewAdapter adapter;
	private Button btnNewback, btnNewRightTop;
	private AutoListView lstv;

	private ProgressBar newslistprogressbar;

	/**
	 * Read from the "islogin" preferences in both onCreate and onResume.
	 */
	public boolean isSaveLogin;

	public static String userInfoId, villageId, adminVillageId, realname;
	private int nid;
	/**
	 * Rows shown by adapter; setUpView passes this same list object to it, so the handler changes
	 * it in place and then notifies the adapter.
	 */
	private List<InfoList> list = new ArrayList<InfoList>();

	/**
	 * Ids of the rows in list, in the same order, so index i of listid belongs to row i.
	 */
	private List<Integer> listid = new ArrayList<Integer>();

	/**
	 * Copies of AutoListView's paging values, taken inside each fetch thread just before the
	 * request.
	 */
	private static int pageSize, pageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.news);
		TApplication.getInstance().addActivity(this);
		// 读取用户信息
		SharedPreferences saveIslogin = getSharedPreferences("islogin",
				Activity.MODE_PRIVATE);
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		setUpView();
		// Only the logged-in look is set here; onResume runs right after onCreate and sets the
		// button for both states.
		if (isSaveLogin == true) {
			btnNewRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnNewRightTop.setText("");
			btnNewRightTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (ConnectionTools.isNetworkConnected(NewsListActivity.this)) {
						Intent intent = new Intent(NewsListActivity.this,
								XiaoxiActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(NewsListActivity.this,
								NoInternetAllActivity.class);
						intent.putExtra("tvhpid", 1);
						intent.putExtra("goto", "xiaoxi");
						startActivity(intent);
					}

				}
			});
		}
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);

		// AutoListView.pageNo is static, so it can still hold the page reached by an earlier list;
		// a new screen starts again from page 1.
		if (AutoListView.pageNo != 1) {
			AutoListView.pageNo = 1;
		}
		initData();
		// Stays visible until handler gets the first result (code 0) or a failure (code -1), and
		// both of those hide it.
		newslistprogressbar.setVisibility(View.VISIBLE);
	}
	/**
	 * Reads the preferences again so that a login made on another screen changes the button when
	 * the user comes back.
	 */
	protected void onResume() {
		super.onResume();
		SharedPreferences saveIslogin = getSharedPreferences("islogin",
				Activity.MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);

		if (isSaveLogin == true) {
			btnNewRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnNewRightTop.setText("");
			btnNewRightTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (ConnectionTools.isNetworkConnected(NewsListActivity.this)) {
						Intent intent = new Intent(NewsListActivity.this,
								XiaoxiActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(NewsListActivity.this,
								NoInternetAllActivity.class);
						intent.putExtra("tvhpid", 1);
						intent.putExtra("goto", "xiaoxi");
						startActivity(intent);
					}

				}
			});
		}else {
			btnNewRightTop.setBackgroundResource(R.drawable.righttop_bg);
			btnNewRightTop.setText("登录");
			btnNewRightTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(NewsListActivity.this,
							LoginActivity.class);
					intent.putExtra("data", 5);
					startActivity(intent);

				}
			});
		}
	}
	
	private void initData() {
		loadData(0);
		btnNewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewsListActivity.this,
						HomepageActivity.class);
				startActivity(intent);
			}
		});
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// listid is indexed one below the adapter position, so the first news row at
				// position 1 reads listid.get(0).
				nid = listid.get(position - 1);
				if (ConnectionTools.isNetworkConnected(NewsListActivity.this)) {
					Intent intent = new Intent(NewsListActivity.this,
							DetailNewActivity.class);
					intent.putExtra("tvhpnewid", nid);
					intent.putExtra("biaoji", 2);

					startActivity(intent);
				} else {
					Intent intent = new Intent(NewsListActivity.this,
							NoInternetAllActivity.class);
					intent.putExtra("tvhpid", nid);
					intent.putExtra("goto", "detailnew");
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * what picks the page and the handler branch. With 0 it requests page 1. With 1 it requests
	 * AutoListView.pageNo + 1; for example, pageNo 3 requests page 4, and pageNo becomes 4 only
	 * when the handler takes the result.
	 */
	private void loadData(final int what) {
		// 这里多线程
		new Thread(new Runnable() {

			@Override
			public void run() {
				ListNewsBiz biz = new ListNewsBiz();
				pageSize = AutoListView.pageSize;
				pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
				if (what == 0) {
					AutoListView.pageNo = 1;
					pageNo = AutoListView.pageNo;
				}
				try {

					List<InfoList> res = biz.searchListNews(pageNo,
							pageSize);
					Message msg = new Message();
					msg.what = what;
					msg.obj = res;
					// handler was created on the main thread, so the list views are updated there
					// and not on this worker thread.
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure sends code -1 with no data, and the rows already shown are kept.
					handler.sendEmptyMessage(-1);
				}

			}
		}).start();

	}

	private void setUpView() {
		btnNewback = (Button) findViewById(R.id.btnnewsback);
		btnNewRightTop = (Button) findViewById(R.id.btnnewslogin);

		lstv = (AutoListView) findViewById(R.id.lstvnews);
		adapter = new ListViewAdapter(this, list, lstv);
		newslistprogressbar = (ProgressBar)findViewById(R.id.newslistprogressbar);

	}

	/**
	 * Runs on the main thread. Code 0 replaces the rows and ids, code 1 appends to them, and code
	 * -1 only ends the loading state.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<InfoList> result = (List<InfoList>) msg.obj;
				newslistprogressbar.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				List<Integer> newsid = new ArrayList<Integer>();
				for (InfoList n : result) {
					newsid.add(n.getId());
				}
				// Clearing the old ids first keeps listid the same length as list after a refresh.
				listid.clear();
				listid.addAll(newsid);
				lstv.onRefreshComplete();
				list.clear();
				list.addAll(result);
				lstv.setResultSize(result.size());
				break;
			case -1: // 网络出错，已有的行不动
				newslistprogressbar.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				lstv.onLoadFailed();
				Toast.makeText(NewsListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			// The network is checked again here. If there is no connection, the fetched rows are
			// dropped, pageNo stays the same, and a result size of 0 is reported.
			case 1:
				List<InfoList> result1 = (List<InfoList>) msg.obj;
				if (ConnectionTools.isNetworkConnected(NewsListActivity.this)) 
				{
					// The page counter moves forward only after a page has actually been received
					// and appended.
					AutoListView.pageNo++;
					List<Integer> newsid1 = new ArrayList<Integer>();
					for (InfoList n1 : result1) {
						newsid1.add(n1.getId());
					}
					listid.addAll(newsid1);
					lstv.onLoadComplete();
					list.addAll(result1);
					lstv.setResultSize(result1.size());
				} else {
					lstv.setResultSize(0);
					Toast.makeText(NewsListActivity.this, "无网络连接", 300).show();
				}
				break;
			}
			// Runs after every message, including codes that no case handles.
			adapter.notifyDataSetChanged();
		};
	};

	/**
	 * Pull-to-refresh always reloads from page 1.
	 */
	@Override
	public void onRefresh() {
		loadData(0);
	}

	/**
	 * Load-more asks for the page after AutoListView.pageNo.
	 */
	@Override
	public void onLoad() {
		loadData(1);
	}

}
