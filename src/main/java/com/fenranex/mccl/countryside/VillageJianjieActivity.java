/*
 * Shows a village's introduction entries. The village name and id come from the intent,
 * jianjieAsyncTask fetches the entries off the main thread, and the list adapter is set once the
 * reply arrives. The logged-in user's id from the "islogin" preferences is passed to the adapter.
 */
package com.fenranex.mccl.countryside;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.JianjieAdapter;
import com.fenranex.mccl.entity.Jianjie;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.HttpUtils;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 村庄简介："villageid"（String）给出的村庄的简介列表
 */
public class VillageJianjieActivity extends Activity {
	private ListView lvjianjie;
	private String userInfoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jianjie);
		// Defaults to "" when no id was saved.
		userInfoId = getSharedPreferences("islogin", MODE_PRIVATE).getString("userInfoId", "");
		lvjianjie = (ListView) findViewById(R.id.lvjianjie);
		((TextView) findViewById(R.id.tvjianjievillage)).setText(getIntent().getStringExtra("villagename"));
		findViewById(R.id.btnjianjieback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new jianjieAsyncTask().execute(getIntent().getStringExtra("villageid"));
	}

	public class jianjieAsyncTask extends AsyncTask<String, Void, List<Jianjie>> {
		@Override
		protected List<Jianjie> doInBackground(String... params) {
			try {
				// Fetches with the village id appended to the URL and reads the reply as UTF-8;
				// any failure returns null.
				return JsonUtils.getJsonjianjie(HttpUtils.getData(Contants.JIANJIE + params[0], "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Jianjie> result) {
			// A null result becomes an empty list, so a failed load still sets an adapter, one
			// that shows nothing.
			lvjianjie.setAdapter(new JianjieAdapter(VillageJianjieActivity.this,
					result == null ? new ArrayList<Jianjie>() : result, userInfoId));
		}
	}
}
