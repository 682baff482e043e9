/*
 * Shows a paged list of life entries fetched through ListLifeBiz and opens a detail screen for a
 * tapped row. loadData runs the request on a worker thread and posts the rows to handler, which on
 * the main thread either replaces the shared list and its parallel listid (what 0) or appends to
 * them (what 1), then notifies the adapter. The page counter is the static AutoListView.pageNo, so
 * onCreate resets it to 1 before the first load, and only a successful load-more advances it.
 * onResume re-reads the "islogin" preference so the top-right button switches between messages and
 * login after a login made elsewhere.
 */
package com.fenranex.mccl.life;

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
import com.fenranex.mccl.biz.ListLifeBiz;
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

public class LifeListActivity extends BasicActivity  implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener{
	private Button btnLifeback;
	private Button btnLifeRightTop;
	private ListViewAdapter adapter;
	/**
	 * Backing list handed to ListViewAdapter in setUpView; it is only cleared and refilled in
	 * place, so the adapter keeps seeing the same instance.
	 */
	private List<InfoList>list=new ArrayList<InfoList> ();
	/**
	 * Row ids kept in the same order as list, so one index selects the same entry in both.
	 */
	private List<Integer>listid=new ArrayList<Integer>();
	private AutoListView lstv;
	private ProgressBar lifelistprogressbar;
	public static String realname;
	public static String picpath;
	/**
	 * Static, overwritten on every onResume from the "islogin" preferences, and set to "" when no
	 * id is stored.
	 */
	public static String userInfoId;
	public static  String adminVillageId;
	public static String villageId;
	public boolean isSaveLogin;
	/**
	 * Paging values for the current request, written on the worker thread in loadData just before
	 * each fetch.
	 */
	private int pageSize;
	private int pageNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.life);
		TApplication.getInstance().addActivity(this);
		isSaveLogin = getSharedPreferences("islogin", MODE_PRIVATE).getBoolean("islogin", false);
		setUpView();
		if(isSaveLogin){//加登陆后，进来页面右上角变为信封图案
			btnLifeRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnLifeRightTop.setText("");
			btnLifeRightTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LifeListActivity.this, XiaoxiActivity.class);// 跳消息页面
					LifeListActivity.this.startActivity(intent);
				}
			});
		}
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);		
		// AutoListView.pageNo is static and may still hold the page reached on an earlier visit,
		// so it is reset here to make load-more count from the first page.
		if(AutoListView.pageNo!=1){
			AutoListView.pageNo=1;
		}
		initData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);// 作标记的key是否登陆
		userInfoId = saveIslogin.getString("userInfoId", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		if(isSaveLogin){//加登陆后，再次进来页面右上角变为信封图案
			btnLifeRightTop.setBackgroundResource(R.drawable.xinfeng1);
			btnLifeRightTop.setText("");
			btnLifeRightTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LifeListActivity.this, XiaoxiActivity.class);// 跳消息页面
					LifeListActivity.this.startActivity(intent);
				}
			});
		}
		else{
			btnLifeRightTop.setBackgroundResource(R.drawable.righttop_bg);
			btnLifeRightTop.setText("登录");
			btnLifeRightTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LifeListActivity.this, LoginActivity.class);// 跳登录页面
					intent.putExtra("data", 9);
					LifeListActivity.this.startActivity(intent);
				}
			});
		}
	}
	private void initData() {
		loadData(0);
		btnLifeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LifeListActivity.this,HomepageActivity.class);
				startActivity(intent);				
			}
		});
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// The tapped position is shifted down by one to index listid, so position 3 reads
				// listid.get(2); nid keeps that id for the extras sent to either screen below.
				nid = listid.get(pos-1); // 传ID给详情页面
				if (ConnectionTools.isNetworkConnected(LifeListActivity.this)) { // 有网络
					Intent intent = new Intent(LifeListActivity.this,DetailLifeActivity.class);
					intent.putExtra("tvhplifeid", nid);
					intent.putExtra("biaoji", 2);
					startActivity(intent);
				}
				else { // 无网络,跳那个提示无网络页面了
					Intent i = new Intent(LifeListActivity.this, NoInternetAllActivity.class);
					i.putExtra("tvhpid",nid); // 生活及相关nid
					i.putExtra("goto","detaillife"); // 从哪儿跳转
					startActivity(i);
				}
			}
		});
	}
	// what: 0 刷新, 1 加载更多
	private void loadData(final int what) {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				ListLifeBiz biz = new ListLifeBiz();
				 pageSize = AutoListView.pageSize;
				 pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
				// A refresh resets the shared counter to 1 and requests page 1, so a list that had
				// reached page 4 starts again from the top.
				if(what==0){
					AutoListView.pageNo=1;
					pageNo = AutoListView.pageNo;
					}
				List<InfoList>res;
				try {
					// Any exception from the request posts message -1 instead, so the handler
					// reports the error and leaves the current rows alone.
					res = biz.searchListLife(pageNo,pageSize);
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
	 * Id of the most recently tapped row, set and read only by the item click listener in
	 * initData.
	 */
	private int nid;
	/**
	 * Created on the main thread with the activity, so the view updates below run there; msg.what
	 * is the loadData mode, or -1 for a failed request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
					// A refresh replaces both list and listid with the returned page, keeping them
					// aligned index by index.
					List<InfoList>result=(List<InfoList>) msg.obj;
					lifelistprogressbar.setVisibility(View.GONE);
					lstv.setVisibility(View.VISIBLE);
					List<Integer>lifeid=new ArrayList<Integer>();
					for (InfoList n : result) {
						lifeid.add(n.getId());
					}
					listid.clear();
					listid.addAll(lifeid);
					lstv.onRefreshComplete();	
					list.clear();
					list.addAll(result);
					lstv.setResultSize(result.size());
				break;				
			case 1:
					List<InfoList>result1=(List<InfoList>) msg.obj;
					// Load-more rows are kept only if the network is still up when they arrive,
					// and only then does the static counter advance, e.g. from 2 to 3, so the next
					// onLoad asks for page 4.
					if (ConnectionTools.isNetworkConnected(LifeListActivity.this)) { // 有网
						AutoListView.pageNo++;
						List<Integer>lifeid1=new ArrayList<Integer>();
						for (InfoList n : result1) {
							lifeid1.add(n.getId());
						}
						listid.addAll(lifeid1);
						lstv.onLoadComplete();
						list.addAll(result1);
						lstv.setResultSize(result1.size());						
					}
					else { // 断网了，不加载更多	
						// The fetched page is dropped and a size of 0 is reported; pageNo stays as
						// it was, so the same page is requested on the next load-more.
						lstv.setResultSize(0);
						Toast.makeText( LifeListActivity.this, "无网络连接", 300).show();
					}
				break;
			case -1: // 网络出错，已有的行不动
				lifelistprogressbar.setVisibility(View.GONE);
				lstv.setVisibility(View.VISIBLE);
				lstv.onLoadFailed();
				Toast.makeText(LifeListActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after every message, the failure case included, so the list view always redraws
			// from list.
			adapter.notifyDataSetChanged();
		}
	};		
	private void setUpView() {
		btnLifeback = (Button) findViewById(R.id.btnlifeback);
		btnLifeRightTop=(Button) findViewById(R.id.btnlifelogin);
		lstv=(AutoListView)findViewById(R.id.lstvlife);
		adapter=new ListViewAdapter(this, list, lstv);
		lifelistprogressbar=(ProgressBar) findViewById(R.id.lifelistprogressbar);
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
