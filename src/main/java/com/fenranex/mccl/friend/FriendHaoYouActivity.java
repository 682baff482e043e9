/*
 * Lists a person's friends in a paged, pull-to-refresh AutoListView and opens a detail screen for
 * a tapped row. loadData runs FriendBiz.listfriend on a worker thread for the user id held in
 * FriendSpaceActivity.friendid. It posts the list to handler with what 0 for a refresh, 1 for
 * load-more, or -1 on an exception. The handler updates the adapter's backing list and the
 * parallel friendid list on the main thread. The page counter lives in the static
 * AutoListView.pageNo, so onCreate resets it to 1.
 */
package com.fenranex.mccl.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.FriendAdapter;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.entity.Friend;
import com.fenranex.mccl.home.AutoListView;
import com.fenranex.mccl.news.UnKnowDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendHaoYouActivity extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
	
	private int pageSize;	
	String fid;
	private int pageNo;
	
	private LinearLayout llfriendlist;//显示对方好友列表
	
	private FriendAdapter adapter;
	private AutoListView lstv;			//自定义的ListView
	
	private List<Friend> list = new ArrayList<Friend>();
	/**
	 * 存放好友列表里面好友的id记录
	 */
	private List<String> friendid = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendhaoyou);

		// The counter is static and shared with the other list screens, so a value left by one of
		// them is reset before the first load.
		if (AutoListView.pageNo != 1) {
			AutoListView.pageNo = 1;
		}
		// The first load starts before onCreate attaches the listeners and adapter. Its result
		// reaches the handler as a message, so it is handled after onCreate returns.
		initData();
		lstv.setOnRefreshListener(FriendHaoYouActivity.this);
		lstv.setOnLoadListener(FriendHaoYouActivity.this);
		lstv.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initData() {
		lstv = (AutoListView) findViewById(R.id.lsfriendtv);
		adapter = new FriendAdapter(FriendHaoYouActivity.this, list, lstv);
		llfriendlist=(LinearLayout) findViewById(R.id.llfriendlist);
		loadData(0);
		
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				
				// Positions run one ahead of friendid indexes, so position 1 maps to
				// friendid.get(0).
				fid = friendid.get(position-1);
				Intent intent=new Intent(FriendHaoYouActivity.this,UnKnowDetailActivity.class);
				intent.putExtra("newdetailuserid", fid);
				startActivity(intent);
			}
		});
		
	}
	
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FriendBiz biz=new FriendBiz();
				pageSize = AutoListView.pageSize;
				// Example: with pageNo at 2, a load-more requests page 3; a refresh ignores this
				// and requests page 1.
				pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
				if (what == 0) {
					AutoListView.pageNo = 1;
					pageNo =AutoListView.pageNo;
				}
				try {
					List<Friend> result = biz.listfriend(FriendSpaceActivity.friendid, pageNo, pageSize);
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
				List<Friend> result0 = (List<Friend>) msg.obj;
				if(result0!=null&&result0.size()>0 && !"".equals(result0)){
					List<String> frid=new ArrayList<String>();
					for(Friend f:result0){
						frid.add(f.getGuestuserid());
					}
					// A refresh replaces the ids together with the rows.
					friendid.clear();
					// friendid stays index-aligned with list: a refresh replaces both and a
					// load-more appends to both.
					friendid.addAll(frid);
					lstv.onRefreshComplete();
					// 有了数据，拿掉上次“还没有”的提示
					if (llfriendlist.getChildAt(0) != lstv) {
						llfriendlist.removeViewAt(0);
					}
					list.clear();
					list.addAll(result0);
					lstv.setResultSize(result0.size());
				}else{
					lstv.onRefreshComplete();
					list.clear();
					lstv.setResultSize(0);
					// removeAllViews also detaches lstv, so it is added back after the hint, which
					// leaves the hint at index 0 for the check above.
					llfriendlist.removeAllViews();
					TextView tv=new TextView(FriendHaoYouActivity.this);
					tv.setText("目前还没有好友");
					tv.setTextColor(Color.GRAY);
					tv.setTextSize(30);
					llfriendlist.addView(tv);
					llfriendlist.addView(lstv);
				}
				
				break;
			case -1: // 网络出错，已有的行不动
				lstv.onLoadFailed();
				Toast.makeText(FriendHaoYouActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				List<Friend> result1 = (List<Friend>) msg.obj;
				if (result1 == null) {
					lstv.onLoadFailed();
					break;
				}
				// The page counter only advances after a load-more result arrives; a failed fetch
				// leaves it unchanged.
				AutoListView.pageNo++;
				
				List<String> frid=new ArrayList<String>();
				for(Friend f:result1){
					frid.add(f.getGuestuserid());
				}
				// Appended in the same order as list.addAll below, so row and id stay paired.
				friendid.addAll(frid);
				
				lstv.onLoadComplete();
				list.addAll(result1);
				lstv.setResultSize(result1.size());
				break;

			 
			}
			// Runs after every case, failures included, so the adapter always redraws from list.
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
