/*
 * Lets the logged-in user post a message to the user whose id arrives as the "fid" Intent extra.
 * onCreate copies userInfoId and villageId from the "islogin" preferences into static fields that
 * every instance shares. The send button posts the text on a worker thread through LiuYanBiz, and
 * the result comes back to the Handler as what 1. On success the screen shows the server's message
 * and closes; otherwise it shows a failure toast and stays open.
 */
package com.fenranex.mccl.friend;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.LiuYanBiz;
import com.fenranex.mccl.entity.Msg;

public class SendLiuYanActivity extends Activity {
	Button btnliuyanback, btnsendliuyan;//返回、发表
	EditText etliuyanmessage;//内容
	String fid;//被留数人的编号
	public static String realname;
	
	public static String adminVillageId;
	public static String userInfoId;
	public static String villageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuyan);
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		setupView();
		getData();
		addListener();
	}
	
	 /**
     * 获取留言用户编号
     */
    private void getData() {
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// fid is read once here, and every send from this screen goes to it.
		fid=bundle.getString("fid");
	}
    
    private void addListener() {
		// 返回按钮监听
    	btnliuyanback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SendLiuYanActivity.this.finish();
			}
		});
    	//发送留言监听
    	btnsendliuyan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The text is captured on the main thread, before the worker starts, as a final
				// local for the thread to use.
				final String liuyancontent=etliuyanmessage.getText().toString();
				new Thread(){
					@Override
					public void run(){
						LiuYanBiz biz=new LiuYanBiz();
						try {
							// If sendliuyan throws, no message is posted and the screen stays as
							// is without a toast.
							Msg result=biz.sendliuyan(userInfoId,fid,liuyancontent);
							Message msg=new Message();
							msg.what=1;
							msg.obj=result;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	}
    
    /**
     * 初始化组件
     */
    private void setupView() {
		btnliuyanback = (Button) findViewById(R.id.btnliuyanback);
		btnsendliuyan = (Button) findViewById(R.id.btnsendliuyan);
		etliuyanmessage = (EditText) findViewById(R.id.etliuyanmessage);
	}
    
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case 1:
    			Msg res=(Msg)msg.obj;
    			boolean b=res.getResult();
    			String message=res.getMessage();
    			// On success the toast text comes from the server, and the activity finishes right
    			// after showing it.
    			if(b){
    				Toast.makeText(SendLiuYanActivity.this, message, Toast.LENGTH_LONG).show();
    				SendLiuYanActivity.this.finish();
    			}else{
    				Toast.makeText(SendLiuYanActivity.this, "留言失败", Toast.LENGTH_LONG).show();
    			}
    		}
    	}
    };
}
