/*
 * Shows the third level of the same category picker: it fetches the children of the second-level
 * id it was given and lets the user pick the final type. onCreate binds the views, reads the id
 * and the buy-or-sell flag from the intent, wires the listeners, then starts a worker thread whose
 * result reaches the main-thread handler as a message with what 0. The handler hides the progress
 * bar and either shows a toast, when the result is null, or builds the name and id lists and a new
 * adapter. A tapped row sends its id and name to SendSupplyFinishActivity under the keys
 * supplytypeid and supplytitle.
 */
package com.fenranex.mccl.supply;

import android.annotation.SuppressLint;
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

public class SendSupplyThirdActivity extends Activity{
	
	private Button btnsupplyBack;
	
	private ListView lvsendsupply;
	private List<String> thirdnames;
	private SendInfoAdapter adapter;
	
	private ProgressBar sendsupplyprogress;
	private List<Integer> supplythirdids;
	private TextView tvrequire;
	private boolean issupplyorrequire;
	/**
	 * Read from the "secondid" extra that the second-level screen sets.
	 */
	private int secondid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			
			this.setContentView(R.layout.sendsupply);
	        
			setupView();
			// getData writes to tvrequire, so setupView must run first; secondid must be set
			// before the thread below reads it.
			getData();
			addListener();
			
			new Thread() {

				@Override
				public void run() {
					ListSupplyBiz biz = new ListSupplyBiz();

					// Left null when the fetch throws, which the handler treats as a network
					// failure.
					List<InfoID> result = null;
					try {
						result = biz.supplyInfoTypeId(secondid);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 0;
					msg.obj = result;
					// Sent to a handler bound to the main thread, because the views may only be
					// changed there.
					handler.sendMessage(msg);
				}
			}.start();
		}
		
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					List<InfoID> supplyids = (List<InfoID>) msg.obj;
					sendsupplyprogress.setVisibility(View.GONE);
					// The list is never filled on failure, so no rows can be tapped and the click
					// handler never sees empty id lists.
					if (supplyids == null) {
						Toast.makeText(SendSupplyThirdActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
						break;
					}
					lvsendsupply.setVisibility(View.VISIBLE);
					
					// thirdnames and supplythirdids are filled from the same list in the same
					// order, so one row position indexes both.
					thirdnames = new ArrayList<String>();
					for(InfoID n : supplyids) {
						thirdnames.add(n.getName());
					}
					supplythirdids = new ArrayList<Integer>();
					for(InfoID n : supplyids) {
						supplythirdids.add(n.getId());
					}
					
					adapter = new SendInfoAdapter(SendSupplyThirdActivity.this,thirdnames);
					lvsendsupply.setAdapter(adapter);
					break;
				}
			}
		};
		
		private void addListener () {
			btnsupplyBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
				
			});
			
			lvsendsupply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					// The ListView adds no header here, so position 0 is the first fetched entry.
					int ids = supplythirdids.get(position);
					String supplythirdnames = thirdnames.get(position);
					Intent intent = new Intent(SendSupplyThirdActivity.this,SendSupplyFinishActivity.class);
					// The next screen reads these keys, so renaming one here breaks that screen.
					intent.putExtra("supplytypeid", ids);
					intent.putExtra("supplytitle", supplythirdnames);
					intent.putExtra("issupplyorrequire", issupplyorrequire);
					startActivity(intent);
				}
				
			});
		}
		
		private void setupView() {
			btnsupplyBack = (Button) findViewById(R.id.btnsendsupplyback);
			
			lvsendsupply = (ListView) findViewById(R.id.lvsendsupply);
			tvrequire = (TextView) findViewById(R.id.tvsupply);
			sendsupplyprogress = (ProgressBar) findViewById(R.id.sendsupplyprogressbar);
		}
		
		private void getData () {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			// Bundle.getInt returns 0 if the extra is absent.
			secondid = bundle.getInt("secondid");
			issupplyorrequire = bundle.getBoolean("issupplyorrequire");
			if (issupplyorrequire) {
				tvrequire.setText("你想买什么");
			} else {
				tvrequire.setText("你想卖什么");
			}
		}
}
