/*
 * Two-step travel post held in one activity. onCreate shows a category list and fetches the
 * categories on a background thread. The handler (what=0) fills two parallel lists of names and
 * ids and attaches the adapter. Tapping a row stores that id and swaps the content view to the
 * form through showForm, with the title prefilled. Sending builds a News on another thread, and
 * the reply comes back as what=1 and is toasted. travelnames and travelids must stay
 * index-aligned, because one row position picks from both.
 */
package com.fenranex.mccl.travel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.SendInfoAdapter;
import com.fenranex.mccl.biz.ListTravelBiz;
import com.fenranex.mccl.entity.InfoID;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.News;

import java.util.ArrayList;
import java.util.List;

/**
 * 发游记：先选类别，再写标题（默认是类别名）和内容
 */
public class SendTravelActivity extends Activity {
	private ListView lvsendtravel;
	private EditText etsendtraveltitle, etsendtravelmessage;
	/**
	 * Index i of this list and of travelids describe the same category; both are filled only in
	 * the handler, on the main thread.
	 */
	private List<String> travelnames = new ArrayList<String>();
	private List<Integer> travelids = new ArrayList<Integer>();
	private String userInfoId, villageId, adminVillageId;
	/**
	 * Id of the last tapped row; the send thread reads it when building the post.
	 */
	private int travelid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendtravel);
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		adminVillageId = saveIslogin.getString("adminVillageId", "");
		lvsendtravel = (ListView) findViewById(R.id.lvsendtravel);
		// Both layouts carry the back button, so it is wired again after each setContentView.
		setBack();
		lvsendtravel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes both lists directly, matching the adapter built from
				// travelnames in the same order.
				travelid = travelids.get(position);
				showForm(travelnames.get(position));
			}
		});
		// what=0 carries the List<InfoID> of categories; if the call throws, nothing arrives and
		// the progress bar stays visible.
		new Thread() {
			@Override
			public void run() {
				try {
					handler.sendMessage(handler.obtainMessage(0, new ListTravelBiz().searchTravelId()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void setBack() {
		findViewById(R.id.btnsendtravelback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showForm(String kind) {
		// Replaces the whole view tree, so the form's views must be looked up afresh and
		// lvsendtravel no longer belongs to the screen shown.
		setContentView(R.layout.sendtravelfinish);
		setBack();
		etsendtraveltitle = (EditText) findViewById(R.id.etsendtraveltitle);
		etsendtravelmessage = (EditText) findViewById(R.id.etsendtravelmessage);
		// The category name is the default title, as on the life screen.
		etsendtraveltitle.setText(kind);
		findViewById(R.id.btntravelsendtravel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String title = etsendtraveltitle.getText().toString();
				final String message = etsendtravelmessage.getText().toString();
				// Only exactly empty content is refused; the title may be empty.
				if ("".equals(message)) {
					Toast.makeText(SendTravelActivity.this, "游记内容不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				new Thread() {
					@Override
					public void run() {
						News travel = new News();
						travel.setUserInfoId(Integer.parseInt(userInfoId));
						travel.setVillageId(Integer.parseInt(villageId));
						travel.setAdminVillageId(Integer.parseInt(adminVillageId));
						travel.setTitle(title);
						travel.setContent(message);
						// The category chosen on the list step.
						travel.setTypeId(travelid);
						travel.setPicpath("");
						try {
							handler.sendMessage(handler.obtainMessage(1, new ListTravelBiz().sendTravel(travel)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The spinner is hidden as soon as the categories arrive, before the rows are
				// built.
				findViewById(R.id.sendtravelprogressbar).setVisibility(View.GONE);
				// Relies on what=0 carrying nothing but a List<InfoID>; each entry appends one
				// name and one id, keeping the lists aligned.
				for (InfoID kind : (List<InfoID>) msg.obj) {
					travelnames.add(kind.getName());
					travelids.add(kind.getId());
				}
				lvsendtravel.setAdapter(new SendInfoAdapter(SendTravelActivity.this, travelnames));
				break;
			// Reply to a send, carrying a Msg whose text is shown as is.
			case 1:
				Toast.makeText(SendTravelActivity.this, ((Msg) msg.obj).getMessage(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
