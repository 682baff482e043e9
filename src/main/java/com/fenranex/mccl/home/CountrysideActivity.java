/*
 * Shows one village's combined feed of news, supply, require, travel and life entries, but only
 * for a logged-in user. onCreate reads the login flag and ids from the islogin preferences, and a
 * villageid intent extra overrides the stored village. When logged in, it binds views, starts
 * loading and attaches listeners. villageAsyncTask fills in the village name, while loadData
 * fetches five lists on a worker thread, joins them in a fixed order, records how many rows each
 * category added, and posts the result to the handler. The item click listener turns those counts
 * into consecutive position ranges to pick the detail screen to open.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.BasicActivity;
import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.ListViewAdapter;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.InfoBiz;
import com.fenranex.mccl.countryside.ProvinceActivity;
import com.fenranex.mccl.countryside.VillageJianjieActivity;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.life.DetailLifeActivity;
import com.fenranex.mccl.news.DetailNewActivity;
import com.fenranex.mccl.supply.DetailSupplyActivity;
import com.fenranex.mccl.travel.DetailTravelActivity;
import com.fenranex.mccl.utils.TApplication;

import java.util.ArrayList;
import java.util.List;

public class CountrysideActivity extends BasicActivity {

	Button btnvillagelefttop;
	Button btnvillagerighttop;
	TextView tvmyvillagename;
	/**
	 * Set by loadData to page 1 with size 30 on every load.
	 */
	private int pageNo;
	private int pageSize;
	private ListView lvmyvillage;
	private LinearLayout llallinfolist,llnomessage;
	private List<InfoList> list = new ArrayList<InfoList>();
	private ListViewAdapter adapter;
	private ProgressBar countryprogress;
	/**
	 * Ids of the shown entries in the same order as list, so one list position indexes both.
	 */
	private List<Integer> listid = new ArrayList<Integer>();
	private String userInfoId, villageId, adminVillageId;
	/**
	 * Id of the most recently clicked entry, passed on to the detail screen.
	 */
	private int nid;
	private boolean isSaveLogin;
	/**
	 * Size of each category's block in list, in the order news, supply, require, travel, life.
	 * They are written on the worker thread and read in the click listener to map a position to a
	 * category.
	 */
	private int newsCount,supplyCount,requireCount,travelCount,lifeCount;

	/**
	 * Handles what = 10 (or -1 on a network error) from loadData on the UI thread, so every view change happens here and not
	 * on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				List<InfoList> result = (List<InfoList>) msg.obj;
				// Any non-empty result is appended, not swapped in, to the rows already shown.
				if (result.size() > 0) {
					llallinfolist.setVisibility(View.VISIBLE);
					countryprogress.setVisibility(View.GONE);
					List<Integer> infoid = new ArrayList<Integer>();
					for (InfoList n : result) {
						infoid.add(n.getId());
					}
					

					// ids and rows are appended in step so that listid.get(position) stays the id
					// of the row the adapter draws at that position.
					listid.addAll(infoid);
					list.addAll(result);
					lvmyvillage.setAdapter(adapter);
				} 
				else {
					// Children are cleared first so repeated empty results still show a single
					// label.
					llnomessage.removeAllViews();
					TextView tv=new TextView(CountrysideActivity.this);
					tv.setText("目前还没有信息");
					tv.setTextColor(Color.GRAY);
					tv.setTextSize(20f);
					tv.setGravity(Gravity.CENTER);
					llnomessage.addView(tv);
				}
				
				break;
			case -1: // 网络出错
				countryprogress.setVisibility(View.GONE);
				Toast.makeText(CountrysideActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.countryside);
		TApplication.getInstance().addActivity(this);
		btncountryside.setBackgroundResource(R.drawable.cunzhuang2);
		
		SharedPreferences saveIslogin = getSharedPreferences("islogin",
				Activity.MODE_PRIVATE);
		 userInfoId = saveIslogin.getString("userInfoId", "");
		 // An int villageid extra, when present, wins over the stored id; an extra of 12, for
		 // example, becomes the string "12". Without the extra, the stored string is used, and a
		 // missing key gives an empty string.
		 villageId = getIntent().hasExtra("villageid") ? String.valueOf(getIntent().getIntExtra("villageid", 0))
				 : saveIslogin.getString("villageId", "");
		 adminVillageId=saveIslogin.getString("adminVillageId", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		// When not logged in, no view is bound and no listener is set, so nothing is fetched or
		// shown.
		if (isSaveLogin) {
			setupView();
			initData();
			addListener();
		}

	}

	private void initData() {
		// 显示村庄名称
		// The village name is fetched separately and does not wait for the list load.
		new villageAsyncTask().execute(villageId);
		
		loadData();
	}

	/**
	 * Runs off the UI thread, so results and counts reach the views only through the handler.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				InfoBiz biz = new InfoBiz();
				// Only the first page of 30 is requested per category; nothing here loads further
				// pages.
				pageSize = 30;
				pageNo = 1;
				try {
					List<InfoList> result = new ArrayList<InfoList>();

					// 村庄信息
					if (biz.searchListNews(pageNo, pageSize, villageId) != null) {
						// Each category query runs twice, once for the null check and once to
						// collect the rows.
						result.addAll(biz.searchListNews(pageNo, pageSize, villageId));
						// Counts come from the growing result size. For example, 4 news rows
						// followed by 3 supply rows give a size of 7 and a supplyCount of 7 - 4 =
						// 3. A category whose query returns null leaves its count field unchanged.
						newsCount = result.size();
					}
					// 供应
					 if (biz.searchListSupply(pageNo, pageSize, villageId) != null) {
						result.addAll(biz.searchListSupply(pageNo, pageSize, villageId));
						supplyCount = result.size() - newsCount;
					}
					// 需求
					if (biz.searchListRequire(pageNo, pageSize, villageId) != null) {
						result.addAll(biz.searchListRequire(pageNo, pageSize, villageId));
						requireCount = result.size() - (newsCount + supplyCount);
					}
					// 旅游
					if (biz.searchListTravel(pageNo, pageSize, villageId) != null) {
						result.addAll(biz.searchListTravel(pageNo, pageSize, villageId));
						travelCount = result.size() - (newsCount  + supplyCount + requireCount);
					}
					// 生活
					if (biz.searchListLife(pageNo, pageSize, villageId) != null) {
						result.addAll(biz.searchListLife(pageNo, pageSize, villageId));
						lifeCount = result.size() - (newsCount +supplyCount + requireCount + travelCount);
					}
						
					// what 10 is the success code the handler switches on.
					Message msg = new Message();
					msg.what = 10;
					msg.obj = result;

					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	private void addListener() {
		
		// Passes villageId as a String and the name as currently displayed, which is whatever
		// villageAsyncTask has set by then.
		btnvillagerighttop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CountrysideActivity.this,
						VillageJianjieActivity.class);
				intent.putExtra("villageid", villageId);
				intent.putExtra("villagename", tvmyvillagename.getText().toString());
				startActivity(intent);
			}
		});
		// Opens the province screen with no extras.
		btnvillagelefttop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(CountrysideActivity.this,
						ProvinceActivity.class);
				startActivity(intent);
			}
		});

		
		lvmyvillage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions map to categories by cumulative counts. With counts 2, 3, 1, 0, 4,
				// positions 0-1 open news, 2-4 open supply, 5 opens require, and 6-9 open life.
				// The ranges never overlap, so at most one branch starts an activity per click.
				if (position >= 0 && position < newsCount) {
					nid = listid.get(position);
					Intent intent = new Intent(CountrysideActivity.this,
							DetailNewActivity.class);
					intent.putExtra("tvhpnewid", nid);
					startActivity(intent);
				}
				if (position >= newsCount && position < newsCount + supplyCount) {
					nid = listid.get(position);
					Intent intent = new Intent(CountrysideActivity.this,
							DetailSupplyActivity.class);
					intent.putExtra("tvhpsupplyid", nid);
					// Supply and require share DetailSupplyActivity, and this flag tells them
					// apart: false for supply and true for require.
					intent.putExtra("issupplyorrequire", false);
					startActivity(intent);
				}
				if (position >= newsCount + supplyCount && position < newsCount + supplyCount + requireCount) {
					nid = listid.get(position);
					Intent intent = new Intent(CountrysideActivity.this,
							DetailSupplyActivity.class);
					intent.putExtra("tvhpsupplyid", nid);
					intent.putExtra("issupplyorrequire", true);
					startActivity(intent);
					}
				if (position >= newsCount + supplyCount + requireCount  && position < newsCount + supplyCount + requireCount+ travelCount) {
					nid = listid.get(position);
					Intent intent = new Intent(CountrysideActivity.this,
							DetailTravelActivity.class);
					intent.putExtra("tvhptravelid", nid);
					startActivity(intent);
				}
				if (position >= newsCount + supplyCount + requireCount + travelCount  && position < newsCount + supplyCount + requireCount+ travelCount+lifeCount) {
					nid = listid.get(position);
					Intent intent = new Intent(CountrysideActivity.this,
							DetailLifeActivity.class);
					intent.putExtra("tvhplifeid", nid);
					startActivity(intent);
				}
			}
				
		});
	}

	private void setupView() {
		btnvillagelefttop = (Button) findViewById(R.id.btnmyvillagelefttop);
		btnvillagerighttop = (Button) findViewById(R.id.btnmyvillagerighttop);
		tvmyvillagename = (TextView) findViewById(R.id.tvmyvillagename);
		lvmyvillage = (ListView) findViewById(R.id.lvmyvillage);
		// The adapter wraps list itself, so rows the handler appends to list later are what it
		// displays.
		adapter = new ListViewAdapter(this, list, lvmyvillage);
		llallinfolist = (LinearLayout) findViewById(R.id.llallinfolist);
		llnomessage=(LinearLayout) findViewById(R.id.llnomessage);
		countryprogress = (ProgressBar) findViewById(R.id.countryprogressbar);
	}
	
	/**
	 * Looks up the village name for params[0] in the background. On an exception the result is
	 * null, and onPostExecute sets that null on the name view.
	 */
	public class villageAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			FriendBiz biz = new FriendBiz();
			String village = null;

			try {
				village = biz.searchvillage(params[0]);// 查询村庄名称
										
			} catch (Exception e) {
				e.printStackTrace();
			}

			return village;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// onPostExecute runs on the UI thread, so the view can be updated directly here.
				tvmyvillagename.setText(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
