/*
 * Shows a paged list of messages for the logged-in user, loading each page on a background thread
 * and handing it to the UI thread through a Handler. onCreate reads userInfoId from the "islogin"
 * preferences, resets the static AutoListView.pageNo to 1, and starts a first refresh.
 * Pull-to-refresh and load-more both go through loadData, which picks the page: 1 for a refresh,
 * or the static page plus one for load-more. The handler replaces or appends rows in the list the
 * adapter shows, advances the static page only after a load-more returns data, and then refreshes
 * the adapter.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.content.Context;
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
import com.fenranex.mccl.adapter.ListNoticeAdapter;
import com.fenranex.mccl.biz.XiaoxiBiz;
import com.fenranex.mccl.entity.FreindInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 侦听器创建步骤：
 * 1、列表类实现，接口OnRefreshListener（下拉刷新）、OnLoadListener（加载更多）
 * 2、AutoListView类实现
 */
public class XiTongXiaoxiActivity  extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
	// 消息类型：刷新 / 加载更多
	private static final int UPDATE = 0;
	private static final int LOAD = 1;
	private ListNoticeAdapter adapter;
	/**
	 * The adapter holds this same list and the handler clears and appends to it in place, so
	 * reassigning the field would leave the adapter showing a stale list.
	 */
	private List<FreindInfo> list=new ArrayList<FreindInfo>();
	private int pageNo;
	private int pageSize;
	private LinearLayout llxtxxlist;
	
	private AutoListView lstv;
	public static String adminVillageId; 
	public static String userInfoId;
	public static String realname;
	public static String villageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtxiaoxi);
		SharedPreferences sharedPref =this.getSharedPreferences("islogin", Context.MODE_PRIVATE);
		userInfoId =  sharedPref.getString("userInfoId", "");		

		// AutoListView.pageNo is static and outlives this screen, so it is reset here before any
		// load-more computes the next page from it.
		if (AutoListView.pageNo != 1){
			AutoListView.pageNo = 1;
		}

		// Must run before the listener calls below, since it looks up lstv and builds the adapter.
		initdata();
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
	}
	
	/**
	 * @categroy 类生命周期
	 */
    @Override
    protected void onResume(){
        super.onResume();
    }
    
	// 初始化
	private void initdata() {
		lstv = (AutoListView) findViewById(R.id.lstvxtxiaoxi);	
		adapter = new ListNoticeAdapter(this,list,userInfoId,lstv);

		llxtxxlist = (LinearLayout) findViewById(R.id.llxtxiaoxi);
		loadData(0);
	}
	
	// 获取数据
	private void loadData(final int what) {
		new Thread(new Runnable() {
			public void run() {
					pageSize = 50;
					// Example: with the static page at 3, load-more asks for page 4; the static
					// value itself moves only when that page arrives.
					pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
					XiaoxiBiz biz = new XiaoxiBiz();
					if (what==UPDATE) {
						AutoListView.pageNo = 1;
						pageNo = AutoListView.pageNo;
					}
				
				try {
					List<FreindInfo> res = biz.searchxiaoxi(pageNo, pageSize,userInfoId);
					Message msg = new Message();
					msg.what = what;
					msg.obj = res;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception becomes message -1, which keeps the rows already shown.
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
	
    //Handler，构造成功后可向handker发送消息，执行接管的方法
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<FreindInfo> result = (List<FreindInfo>) msg.obj;
			switch (msg.what) {
			case UPDATE:
				if (result != null) {
					lstv.onRefreshComplete(); 
					// 有了数据，拿掉上次“还没有”的提示
					if (llxtxxlist.getChildAt(0) != lstv) {
						llxtxxlist.removeViewAt(0);
					}
					list.clear();
					list.addAll(result);
					lstv.setResultSize(result.size());
				}else{
					lstv.onRefreshComplete();
					list.clear();
					lstv.setResultSize(0);
					llxtxxlist.removeAllViews();
					TextView tv = new TextView(XiTongXiaoxiActivity.this);
					tv.setText("目前还没有消息");
					tv.setTextColor(Color.GRAY);
					tv.setTextSize(20);
					tv.setGravity(Gravity.CENTER);
					llxtxxlist.addView(tv);
					llxtxxlist.addView(lstv);
				}
				break;
			case LOAD:
				if (result != null) {
					// Advanced only on success, so a failed load-more asks for the same page next
					// time.
					AutoListView.pageNo++;
					lstv.onLoadComplete(); 
					list.addAll(result);
					lstv.setResultSize(result.size());
				} else {
					lstv.onLoadFailed();
				}
				break;
			case -1: // 网络出错，已有的行不动
				lstv.onLoadFailed();
				Toast.makeText(XiTongXiaoxiActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			}
			adapter.notifyDataSetChanged();	//通知更新列表
		};
	};

	//实现OnRefreshListener接口，进行下拉刷新，需实现onRefresh方法
	@Override
	public void onRefresh() {
		loadData(UPDATE);
	}

	//接口OnLoadListener，实现这个接口用以加载更多，需实现onLoad方法
	@Override
	public void onLoad() {
		loadData(LOAD);
	}

}
