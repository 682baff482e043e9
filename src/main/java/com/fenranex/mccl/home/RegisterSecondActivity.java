/*
 * Handles the second registration step: choosing a village, a birthday and a gender, then
 * submitting the whole user. Username, password and realname come from the extras that
 * RegisterActivity puts on the intent. The village name and its id arrive as a what-20 message on
 * the static handler, and a date picker fills in the birthday. The register button builds a User
 * on a background thread, calls RegisterBiz.register and posts the boolean result as what 1 to the
 * same handler. MyHandler then shows the success or failure toast and, on success, opens
 * LoginActivity.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.RegisterBiz;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.User;
import com.fenranex.mccl.home.register.ProvinceListActivity;
import com.fenranex.mccl.utils.TApplication;

import java.util.Calendar;

/**
 * 第二次注册界面，输入村庄，生日，性别
 */
public class RegisterSecondActivity extends Activity {
	Button btnRegister, btnBefore;
	EditText etbirthday, etcountryside;
	RadioButton radiomale, radiofemale;
	RadioGroup radioGroup;
	/**
	 * Stays 0 until a what-20 message sets it from arg1; before submitting, only the village text
	 * is checked, not this id.
	 */
	int countrysideid;// 乡村id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_second);
		TApplication.getInstance().addActivity(RegisterSecondActivity.this);
		setupView();
		addListener();
		// handler is assigned after the listeners are wired but before onCreate returns, so it is
		// set before any click can be handled.
		handler = new MyHandler();
	}

	private void addListener() {
		btnBefore.setOnClickListener(new View.OnClickListener() {// 回到上一次界面
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterSecondActivity.this,
						RegisterActivity.class);
				// Starts a new RegisterActivity instead of finishing this one, so the first form
				// opens again with fresh, empty views.
				RegisterSecondActivity.this.startActivity(intent);
			}
		});

		etcountryside.setOnClickListener(new View.OnClickListener() {// 选择了之后可以回显出来
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterSecondActivity.this,
						ProvinceListActivity.class);
				// The village is not returned as an activity result; the field is filled only when
				// a what-20 message reaches the handler.
				RegisterSecondActivity.this.startActivity(intent);

			}
		});

		etbirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month,
							int day) {
						// DatePicker months start at 0, hence month + 1, and there is no zero
						// padding: year 1990, month 4, day 7 gives 1990-5-7.
						etbirthday.setText(new StringBuilder().append(year)
								.append("-").append(month + 1).append("-")
								.append(day));
					}
				};
				// The dialog starts on today's date, taken from Calendar.getInstance().
				Dialog dialog = new DatePickerDialog(
						RegisterSecondActivity.this, dateListener,
						c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				// With cancelable off, the back key cannot dismiss the dialog; it closes only
				// through its own buttons.
				dialog.setCancelable(false);
				dialog.show();
			}

		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				// Relies on the three extras put by RegisterActivity; getString returns null for
				// any key that is missing.
				Bundle bundle = intent.getExtras();
				final String username = bundle.getString("username");
				final String password = bundle.getString("password");
				final String realname = bundle.getString("realname");
				final String birthday = etbirthday.getText().toString();
				boolean res = true;
				String countryside = etcountryside.getText().toString();
				// 为空判断
				if ("".equals(countryside)) {
					Toast.makeText(RegisterSecondActivity.this, "村庄不能为空", Toast.LENGTH_LONG)
							.show();
				} else if ("".equals(birthday)) {
					Toast.makeText(RegisterSecondActivity.this, "生日不能为空", Toast.LENGTH_LONG)
							.show();
				} else if (res) {
					// RegisterBiz.register is called synchronously, so it runs on this worker
					// thread and its result comes back only through handler.
					new Thread() {
						@Override
						public void run() {
							final User user = new User();
							user.setEmail(username);
							user.setPassword(password);
							user.setRealName(realname);
							user.setVillageID(countrysideid);
							user.setBirthday(birthday);

							radioGroup
									.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(
												RadioGroup group, int checkedId) {
											boolean sex = true;
											if (radiomale.getId() == checkedId) {
												sex = true;
											} else if (radiofemale.getId() == checkedId) {
												sex = false;
											}
											user.setGender(sex);
										}
									});
							// The gender that is sent is read here: male checked gives true, while
							// female or no choice gives false.
							user.setGender(radiomale.isChecked());
							RegisterBiz biz = new RegisterBiz();
							try {
								Msg result = biz.register(user);
								Message msg = new Message();
								msg.what = 1;
								// obj carries the boxed boolean that MyHandler unboxes in case 1.
								msg.obj = result.getResult();
								handler.sendMessage(msg);
							} catch (Exception e) {
								// When an exception is thrown, no message is posted, so the user
								// sees no toast at all.
								e.printStackTrace();
							}
						};
					}.start();
				} else
					Toast.makeText(RegisterSecondActivity.this, "存在空值，请重新填写", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void setupView() {
		radioGroup = (RadioGroup) findViewById(R.id.sex);
		radiomale = (RadioButton) findViewById(R.id.male);
		radiofemale = (RadioButton) findViewById(R.id.female);

		etcountryside = (EditText) findViewById(R.id.et_register_countryside);
		etbirthday = (EditText) findViewById(R.id.et_register_birthday);
		btnRegister = (Button) findViewById(R.id.btn_register_finish);
		btnBefore = (Button) findViewById(R.id.btnregistersecondback);
	}

	/**
	 * Created in onCreate, so it runs on the main looper where toasts and startActivity are
	 * allowed; what 1 is the registration result and what 20 the chosen village.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				boolean res = (Boolean) msg.obj;
				if (res) {
					Toast.makeText(RegisterSecondActivity.this, "注册成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(RegisterSecondActivity.this,
							LoginActivity.class);
					intent.putExtra("data", 0);
					RegisterSecondActivity.this.startActivity(intent);
				} else {
					Toast.makeText(RegisterSecondActivity.this, "注册失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 20:
				String supplyinfokinds = (String) msg.obj;// 取得选择的村庄名称
				etcountryside.setText(supplyinfokinds);// 设置回显
				// arg1 holds the village id that setVillageID later sends with the User.
				countrysideid = msg.arg1;
				break;
			}
		}
	}

	/**
	 * Being static, this field is shared by all instances and any code can post to it; each
	 * onCreate replaces it, so messages reach the MyHandler of the most recently created instance.
	 */
	public static MyHandler handler;
}
