/*
 * Shows the counties of one city, fetched from a region lookup service, and lets the user filter
 * them and pick one. The starter passes the city's id and name as the cityid and cityname extras.
 * onCreate binds the views, starts the download, then attaches the listeners. The downloaded City
 * list is split into parallel name and id lists whose indexes match ListView positions. The search
 * button fills a second pair of parallel lists, and ispressSearch tells the item-click handler
 * which pair the current positions refer to. A tap opens CountrysideListActivity with the chosen
 * id and the combined name.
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

public class CountyListActivity extends Activity {
	

	TextView tvcountylist;
	EditText etcountysearch;
	Button btncountysearch;
	ListView lvcountylist;
	Button btncountyback;
	/**
	 * City name from the extras, shown as the title and prefixed to each chosen county name.
	 */
	String name;
	MyAdapter adapter;
	/**
	 * Full downloaded list; it starts empty so getNewData can loop over it before the download
	 * callback replaces it.
	 */
	List<City> countys = new ArrayList<City>();
	/**
	 * Parallel to listCounty: index i of both comes from the same City. It stays null until the
	 * download callback assigns it.
	 */
	List<Integer> listCountyId;
	List<String> listCounty = new ArrayList<String>();
	/**
	 * Once the search button sets this, nothing in this class clears it, so every later tap reads
	 * the filtered lists.
	 */
	boolean ispressSearch=false;//是否点击搜索
	List<String> newcountyname;//搜索出来的新中心镇/村名
	List<Integer> newcountyid;//搜索出来的新中心镇/村的编号
	List<String> newlistCounty;
	private LinearLayout llcountylist;



	private ProgressBar countylistprogress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_county_list);
		TApplication.getInstance().addActivity(this);
		setupView();
		// setupView must run first, because getData writes the title and the callback touches the
		// progress bar, layout and list views.
		getData();
		addListener();
	}
	private void addListener() {
		btncountyback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lvcountylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
					// position is an index into whichever list the current adapter was built from,
					// so it must be resolved against the matching id/name pair.
					if(!ispressSearch)
					{
						int countyid=listCountyId.get(position);
						String countyName=listCounty.get(position);
						Intent intent=new Intent(CountyListActivity.this, CountrysideListActivity.class);
						intent.putExtra("countyid", countyid);
						// Names are joined with no separator, so city "X" and county "Y" give
						// "XY".
						intent.putExtra("countyname", name+countyName);
						
						startActivity(intent);
					
					}else{
						int newId=newcountyid.get(position);
						String newName=newcountyname.get(position);
						Intent intent=new Intent(CountyListActivity.this, CountrysideListActivity.class);
						intent.putExtra("countyid", newId);
						intent.putExtra("countyname", name+newName);
						startActivity(intent);
					}
				
		
			}
		});
	}
	private void getData() {
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// Needs the starter to put extras on the Intent; with none, getExtras returns null and
		// this line throws.
		int id=bundle.getInt("cityid");
	    name =bundle.getString("cityname");
		tvcountylist.setText(name);
		
		CollectData collectData=new CollectData();
		try {
			// The numeric city id is appended as the CityID query parameter of the request.
			collectData.DownLoadDataFromNetWork("http://test.regionlookup.example/AreaInterface/GetCountyHandler.ashx?CityID="+id, new CollectData.DataVillageBack() {
				@Override
				public void getData(String data) {
					// Until this callback runs, countys and listCounty are empty, so a search
					// before loading finishes finds nothing.
					countys = JsonUtils.getJsonCity(data);
					// The list is swapped in for the progress bar only after data arrives.
					countylistprogress.setVisibility(View.GONE);
					llcountylist.setVisibility(View.VISIBLE);
					// The name and id lists are rebuilt in the same countys order, which keeps
					// them aligned by index.
					listCounty=new ArrayList<String>();
					for (City c : countys) {
						listCounty.add(c.getCountryside());
					}
					listCountyId=new ArrayList<Integer>();
					for(City c:countys){
						listCountyId.add(c.getId());
					}
					adapter = new MyAdapter(CountyListActivity.this, listCounty);
					
					lvcountylist.setAdapter(adapter);	
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}



	}
	private void setupView() {
		etcountysearch = (EditText) findViewById(R.id.et_county_search);
		tvcountylist=(TextView)findViewById(R.id.tvcountylist);
		btncountysearch =(Button) findViewById(R.id.btncountysearch);
		lvcountylist=(ListView)findViewById(R.id.listViewcountylist);
		// Typing does not filter by itself; the watcher only prepares the search button, see
		// onTextChanged.
		etcountysearch.addTextChangedListener(new TextWatcher_Enum());
		btncountyback = (Button) findViewById(R.id.btncountyback);
		llcountylist = (LinearLayout)  findViewById(R.id.llcountylist);



		countylistprogress = (ProgressBar)  findViewById(R.id.countylistprogressbar);



		
		
	}
	//根据搜索信息显示子集
		private List<String> getNewData(String input_info) {

			// The match is String.contains, a case-sensitive substring test. An empty input
			// matches every entry, so searching with an empty box lists all counties in their
			// original order.
			List<City> ps  = new ArrayList<City>();
			for (int i = 0; i < countys.size(); i++) {
				City newcounty = countys.get(i);
				if(newcounty.getCountryside().contains(input_info)){
					ps.add(newcounty);
				}
			}
			// The id and name lists are filled from the same ps order, so position i in the
			// filtered view maps to newcountyid.get(i).
			newcountyid = new ArrayList<Integer>();
			for (City c : ps) {
				newcountyid.add(c.getId());
			}
			newcountyname = new ArrayList<String>();
			for (City c : ps) {
				newcountyname.add(c.getCountryside());
			}
			
			// The same object stored in newcountyname is returned and becomes the adapter's data.
			return newcountyname;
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
				if(etcountysearch.getText()!=null){
					final String input_info=etcountysearch.getText().toString();
					// Each text change replaces the button's listener with one that captures the
					// text as it stands now, so a click searches the latest text. Until the first
					// change the button has no listener.
					btncountysearch.setOnClickListener(new View.OnClickListener() {
			
						@Override
						public void onClick(View v) {
							ispressSearch=true;
							newlistCounty = getNewData(input_info);
							
							adapter = new MyAdapter(CountyListActivity.this, newlistCounty);

							lvcountylist.setAdapter(adapter);
						}
					});	
				}else{
					// Restores the full unfiltered list.
					adapter = new MyAdapter(CountyListActivity.this, listCounty);
					lvcountylist.setAdapter(adapter);
				}
			}
			
		}
	
}
