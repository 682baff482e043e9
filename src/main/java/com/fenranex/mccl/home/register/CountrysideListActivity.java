/*
 * Lists the countrysides under the county passed in the launching intent, with a substring search,
 * and opens the village list for the chosen row. After the views are bound, getData reads
 * "countyid" and "countyname", fetches the countryside JSON for that county through CollectData,
 * parses it into City objects with JsonUtils.getJsonCity, and keeps names and ids in two lists
 * that share indexes. A search replaces the shown list with a filtered pair built by getNewData,
 * and ispressSearch tells the click handler which pair to read. VillageListActivity receives the
 * id under "countrysideid" and the county name joined to the countryside name under
 * "countrysidename".
 */
package com.fenranex.mccl.home.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.MyAdapter;
import com.fenranex.mccl.biz.CollectData;
import com.fenranex.mccl.entity.City;
import com.fenranex.mccl.utils.JsonUtils;
import com.fenranex.mccl.utils.TApplication;

import java.util.ArrayList;
import java.util.List;

public class CountrysideListActivity extends Activity {

	String name;

	ListView lvcountrysidelist;
	/**
	 * listCountryside and listCountrysideId share indexes, and newcountrysidename and
	 * newcountrysideid are the filtered pair.
	 */
	List<String> listCountryside = new ArrayList<String>(),newcountrysidename,newlistCountryside;
	List<City> countrysides = new ArrayList<City>();
	MyAdapter adapter;
	Button btncountrysidesearch, btncountrysideback;
	EditText etcountrysidesearch;
	TextView tvcountrysidelist;
	List<Integer> listCountrysideId,newcountrysideid;
	/**
	 * Set by the search button and never cleared in this class, so after the first search every
	 * click reads the filtered lists.
	 */
	boolean ispressSearch = false;
	private LinearLayout llcountrysidelist;
	private ProgressBar countrysidelistprogress;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_countryside_list);
		TApplication.getInstance().addActivity(this);
		setupView();
		getData();
		addListener();

	}

	private void addListener() {
		btncountrysideback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CountrysideListActivity.this.finish();
			}
		});

		lvcountrysidelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// position refers to whichever list the adapter currently shows, which is why the
				// flag picks the source lists.
				if (ispressSearch == false) {
					int countrysideid = listCountrysideId.get(position);
					String countrysideName = listCountryside.get(position);
					Intent intent = new Intent(CountrysideListActivity.this,
							VillageListActivity.class);
					intent.putExtra("countrysideid", countrysideid);
					// Joined without a separator: county "Ab" and countryside "Cd" give "AbCd".
					intent.putExtra("countrysidename", name + countrysideName);
					startActivity(intent);
				} else {
					int newId = newcountrysideid.get(position);
					String newName = newcountrysidename.get(position);
					Intent intent = new Intent(CountrysideListActivity.this,
							VillageListActivity.class);
					intent.putExtra("countrysideid", newId);
					intent.putExtra("countrysidename", name + newName);
					startActivity(intent);
				}
			}
		});

	}

	private void setupView() {
		etcountrysidesearch = (EditText) findViewById(R.id.et_countryside_search);
		tvcountrysidelist = (TextView) findViewById(R.id.tvcountrysidelist);
		btncountrysidesearch = (Button) findViewById(R.id.btncountrysidesearch);
		lvcountrysidelist = (ListView) findViewById(R.id.listViewcountrysidelist);
		etcountrysidesearch.addTextChangedListener(new TextWatcher_Enum());
		btncountrysideback = (Button) findViewById(R.id.btcountrysideback);
		llcountrysidelist = (LinearLayout) findViewById(R.id.llcountrysidelist);
		countrysidelistprogress = (ProgressBar) findViewById(R.id.countrysidelistprogressbar);
		
		
	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Needs extras on the intent; a missing "countyid" reads as 0 and is sent as CountyID=0.
		int id = bundle.getInt("countyid");
		name = bundle.getString("countyname");
		tvcountrysidelist.setText(name);
		try {
			CollectData collectdata = new CollectData();
			collectdata.DownLoadDataFromNetWork("http://api.example/AreaInterface/GetCountrysideHandler.ashx?CountyID="+id, new CollectData.DataVillageBack() {
				
				@Override
				public void getData(String data) {
					// Until this runs, countrysides is empty, so an early search shows no rows.
					countrysides = JsonUtils.getJsonCity(data);
					countrysidelistprogress.setVisibility(View.GONE);
					llcountrysidelist.setVisibility(View.VISIBLE);
					listCountryside = new ArrayList<String>();
					for (City c : countrysides) {
						listCountryside.add(c.getCountryside());
					}
					// Filled in the same order as the names so each row position finds its id.
					listCountrysideId = new ArrayList<Integer>();
					for (City c : countrysides) {
						listCountrysideId.add(c.getId());
					}
					adapter = new MyAdapter(CountrysideListActivity.this, listCountryside);
					lvcountrysidelist.setAdapter(adapter);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class TextWatcher_Enum implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (etcountrysidesearch.getText() != null) {
				// Read on every text change and captured by a new button listener, so pressing
				// search uses the text as it stands.
				final String input_info = etcountrysidesearch.getText().toString();
				btncountrysidesearch.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ispressSearch = true;
						newlistCountryside = getNewData(input_info);
						adapter = new MyAdapter(CountrysideListActivity.this,
								newlistCountryside);
						lvcountrysidelist.setAdapter(adapter);
					}
				});
			} else {
				adapter = new MyAdapter(CountrysideListActivity.this, listCountryside);
				lvcountrysidelist.setAdapter(adapter);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Filters countrysides by String.contains on the name, which is case-sensitive, and an empty
	 * input keeps all. E.g. input "b" with names "ab" and "cd" leaves "ab", so newcountrysideid
	 * holds its id and the method returns ["ab"].
	 */
	private List<String> getNewData(String input_info) {
		List<City> ps = new ArrayList<City>();
		for (int i = 0; i < countrysides.size(); i++) {
			City newcountryside = countrysides.get(i);
			if (newcountryside.getCountryside().contains(input_info)) {
				ps.add(newcountryside);
			}
		}
		// ps遍历
		newcountrysideid = new ArrayList<Integer>();
		for (City c : ps) {
			newcountrysideid.add(c.getId());
		}
		newcountrysidename = new ArrayList<String>();
		for (City c : ps) {
			newcountrysidename.add(c.getCountryside());
		}
		return newcountrysidename;
	}

}
