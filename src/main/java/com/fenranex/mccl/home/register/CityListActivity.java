/*
 * Lists the cities of the province named in the launching intent and lets the user filter and pick
 * one. onCreate binds the views, then getData reads "provinceid" and "provincename", downloads the
 * city JSON for that province through CollectData, and turns the parsed City objects into parallel
 * lists of names and ids for the ListView. The search button filters those cities by substring
 * into a second pair of parallel lists, and ispressSearch decides which pair an item click reads.
 * A click opens CountyListActivity with the chosen id and the province name joined to the city
 * name.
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

public class CityListActivity extends Activity {

	String name;

	ListView lvcitylist;
	/**
	 * listCity and listCityId match index for index, and newcityname and newcityid are the
	 * filtered pair built by getNewData.
	 */
	List<String> listCity = new ArrayList<String>(),newcityname,newlistCity;
	List<City> citys = new ArrayList<City>();
	MyAdapter adapter;
	Button btncitysearch, btncityback;
	EditText etcitysearch;
	TextView tvcitylist;
	List<Integer> listCityId,newcityid;
	/**
	 * Only the search button sets this and nothing in this class clears it, so after one search
	 * every click reads the filtered lists.
	 */
	boolean ispressSearch = false;
	private LinearLayout llcitylist;
	private ProgressBar citylistprogressbar;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_city_list);
		TApplication.getInstance().addActivity(this);
		setupView();
		getData();
		addListener();

	}

	private void addListener() {
		btncityback.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View arg0) {
				CityListActivity.this.finish();
			}
		});

		lvcitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				if (ispressSearch == false) {
					int cityid = listCityId.get(position);
					String cityName = listCity.get(position);
					Intent intent = new Intent(CityListActivity.this,
							CountyListActivity.class);
					intent.putExtra("cityid", cityid);
					// The names are joined with no separator, e.g. province "Ab" and city "Cd"
					// give "AbCd".
					intent.putExtra("cityname", name + cityName);
					startActivity(intent);
				} else {
					int newId = newcityid.get(position);
					String newName = newcityname.get(position);
					Intent intent = new Intent(CityListActivity.this,
							CountyListActivity.class);
					intent.putExtra("cityid", newId);
					intent.putExtra("cityname", name + newName);
					startActivity(intent);
					}
			}
		});

	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry extras, and getInt gives 0 when "provinceid" is missing.
		int id = bundle.getInt("provinceid");
		name = bundle.getString("provincename");
		tvcitylist.setText(name);
		try {
			CollectData collectdata = new CollectData();
			collectdata.DownLoadDataFromNetWork("http://api.example/AreaInterface/GetCityHandler.ashx?ProvinceID="+id, new CollectData.DataVillageBack() {
				
				@Override
				public void getData(String data) {
					// Replaces the list that getNewData filters, so a search made before this
					// callback runs finds nothing.
					citys = JsonUtils.getJsonCity(data);
					citylistprogressbar.setVisibility(View.GONE);
					llcitylist.setVisibility(View.VISIBLE);
					listCity = new ArrayList<String>();
					for (City c : citys) {
						listCity.add(c.getCountryside());
					}
					// Built in the same order as listCity so a row position maps to its id.
					listCityId = new ArrayList<Integer>();
					for (City c : citys) {
						listCityId.add(c.getId());
					}
					adapter = new MyAdapter(CityListActivity.this, listCity);
					lvcitylist.setAdapter(adapter);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupView() {
		etcitysearch = (EditText) findViewById(R.id.et_city_search);
		tvcitylist = (TextView) findViewById(R.id.tvcitylist);
		btncitysearch = (Button) findViewById(R.id.btncitysearch);
		lvcitylist = (ListView) findViewById(R.id.listViewcitylist);
		etcitysearch.addTextChangedListener(new TextWatcher_Enum());
		btncityback = (Button) findViewById(R.id.btncityback);
		llcitylist = (LinearLayout) findViewById(R.id.llcitylist);
		citylistprogressbar = (ProgressBar) findViewById(R.id.citylistprogressbar);
	}

	class TextWatcher_Enum implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (etcitysearch.getText() != null) {
				// Each text change registers a fresh click listener holding the text at that
				// moment, so the button filters by the latest input.
				final String input_info = etcitysearch.getText().toString();
				btncitysearch.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ispressSearch = true;
						newlistCity = getNewData(input_info);
						adapter = new MyAdapter(CityListActivity.this,
								newlistCity);
						lvcitylist.setAdapter(adapter);
					}
				});
			} else {
				adapter = new MyAdapter(CityListActivity.this, listCity);
				lvcitylist.setAdapter(adapter);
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
	 * Keeps cities whose name contains the input; String.contains is case-sensitive and an empty
	 * input keeps every city. E.g. input "b" against "ab" and "cd" keeps only "ab". Fills
	 * newcityid and newcityname in that same order and returns the names.
	 */
	private List<String> getNewData(String input_info) {
		List<City> ps = new ArrayList<City>();
		for (int i = 0; i < citys.size(); i++) {
			City newcity = citys.get(i);
			if (newcity.getCountryside().contains(input_info)) {
				ps.add(newcity);
			}
		}
		// ps遍历
		newcityid = new ArrayList<Integer>();
		for (City c : ps) {
			newcityid.add(c.getId());
		}
		newcityname = new ArrayList<String>();
		for (City c : ps) {
			newcityname.add(c.getCountryside());
		}
		return newcityname;
	}

}
