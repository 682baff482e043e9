/*
 * Last level of the region picker: lists the villages of one countryside and lets the user filter
 * and pick one. The starter passes the countryside's id and name as the countrysideid and
 * countrysidename extras. The downloaded City list is split into parallel name and id lists, with
 * a filtered pair built by the search button and selected through ispressSearch. A tap does not
 * return a result through the Intent. It sends code 20 to RegisterSecondActivity's static handler
 * with the combined name in obj and the village id in arg1, then starts RegisterSecondActivity.
 */
package com.fenranex.mccl.home.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.fenranex.mccl.home.RegisterSecondActivity;
import com.fenranex.mccl.utils.JsonUtils;
import com.fenranex.mccl.utils.TApplication;

import java.util.ArrayList;
import java.util.List;

public class VillageListActivity extends Activity {
	TextView tvvillagelist;
	EditText etvillagesearch;
	Button btnvillagesearch;
	ListView lvvillagelist;
	Button btnvillageback;
	MyAdapter adapter;
	/**
	 * Starts empty so a search before loading completes finds nothing instead of failing on null.
	 */
	List<City> villages = new ArrayList<City>();
	/**
	 * Aligned by index with listVillage; null until the download callback fills it.
	 */
	List<Integer> listVillageId;
	List<String> listVillage = new ArrayList<String>();
	/**
	 * Once the search button sets this, nothing clears it, so later taps always use the filtered
	 * lists.
	 */
	boolean ispressSearch=false;//是否点击搜索
	List<String> newvillagename;//搜索出来的新中心镇/村名
	List<Integer> newvillageid;//搜索出来的新中心镇/村的编号
	List<String> newlistVillage;
	/**
	 * Accumulated region name from the extras, used as the title and as the prefix of the chosen
	 * village's name.
	 */
	String name;
	private LinearLayout llvillagelist;
	private ProgressBar villagelistprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_village_list);
		TApplication.getInstance().addActivity(this);
		setupView();
		getData();
		addListener();
	}
	private void addListener() {
		btnvillageback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lvvillagelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// position indexes the list the adapter currently shows, so the id/name pair is
				// chosen to match.
				if(!ispressSearch){
					int villageid=listVillageId.get(position);
					String VillageName=listVillage.get(position);
					Message msg =new Message();
					// Code 20 with obj and arg1 set is the message this screen sends to
					// RegisterSecondActivity.handler. The name is joined without a separator, e.g.
					// "AB" + "C" gives "ABC".
					msg.what=20;
					msg.obj=name+VillageName;
					msg.arg1=villageid;
					// Depends on RegisterSecondActivity having a static handler already assigned;
					// the message is queued before that activity is started.
					RegisterSecondActivity.handler.sendMessage(msg);
					Intent intent=new Intent(VillageListActivity.this, RegisterSecondActivity.class);
					startActivity(intent);
				}else{
					int newId=newvillageid.get(position);
					String newName=newvillagename.get(position);
					Message msg =new Message();
					msg.what=20;
					msg.obj=name+newName;
					msg.arg1=newId;
					RegisterSecondActivity.handler.sendMessage(msg);
					Intent intent=new Intent(VillageListActivity.this, RegisterSecondActivity.class);
					startActivity(intent);
				}
				
			}
		});
	}

	private void getData() {

		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// Needs the starter to put extras on the Intent; without them getExtras returns null and
		// this throws.
		int id=bundle.getInt("countrysideid");
		name =bundle.getString("countrysidename");
		tvvillagelist.setText(name);
		CollectData collectData=new CollectData();
		try {
			// The countryside id is appended as the CountrysideID query parameter.
			collectData.DownLoadDataFromNetWork("http://test.regionlookup.example/AreaInterface/GetVillageHandler.ashx?CountrysideID="+id, new CollectData.DataVillageBack() {
				@Override
				public void getData(String data) {
					// Until this callback runs, villages and listVillage are empty, so a search
					// before loading finishes finds nothing.
					villages = JsonUtils.getJsonCity(data);
					villagelistprogress.setVisibility(View.GONE);
					llvillagelist.setVisibility(View.VISIBLE);
					// The name and id lists are rebuilt from villages in one order, so index i of
					// each refers to the same village.
					listVillage=new ArrayList<String>();
					for (City c : villages) {
						listVillage.add(c.getCountryside());
					}
					listVillageId=new ArrayList<Integer>();
					for(City c:villages){
						listVillageId.add(c.getId());					
					}
					// The adapter is a local variable here, so the adapter field stays unset until
					// a search assigns it.
					MyAdapter adapter = new MyAdapter(VillageListActivity.this, listVillage);
					lvvillagelist.setAdapter(adapter);	
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	
	}
	private void setupView() {
		etvillagesearch = (EditText) findViewById(R.id.et_village_search);
		tvvillagelist=(TextView)findViewById(R.id.tvvillagelist);
		btnvillagesearch =(Button) findViewById(R.id.btnvillagesearch);
		lvvillagelist=(ListView)findViewById(R.id.listViewvillagelist);
		// The watcher only rebinds the search button; filtering waits for a click.
		etvillagesearch.addTextChangedListener(new TextWatcher_Enum());
		btnvillageback = (Button) findViewById(R.id.btnvillageback);
		llvillagelist = (LinearLayout)  findViewById(R.id.llvillagelist);
		villagelistprogress = (ProgressBar)  findViewById(R.id.villagelistprogressbar);
	}
	//根据搜索信息显示子集
	private List<String> getNewData(String input_info) {
		// A case-sensitive substring test via String.contains; an empty input matches all
		// villages, in download order.
		List<City> ps  = new ArrayList<City>();
		for (int i = 0; i < villages.size(); i++) {
			City newvillage = villages.get(i);
			if(newvillage.getCountryside().contains(input_info)){
				ps.add(newvillage);
			}
		}
		// The filtered ids and names are built from ps in the same order, so filtered position i
		// maps to newvillageid.get(i).
		newvillageid = new ArrayList<Integer>();
		for (City c : ps) {
			newvillageid.add(c.getId());
		}
		newvillagename = new ArrayList<String>();
		for (City c : ps) {
			newvillagename.add(c.getCountryside());
		}
		return newvillagename;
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
			if(etvillagesearch.getText()!=null){
				final String input_info=etvillagesearch.getText().toString();
				// Every text change replaces this listener with one capturing the current text, so
				// a click searches the latest text.
				btnvillagesearch.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						ispressSearch=true;
						newlistVillage = getNewData(input_info);
						
						adapter = new MyAdapter(VillageListActivity.this, newlistVillage);

						lvvillagelist.setAdapter(adapter);
					}
				});	
			}else{
				// Shows the full unfiltered village list again.
				adapter = new MyAdapter(VillageListActivity.this, listVillage);
				lvvillagelist.setAdapter(adapter);
			}
		}
		
	}
	
}
