/*
 * Shows the second level of a category picker: it reads a parent id and a buy-or-sell flag from
 * the launching intent, fetches that parent's child entries on a worker thread, and posts them to
 * a main-thread handler that fills the list. The handler keeps each entry's name and id in two
 * lists built in the same order, so a row position indexes both. Tapping a row passes the chosen
 * id, its name and the unchanged flag on to SendSupplyThirdActivity. onCreate must bind the views
 * before getData writes the prompt text, and must read firstid before the fetch thread starts.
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

public class SendSupplySecondActivity extends Activity{

	private Button btnsupplyBack;

	private ListView lvsendsupply;
	private List<String> secondnames;
	private SendInfoAdapter adapter;

	private ProgressBar sendsupplyprogress;
	private List<Integer> supplysecondids;
	private TextView tvrequire;
	/**
	 * True selects the "want to buy" prompt and false the "want to sell" prompt; it is passed on
	 * unchanged to the next screen.
	 */
	private boolean issupplyorrequire;
	private int firstid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.sendsupply);

		setupView();
		// getData needs tvrequire from setupView, and the thread below needs the firstid that
		// getData reads.
		getData();
		addListener();

		new Thread() {

			@Override
			public void run() {
				ListSupplyBiz biz = new ListSupplyBiz();

				// result stays null when the fetch throws, and the handler reads that null as a
				// network failure.
				List<InfoID> result = null;
				try {
					result = biz.supplyInfoTypeId(firstid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				// The handler was created on the main thread, so the list update runs there rather
				// than on this worker thread.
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
				// On failure the progress bar is still hidden, but no adapter is set, so the
				// screen shows only the toast.
				if (supplyids == null) {
					Toast.makeText(SendSupplySecondActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					break;
				}
				lvsendsupply.setVisibility(View.VISIBLE);

				// Both lists are built from the same result in the same order, so a row's position
				// indexes its name and its id.
				secondnames = new ArrayList<String>();
				for (InfoID n : supplyids) {
					secondnames.add(n.getName());
				}
				supplysecondids = new ArrayList<Integer>();
				for (InfoID n : supplyids) {
					supplysecondids.add(n.getId());
				}

				adapter = new SendInfoAdapter(SendSupplySecondActivity.this,
						secondnames);
				lvsendsupply.setAdapter(adapter);
				break;
			}
		}
	};

	private void addListener() {
		btnsupplyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		lvsendsupply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// Rows exist only after the handler has set the adapter, and it fills both lists
				// before doing so, so these lookups have data.
				int ids = supplysecondids.get(position);
				String supplysecondnames = secondnames.get(position);
				Intent intent = new Intent(SendSupplySecondActivity.this,
						SendSupplyThirdActivity.class);
				intent.putExtra("secondid", ids);
				intent.putExtra("secondname", supplysecondnames);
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

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 when the key is missing, so a missing extra would fetch the
		// children of id 0.
		firstid = bundle.getInt("firstid");
		issupplyorrequire = bundle.getBoolean("issupplyorrequire");
		if (issupplyorrequire) {
			tvrequire.setText("你想买什么");
		} else {
			tvrequire.setText("你想卖什么");
		}
	}
}
