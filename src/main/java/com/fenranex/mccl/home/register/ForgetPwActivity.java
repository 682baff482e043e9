/*
 * Password recovery screen: the user enters a registered email address. After checks for network,
 * empty input and email format, a background thread calls LoginBiz.findpw. The returned Msg is
 * posted with code 1 to the main-thread handler, which shows its message as a toast.
 */
package com.fenranex.mccl.home.register;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.TApplication;

public class ForgetPwActivity extends Activity {
	EditText etfindpwmess;
	Button btnfindpw,btnfindpwback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpw);
		TApplication.getInstance().addActivity(this);
		setupView();
		
		addListener();
	}
	private void addListener() {
		btnfindpwback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btnfindpw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//判断网络
				boolean result = ConnectionTools.isNetworkConnected(ForgetPwActivity.this);
				// The connectivity check comes first, so no request is attempted while offline.
				if (!result) {
					//若网不通
					Toast.makeText(ForgetPwActivity.this, "无网络连接，请打开网络", Toast.LENGTH_SHORT).show();
				}else{
					//得到邮箱，并非空校检
					final String email=etfindpwmess.getText().toString();

					if("".equals(email)){
						//若为空
						Toast.makeText(ForgetPwActivity.this, "注册邮箱不能为空", Toast.LENGTH_LONG).show();
					}else if(!etfindpwmess.getText().toString().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")){
						//若邮箱格式不正确
						Toast.makeText(ForgetPwActivity.this, "请输入正确的邮箱", Toast.LENGTH_LONG).show();
					}else{
						
						//若通过校检，创建子线程
						new Thread(){
							@Override
							public void run() {
								LoginBiz biz = new LoginBiz();
								try {
									Msg result=biz.findpw(email);
									Message msg = new Message();
									msg.what = 1;
									msg.obj = result;
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
					
				}
				
			}
		});
		
	}
	/**
	 * Created during activity construction on the main thread, so the no-argument Handler binds to
	 * the main looper and handleMessage can show toasts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Msg result =(Msg) msg.obj;
				boolean b=result.getResult();
				String s =result.getMessage();
				// Success and failure both just show the server-supplied message text.
				if(b){
					Toast.makeText(ForgetPwActivity.this, s, Toast.LENGTH_LONG).show();	
				}else{
					Toast.makeText(ForgetPwActivity.this, s, Toast.LENGTH_LONG).show();	
				}

				break;

			default:
				break;
			}
		}
	};
	private void setupView() {
		btnfindpw=(Button)findViewById(R.id.btnfindpw);
		btnfindpwback=(Button)findViewById(R.id.btnfindpwback);
		etfindpwmess=(EditText)findViewById(R.id.etfindpwmess);
		
	}


}
