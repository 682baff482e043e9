/*
 * Screen for sharing an item. It prefills the title and message from Intent extras and builds a
 * page URL from the owner id, comment type and object id. On send, it passes the title, the URL,
 * the owner id, the trimmed reason and the message to MySpaceShareBiz on a worker thread. The
 * result returns to the handler on the main thread, which shows the server message and closes the
 * screen on success.
 */
package com.fenranex.mccl.home.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.MySpaceShareBiz;
import com.fenranex.mccl.entity.Msg;

public class MySpaceShareActivity extends Activity{

	Button btnMySpaceShareBack,btnMySpaceShareSend;
	EditText etMySpaceShareTitle,etMySpaceShareReason,etMySpaceShareMessage;
	String title,url,reason;
	String userinfoid,commenttype,objectsummary;
	int objectid;
	String zhaiyao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspaceshare);
		// Views are bound before getData writes to them and before addListener attaches click
		// handlers.
		setupView();
		getData();
		addListener();
	}
	private void getData() {
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		objectid=bundle.getInt("objectid");
		userinfoid=bundle.getString("userinfoid");
		commenttype=bundle.getString("commenttype");
		objectsummary=bundle.getString("objectsummary");
		title=bundle.getString("title");
		etMySpaceShareTitle.setText(title);
		// An empty summary leaves the message field empty, so the user has to type something
		// before sending.
		if(objectsummary.length()>0&&!"".equals(objectsummary)){
			etMySpaceShareMessage.setText(objectsummary);
		}else{
			etMySpaceShareMessage.setText("");
		}
		// The path is userinfoid/commenttype/commenttype-objectid.html under a fixed base:
		// userinfoid "7", commenttype "Note" and objectid 12 give 7/Note/Note-12.html.
		url="http://www.villageportal.example/villageweb/"+userinfoid+"/"+commenttype+"/"+commenttype+"-"+objectid+".html";
	}
	private void addListener() {
		btnMySpaceShareBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	btnMySpaceShareSend.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			reason=etMySpaceShareReason.getText().toString().trim();
			boolean res=true;
			// Only an exactly empty message is rejected. It is not trimmed, so text made only of
			// spaces passes.
			if("".equals(etMySpaceShareMessage.getText().toString())){
				Toast.makeText(MySpaceShareActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
			}else if(res){
				new Thread(){
					public void run() {
						MySpaceShareBiz biz=new MySpaceShareBiz();
						try {
							// The message is read from the EditText on the worker thread. If
							// sharenote throws, nothing is posted and the user sees no feedback.
							Msg result=biz.sharenote(title,url,userinfoid,reason,etMySpaceShareMessage.getText().toString());
							Message msg=new Message();
							msg.what=1;
							msg.obj=result;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
	});
	}
	private Handler handler=new Handler(){//处理收到信息
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Msg res=(Msg) msg.obj;
				Boolean b=res.getResult();
				String m=res.getMessage();
				if(b){
					Toast.makeText(MySpaceShareActivity.this, m, Toast.LENGTH_LONG).show();
					// The screen closes only when the result is true; otherwise it stays open with
					// its input for another try.
					finish();
				}else{
					Toast.makeText(MySpaceShareActivity.this, m, Toast.LENGTH_LONG).show();

				}
				break;
				default:
					break;
		}
		}
		
	};

	private void setupView() {
		etMySpaceShareTitle=(EditText) findViewById(R.id.etmyspacesharetitle);
		etMySpaceShareReason=(EditText) findViewById(R.id.etmyspacesharereason);
		etMySpaceShareMessage=(EditText) findViewById(R.id.etmyspacesharemessage);
		btnMySpaceShareBack=(Button) findViewById(R.id.btnmyspaceshareback);
		btnMySpaceShareSend=(Button) findViewById(R.id.btnmyspacesharesend);
	}

}
