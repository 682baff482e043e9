/*
 * Shows a person's space posts in a paged, pull-to-refresh AutoListView. loadData calls
 * SearchMyEventBiz.searchListMyEvent on a worker thread for FriendSpaceActivity.friendid. It posts
 * the result to handler with what 0 for a refresh, 1 for load-more, or -1 on an exception. The
 * handler then changes MySpacelist, which the adapter reads, and sets the list view's loading
 * state. The page counter is the static AutoListView.pageNo, which onCreate resets to 1 before the
 * first load.
 */
package com.fenranex.mccl.friend;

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
import com.fenranex.mccl.adapter.FriendSpaceListViewAdapter;
import com.fenranex.mccl.biz.SearchMyEventBiz;
import com.fenranex.mccl.entity.MySpaceNote;
import com.fenranex.mccl.home.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class FsDongTaiActivity extends Activity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private int pageno;
	private int pageSize;
	public String userInfoId,villageId,realname;
	public String adminVillageId;
	
	private LinearLayout llfsdongtailist;
	Thread newThread;
	private FriendSpaceListViewAdapter adapter;
	// 自定义的ListView
	private AutoListView lstv;
	private List<MySpaceNote> MySpacelist = new ArrayList<MySpaceNote>(); // 记录数据中动态的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydongtai);
		// userInfoId has to be read before setupView, because setupView passes it to the adapter
		// constructor.
		userInfoId = getSharedPreferences("islogin", MODE_PRIVATE).getString("userInfoId", "");
		setupView();

		lstv.setAdapter(adapter);

		lstv.setOnRefreshListener(FsDongTaiActivity.this);

		lstv.setOnLoadListener(FsDongTaiActivity.this);

	
		// The static counter is shared with the other list screens, so it is reset before the
		// first load.
		if (AutoListView.pageNo != 1) {
			AutoListView.pageNo = 1;
		}
		initData();
		
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		adminVillageId = saveIslogin.getString("adminVillageId", "");
		realname = saveIslogin.getString("realname", "");
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		loadData(0);
	}

	private void loadData(final int what) {
		// newThread holds only the most recently started load.
		newThread = new Thread(new Runnable() {
			@Override
			public void run() {
				SearchMyEventBiz biz = new SearchMyEventBiz();
				// Example: with pageNo at 4, a load-more asks for page 5.
				pageno = AutoListView.pageNo + 1; // 加载更多时取下一页
				pageSize = AutoListView.pageSize;
				// what 0 is a refresh and forces page 1; what 1 loads the page after the one last
				// loaded.
				if (what == 0) {
					AutoListView.pageNo = 1;
					pageno = AutoListView.pageNo;
				}
				try {
					List<MySpaceNote> res = biz.searchListMyEvent(pageno,
							pageSize, FriendSpaceActivity.friendid);
					Message msg = new Message();
					msg.what = what;
					msg.obj = res;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		});
		newThread.start();

	}

	private Handler handler = new Handler() { // 创建一个handler对象，用来处理子线程传过来的数据，更新动态列表
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<MySpaceNote> MySpaceNotelist = (List<MySpaceNote>) msg.obj;
				if (MySpaceNotelist != null) {
					lstv.onRefreshComplete();
					// 有了数据，拿掉上次“还没有”的提示
					if (llfsdongtailist.getChildAt(0) != lstv) {
						llfsdongtailist.removeViewAt(0);
					}
					MySpacelist.clear();
					MySpacelist.addAll(MySpaceNotelist);
					lstv.setResultSize(MySpaceNotelist.size());
				}else{
					lstv.onRefreshComplete();
					MySpacelist.clear();
					lstv.setResultSize(0);

					// Clearing the container also removes the list view, which goes back under
					// the text for a later refresh.
					llfsdongtailist.removeAllViews();
					TextView tv = new TextView(FsDongTaiActivity.this);
					tv.setText("目前还没有动态");
					tv.setTextColor(Color.GRAY);
					tv.setTextSize(20);
					tv.setGravity(Gravity.CENTER);
					llfsdongtailist.addView(tv);
					llfsdongtailist.addView(lstv);
				}
				break;
			case -1: // 网络出错，已有的行不动
				lstv.onLoadFailed();
				Toast.makeText(FsDongTaiActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				List<MySpaceNote> MySpaceNotelist1 = (List<MySpaceNote>) msg.obj;
				if(MySpaceNotelist1!=null){
					// The counter advances only on a non-null load-more result, so a page that
					// failed to load is requested again next time.
					AutoListView.pageNo++;
					lstv.onLoadComplete();
					MySpacelist.addAll(MySpaceNotelist1);
					lstv.setResultSize(MySpaceNotelist1.size());
				} else {
					lstv.onLoadFailed();
				}
				break;
			}
			// Runs after every case, so the adapter redraws from MySpacelist.
			adapter.notifyDataSetChanged();
		}
	};
	private void setupView() {
		lstv = (AutoListView) findViewById(R.id.lsdongtaitv);
		// The adapter receives the list it will read, the activity and the logged-in user id.
		adapter = new FriendSpaceListViewAdapter(FsDongTaiActivity.this, MySpacelist,this,userInfoId);
		llfsdongtailist = (LinearLayout) findViewById(R.id.llmydongtailist);

	}
	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}
}
