/*
 * Shows one shared item passed in through Intent extras, loads the comments filed under type
 * "Share" in the background and lets the signed-in user post a new comment from a popup at the
 * bottom. onCreate reads the login values from the "islogin" preferences into static fields, then
 * setupView binds the views and creates the adapter over the comment list, and getData fills the
 * texts and wires the buttons. Worker threads call PingLunBiz and post to the handler on the main
 * thread: what 1 delivers the loaded list and what 2 the send result. A successful send closes the
 * popup and appends a locally built row, stamped with the current time, to the list.
 */
package com.fenranex.mccl.home.space;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.PingLunAdapter;
import com.fenranex.mccl.biz.PingLunBiz;
import com.fenranex.mccl.entity.LookPingLun;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.PingLun;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @function 分享详情
 */
public class MySpaceShareDetailActivity extends Activity{
	TextView tvMySpaceShareDetailtitle,tvMySpaceShareDetailEditor,tvMySpaceShareDetailTime,tvMySpaceShareDetailContent;
	Button btnMySpaceShareDetailback,btnsharepinglun,btnnewdetailpinglun2;
	EditText etpinglun;
	int shareobjectid;
	PingLunAdapter adapter;
	PopupWindow popupWindow;
	/**
	 * Overwritten from preferences in every onCreate because they are static. Keys that are absent
	 * become empty strings, which later makes parseInt throw during a send.
	 */
	public static String villageId, userInfoId,picpath,adminVillageId,realname;
	/**
	 * Shared between the adapter and the handler, which appends both loaded and newly sent
	 * comments on the main thread.
	 */
	List<LookPingLun> list=new ArrayList<LookPingLun>();
	RelativeLayout detail;
	String userid;
	private LinearLayoutForListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspacesharedetail);
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId =  saveIslogin.getString("villageId", "");
        adminVillageId = saveIslogin.getString("adminVillageId", "");
        realname = saveIslogin.getString("realname", "");
		// setupView must come before getData, which writes into and attaches listeners to the
		// views it finds.
		setupView();
		getData();
		
	}
	private void getData() {
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		String shareusername=bundle.getString("shareusername");
		String sharetitle=bundle.getString("sharetitle");
		String sharetime=bundle.getString("sharetime");
		String sharesummary=bundle.getString("sharesummary");
		// Prints the raw summary to standard output.
		System.out.println(sharesummary);
		// getInt returns 0 if "shareobjectid" is missing. The same id both lists the comments and
		// is the target of a new one.
		shareobjectid=bundle.getInt("shareobjectid");
		userid=bundle.getString("userid");
		// The result is handled only after onCreate returns, since the handler shares the busy
		// main thread. If listPingLun throws, nothing is posted and no comments appear.
		new Thread(){public void run() {
			PingLunBiz biz=new PingLunBiz();
			List<LookPingLun> result=new ArrayList<LookPingLun>();
				try {
					result=biz.listPingLun(shareobjectid, "Share");
					Message msg=new Message();
					msg.what=1;
					msg.obj=result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
		};
	}.start();
		try {
			// The title and user name are URL-decoded ('+' becomes a space, %XX becomes UTF-8),
			// while the summary is shown as received.
			tvMySpaceShareDetailtitle.setText(URLDecoder.decode(sharetitle,"utf-8"));
			tvMySpaceShareDetailEditor.setText(URLDecoder.decode(shareusername,"utf-8"));
			tvMySpaceShareDetailContent.setText(sharesummary);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tvMySpaceShareDetailTime.setText(sharetime);
		btnMySpaceShareDetailback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnsharepinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				View viewpinglun=View.inflate(MySpaceShareDetailActivity.this, R.layout.detailpopupwindow, null);
				// A new focusable popup replaces the field on every click, so the handler later
				// dismisses the latest one.
				popupWindow=new PopupWindow(viewpinglun, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
				popupWindow.setFocusable(true);
				// The keyboard opens 400 ms later on a timer thread; etpinglun is assigned below
				// in this same click, before the task reads it.
				popupInputMethodWindow();
				popupWindow.setBackgroundDrawable(new PaintDrawable());
				// Resizing for the keyboard keeps the bottom-anchored popup above it.
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popupWindow.showAtLocation(detail,Gravity.BOTTOM, 0, 0);
				viewpinglun.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if(keyCode==KeyEvent.KEYCODE_BACK){
							if(popupWindow!=null){
								popupWindow.dismiss();
							}
						}
						// False leaves the back key unconsumed after the popup is dismissed.
						return false;
					}
				});
				etpinglun=(EditText) viewpinglun.findViewById(R.id.etnewdetailpinglun);
				etpinglun.setFocusable(true);
				btnnewdetailpinglun2=(Button) viewpinglun.findViewById(R.id.btnnewsdetailpinglun);
				btnnewdetailpinglun2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						final String plcontent=etpinglun.getText().toString();
						new Thread(){
							public void run() {
								Msg result = null;
								try {
									PingLun p=new PingLun();
									p.setReceiveid(Integer.parseInt(userid));
									p.setUserinfoid(Integer.parseInt(userInfoId));
									p.setParentcommentid(Integer.parseInt(userInfoId));
									p.setObjectid(shareobjectid);
									// "Share" matches the type used when listing at the top of
									// getData, so the new comment lands in the same list.
									p.setCommentType("Share");
									p.setContent(plcontent);
									PingLunBiz biz=new PingLunBiz();
									// If anything above throws, result stays null and the handler
									// shows the unstable-network toast.
									result = biz.sendPingLun(p);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message msg=new Message();
								msg.what=2;
								msg.obj=result;
								handler.sendMessage(msg);
							};
						}.start();
					}
				});
			}
		});
	}
	/**
	 * This handler belongs to the main thread, so its updates to the views and list do not race
	 * with the workers, which only send Messages.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				if (msg.obj != null) {
					list.addAll((List<LookPingLun>) msg.obj);
				}
				if(list!=null&&!"".equals(list)){
					// Setting the adapter again lets lv show the current list.
					lv.setAdapter(adapter);
				}
				
				break;
			case 2:
				Msg res=(Msg) msg.obj;
				if(res==null){
					Toast.makeText(MySpaceShareDetailActivity.this, "网络不稳定", Toast.LENGTH_LONG).show();
					break;
				}
				Boolean b=res.getResult();
				String m=res.getMessage();
				if(b){
					Toast.makeText(MySpaceShareDetailActivity.this, m, Toast.LENGTH_LONG).show();
					// The popup closes only on success, so a failed send keeps the typed text for
					// another try.
					popupWindow.dismiss();
					// Zero-padded, 24-hour fields; the spaces in the pattern are copied into the
					// result.
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日   HH:mm:ss     ");   
					Date   curDate =   new Date(System.currentTimeMillis());//获取当前时间       
					String   time= formatter.format(curDate);   
					// No reload from the server: the row uses realname, the edit field's current
					// text and the timestamp above.
					LookPingLun lpl=new LookPingLun();
					lpl.setAuthor(realname);
					lpl.setContent(etpinglun.getText().toString());
					lpl.setCommentdate(time);
					list.add(lpl);
					lv.setAdapter(adapter);
				}else{
					Toast.makeText(MySpaceShareDetailActivity.this, m, Toast.LENGTH_LONG).show();
				}
				
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Forces the soft keyboard open via SHOW_FORCED after a 400 ms delay on a new Timer, giving
	 * the popup time to appear first.
	 */
	protected void popupInputMethodWindow() {
		Timer timer=new Timer();
		   timer.schedule(new TimerTask() {
		            public void run() {
		                InputMethodManager inputMethodManager=
		                (InputMethodManager)MySpaceShareDetailActivity.this.getSystemService(INPUT_METHOD_SERVICE);
		                inputMethodManager.toggleSoftInput(0,
		                        InputMethodManager.SHOW_FORCED);
		                etpinglun.setFocusable(true);
		               
		            }

		        }, 400);
		
	}
	private void setupView() {
		btnMySpaceShareDetailback=(Button) findViewById(R.id.btnmyspacedetailback);
		tvMySpaceShareDetailtitle=(TextView) findViewById(R.id.tvsharedetailtitle);
		tvMySpaceShareDetailEditor=(TextView) findViewById(R.id.tvsharedetaileditor);
		tvMySpaceShareDetailTime=(TextView) findViewById(R.id.tvsharedetailtime);
		tvMySpaceShareDetailContent=(TextView) findViewById(R.id.tvsharedetailcontent);
		lv = (LinearLayoutForListView) findViewById(R.id.ListViewnote);
		btnsharepinglun=(Button) findViewById(R.id.btnnotepinglun);
		detail=(RelativeLayout) findViewById(R.id.sharepinglun);
		// The adapter wraps the list field that the handler fills later.
		adapter = new PingLunAdapter(MySpaceShareDetailActivity.this, list);
	}

}
