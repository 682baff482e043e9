/*
 * Shows an about screen whose back button closes the activity, while the other three buttons only
 * show the same long toast. onCreate inflates the layout, then setupView binds the four buttons,
 * then addListener attaches the handlers. That order matters because the listeners are set on the
 * fields that setupView fills.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenranex.mccl.R;

public class  AboutCclActivity extends Activity {
	Button btnaboutcclback;
	Button btnaboutcclbanben;
	Button btnaboutcclnet;
	Button btnaboutcclyindao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutcuncunle);
		setupView();
		addListener();
	}

	private void addListener() {

		btnaboutcclback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AboutCclActivity.this.finish();
			}
		});
		
		btnaboutcclbanben.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(AboutCclActivity.this, "功能有待完善", Toast.LENGTH_LONG).show();
			}
		});
		btnaboutcclyindao .setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(AboutCclActivity.this, "功能有待完善", Toast.LENGTH_LONG).show();
			}
		});
		
		btnaboutcclnet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(AboutCclActivity.this, "功能有待完善", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void setupView() {
		btnaboutcclback = (Button) findViewById(R.id.btnaboutcclback);
		btnaboutcclbanben=(Button) findViewById(R.id.btnaboutcclbanben);
		// The field btnaboutcclnet is bound to the view with id btnaboutcclguanfang, so a layout
		// change must keep that id for this lookup to find the button.
		btnaboutcclnet=(Button) findViewById(R.id.btnaboutcclguanfang);
		btnaboutcclyindao=(Button) findViewById(R.id.btnaboutcclyindao);
	}
}
