/*
 * Lets the user pick a province, city, county, township and village in turn on one screen, then
 * opens CountrysideActivity1 with the village id as "villageid". chosen holds the id picked at
 * each level, and its size indexes both the endpoint and the title.
 */
package com.fenranex.mccl.countryside;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.MyAdapter;
import com.fenranex.mccl.biz.CollectData;
import com.fenranex.mccl.entity.City;
import com.fenranex.mccl.utils.Contants;
import com.fenranex.mccl.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 逛逛别的村庄：逐级选择省、市、区县、乡镇、村庄，选中村庄后打开这个村庄的页面
 */
public class ProvinceActivity extends Activity {
	private static final String[] URLS = { Contants.INTERACE_REGISTER_PROVINCE,
			Contants.INTERACE_REGISTER_CITY, Contants.INTERACE_REGISTER_COUNTY,
			Contants.INTERACE_REGISTER_COUNTRYSIDE, Contants.INTERACE_REGISTER_VILLAGE };
	private static final String[] TITLES = { "选择省份", "选择城市", "选择区县", "选择乡镇", "选择村庄" };
	private TextView tvcptitle;
	private ListView lvcp;
	private List<City> areas = new ArrayList<City>();
	private List<Integer> chosen = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countrylist);
		tvcptitle = (TextView) findViewById(R.id.tvcptitle);
		lvcp = (ListView) findViewById(R.id.lvcp);
		findViewById(R.id.btncpback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		lvcp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int areaId = areas.get(position).getId();
				// Four ids already chosen means this list holds villages, so the pick opens the
				// village page rather than going one level deeper.
				if (chosen.size() == URLS.length - 1) {
					Intent intent = new Intent(ProvinceActivity.this, CountrysideActivity1.class);
					intent.putExtra("villageid", areaId);
					startActivity(intent);
				} else {
					chosen.add(areaId);
					showLevel();
				}
			}
		});
		showLevel();
	}

	// 返回上一级，已在省份一级时关闭页面
	@Override
	public void onBackPressed() {
		if (chosen.isEmpty()) {
			finish();
		} else {
			// Steps up one level; for example, going from [3, 7] to [3] reloads the cities of
			// province 3.
			chosen.remove(chosen.size() - 1);
			showLevel();
		}
	}

	private void showLevel() {
		final int level = chosen.size();
		tvcptitle.setText(TITLES[level]);
		lvcp.setAdapter(null);
		// For example, with chosen [3, 7] the level is 2, so the county endpoint is called with 7
		// appended and the title becomes the county prompt.
		new CollectData().DownLoadDataFromNetWork(
				URLS[level] + (level == 0 ? "" : chosen.get(level - 1)),
				new CollectData.DataVillageBack() {
					@Override
					public void getData(String data) {
						// A reply for a level the user has since left is dropped, so it cannot
						// replace the current list.
						if (level != chosen.size()) {
							return;
						}
						// areas and names share one order, so a clicked position indexes both.
						areas = JsonUtils.getJsonCity(data);
						List<String> names = new ArrayList<String>();
						for (City c : areas) {
							names.add(c.getCountryside());
						}
						lvcp.setAdapter(new MyAdapter(ProvinceActivity.this, names));
					}
				});
	}
}
