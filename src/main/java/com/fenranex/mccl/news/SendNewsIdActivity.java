/*
 * Lists the modules a user can publish news to and opens the news-sending screen for the chosen
 * one. onCreate finds the views, wires the listeners, then starts a worker thread that calls
 * ListNewsBiz.searchNewId. The result comes back to the UI thread through the handler as message
 * 0. The handler fills the parallel names and ids lists, and a tap on a row forwards the matching
 * id and name as extras.
 */
package com.fenranex.mccl.news;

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
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.SendInfoAdapter;
import com.fenranex.mccl.biz.ListNewsBiz;
import com.fenranex.mccl.entity.InfoID;

import java.util.ArrayList;
import java.util.List;

public class SendNewsIdActivity extends Activity {
	private Button btnsendnewidback;// 返回
	private ListView lvsendnewid;// 动态消息提示
	private ProgressBar sendnewprogress;
	private List<String> names;
	private List<Integer> ids;
	/**
	 * Runs on the main thread, so it is the only code that touches the views after the background
	 * load. The progress bar is hidden in both outcomes. A null obj means the load failed, and the
	 * list then stays hidden.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				List<InfoID> newids = (List<InfoID>) msg.obj;
				sendnewprogress.setVisibility(View.GONE);
				if (newids == null) {
					Toast.makeText(SendNewsIdActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					break;
				}
				lvsendnewid.setVisibility(View.VISIBLE);
				// names and ids are built from the same newids list in the same order, so index i
				// in both refers to the same InfoID. The item click listener relies on this
				// pairing.
				names = new ArrayList<String>();
				for (InfoID n : newids) {
					names.add(n.getName());
				}
				ids = new ArrayList<Integer>();
				for (InfoID n : newids) {
					ids.add(n.getId());
				}
				SendInfoAdapter adapter = new SendInfoAdapter(
						SendNewsIdActivity.this, names);
				lvsendnewid.setAdapter(adapter);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendnewid);
		this.setupView();
		this.addListener();
		// 读取数据并显示进度条
		new Thread() {
			public void run() {
				ListNewsBiz biz = new ListNewsBiz();
				try {
					List<InfoID> result = biz.searchNewId();
					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// An empty message with what 0 carries a null obj, which the handler reports
					// as an unstable network.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void addListener() {

		// 返回按钮
		btnsendnewidback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
			}
		});
		// 选择当前发布消息模块
		lvsendnewid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the adapter built from names, so it lines up with ids; tapping
				// the third row sends ids.get(2) together with names.get(2).
				int newsid = (int) ids.get(position);
				String newsidnames = names.get(position);
				Intent intent = new Intent(SendNewsIdActivity.this,
						SendNewsActivity.class);
				intent.putExtra("newsid", newsid);
				intent.putExtra("newsidnames", newsidnames);
				startActivity(intent);
			}
		});
	}

	private void setupView() {
		btnsendnewidback = (Button) findViewById(R.id.btnsendnewidback);
		lvsendnewid = (ListView) findViewById(R.id.lvsendnewsid);
		sendnewprogress = (ProgressBar) findViewById(R.id.sendnewprogressbar);
	}

}
