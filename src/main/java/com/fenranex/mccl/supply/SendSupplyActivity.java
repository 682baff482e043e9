/*
 * Lets the user pick a top-level category to post under, either to buy or to sell. onCreate finds
 * the views and reads the buy/sell flag from the intent. It then fetches the categories with
 * parent id 0 on a worker thread and posts them to the handler, which fills two parallel lists:
 * the names shown by SendInfoAdapter and the matching ids. Tapping a row passes that id, its name
 * and the flag on to SendSupplySecondActivity.
 */
package com.fenranex.mccl.supply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.SendInfoAdapter;
import com.fenranex.mccl.biz.ListSupplyBiz;
import com.fenranex.mccl.entity.InfoID;

import java.util.ArrayList;
import java.util.List;

public class SendSupplyActivity extends Activity {
	private Button btnsupplyBack;
	private ListView lvsendsupply;
	private TextView tvrequire;
	private List<String> firstnames;
	private boolean issupplyorrequire;
	private List<Integer> supplyfirstids;
	private ProgressBar sendsupplyprogress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsupply);
		// setupView must run before getData, which writes the heading into tvrequire.
		setupView();
		addListener();
		getData();
		
		new Thread(){
			public void run() {
				ListSupplyBiz biz =new ListSupplyBiz();
				int parentid =0;
				List<InfoID> result = null;
				try {
					result = biz.supplyInfoTypeId(parentid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is posted even when the request throws; its obj is then null, which
				// the handler treats as a failure.
				Message msg = new Message();
				msg.what=0;
				msg.obj=result;
				handler.sendMessage(msg);
			};
		}.start();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A null result from a failed request takes the progress bar down and says so.
				List<InfoID> supplyids = (List<InfoID>) msg.obj;
				sendsupplyprogress.setVisibility(View.GONE);
				if (supplyids == null) {
					Toast.makeText(SendSupplyActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					break;
				}
				lvsendsupply.setVisibility(View.VISIBLE);
				// Both lists are built in the same order from one result, so a row's position
				// indexes both.
				firstnames = new ArrayList<String>();
				for (InfoID n : supplyids) {
					firstnames.add(n.getName());
				}
				supplyfirstids = new ArrayList<Integer>();
				for (InfoID n : supplyids) {
					supplyfirstids.add(n.getId());
				}
				SendInfoAdapter adapter =new SendInfoAdapter(SendSupplyActivity.this, firstnames);
				lvsendsupply.setAdapter(adapter);
				break;

			}
		};
	};

	// 给按钮添加监听
	private void addListener() {
		btnsupplyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 finish();
			}
		});

		// 给listview添加监听
		lvsendsupply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// These lists exist only after a successful load, which is also when the list view
				// is given its adapter and made visible.
				int ids=supplyfirstids.get(position);
				String supplyfirstnames=firstnames.get(position);
				Intent intent = new Intent(SendSupplyActivity.this, SendSupplySecondActivity.class);
				intent.putExtra("firstid", ids);
				intent.putExtra("firstname", supplyfirstnames);
				intent.putExtra("issupplyorrequire", issupplyorrequire);
				startActivity(intent);
			}
		});
	}

	// 初始化布局
	private void setupView() {
		btnsupplyBack = (Button) findViewById(R.id.btnsendsupplyback);
		lvsendsupply = (ListView) findViewById(R.id.lvsendsupply);
		tvrequire = (TextView) findViewById(R.id.tvsupply);
		sendsupplyprogress = (ProgressBar) findViewById(R.id.sendsupplyprogressbar);
	}

	private void getData() {
		Intent intent = getIntent();
		// getExtras() is called directly, so the starting intent must carry extras; true shows the
		// buying heading and false the selling one.
		issupplyorrequire = intent.getExtras().getBoolean("issupplyorrequire");
		if (issupplyorrequire) {
			tvrequire.setText("你想买什么");
		} else {
			tvrequire.setText("你想卖什么");
		}
	}

}
