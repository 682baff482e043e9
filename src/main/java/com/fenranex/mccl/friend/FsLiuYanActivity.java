/*
 * Shows the guestbook messages on a person's space in a paged, pull-to-refresh AutoListView.
 * loadData fetches a page through LiuYanBiz.listliuyan for FriendSpaceActivity.friendid on a
 * worker thread. It posts the page to handler with what 0 for a refresh, 1 for load-more, or -1 on
 * an exception. The handler updates list, which the adapter reads. Paging relies on the static
 * AutoListView.pageNo, which onCreate sets back to 1.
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
import com.fenranex.mccl.adapter.LiuYanAdapter;
import com.fenranex.mccl.biz.LiuYanBiz;
import com.fenranex.mccl.entity.LiuYan;
import com.fenranex.mccl.home.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示好友空间的留言内容
 *
 */
public class FsLiuYanActivity extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	
	private int pageNo,pageSize;
	private LinearLayout llliuyanlist;
	private List<LiuYan> list=new ArrayList<LiuYan>();
	private AutoListView lstv;
	private LiuYanAdapter adapter;
	/**
	 * Static. onCreate writes userInfoId before initData builds the adapter with it;
	 * adminVillageId and realname are not assigned in this class.
	 */
	public static String userInfoId,villageId,realname,adminVillageId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spaceliuyan);

		//取得个人登录信息
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		
		
		// The static counter is shared with the other list screens, so it is reset before the
		// first load.
		if (AutoListView.pageNo != 1) {
			AutoListView.pageNo = 1;
		}
		initData();
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
		lstv.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		lstv = (AutoListView) findViewById(R.id.lsliuyantv);
		// Built after onCreate has read userInfoId, because the adapter takes the id at
		// construction.
		adapter = new LiuYanAdapter(FsLiuYanActivity.this, list, lstv,false,userInfoId);
		llliuyanlist=(LinearLayout) findViewById(R.id.llliuyanlist);
		loadData(0);
	}

	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LiuYanBiz biz = new LiuYanBiz();
				pageSize = AutoListView.pageSize;
				// Example: with pageNo at 2, a load-more asks for page 3; a refresh resets to page
				// 1.
				pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
				if (what == 0) {
					AutoListView.pageNo = 1;
					pageNo = AutoListView.pageNo;
				}
				try {
					List<LiuYan> result = biz.listliuyan(FriendSpaceActivity.friendid, pageNo, pageSize);
					Message msg = new Message();
					msg.what = what;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<LiuYan> result0 = (List<LiuYan>) msg.obj;
				// Null or empty results put the no-guestbook text above the emptied list.
				if(result0!=null && result0.size()>0){
					lstv.onRefreshComplete();
					// 有了数据，拿掉上次“还没有”的提示
					if (llliuyanlist.getChildAt(0) != lstv) {
						// An earlier empty refresh left the hint text at index 0 above lstv; a
						// result with rows removes it.
						llliuyanlist.removeViewAt(0);
					}
					list.clear();
					list.addAll(result0);
					lstv.setResultSize(result0.size());
				}else{
					lstv.onRefreshComplete();
					list.clear();
					lstv.setResultSize(0);
					llliuyanlist.removeAllViews();
					TextView tv=new TextView(FsLiuYanActivity.this);
					tv.setText("目前还没有留言");
					tv.setTextColor(Color.GRAY);
					tv.setTextSize(20);
					tv.setGravity(Gravity.CENTER);
					llliuyanlist.addView(tv);
					llliuyanlist.addView(lstv);
				}
				
				break;
			case -1: // 网络出错，已有的行不动
				lstv.onLoadFailed();
				Toast.makeText(FsLiuYanActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				List<LiuYan> result1 = (List<LiuYan>) msg.obj;
				// The counter advances for every load-more message, before the result is checked,
				// so the next load asks for the following page.
				AutoListView.pageNo++;
				if(result1!=null && result1.size() > 0){
					lstv.onLoadComplete();
					list.addAll(result1);
					lstv.setResultSize(result1.size());
				} else {
					// A null or empty page still ends the loading state, and a result size of 0 is
					// reported to the list view.
					lstv.onLoadComplete();
					lstv.setResultSize(0);
				}
				break;
			}
			// Runs after every case, so the adapter redraws from list.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onLoad() {
		loadData(1);
	}

	@Override
	public void onRefresh() {
		loadData(0);
	}
}
