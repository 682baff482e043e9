/*
 * Lists supply entries page by page in an AutoListView that supports pull-to-refresh and
 * load-more. loadData fetches one page on a worker thread and posts the result to the main-thread
 * handler with what 0 to replace the rows, 1 to append them, or -1 on failure. The handler keeps
 * list, which the adapter displays, and listid, the matching entry ids, in the same order, then
 * calls notifyDataSetChanged. The top-right button opens messages when the "islogin" preference is
 * set and login otherwise; onResume re-reads that preference, so the button follows a login made
 * on another screen.
 */
package com.fenranex.mccl.supply;

import android.annotation.SuppressLint;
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
import com.fenranex.mccl.biz.ListSupplyBiz;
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

public class SupplyListActivity extends BasicActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener {


	private ListViewAdapter adapter;
	private AutoListView lstv;

	Button btnSupplyback;

	/**
	 * The handler only clears and appends to this one instance, so the list handed to the adapter
	 * in setUpView stays the one that changes.
	 */
	private List<InfoList> list = new ArrayList<InfoList>();

	/**
	 * Holds the entry ids in the same order as list, so it must be cleared and appended in step
	 * with list.
	 */
	private List<Integer> listid = new ArrayList<Integer>();

	private int pageSize;
	/**
	 * Both are written on the worker thread in loadData, copied from the AutoListView's page
	 * state.
	 */
	private int pageNo;

	private int nid;
	private ProgressBar supplylistprogressbar;

	public static String adminVillageId;
	public static String villageId;
	Button btnSupplyRightTop;
	public boolean isSaveLogin;
	public static String userInfoId;
	public static String realname;
	public static String picpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentXml(R.layout.supply);
		TApplication.getInstance().addActivity(this);
		// onResume runs right after onCreate and sets up the button again, covering both the
		// logged-in and the logged-out states.
		isSaveLogin = getSharedPreferences("islogin", Activity.MODE_PRIVATE)
				.getBoolean("islogin", false);

