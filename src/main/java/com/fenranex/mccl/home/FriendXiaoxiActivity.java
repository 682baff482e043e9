/*
 * Lists Talk entries fetched for the logged-in user in a pull-to-refresh, load-more list, and
 * opens a conversation screen when a row is tapped. The user id comes from the "islogin"
 * preferences. Each fetch runs on a new background thread that asks XiaoxiBiz for one page and
 * posts the result to the handler, with what set to 0 for a refresh or 1 for a load-more. The
 * handler runs on the main thread, replaces or appends to list, which the adapter shares, and then
 * notifies the adapter. Paging state lives in the static AutoListView.pageNo, which is reset on
 * create and on refresh and advanced only after a successful load-more.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.FXiaoxiAdapter;
import com.fenranex.mccl.biz.XiaoxiBiz;
import com.fenranex.mccl.entity.Talk;
import com.fenranex.mccl.friend.PersonXiaoxiActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendXiaoxiActivity extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{

	private AutoListView lstv;
	private LinearLayout llxiaoxilist;
	private FXiaoxiAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in initdata, so the handler's clear and
	 * addAll calls change what the list view shows once notifyDataSetChanged runs.
	 */
	private List<Talk> list=new ArrayList<Talk>();
	private int opresult=1;
	private int pageSize;
	private int pageNo;
	public static String userInfoId;
	public static String villageId;
	public static String realname;
	String senderid;
	String sendername;
	
	/**
	 * Rebuilt on the worker thread for each non-null fetch: parallel lists of sender ids and names
	 * in the order of the fetched page.
	 */
	List<String> fxxid;
	List<String> fxxname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendxiaoxi);
		SharedPreferences saveIslogin=getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId=saveIslogin.getString("userInfoId", "");
		realname=saveIslogin.getString("realname", "");
		// AutoListView.pageNo is static, so a value left behind by an earlier list would make this
		// screen's first load-more ask for the wrong page.
		if(AutoListView.pageNo!=1){
			AutoListView.pageNo=1;
		}
		initdata();		
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener( this);
		lstv.setOnLoadListener( this);
		addListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void addListener() {
		
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position,
					long id) {	
				// position 0 is the list header; read the sender from the shown list
				Talk talk = list.get(position-1);
				// Kept in fields and sent as extras: the current user goes as "sendid" and the
				// tapped row's sender as "receiveid".
				senderid = talk.getSenderid();
				sendername = talk.getSendername();
				Intent intent=new Intent(FriendXiaoxiActivity.this,PersonXiaoxiActivity.class);
				intent.putExtra("sendid", userInfoId);
				intent.putExtra("receiveid", senderid);
				intent.putExtra("realname", sendername);
				startActivity(intent);
			}
		});
		
	}
	private void initdata() {
		lstv=(AutoListView) findViewById(R.id.lstvfriendxiaoxi);
		llxiaoxilist=(LinearLayout) findViewById(R.id.llfriendxiaoxi);
		adapter=new FXiaoxiAdapter(this, list);	
		loadData(0); 
	}
	/**
	 * Fetches off the main thread and posts the result to handler with msg.what set to what. On an
	 * exception -1 is posted, which ends the refresh or load indicator.
	 */
	private void loadData(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				pageSize =AutoListView.pageSize;
				// For example, if pageNo is 1 after the first page, a load-more asks for page 2.
				pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
				XiaoxiBiz biz = new XiaoxiBiz();
				// A refresh always asks for page 1 and resets the shared counter before fetching.
				if(what==0){
					AutoListView.pageNo = 1;
					pageNo = AutoListView.pageNo;
				}
				try {
					List<Talk> result=biz.searchListfxx(pageNo,pageSize,userInfoId);
					fxxid = new ArrayList<String>();
					if(result != null){
						for(Talk t : result){
							fxxid.add(t.getSenderid());
						}
					
					fxxname = new ArrayList<String>();
					for(Talk t : result){
						fxxname.add(t.getSendername());
					}
					}
					// When result is null, obj is null too; case 0 turns that into the empty label
					// and case 1 into onLoadFailed.
					Message msg=new Message();
					msg.what=what;
					msg.obj=result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
		
	}
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A null refresh result puts a grey "no messages" label above the emptied list, which
			// stays for the next pull-to-refresh.
			case 0:
				List<Talk> result=(List<Talk>) msg.obj;
				if(result!=null){
					lstv.onRefreshComplete();
					// 有了数据，拿掉上次“还没有”的提示
					if (llxiaoxilist.getChildAt(0) != lstv) {
						llxiaoxilist.removeViewAt(0);
					}
					list.clear();
					list.addAll(result);
					lstv.setResultSize(result.size());
				}else{
					lstv.onRefreshComplete();
					list.clear();
					lstv.setResultSize(0);
					// The label is added before lstv so that it sits at index 0, which is the
					// position the check above tests.
					llxiaoxilist.removeAllViews();
					TextView tv=new TextView(FriendXiaoxiActivity.this);
					tv.setText("目前还没有消息");
					tv.setTextColor(Color.GRAY);
					tv.setTextSize(20);
					tv.setGravity(Gravity.CENTER);
					llxiaoxilist.addView(tv);
					llxiaoxilist.addView(lstv);
				}
				break;
			case 1:
				List<Talk> result1=(List<Talk>) msg.obj;
				if (result1 == null) {
					lstv.onLoadFailed();
					break;
				}
				// The shared page counter only advances once a page has arrived, so a failed load
				// asks for the same page again next time.
				AutoListView.pageNo=AutoListView.pageNo+1;
				lstv.onLoadComplete();
				list.addAll(result1);
				lstv.setResultSize(result1.size());
				break;

			case -1: // 网络出错，已有的行不动
				lstv.onLoadFailed();
				Toast.makeText(FriendXiaoxiActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every message, including -1, so the list is redrawn even when nothing
			// changed.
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
