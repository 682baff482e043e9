/*
 * Lists life categories fetched through ListLifeBiz and, when one is tapped, opens
 * SendLifeFinishActivity with that category's id and name. onCreate finds the views and sets the
 * listeners, then fetches the categories on a worker thread. The handler, on the main thread,
 * fills two parallel lists and attaches the adapter. Until a fetch succeeds both lists are null.
 */
package com.fenranex.mccl.life;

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
import com.fenranex.mccl.biz.ListLifeBiz;
import com.fenranex.mccl.entity.InfoID;

import java.util.ArrayList;
import java.util.List;

public class SendLifeActivity extends Activity {
	private Button btnsendlifeback;
	private ListView lvsendlife;
	private ProgressBar sendlifeprogress;
	/**
	 * lifenames and lifeids are filled in the same order from one result, so a single list
	 * position selects a matching name and id.
	 */
	private List<String> lifenames;
	private List<Integer> lifeids;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendlife);
		setupView();
		addListener();
		// The category request runs off the main thread. On an exception an empty message 0 is
		// posted, which takes the progress bar down and says so.
		new Thread() {
			@Override
			public void run() {
				ListLifeBiz biz = new ListLifeBiz();
				try {
					List<InfoID>result=biz.searchLifelId();// 返回的是便民生活分类的ID和name
					Message msg = new Message();
					msg.what =0;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<InfoID>supplyids=(List<InfoID>) msg.obj;
				sendlifeprogress.setVisibility(View.GONE);
				// A null obj comes from the empty message sent on failure; only the toast is shown
				// and the list is not filled.
				if (supplyids == null) {
					Toast.makeText(SendLifeActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					break;
				}
				lvsendlife.setVisibility(View.VISIBLE);
				// Fresh lists are built for each message, replacing any earlier ones that the
				// click listener reads.
				lifenames = new ArrayList<String>();
				for (InfoID n : supplyids) {
					lifenames.add(n.getName());
				}
				lifeids=new ArrayList<Integer>();
				for (InfoID n : supplyids) {
					lifeids.add(n.getId());
				}	
				SendInfoAdapter adapter;
				adapter = new SendInfoAdapter(SendLifeActivity.this, lifenames);
				lvsendlife.setAdapter(adapter);
				break;
			}
		}
	};
	private void addListener() {
		lvsendlife.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes both parallel lists directly, e.g. the third row sends
				// lifeids.get(2) as "lifeid" and lifenames.get(2) as "lifekind".
				int id1=lifeids.get(position);// 获取带过去的ID
				String lifekind=lifenames.get(position);// 获取要带过去的便民生活分类的kind
				Intent intent=new Intent(SendLifeActivity.this,SendLifeFinishActivity.class);
				intent.putExtra("lifeid",id1);
				intent.putExtra("lifekind",lifekind);
				startActivity(intent);
			}});
		btnsendlifeback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only finishes this activity, returning to whichever screen started it.
				finish();
				
			}
		});
	}
	private void setupView() {
		btnsendlifeback = (Button) findViewById(R.id.btnsendlifeback);
		lvsendlife = (ListView) findViewById(R.id.lvsendlife);
		sendlifeprogress=(ProgressBar) findViewById(R.id.sendlifeprogressbar);
	}
}
