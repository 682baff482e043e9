/*
 * Shows the notes that SearchMyEventBiz.searchListMyEvent returns for the user id saved in the
 * "islogin" preferences, page by page. Loads run on worker threads and post what 0 (replace), 1
 * (append) or -1 (exception) to the field handler, which updates MySpacelist on the main thread.
 * The views, adapter and listeners are all set up before the first load starts. Paging uses the
 * static AutoListView.pageNo.
 */
package com.fenranex.mccl.home.space;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.MySpaceListViewAdapter;
import com.fenranex.mccl.biz.SearchMyEventBiz;
import com.fenranex.mccl.entity.MySpaceNote;
import com.fenranex.mccl.home.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class MyDongTaiActivity extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
	private AutoListView lstv;
	private MySpaceListViewAdapter adapter;

    private LinearLayout llmydongtailist;

    private List<MySpaceNote> MySpacelist = new ArrayList<MySpaceNote>();
	public String userInfoId, villageId,realname;
	public String adminVillageId;
	private int pageno;
	private int pageSize;
	Thread newThread;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydongtai);
		// Runs first, since the list view, layout and adapter it creates are used right after and
		// by the handler.
		setupView();
		SharedPreferences saveIslogin=this.getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		realname = saveIslogin.getString("realname","");
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		// The shared counter may hold a page left by another screen, so it is reset before the
		// first load.
		if(AutoListView.pageNo != 1){
			AutoListView.pageNo = 1;
		}
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initData() {
		loadData(0);
	}

	// what: 0 = refresh, 1 = load more
	private void loadData(final int what) {
		newThread = new Thread(new Runnable() {

			@Override
			public void run() {
				SearchMyEventBiz biz = new SearchMyEventBiz();
				// For load more, pageNo 1 on the list view means page 2 is requested. A refresh
				// below always asks for page 1.
				pageno = AutoListView.pageNo + 1; // 加载更多时取下一页
				pageSize = AutoListView.pageSize;
				if (what == 0) {
					AutoListView.pageNo = 1;
					pageno = AutoListView.pageNo;
				}
				try {
					List<MySpaceNote> res = biz.searchListMyEvent(pageno,
							pageSize, userInfoId);
					Message msg = new Message();
					msg.what = what;
					msg.obj = res;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the request becomes -1.
					handler.sendEmptyMessage(-1);
				}
			}
		});
		newThread.start();

	}

	// 刷新或者加载更多需要用到的handler
	private Handler handler = new Handler() {

		// Built on the main thread with no looper, so handleMessage runs there and can touch the
		// views.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<MySpaceNote> result = (List<MySpaceNote>) msg.obj;
				// A null result and an empty page both show the "no notes" text above the emptied
				// list, which stays for the next pull-to-refresh.
				if (result!=null&&result.size()>0) {
					lstv.onRefreshComplete();
					// 有了数据，拿掉上次“还没有”的提示
					if (llmydongtailist.getChildAt(0) != lstv) {
						// Index 0 holds the hint text added by the else branch below, in front of
						// the list.
						llmydongtailist.removeViewAt(0);
					}
					MySpacelist.clear();
					MySpacelist.addAll(result);
					lstv.setResultSize(result.size());

				} else {
					lstv.onRefreshComplete();
					MySpacelist.clear();
					lstv.setResultSize(0);
					llmydongtailist.removeAllViews();
					TextView tv=new TextView(MyDongTaiActivity.this);
					tv.setText("目前还没有动态");
					tv.setTextColor(Color.GRAY);
					tv.setTextSize(20);
					tv.setGravity(Gravity.CENTER);
					llmydongtailist.addView(tv);
					llmydongtailist.addView(lstv);
				}
				break;

			case 1:
				List<MySpaceNote> resultLoadmore = (List<MySpaceNote>) msg
						.obj;
				if (resultLoadmore != null) {
					// Moves only when a page arrives, so a null result leaves the next onLoad
					// asking for the same page.
					AutoListView.pageNo++;
					lstv.onLoadComplete();
					MySpacelist.addAll(resultLoadmore);
					lstv.setResultSize(resultLoadmore.size());

				} else {
					lstv.onLoadFailed();
				}
				break;

			// Both refresh and load-more failures arrive here.
			case -1: // 网络出错，已有的行不动
				lstv.onLoadFailed();
				Toast.makeText(MyDongTaiActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;

			}

			// Runs after every message, so the list always redraws from MySpacelist.
			adapter.notifyDataSetChanged();

		}
	};

	private void setupView() {
		lstv = (AutoListView) findViewById(R.id.lsdongtaitv);
		llmydongtailist=(LinearLayout) findViewById(R.id.llmydongtailist);
		adapter = new MySpaceListViewAdapter(this, MySpacelist,
				MyDongTaiActivity.this);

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
