/*
 * Shows one diary note passed in through Intent extras, loads its comments in the background and
 * lets the signed-in user post a new comment from a popup at the bottom of the screen. onCreate
 * copies the login values from the "islogin" preferences into static fields. setupView then binds
 * the views and builds the adapter over the shared comment list, and only after that does getData
 * fill the texts and wire the buttons. Worker threads make the PingLunBiz calls and post results
 * to the handler on the main thread: what 1 carries the loaded comment list and what 2 the send
 * result. A successful send appends a local row to the list instead of reloading comments from the
 * server.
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
 * @function 日志详情
 */
public class MySpaceNoteDetailActivity extends Activity {
	TextView tvMySpaceShareDetailtitle, tvMySpaceShareDetailEditor,
			tvMySpaceShareDetailTime, tvMySpaceShareDetailContent;
	Button btnMySpaceShareDetailback, btnnotepinglun, btnnewdetailpinglun2;
	EditText etpinglun;
	/**
	 * Object id from extra "noteobjectid"; Bundle.getInt gives 0 when the key is absent. It is
	 * used both to list the comments and as the target object of a new comment.
	 */
	int shareobjectid;
	PingLunAdapter adapter;
	PopupWindow popupWindow;
	/**
	 * Copied from preferences in each onCreate, and being static they are overwritten by every new
	 * instance. A missing key becomes an empty string, so an empty userInfoId later makes
	 * Integer.parseInt throw during a send, which ends in the unstable-network toast.
	 */
	public static String villageId, userInfoId, picpath,
			adminVillageId, realname;
	/**
	 * Rows shown by lv. The list is handed to the adapter in setupView and appended to by the
	 * handler for both loaded and newly sent comments, so it is only changed on the main thread.
	 */
	List<LookPingLun> list = new ArrayList<LookPingLun>();
	RelativeLayout detail;
	String userid;
	private LinearLayoutForListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myspacesharedetail);
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		adminVillageId = saveIslogin.getString("adminVillageId", "");
		realname = saveIslogin.getString("realname", "");
		// setupView must run first, because getData writes into the views and sets listeners on
		// the buttons that setupView looks up.
		setupView();
		getData();
	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String notetitle = bundle.getString("notetitle");
		String notesummary = bundle.getString("notesummary");
		String notetime = bundle.getString("notetime");
		String noteusername = bundle.getString("noteusername");
		shareobjectid = bundle.getInt("noteobjectid");
		userid = bundle.getString("userid");// 被回复评论者的id
		// The handler runs on the main thread, which is busy here, so the result cannot be handled
		// until onCreate returns. If listPingLun throws, no message is posted and the list stays
		// empty.
		new Thread() {
			public void run() {
				PingLunBiz biz = new PingLunBiz();
				List<LookPingLun> result = new ArrayList<LookPingLun>();
				try {
					result = biz.listPingLun(shareobjectid, "Note");
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}.start();
		// These three extras arrive URL-encoded: decode turns '+' into a space and %XX sequences
		// into UTF-8 characters, so "a+b%21" becomes "a b!". The time extra is shown exactly as
		// received.
		try {
			tvMySpaceShareDetailtitle.setText(URLDecoder.decode(notetitle,
					"utf-8"));
			tvMySpaceShareDetailEditor.setText(URLDecoder.decode(noteusername,
					"utf-8"));
			tvMySpaceShareDetailContent.setText(URLDecoder.decode(notesummary,
					"utf-8"));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		tvMySpaceShareDetailTime.setText(notetime);
		// 后退
		btnMySpaceShareDetailback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 评论
		btnnotepinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				View viewpinglun = View.inflate(
						MySpaceNoteDetailActivity.this, R.layout.detailpopupwindow, null);
				// Each click builds a new focusable popup and stores it in popupWindow, so the
				// handler dismisses the most recent one.
				popupWindow = new PopupWindow(viewpinglun,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setFocusable(true);
				// This only schedules the keyboard for 400 ms later. By then this click handler
				// has shown the popup and assigned etpinglun, which the timer task reads.
				popupInputMethodWindow();
				// With a background set, the PopupWindow handles outside touches itself and can
				// dismiss on them.
				popupWindow.setBackgroundDrawable(new PaintDrawable());
				popupWindow
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popupWindow.showAtLocation(detail, Gravity.BOTTOM, 0, 0);
				viewpinglun.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
						}
						// Returning false leaves the back key unconsumed, so it still reaches the
						// other handlers after the popup is dismissed.
						return false;
					}
				});
				etpinglun = (EditText) viewpinglun
						.findViewById(R.id.etnewdetailpinglun);
				etpinglun.setFocusable(true);
				btnnewdetailpinglun2 = (Button) viewpinglun
						.findViewById(R.id.btnnewsdetailpinglun);
				btnnewdetailpinglun2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The text is captured on the main thread before the worker starts; the
						// worker never touches the view.
						final String plcontent = etpinglun.getText().toString();
						new Thread() {
							public void run() {
								Msg result = null;
								try {
									PingLun p = new PingLun();
									p.setReceiveid(Integer.parseInt(userid));
									p.setUserinfoid(Integer.parseInt(userInfoId));
									p.setParentcommentid(Integer
											.parseInt(userInfoId));
									p.setObjectid(shareobjectid);
									p.setCommentType("Note");
									p.setContent(plcontent);
									PingLunBiz biz = new PingLunBiz();
									// If building or sending throws, result stays null and is
									// still posted with what = 2.
									result = biz.sendPingLun(p);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message msg = new Message();
								msg.what = 2;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						}.start();
					}
				});
			}
		});
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views. The
	 * worker threads only post Messages to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					list.addAll((List<LookPingLun>) msg.obj);
				}
				if (list != null && !"".equals(list)) {
					// The adapter is assigned to lv again so that lv shows the current contents of
					// the list.
					lv.setAdapter(adapter);
				}

				break;
			case 2:
				Msg res = (Msg) msg.obj;
				// Null means the worker caught an exception, for example parseInt on an empty
				// userInfoId or a null userid.
				if (res == null) {
					Toast.makeText(MySpaceNoteDetailActivity.this, "网络不稳定",
							Toast.LENGTH_LONG).show();
					break;
				}
				Boolean b = res.getResult();
				String m = res.getMessage();
				if (b) {
					Toast.makeText(MySpaceNoteDetailActivity.this, m,
							Toast.LENGTH_LONG).show();
					// Only a successful send closes the popup; on failure it stays open with the
					// typed text.
					popupWindow.dismiss();
					// Produces zero-padded, 24-hour fields, and the spaces inside the pattern,
					// including the trailing ones, appear in the output.
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy年MM月dd日   HH:mm:ss     ");
					Date curDate = new Date(System.currentTimeMillis());
					String time = formatter.format(curDate);
					// The local row uses realname, the edit field's current text and this
					// timestamp, so the new comment shows up without a second request.
					LookPingLun lpl = new LookPingLun();
					lpl.setAuthor(realname);
					lpl.setContent(etpinglun.getText().toString());
					lpl.setCommentdate(time);
					list.add(lpl);
					lv.setAdapter(adapter);
				} else {
					Toast.makeText(MySpaceNoteDetailActivity.this, m,
							Toast.LENGTH_LONG).show();
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * A Timer thread forces the soft keyboard open via SHOW_FORCED after 400 ms. Each call creates
	 * a new Timer.
	 */
	protected void popupInputMethodWindow() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) MySpaceNoteDetailActivity.this
						.getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.SHOW_FORCED);
				etpinglun.setFocusable(true);
			}
		}, 400);

	}

	private void setupView() {
		btnMySpaceShareDetailback = (Button) findViewById(R.id.btnmyspacedetailback);
		tvMySpaceShareDetailtitle = (TextView) findViewById(R.id.tvsharedetailtitle);
		tvMySpaceShareDetailEditor = (TextView) findViewById(R.id.tvsharedetaileditor);
		tvMySpaceShareDetailTime = (TextView) findViewById(R.id.tvsharedetailtime);
		tvMySpaceShareDetailContent = (TextView) findViewById(R.id.tvsharedetailcontent);
		btnnotepinglun = (Button) findViewById(R.id.btnnotepinglun);
		lv = (LinearLayoutForListView) findViewById(R.id.ListViewnote);
		detail = (RelativeLayout) findViewById(R.id.sharepinglun);
		// The adapter is built over the same list field that the handler later fills.
		adapter = new PingLunAdapter(MySpaceNoteDetailActivity.this, list);
	}
}
