/*
 * Shows a fixed notice in place of the system-message list: the layout's list is hidden and a
 * gray, centered text view is appended to its container, and nothing is loaded.
 */
package com.fenranex.mccl.friend;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.home.AutoListView;

/**
 * 系统消息
 * @ClassName: FSXiTongXiaoxiActivity
 *
 */
public class FSXiTongXiaoxiActivity extends Activity {
	LinearLayout llxitongxiaoxi;
	private AutoListView lstv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xtxiaoxi);

		llxitongxiaoxi = (LinearLayout) findViewById(R.id.llxtxiaoxi);
		lstv = (AutoListView) findViewById(R.id.lstvxtxiaoxi);
		// GONE rather than INVISIBLE, so the hidden list takes no space and the added notice fills
		// the container.
		lstv.setVisibility(View.GONE);
		TextView tv = new TextView(FSXiTongXiaoxiActivity.this);
		tv.setText("无权查看");
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(20f);
		tv.setGravity(Gravity.CENTER);
		llxitongxiaoxi.addView(tv);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
