/*
 * Collects the first registration step: an email used as the username, a password with its
 * confirmation, and a real name. When the username field loses focus, the trimmed text goes to
 * FindPassword.findpassword. JsonUtils turns the reply into a Msg, and that Msg decides which
 * toast appears and whether the field is cleared. The next button checks the fields locally, then
 * passes username, password and realname as intent extras to RegisterSecondActivity, which reads
 * them back under the same keys.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.FindPassword;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.utils.JsonUtils;
import com.fenranex.mccl.utils.TApplication;

public class RegisterActivity extends Activity {
	Button btnregisternext,btnregisterback;
	EditText etusername,etpassword,etconfirmpwd,etrealname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TApplication.getInstance().addActivity(RegisterActivity.this);
		// setupView must run before addListener, because addListener dereferences the view fields
		// that setupView fills.
		setupView();
		addListener();
	}

	private void setupView() {
		etusername = (EditText) findViewById(R.id.et_register_username);
		etpassword = (EditText) findViewById(R.id.et_register_password);
		etconfirmpwd = (EditText) findViewById(R.id.et_register_confirgpwd);
		etrealname = (EditText) findViewById(R.id.et_register_realname);
		btnregisterback =(Button)findViewById(R.id.btnRegisterback);
		btnregisternext = (Button) findViewById(R.id.btn_register_next);
	}

	private void addListener() {
		etusername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasfocus) {// 当失去焦点时,检验用户名是否已经被注册
				if (!hasfocus) {
					final String username = etusername.getText().toString().trim();
					try {
						// The lookup is sent even for empty or malformed text; the empty and '@'
						// checks only run later, inside the callback.
						new FindPassword().findpassword(username,new FindPassword.DataCallBack() {
									@Override
									public void getData(String result) {
										Msg msg = JsonUtils.getJsonMsg(result);
										// A true result leads on to the local format checks, while
										// false is reported as already registered.
										boolean existsEmail = msg.getResult();
										if (existsEmail) {
											// username is the trimmed text captured when focus was
											// lost, so input of only spaces counts as empty here.
											if ("".equals(username)) {
												Toast.makeText(RegisterActivity.this,"注册邮箱不能为空",Toast.LENGTH_LONG).show();
											}else if (!username.contains("@")) {
												Toast.makeText(RegisterActivity.this,"请输入正确的邮箱格式",Toast.LENGTH_LONG).show();
											}else {
												Toast.makeText(RegisterActivity.this,"邮箱可以使用",Toast.LENGTH_LONG).show();
											}
										}else {
											Toast.makeText(RegisterActivity.this,"该邮箱已经注册 ，请重新输入",Toast.LENGTH_LONG).show();
											// Clearing the field means the next button stops at
											// the empty-username toast until a new address is
											// typed.
											etusername.setText("");
										}
									}
								});
					} catch (Exception e) {
						// Exceptions thrown while starting the lookup are only printed, and no
						// toast is shown.
						e.printStackTrace();
					}
				}  
			}
		});

		btnregisternext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the focus check, these values are not trimmed, so a username made only of
				// spaces passes the empty test below.
				String username = etusername.getText().toString();
				String password = etpassword.getText().toString();
				String confirmpassword = etconfirmpwd.getText().toString();
				String realname = etrealname.getText().toString();
				boolean res = true;
				// The checks run in order and stop at the first empty field, so a click shows at
				// most one of these toasts.
				if ("".equals(username)) {
					Toast.makeText(RegisterActivity.this, "注册邮箱不能为空", Toast.LENGTH_LONG).show();
				} else if ("".equals(password)) {
					Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
				} else if("".equals(realname)){
					Toast.makeText(RegisterActivity.this, "真实姓名不能为空", Toast.LENGTH_LONG).show();
				}else {
					// Example: password abc with confirmation abd sets res to false and shows the
					// mismatch toast; the intent below is still built but never started.
					if (!password.equals(confirmpassword)) {
						res = false;
						Toast.makeText(RegisterActivity.this, "两次密码不一致请重新输入", Toast.LENGTH_LONG).show();
					}
					Intent intent = new Intent(RegisterActivity.this,RegisterSecondActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("password", password);
					intent.putExtra("realname", realname);
					if (res)
						RegisterActivity.this.startActivity(intent);
				}	
			}
		});
		
		btnregisterback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//用于结束当前的activity
				// Closes only this screen; nothing is handed back to the caller.
				finish();
			}
		});
	}
}
