/*
 * Top level of the region picker: downloads every province from a fixed address, lists them by
 * name, and lets the user filter them. onCreate binds the views, starts the download, then
 * attaches the listeners. The downloaded City list is split into parallel name and id lists that
 * match ListView positions. The search button fills a second filtered pair, and ispressSearch
 * tells the item-click handler which pair to read. A tap opens CityListActivity with provinceid
 * and provincename.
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

public class ProvinceListActivity extends Activity {
	TextView tvprovincelist;
	EditText etprovincesearch;
	Button btnprovincesearch;
	ListView lvprovincelist;
	Button btnprovinceback;
	MyAdapter adapter;
	/**
	 * Starts empty so a search before the download completes iterates nothing rather than a null
	 * list.
	 */
	List<City> provinces = new ArrayList<City>();
	/**
	 * Index-aligned with listProvince; stays null until the download callback runs.
	 */
	List<Integer> listProvinceId;
	List<String> listProvince = new ArrayList<String>();
	/**
	 * Set by the search button and never cleared here, so every tap after the first search reads
	 * the filtered lists.
	 */
	boolean ispressSearch=false;//是否点击搜索
	List<String> newprovincename;//搜索出来的新中心镇/村名
	List<Integer> newprovinceid;//搜索出来的新中心镇/村的编号
	List<String> newlistProvince;
	private LinearLayout llprovincelist;
	private ProgressBar provincelistprogressbar;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_province_list);
		TApplication.getInstance().addActivity(this);
		setupView();
		// setupView has to precede getData because the callback updates the progress bar, layout
		// and list view.
		getData();
		addListener();
		
	}

	private void addListener() {
		btnprovinceback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lvprovincelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// position indexes the list the current adapter was built from, so the matching
				// id/name pair must be chosen.
				if(!ispressSearch)
				{
					int provinceid=listProvinceId.get(position);
					String provinceName=listProvince.get(position);
					
					Intent intent=new Intent(ProvinceListActivity.this, CityListActivity.class);
					intent.putExtra("provinceid", provinceid);
					// The province name is passed alone; it is the first name in the chain that
					// later screens extend.
					intent.putExtra("provincename", provinceName);
					startActivity(intent);
				}else{
					int newid= newprovinceid.get(position);
					String newName=newprovincename.get(position);
					
					Intent intent=new Intent(ProvinceListActivity.this, CityListActivity.class);
					intent.putExtra("provinceid", newid);
					intent.putExtra("provincename", newName);
					startActivity(intent);
				}
				
			}
		});
	
	}
	
	private void getData() {

		CollectData collectData=new CollectData();
		try {
			// No extras are read; the province list comes from one fixed resource with no
			// parameters.
			collectData.DownLoadDataFromNetWork("http://test.regionlookup.example/AreaInterface/ProvinceHandler.txt", new CollectData.DataVillageBack() {
				@Override
				public void getData(String data) {
					
					// Until this callback runs, provinces and listProvince are empty, so a search
					// before loading finishes finds nothing.
					provinces = JsonUtils.getJsonCity(data);
					provincelistprogressbar.setVisibility(View.GONE);
					llprovincelist.setVisibility(View.VISIBLE);
					// The name and id lists are built from provinces in the same order, so index i
					// of each describes one province.
					listProvince=new ArrayList<String>();
					for (City c : provinces) {
						listProvince.add(c.getCountryside());
					}
					listProvinceId=new ArrayList<Integer>();
					for(City c:provinces){
					listProvinceId.add(c.getId());

					}
					// The full list is shown first, replacing the progress bar made hidden just
					// above.
					adapter = new MyAdapter(ProvinceListActivity.this, listProvince);
					
					lvprovincelist.setAdapter(adapter);	
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	private void setupView() {
		etprovincesearch = (EditText) findViewById(R.id.et_province_search);
		tvprovincelist=(TextView)findViewById(R.id.tvprovincelist);
		btnprovincesearch =(Button) findViewById(R.id.btnprovincesearch);
		lvprovincelist=(ListView)findViewById(R.id.listViewprovincelist);
		// The watcher does not filter as the user types; it only rebinds the search button, see
		// onTextChanged.
		etprovincesearch.addTextChangedListener(new TextWatcher_Enum());
		btnprovinceback = (Button) findViewById(R.id.btnprovinceback);
		llprovincelist = (LinearLayout)  findViewById(R.id.llprovincelist);
		provincelistprogressbar = (ProgressBar)  findViewById(R.id.provincelistprogressbar);
	}
	//根据搜索信息显示子集
	private List<String> getNewData(String input_info) {

		// A case-sensitive substring test via String.contains; an empty input keeps every
		// province, in download order.
		List<City> ps  = new ArrayList<City>();
		for (int i = 0; i < provinces.size(); i++) {
			City newprovince = provinces.get(i);
			if(newprovince.getCountryside().contains(input_info)){
				ps.add(newprovince);
			}
		}
		// Both filtered lists are filled from ps in the same order, keeping ids and names aligned
		// with filtered positions.
		newprovinceid = new ArrayList<Integer>();
		for (City c : ps) {
			newprovinceid.add(c.getId());
		}
		// Prints the filtered ids and names to standard output.
		System.out.println(newprovinceid);
		newprovincename = new ArrayList<String>();
		for (City c : ps) {
			newprovincename.add(c.getCountryside());
		}
		System.out.println(newprovincename);
		return newprovincename;
	}
	class TextWatcher_Enum implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
				
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(etprovincesearch.getText()!=null){
				final String input_info=etprovincesearch.getText().toString();
				// Each edit installs a fresh listener capturing the text at that moment, so a
				// click filters by the latest text. Before any edit the button does nothing.
				btnprovincesearch.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						ispressSearch=true;
						newlistProvince = getNewData(input_info);
						
						adapter = new MyAdapter(ProvinceListActivity.this, newlistProvince);

						lvprovincelist.setAdapter(adapter);
					}
				});	
			}
			else{
				// Restores the full unfiltered list.
				adapter = new MyAdapter(ProvinceListActivity.this, listProvince);
				lvprovincelist.setAdapter(adapter);
			}
		}
		
	}
}