		setUpView();
		if (isSaveLogin) {
			btnSupplyRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnSupplyRightTop.setText("");
			// 设置按钮监听
			btnSupplyRightTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (ConnectionTools
							.isNetworkConnected(SupplyListActivity.this)) {
						Intent intent = new Intent(SupplyListActivity.this,
								XiaoxiActivity.class);
						startActivity(intent);
					} else { // 如果网络断开则提示没有网络
						Intent intent = new Intent(SupplyListActivity.this,
								NoInternetAllActivity.class);
						intent.putExtra("tvhpid", 1);
						intent.putExtra("goto", "xiaoxi");
						startActivity(intent);
					}
				}
			});
		}
		// The adapter is created in setUpView, which must therefore run before this call.
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);

		// pageNo is a static field of AutoListView, as the handler's access by class name shows,
		// so it can keep a value from an earlier screen and is reset to 1 here.
		if (lstv.pageNo != 1)
			lstv.pageNo = 1;

		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences saveIslogin=getSharedPreferences("islogin", Activity.MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		// Re-read here so that a login done on LoginActivity, started from this button, shows up
		// when the user comes back.
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		if (isSaveLogin) {
			btnSupplyRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnSupplyRightTop.setText("");
			// 设置按钮监听
			btnSupplyRightTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (ConnectionTools
							.isNetworkConnected(SupplyListActivity.this)) {
						Intent intent = new Intent(SupplyListActivity.this,
								XiaoxiActivity.class);
						startActivity(intent);
					} else { // 如果网络断开则提示没有网络
						Intent intent = new Intent(SupplyListActivity.this,
								NoInternetAllActivity.class);
						intent.putExtra("tvhpid", 1);
						intent.putExtra("goto", "xiaoxi");
						startActivity(intent);
					}
				}
			});
		} else {
			btnSupplyRightTop.setBackgroundResource(R.drawable.righttop_bg);
			btnSupplyRightTop.setText("登录");
			btnSupplyRightTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(SupplyListActivity.this,
							LoginActivity.class);
					intent.putExtra("data", 6);
					startActivity(intent);

				}
			});
		}

	}

	/**
	 * 向handler传递参数0执行初始化加载，参数1执行加载更多
	 */
	private void initData() {

		loadData(0);

		btnSupplyback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SupplyListActivity.this,
						HomepageActivity.class);
				startActivity(intent);
			}

		});

		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long rowId) {
				// Row positions are one greater than indexes into listid, so the row at position 1
				// maps to listid index 0.
				nid = listid.get(position - 1);

				if (ConnectionTools
						.isNetworkConnected(SupplyListActivity.this)) {
					Intent intent = new Intent(SupplyListActivity.this,
							DetailSupplyActivity.class);
					intent.putExtra("tvhpsupplyid", nid);
					intent.putExtra("biaoji", 2);
					intent.putExtra("issupplyorrequire", false);
					startActivity(intent);

				} else { // 如果网络断开则提示没有网络
					Intent intent = new Intent(SupplyListActivity.this,
							NoInternetAllActivity.class);
					intent.putExtra("tvhpid", nid);
					intent.putExtra("goto", "detailsupply");
					startActivity(intent);
				}

			}
		});

	}

	private void loadData(final int what) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ListSupplyBiz biz = new ListSupplyBiz();
				// Example: with lstv.pageNo at 3, a load-more asks for page 4, while an initial
				// load or refresh resets pageNo to 1 and asks for page 1.
				pageSize = lstv.pageSize;
				pageNo = lstv.pageNo + 1; // 加载更多时取下一页
				if (what == 0) {

					lstv.pageNo = 1; // 当为初始化加载时才初始化pageNo
					pageNo = lstv.pageNo;
				}
				try {
					// The worker thread does not change lstv.pageNo for a load-more, so if this
					// call fails, the next load-more asks for the same page again.
					List<InfoList> res = biz.searchListSupply(pageNo, pageSize);
					Message msg = new Message();
					msg.what = what;
					msg.obj = res;
					// 发起传递消息
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception sends -1 with no obj, so the -1 branch must not read msg.obj.
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<InfoList> result;

			switch (msg.what) {
			case 0: // 初始化加载，和下拉刷新
				result = (List<InfoList>) msg.obj;
				supplylistprogressbar.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				// A refresh replaces both lists completely, which keeps the ids lined up with the
				// rows after the data changes.
				List<Integer> supplyid = new ArrayList<Integer>();
				for (InfoList n : result) {
					supplyid.add(n.getId());
				}
				listid.clear();
				listid.addAll(supplyid);
				lstv.onRefreshComplete(); // 重置下刷新时候的状态和界面。
				list.clear(); // 清空数据集
				list.addAll(result); // 添加新的数据
				lstv.setResultSize(result.size());
				break;
			case -1: // 网络出错，已有的行不动
				supplylistprogressbar.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				lstv.onLoadFailed();
				Toast.makeText(SupplyListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				result = (List<InfoList>) msg.obj;

				// The network is checked again when the data arrives; if it is down, the fetched
				// page is dropped and pageNo does not advance.
				if (ConnectionTools.isNetworkConnected(SupplyListActivity.this)) {
					// pageNo advances only after a page is appended: 3 becomes 4, so the next
					// load-more asks for page 5.
					AutoListView.pageNo++;
					List<Integer> supplyid1 = new ArrayList<Integer>();
					for (InfoList n : result) {
						supplyid1.add(n.getId());
					}
					listid.addAll(supplyid1);
					lstv.onLoadComplete(); // 重置一下加载完成，同样是重置状态和一些变量
					list.addAll(result); // 添加数据
					lstv.setResultSize(result.size());

				} else {
					// A result size of 0 tells the list that this load brought no rows.
					lstv.setResultSize(0);
					Toast.makeText(SupplyListActivity.this, "无网络连接", 300).show();
				}

				break;
			}
			// This runs for every message, including -1, so the list redraws from the current
			// contents of list.
			adapter.notifyDataSetChanged(); // 设置完数据后，通知UI刷新状态。
		}
	};

	private void setUpView() {
		btnSupplyback = (Button) findViewById(R.id.btnsupplyback);
		btnSupplyRightTop = (Button) findViewById(R.id.btnsupplylogin);
		lstv = (AutoListView) findViewById(R.id.lstvsupply);
		// 将集合数据和适配器绑定
		adapter = new ListViewAdapter(SupplyListActivity.this, list, lstv);
		supplylistprogressbar = (ProgressBar) findViewById(R.id.supplylistprogressbar);
	}

	@Override
	public void onRefresh() {

		// 0 resets to page 1 and replaces every row and id.
		loadData(0);// 在这里需要传递一个0
	}

	@Override
	public void onLoad() {

		// 1 appends the next page after the current rows.
		loadData(1);// 在这里需要传递一个1
	}

}
