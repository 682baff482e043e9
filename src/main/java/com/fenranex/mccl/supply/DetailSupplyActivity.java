/*
 * Shows one supply or demand listing and its comments, and handles the actions a reader can take
 * on it. onCreate loads the saved login from the "islogin" preferences. getData then reads the
 * listing id and source flags from the launching intent and starts two background loads:
 * supplydetailAsyncTask fills the text views, the HTML body WebView and an optional picture, and a
 * plain thread fetches comments. Share, forward, send and comment buttons each check for a network
 * first, then for a login; without a login they open a login dialog that runs
 * pinglunloginAsyncTask. Worker threads report to handler with what codes 1 (comment sent), 2
 * (friend check) and 3 (comment list).
 */
package com.fenranex.mccl.supply;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.PingLunAdapter;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.ListSupplyBiz;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.biz.PingLunBiz;
import com.fenranex.mccl.entity.Content;
import com.fenranex.mccl.entity.LookPingLun;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.PingLun;
import com.fenranex.mccl.entity.SupplyDetail;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.NoInternetAllActivity;
import com.fenranex.mccl.home.RegisterActivity;
import com.fenranex.mccl.home.space.LinearLayoutForListView;
import com.fenranex.mccl.home.space.MySpaceShareActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.news.UnKnowDetailActivity;
import com.fenranex.mccl.require.RequireListActivity;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.TApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DetailSupplyActivity extends Activity {
	TextView tvsupplydetailtitle, tvsupplydetailauthor, tvsupplydetailtime,
			tvsupplydetailkind, tvsupplydetailprice, tvsupplydetailminorder,
			tvsupplydetailunit, tvsupplydetaillimitdate, tvsupplydetaillinkman,
			tvsupplydetailaddress, tvsupplydetailemial, tvsupplydetailtel,
			tvsupplydetailmobile, tvsupplydetailqq, tvsupplydetailmsn,
			tvsupplydetailcontent;
	/**
	 * Picture URL from the loaded detail; showshare attaches an image only when this is non-null
	 * and non-empty.
	 */
	private String picpath;
	private ProgressDialog dialog;
	private SharedPreferences.Editor edit;
	private PopupWindow popupWindow;
	private RelativeLayout detail;
	private Button btnsupplydetailpinglun, btnsupplydetailzhuanfa,
			btnsupplydetailshare, btnnewdetailpinglun2;
	/**
	 * Listing id from the intent extra "tvhpsupplyid" (0 if the extra is absent); used to fetch
	 * the detail and comments, as the comment object id, in share URLs, and passed on to the
	 * no-network screen.
	 */
	private int tvhpsupplyid;
	private WebView wvsupplydetail;
	private ImageView ivdetailsupplypicture;
	private LinearLayoutForListView lv;
	private EditText etpinglun;
	private PingLunAdapter adapter;
	private ProgressBar detailsupplyprogressbar;
	private ScrollView svdetailsupply;
	/**
	 * From the intent: when true the back button opens RequireListActivity, when false
	 * SupplyListActivity; it is also forwarded to SendSupplyActivity.
	 */
	private boolean issupplyorrequire;
	/**
	 * These static login fields are shared by every instance of this activity. onCreate fills them
	 * from preferences and pinglunloginAsyncTask overwrites them after a successful login.
	 */
	public static String  userInfoId;
	public static String villageId;
	public static String adminVillageId;
	public static String realname;
	/**
	 * Author id of the listing, set only when supplydetailAsyncTask succeeds; until then it is
	 * null, which affects the author tap and comment sending.
	 */
	public static String supplydetailuserid;
	private Toast toast = null;
	/**
	 * Gates every action button: true skips the login dialog; set from preferences in onCreate and
	 * set to true after a successful login.
	 */
	public static boolean isSaveLogin;
	String supplydetailtitle, supplydetailauthor, supplydetailtime,
			supplydetailkind, supplydetailminorder, supplydetailprice,
			supplydetailunit, supplydetaillimitdate, supplydetaillinkman,
			supplydetailaddress, supplydetailemial, supplydetailtel,
			supplydetailmobile, supplydetailqq, supplydetailmsn,
			supplydetailcontent, newdetailpicpath, userinfoid,
			objectid, receiveid;
	/**
	 * Source marker from the intent: 1 makes back open the homepage, 2 the matching list screen,
	 * and any other value simply finishes.
	 */
	private int biaoji;
	private ImageLoader mImageLoader = new ImageLoader(this);

	/**
	 * Preferences are read before addListener, and setupView runs before getData so the async
	 * results find bound views. initSDK here pairs with stopSDK in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailsupply);
		TApplication.getInstance().addActivity(this);	
		SharedPreferences saveIslogin = getSharedPreferences("islogin",
				Context.MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		realname = saveIslogin.getString("realname", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		ShareSDK.initSDK(this);
		setupView();
		getData();
		addListener();

	}

	/**
	 * getExtras is dereferenced directly, so the launching intent must carry extras. The comment
	 * thread and the detail task start in parallel, and either may finish first.
	 */
	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		tvhpsupplyid = bundle.getInt("tvhpsupplyid");
		biaoji = bundle.getInt("biaoji");
		issupplyorrequire = bundle.getBoolean("issupplyorrequire");
		threadpinglun(tvhpsupplyid);
		new supplydetailAsyncTask().execute(tvhpsupplyid);
	}

	/**
	 * Runs the comment query off the UI thread and hands the list to handler as what 3; on an
	 * exception nothing is sent, so the comment area stays empty.
	 */
	private void threadpinglun(final int supplyId) {
		new Thread() {
			public void run() {
				PingLunBiz biz = new PingLunBiz();
				List<LookPingLun> result = new ArrayList<LookPingLun>();
				try {
					result = biz.listPingLun(supplyId,"SupplyDemandInfo");
					Message msg = new Message();
					msg.what = 3;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Binds every view by id and configures the WebView. It must run before addListener, which
	 * attaches listeners to these fields.
	 */
	private void setupView() {
		btnsupplydetailback = (Button) findViewById(R.id.btnsupplydetailback);
		btnsupplydetailsend = (Button) findViewById(R.id.btnsupplydetailsend);
		tvsupplydetailtitle = (TextView) findViewById(R.id.tvsupplydetailtitle);
		tvsupplydetailauthor = (TextView) findViewById(R.id.tvsupplydetaileditor);
		tvsupplydetailtime = (TextView) findViewById(R.id.tvsupplydetailtime);
		tvsupplydetailkind = (TextView) findViewById(R.id.tvsupplydetailkind);
		tvsupplydetailprice = (TextView) findViewById(R.id.tvsupplydetailprice);
		tvsupplydetailminorder = (TextView) findViewById(R.id.tvsupplydetailminorder);
		tvsupplydetailunit = (TextView) findViewById(R.id.tvsupplydetailunit);
		tvsupplydetaillimitdate = (TextView) findViewById(R.id.tvsupplydetaillimitdate);
		tvsupplydetaillinkman = (TextView) findViewById(R.id.tvsupplydetaillinkman);
		tvsupplydetailaddress = (TextView) findViewById(R.id.tvsupplydetailaddress);
		tvsupplydetailemial = (TextView) findViewById(R.id.tvsupplydetailemail);
		tvsupplydetailtel = (TextView) findViewById(R.id.tvsupplydetailtel);
		tvsupplydetailmobile = (TextView) findViewById(R.id.tvsupplydetailmobile);
		tvsupplydetailqq = (TextView) findViewById(R.id.tvsupplydetailqq);
		tvsupplydetailmsn = (TextView) findViewById(R.id.tvsupplydetailmsn);
		ivdetailsupplypicture = (ImageView) findViewById(R.id.ivsupplydetailpicture);
		btnsupplydetailpinglun = (Button) findViewById(R.id.btndetailsupplypinglun);
		btnsupplydetailzhuanfa = (Button) findViewById(R.id.btndetailsupplyzhuanfa);
		btnsupplydetailshare = (Button) findViewById(R.id.btndetailsupplyshare);
		lv = (LinearLayoutForListView) findViewById(R.id.ListViewsupply);
		detail = (RelativeLayout) findViewById(R.id.rldetailpinglun);
		wvsupplydetail = (WebView) findViewById(R.id.wvsupplydetail);
		svdetailsupply = (ScrollView) findViewById(R.id.svdetailsupply);
		detailsupplyprogressbar = (ProgressBar) findViewById(R.id.detailsupplyprogressbar);
		// Full width and wrap-content height let the WebView grow to its content inside the scroll
		// view.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		wvsupplydetail.setLayoutParams(layout);
		WebSettings webSettings = wvsupplydetail.getSettings();
		// Wide viewport plus overview mode scale the page to the view width; single-column layout
		// and disabled zoom keep the body readable without pinch zoom.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);	
		webSettings.setJavaScriptEnabled(true);
		// Colour 0 is fully transparent, so the layout background shows through the HTML body.
		wvsupplydetail.setBackgroundColor(0);                                          // 设置背景颜色 透明
		// The adapter wraps the field list, which field initialisation has already created. The
		// comment loader and the send handler both append to that same list.
		adapter = new PingLunAdapter(DetailSupplyActivity.this, list);

	}

	/**
	 * Wires all buttons. Share, forward and comment share the same network-then-login guard and
	 * the same login dialog built from R.layout.test; send uses an AlertDialog with that layout.
	 */
	private void addListener() {

		btnsupplydetailshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ConnectionTools.isNetworkConnected(DetailSupplyActivity.this)) { // 如果有网络，则进到下一个页面 ，如果没网，则进入找不到网络页面
					if (isSaveLogin) {
						showshare();
					} else {

						// 对话框功能，实现登录功能
						final Dialog dialog = new Dialog(
								DetailSupplyActivity.this, R.style.nologin_dialog);
						Window window = dialog.getWindow();

						window.setContentView(R.layout.test);
						WindowManager.LayoutParams lp = window.getAttributes();
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// Dialog width is 80% of the screen width; for example, 1080 px gives
						// (int)(1080 * 0.8) = 864 px.
						int screenWidth = dm.widthPixels;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT; 
						lp.width = (int) (screenWidth * 0.8);

						window.setAttributes(lp);

						dialog.show();
						final EditText userName = (EditText) window.findViewById(R.id.etUserName);
						final EditText passWord = (EditText) window.findViewById(R.id.etPassWord);
						Button btnnowlogin = (Button) window
								.findViewById(R.id.btnnowlogin);
						Button btnrelaxregister = (Button) window
								.findViewById(R.id.btnrelaxregister);
						btnnowlogin.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								// The input dialog is dismissed before the login task starts,
								// because the task shows its own progress dialog.
								dialog.dismiss();   //退出会话框
								new pinglunloginAsyncTask()
										.execute(new String[] { username, pw });
							}
						});
						btnrelaxregister.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(
										DetailSupplyActivity.this,
										RegisterActivity.class);
								startActivity(intent);
							}
						});
					}
				} else {
					// Without a network, opens the no-network screen with the listing id under
					// "tvhpid" and the tag "detailsupply" under "goto".
					Intent intent = new Intent(DetailSupplyActivity.this,
							NoInternetAllActivity.class);
					intent.putExtra("tvhpid", tvhpsupplyid);
					intent.putExtra("goto", "detailsupply");
					startActivity(intent);
				}

			}
		});

		btnsupplydetailzhuanfa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ConnectionTools.isNetworkConnected(DetailSupplyActivity.this)) { // 如果有网络，则进到下一个页面 ，如果没网，则进入找不到网络页面
				
					if (isSaveLogin) {
						// The title is read from the view, so it is empty if the detail has not
						// loaded yet; the summary is always sent empty.
						int objectid = tvhpsupplyid;
						String title = tvsupplydetailtitle.getText().toString();
						String userinfoid = userInfoId;
						String objectsummary =""; 

						// 跳转到我的 转发页面
						Intent intent = new Intent(DetailSupplyActivity.this, MySpaceShareActivity.class);
						intent.putExtra("userinfoid", userinfoid);
						intent.putExtra("objectid", objectid);
						// "SupplyDemandInfo" is the same object type string used when listing and
						// sending comments for this screen.
						intent.putExtra("commenttype", "SupplyDemandInfo");
						intent.putExtra("objectsummary", objectsummary);	
						intent.putExtra("title", title);						
						startActivity(intent);
					} else {
						// 对话框功能，实现登录功能
						final Dialog dialog = new Dialog(
								DetailSupplyActivity.this, R.style.nologin_dialog);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.test);
						WindowManager.LayoutParams lp = window.getAttributes();
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenWidth = dm.widthPixels;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT; 
						lp.width = (int) (screenWidth * 0.8);

						window.setAttributes(lp);

						dialog.show();
						final EditText userName = (EditText) window.findViewById(R.id.etUserName);
						final EditText passWord = (EditText) window.findViewById(R.id.etPassWord);
						Button btnnowlogin = (Button) window.findViewById(R.id.btnnowlogin);
						Button btnrelaxregister = (Button) window.findViewById(R.id.btnrelaxregister);
						btnnowlogin.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								dialog.dismiss();
								new pinglunloginAsyncTask().execute(new String[] {username, pw });
							}
						});
						btnrelaxregister.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent( DetailSupplyActivity.this,
										RegisterActivity.class);
								startActivity(intent);
							}
						});

					}

				} else {			
					Intent intent = new Intent(DetailSupplyActivity.this,
							NoInternetAllActivity.class);
					intent.putExtra("tvhpid", tvhpsupplyid);
					intent.putExtra("goto", "detailsupply");
					startActivity(intent);
				}

			}
		});

		// Tapping the author name checks friendship on a worker thread and lets handler (what 2)
		// pick the profile screen; if the call throws, no message is sent and nothing opens.
		tvsupplydetailauthor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (ConnectionTools.isNetworkConnected(DetailSupplyActivity.this)) {

					new Thread() {
						@Override
						public void run() {
							FriendBiz biz = new FriendBiz();
							Msg result = null;
							try {
								// Passes supplydetailuserid, which is still null if the detail
								// task has not completed.
								result = biz.isfriend(userInfoId,supplydetailuserid);
								Message msg = new Message();
								msg.what = 2;
								msg.obj = result;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}.start();

				} else {
					Toast.makeText(DetailSupplyActivity.this, "请打开网络", 300)
							.show();
				}

			}

		});

		// //////////////////////响应Button事件//////////////////////
		btnsupplydetailback.setOnClickListener(new OnClickListener() { // 回退键，按来源页面跳转，否则关闭当前Activity

					// Routes back by biaoji: 1 starts the homepage, 2 starts the list that
					// issupplyorrequire selects, and anything else finishes this activity.
					public void onClick(View arg0) {
						if (biaoji == 1) {
							Intent intent = new Intent(DetailSupplyActivity.this,HomepageActivity.class) ;
							startActivity(intent);
						} else if (biaoji == 2) {
							
							Intent intent = new Intent(DetailSupplyActivity.this,
									issupplyorrequire ? RequireListActivity.class : SupplyListActivity.class);
							startActivity(intent);
						} else {
							finish();
						}

					}

				});

		// Opens SendSupplyActivity when logged in; the issupplyorrequire flag goes along so the
		// send screen gets the same flag.
		btnsupplydetailsend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (ConnectionTools.isNetworkConnected(DetailSupplyActivity.this)) { // 如果有网络，则进到下一个页面 ，如果没网，则进入找不到网络页面
					if (isSaveLogin) {
						Intent intent = new Intent(DetailSupplyActivity.this,
								SendSupplyActivity.class);
						intent.putExtra("issupplyorrequire", issupplyorrequire);
						startActivity(intent);
					} else {
						// 开启对话框
						final AlertDialog.Builder builder = new AlertDialog.Builder(
								DetailSupplyActivity.this);
						// The same login layout is inflated into an AlertDialog here; the fields
						// are looked up inside the positive-button callback, so their text is read
						// only when the user confirms.
						final View textEntryView = LayoutInflater.from(
								DetailSupplyActivity.this).inflate(
								R.layout.test, null);
						builder.setView(textEntryView);
						builder.setTitle("您未登录,请登录");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										EditText userName = (EditText) textEntryView
												.findViewById(R.id.etUserName);
										EditText passWord = (EditText) textEntryView
												.findViewById(R.id.etPassWord);
										String username = userName.getText()
												.toString();
										String pw = passWord.getText()
												.toString();

										new pinglunloginAsyncTask()
												.execute(new String[] {
														username, pw });

									}
								});
						// Cancel does nothing extra; the builder's dialog closes itself on either
						// button.
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

									}
								});
						builder.create().show();

					}

				} else { // 如果没网，则进入找不到网络页面
					Intent intent = new Intent(DetailSupplyActivity.this,
							NoInternetAllActivity.class);
					intent.putExtra("tvhpid", tvhpsupplyid);
					intent.putExtra("goto", "detailsupply");
					startActivity(intent);
				}
			}

		});

		// When logged in, shows a bottom popup with a comment box; each press of its send button
		// posts one comment on a worker thread.
		btnsupplydetailpinglun.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				if (ConnectionTools.isNetworkConnected(DetailSupplyActivity.this)) { // 如果有网络，则进到下一个页面 ，如果没网，则进入找不到网络页面
					if (isSaveLogin) {

						View viewpinglun = View.inflate(
								DetailSupplyActivity.this,
								R.layout.detailpopupwindow, null);
						popupWindow = new PopupWindow(viewpinglun,
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						// Schedules the soft keyboard toggle 400 ms later, after the popup has
						// been shown below.
						popupInputMethodWindow();
						// A focusable popup can take keyboard input, and a non-null background
						// drawable lets a touch outside dismiss it; SOFT_INPUT_ADJUST_RESIZE makes
						// the window resize so the keyboard does not cover the box.
						popupWindow.setFocusable(true);
						popupWindow.setBackgroundDrawable(new PaintDrawable());
						popupWindow
								.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

						popupWindow.showAtLocation(detail, Gravity.BOTTOM, 0,
								0);
						 viewpinglun.setFocusable(true);
					     viewpinglun.setFocusableInTouchMode(true);
					     // Back dismisses the popup; returning false leaves the key event
					     // unconsumed, so it is not marked handled here.
					     viewpinglun.setOnKeyListener(new OnKeyListener() {
					           public boolean onKey(View v, int keyCode, KeyEvent event) {
					        	   if(keyCode == KeyEvent.KEYCODE_BACK){
					        		   if( popupWindow != null ){
					        		         popupWindow.dismiss () ;
					        		       }
					        	   }
					    	      return false ;
					      }
					 });

						
						etpinglun = (EditText) viewpinglun
								.findViewById(R.id.etnewdetailpinglun);
						etpinglun.setFocusable(true);
						
						btnnewdetailpinglun2 = (Button) viewpinglun
								.findViewById(R.id.btnnewsdetailpinglun);
						btnnewdetailpinglun2
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View view) {
										
										// The text is read on the UI thread before the worker
										// starts, because views must be touched only from the main
										// thread.
										final String plcontent = etpinglun
												.getText().toString();
										new Thread() {
											public void run() {
												Msg result = null;
												try {
													PingLun p = new PingLun();
													// parseInt throws NumberFormatException when either
													// id is null or not numeric; the catch leaves result
													// null, and handler then shows the unstable-network
													// toast.
													p.setReceiveid(Integer
															.parseInt(supplydetailuserid));
													p.setUserinfoid(Integer
															.parseInt(userInfoId));
													// The parent comment id is set to the same value as
													// the commenter's id.
													p.setParentcommentid(Integer
															.parseInt(userInfoId));
													p.setObjectid(tvhpsupplyid);
													p.setCommentType("SupplyDemandInfo");
													p.setContent(plcontent);
													PingLunBiz biz = new PingLunBiz();
													result = biz
															.sendPingLun(p);
												} catch (Exception e) {
													e.printStackTrace();
												}
												// The message is built after the try block, so
												// handler always gets a what-1 message, even when
												// sending failed and result is null.
												Message msg = new Message();
												msg.what = 1;
												msg.obj = result;
												handler.sendMessage(msg);
											}

										}.start();
									}
								});
					} else {
						// 开启对话框
						final Dialog dialog = new Dialog(
								DetailSupplyActivity.this, R.style.nologin_dialog);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.test);
						WindowManager.LayoutParams lp = window.getAttributes();
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenWidth = dm.widthPixels;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						lp.width = (int) (screenWidth * 0.8);

						window.setAttributes(lp);
						dialog.show();

						final EditText userName = (EditText) window
								.findViewById(R.id.etUserName);
						final EditText passWord = (EditText) window
								.findViewById(R.id.etPassWord);

						Button btnnowlogin = (Button) window
								.findViewById(R.id.btnnowlogin);
						Button btnrelaxregister = (Button) window
								.findViewById(R.id.btnrelaxregister);

						btnnowlogin.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								dialog.dismiss();
								new pinglunloginAsyncTask()
										.execute(new String[] { username, pw });

							}
						});
						btnrelaxregister.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

								Intent intent = new Intent(
										DetailSupplyActivity.this,
										RegisterActivity.class);
								startActivity(intent);
							}
						});

					}

				} else {
					Intent intent = new Intent(DetailSupplyActivity.this,
							NoInternetAllActivity.class);
					intent.putExtra("tvhpid", tvhpsupplyid);
					intent.putExtra("goto", "detailsupply");
					startActivity(intent);
				}
			}

			// Runs on a Timer thread 400 ms after being called; toggleSoftInput shows the keyboard
			// if it is hidden and hides it if shown.
			protected void popupInputMethodWindow() {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}, 400);
			}
		});
	
	}

	/**
	 * Builds a one-key share with SSO disabled; the title link, text suffix, link and site link
	 * are all the same info-view URL made from tvhpsupplyid and the "SupplyDemandInfo" type.
	 */
	protected void showshare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.cuncunle, getString(R.string.app_name));
		// title标题
		oks.setTitle("农村供求");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://m.farmhub.example/InfoView.aspx?ID="+tvhpsupplyid+"&InfoType=SupplyDemandInfo");
		// text是分享文本
		oks.setText(tvsupplydetailtitle.getText().toString()+"http://m.farmhub.example/InfoView.aspx?ID="+tvhpsupplyid+"&InfoType="+"SupplyDemandInfo");
		// 图片的网络地址，有图才设置
		if(picpath!=null&&!"".equals(picpath)) {
		oks.setImageUrl(picpath);
		}
		// 分享链接
		oks.setUrl("http://m.farmhub.example/InfoView.aspx?ID="+tvhpsupplyid+"&InfoType=SupplyDemandInfo");
		// site是分享此内容的网站名称
		oks.setSite("乡邻集市");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://m.farmhub.example/InfoView.aspx?ID="+tvhpsupplyid+"&InfoType=SupplyDemandInfo");

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Loads one listing by id. A null result (the query threw or returned nothing) leaves the
	 * progress bar showing and the content hidden.
	 */
	public class supplydetailAsyncTask extends AsyncTask<Integer, Void, SupplyDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected SupplyDetail doInBackground(Integer... params) {
			ListSupplyBiz biz = new ListSupplyBiz();
			SupplyDetail result = null;
			try {
				// Exceptions are swallowed here so onPostExecute receives null rather than the
				// task crashing.
				result = biz.searchsupply(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(SupplyDetail result) {
			super.onPostExecute(result);
			try {
				// The progress bar is swapped for the scroll view only for a non-null result; a
				// null result returns with the screen still loading.
				if (result != null) {
					detailsupplyprogressbar.setVisibility(View.GONE);
					svdetailsupply.setVisibility(View.VISIBLE);
				} else {
					return;
				}
				// Text fields arrive URL-encoded and are decoded as UTF-8; for example, "a+b%20c"
				// becomes "a b c". A null field makes decode throw NullPointerException, which
				// this catch does not handle.
				tvsupplydetailtitle.setText(URLDecoder.decode(result.getTitle(),
								"utf-8"));
				tvsupplydetailauthor.setText(URLDecoder.decode(
						result.getEditor(), "utf-8"));
				tvsupplydetailtime.setText(URLDecoder.decode(
						result.getPostdate(), "utf-8"));
				tvsupplydetailkind.setText(URLDecoder.decode(
						result.getTypename(), "utf-8"));
				tvsupplydetailprice.setText(URLDecoder.decode(
						result.getPrice(), "utf-8"));
				tvsupplydetailminorder.setText(URLDecoder.decode(
						result.getMinorders(), "utf-8"));
				tvsupplydetailunit.setText(URLDecoder.decode(result.getUnit(),
						"utf-8"));
				tvsupplydetaillimitdate.setText(URLDecoder.decode(result.getLimitdate(),"utf-8"));
				tvsupplydetaillinkman.setText(URLDecoder.decode(
						result.getLinkMan(), "utf-8"));
				tvsupplydetailaddress.setText(URLDecoder.decode(
						result.getAddress(), "utf-8"));

				// Contact fields are shown exactly as received, without decoding.
				tvsupplydetailemial.setText(result.getEmail());
				tvsupplydetailtel.setText(result.getTel());
				tvsupplydetailmobile.setText(result.getMobile());
				tvsupplydetailqq.setText(result.getQq());
				tvsupplydetailmsn.setText(result.getMsn());
				// Stored here for later use by the author tap, the friend-profile intents and
				// comment sending.
				supplydetailuserid=result.getUserinfoid();
				// 正文为HTML，解码并去掉转义的引号后用WebView显示

				String html1 = URLDecoder.decode(result.getContent(), "utf-8")
						.replace("\\\"", "\"");
				// An about:blank base URL means relative links and images in the body have no
				// server to resolve against.
				wvsupplydetail.loadDataWithBaseURL("about:blank", html1,
						"text/html", "utf-8", null);

				// 如果有图才显示
				picpath = result.getPicpath();
				if (!"".equals(result.getPicpath())
						&& result.getPicpath() != null) {
					ivdetailsupplypicture.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(picpath, ivdetailsupplypicture,
							false);
				} else {
					ivdetailsupplypicture.setVisibility(View.GONE);
				}

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by every login dialog on this screen: it shows a spinner, logs in on a background
	 * thread and, on success, stores the session in statics and preferences.
	 */
	public class pinglunloginAsyncTask extends AsyncTask<String, Void, Msg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each run replaces the activity's dialog field, and onPostExecute dismisses whichever
			// dialog the field holds at that point.
			dialog = new ProgressDialog(DetailSupplyActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在登录...");
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected Msg doInBackground(String... params) {

			LoginBiz biz = new LoginBiz();

			Msg result = null;
			try {
				result = biz.login(params[0], params[1]);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Null means the login call threw, which is reported as an unstable network.
			if (result == null) {
				Toast.makeText(DetailSupplyActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean res = result.getResult();
			String s = result.getMessage();
			if (res) {
				Content content = result.getContent();
				// Updating the statics and isSaveLogin means the next button tap skips the dialog;
				// the user must tap again to perform the action.
				userInfoId = content.getUserInfoID();
				villageId = content.getVillageID();
				adminVillageId = content.getAdminVillageID();
				realname = content.getRealName();
				// This local picpath is different from the listing's picpath field and is only
				// written to preferences.
				String picpath = content.getPicpath();

				toast = Toast.makeText(DetailSupplyActivity.this, s,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);

				toast.show();
				isSaveLogin = true;
				// Writes the same "islogin" file and keys that onCreate reads, so the login
				// survives a restart; commit writes synchronously and returns only when done.
				SharedPreferences pre = getSharedPreferences("islogin", MODE_PRIVATE);
				Editor editor = pre.edit();
				editor.putBoolean("islogin", true);
				editor.putString("userInfoId", userInfoId);// 用户信息id
				editor.putString("villageId", villageId);// 村id
				editor.putString("adminVillageId", adminVillageId);// 管理村id
				editor.putString("realname", realname);// 真实姓名
				editor.putString("picpath", picpath);// 头像地址

				editor.commit();

			} else {
				Toast.makeText(DetailSupplyActivity.this, s, Toast.LENGTH_LONG)
						.show();

			}
		}
	}

	/**
	 * Stops ShareSDK before the activity is destroyed, balancing initSDK in onCreate.
	 */
	@Override
	protected void onDestroy() {
		// 最后再关闭ShareSDK
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/**
	 * Created during construction on the main thread, so it runs on the main looper and every case
	 * may safely update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Result of sending a comment. Null comes from an exception in the worker,
				// including a failed id parse.
				Msg res = (Msg) msg.obj;
				if (res == null) {
					Toast.makeText(DetailSupplyActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					break;
				}
				Boolean b = res.getResult();
				String m = res.getMessage();
				if (b) {
					Toast.makeText(DetailSupplyActivity.this, m,
							Toast.LENGTH_LONG).show();
					// The popup closes only on success, so a failed send keeps the typed text for
					// another try.
					popupWindow.dismiss();	
					
					// Adds the new comment locally instead of refetching: author is realname, text
					// is still read from etpinglun, time is the current moment in this pattern,
					// and the avatar comes from HomepageActivity.picpath.
					SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy年MM月dd日   HH:mm:ss     "); 
					               
					 Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间       
					 String   time=   formatter.format(curDate);
					LookPingLun lpl = new LookPingLun();
					lpl.setAuthor(realname);
					lpl.setContent(etpinglun.getText().toString());
					lpl.setCommentdate(time);
					lpl.setPicpath(HomepageActivity.picpath);
					list.add(lpl);	
					// Setting the adapter again makes lv rebuild its rows from list, now including
					// the new entry.
					lv.setAdapter(adapter);
				} else {
					Toast.makeText(DetailSupplyActivity.this, m,
							Toast.LENGTH_LONG).show();

				}
				break;
			// Friend check result: true opens the friend space and false opens the unknown-user
			// page; both get the author id under "newdetailuserid".
			case 2:
				Msg isfriend = (Msg) msg.obj;
				boolean is = isfriend.getResult();
				if (is) {
					Intent intent = new Intent(DetailSupplyActivity.this,
							FriendSpaceActivity.class);
					intent.putExtra("newdetailuserid", supplydetailuserid);				
					startActivity(intent);
				} else {
					Intent intent = new Intent(DetailSupplyActivity.this,
							UnKnowDetailActivity.class);
					intent.putExtra("newdetailuserid", supplydetailuserid);
					startActivity(intent);
				}
				break;
			// Appends the fetched comments to the shared list and reattaches the adapter so they
			// appear.
			case 3:
				List<LookPingLun> results = (List<LookPingLun>) msg.obj;
				if (results != null && !"".equals(results)) {
					list.addAll(results);
					lv.setAdapter(adapter);
					// 刷新listview
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Declared after the methods, but as field initialisers these are still set before onCreate
	 * runs.
	 */
	Button btnsupplydetailback;
	Button btnsupplydetailsend;
	/**
	 * Backing list for adapter; the comment loader (what 3) and successful sends (what 1) append
	 * to it, and nothing clears it.
	 */
	List<LookPingLun> list = new ArrayList<LookPingLun>();
	
}
