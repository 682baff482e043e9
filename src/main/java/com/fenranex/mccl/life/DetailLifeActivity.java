/*
 * Shows one life-info item whose id arrives as the Intent extra "tvhplifeid", together with its
 * list of PingLun entries, and offers share, forward, post and reply actions on it. onCreate loads
 * saved login state from the "islogin" preferences into static fields, binds views, then starts
 * two independent background loads: a thread that fetches LookPingLun entries and
 * lifedetailAsyncTask that fills the title, editor, time, picture and HTML body. Raw threads
 * return their results to the UI thread only through handler, keyed by msg.what. Actions that need
 * a login open a login dialog when isSaveLogin is false, and pinglunloginAsyncTask updates the
 * static fields and preferences on success.
 */
package com.fenranex.mccl.life;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.fenranex.mccl.biz.ListLifeBiz;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.biz.PingLunBiz;
import com.fenranex.mccl.entity.Content;
import com.fenranex.mccl.entity.LifeDetail;
import com.fenranex.mccl.entity.LookPingLun;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.PingLun;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.NoInternetAllActivity;
import com.fenranex.mccl.home.RegisterActivity;
import com.fenranex.mccl.home.space.LinearLayoutForListView;
import com.fenranex.mccl.home.space.MySpaceShareActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.news.UnKnowDetailActivity;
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

public class DetailLifeActivity extends Activity {

	/**
	 * Views below are bound in setupView, so any code touching them must run after onCreate has
	 * called it.
	 */
	TextView tvlifedetaileditor,tvlifedetailcontent,tvlifedetailtile,tvlifedetailtime;
	Button btndetaillifeback,btndetaillifesend,btnlifedetailpinglun,btnlifedetailpinglun2,btnlifedetailshare,btnlifedetailzhuanfa;
	EditText etlifepinglun;
	ImageView ivlifepicture;
	RelativeLayout detail;
	WebView wvlifedetail;
	private ScrollView svdetaillife;
	private ProgressBar detaillifeprogressbar;
	private ImageLoader mImageLoader = new ImageLoader(this);
	private SharedPreferences.Editor edit;
	/**
	 * Static, so these values are shared by every instance and outlive the activity;
	 * lifedetailuserid keeps whatever the most recently loaded detail set.
	 */
	public static String userInfoId,villageId,realname,adminVillageId,lifedetailuserid;
	/**
	 * tvhplifeid is the item id read from the extras; biaoji picks where the back button goes: 1
	 * opens HomepageActivity, 2 opens LifeListActivity, any other value finishes.
	 */
	private int tvhplifeid,biaoji;
	public static boolean isSaveLogin ;
	private ProgressDialog dialog;
	/**
	 * Picture URL of the loaded detail, used by showshare; it stays null until lifedetailAsyncTask
	 * succeeds.
	 */
	private String picpath;
	private Toast toast =null;
	PopupWindow popupWindow;
	private LinearLayoutForListView lv;
	PingLunAdapter adapter;
	/**
	 * Backing list for adapter; handler appends to it from both the fetch result (what 3) and a
	 * local copy of a successful post (what 1).
	 */
	List<LookPingLun> list = new ArrayList<LookPingLun>();

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.detaillife);
			TApplication.getInstance().addActivity(this);
			// Defaults of "" and false apply when no login has ever been saved.
			SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
			userInfoId = saveIslogin.getString("userInfoId", "");
			villageId = saveIslogin.getString("villageId", "");
			realname= saveIslogin.getString("realname", "");
			isSaveLogin = saveIslogin.getBoolean("islogin", false);
			// Paired with ShareSDK.stopSDK in onDestroy.
			ShareSDK.initSDK(this);
			// setupView must come first because getData's callbacks write into the views and
			// adapter it creates.
			setupView();
			getData();
			addListener();
		}

	/**
	 * Reads the item id and back-navigation mode, then starts both loads; getExtras returns null
	 * when the Intent carries no extras, so callers must always supply them.
	 */
	private void getData() {
		Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();	
	    // getInt yields 0 when the key is absent, which would then be requested as item 0.
	    tvhplifeid =bundle.getInt("tvhplifeid");
		biaoji = bundle.getInt("biaoji");
		// The two loads run in parallel with no ordering, so the entry list may appear before or
		// after the body.
		threadpinglun(tvhplifeid);
		new lifedetailAsyncTask().execute(tvhplifeid);
	}


	/**
	 * Fetches PingLun entries of type "LifeInfo" for lifeId off the UI thread and posts them as
	 * message 3; if listPingLun throws, nothing is posted and the list stays empty.
	 */
	private void threadpinglun(final int lifeId) {
	    new Thread(){
        	public void run(){
        		PingLunBiz biz = new PingLunBiz();
        		List<LookPingLun> result = new ArrayList<LookPingLun>();
        		try {

        			result = biz.listPingLun(lifeId, "LifeInfo");
        			Message msg = new Message();
					msg.what = 3;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        }.start();  
	}
	
	// 1: comment sent, 2: friend check result, 3: comment list loaded
	private Handler handler = new Handler(){
		// Runs on the main thread, since the Handler was created during field initialisation of
		// the activity, so it is the one place background results may touch views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Msg res = (Msg) msg.obj;
				// A null result arrives when sendPingLun threw or returned null, including when
				// parseInt failed on an empty or null id.
				if (res == null) {
					Toast.makeText(DetailLifeActivity.this, "网络不稳定", Toast.LENGTH_LONG).show();
					break;
				}
				Boolean b = res.getResult();
				String m = res.getMessage();
				if (b == true) {
					Toast.makeText(DetailLifeActivity.this, m, Toast.LENGTH_LONG).show();
					// On success the popup is closed and a local entry is appended instead of
					// refetching the list from the server.
					popupWindow.dismiss();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
					Date curDate = new Date(System.currentTimeMillis());
					String time = formatter.format(curDate); 
					
					LookPingLun lpl = new LookPingLun();
					lpl.setAuthor(realname);
					// Reads the text still held in the popup's EditText, which stays readable
					// after the popup is dismissed.
					lpl.setContent(etlifepinglun.getText().toString());
					lpl.setCommentdate(time);
					// The avatar path comes from HomepageActivity's static field, not from this
					// activity's own picpath.
					lpl.setPicpath(HomepageActivity.picpath);
					list.add(lpl);
					// Re-setting the same adapter after mutating list is what redraws the entries
					// here.
					lv.setAdapter(adapter);
				} else {
					Toast.makeText(DetailLifeActivity.this, m,Toast.LENGTH_LONG).show();
				}
				break;
			}
			// Result of FriendBiz.isfriend picks the profile screen; both targets receive the
			// author id as "newdetailuserid".
			case 2:
				Msg isfriend = (Msg) msg.obj;
				boolean is=isfriend.getResult();
				if(is==true){
					Intent intent =  new Intent(DetailLifeActivity.this,FriendSpaceActivity.class);
					intent.putExtra("newdetailuserid", lifedetailuserid);
					startActivity(intent);
				}else{
					Intent intent =  new Intent(DetailLifeActivity.this,UnKnowDetailActivity.class);
					intent.putExtra("newdetailuserid", lifedetailuserid);
					startActivity(intent);
				}
				break;	
			case 3:
				// Fetched entries are appended to the existing list, not replacing it.
				List<LookPingLun> results = (List<LookPingLun>) msg.obj;
				if(results==null || "".equals(results)){}else{
					list.addAll(results);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	/**
	 * The share, zhuanfa, send and pinglun buttons share one pattern: without a network connection
	 * they open NoInternetAllActivity with the item id and goto "detaillife"; with a network but
	 * no login they show a login dialog; otherwise they perform the action.
	 */
	private void addListener() {
		btnlifedetailshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ConnectionTools.isNetworkConnected(DetailLifeActivity.this)){
					if (isSaveLogin) {
						showshare();
					} else {
						// Login dialog sized to 80% of screen width, e.g. 1080 px wide gives
						// lp.width 864; height wraps content.
						final Dialog dialog = new Dialog(DetailLifeActivity.this,R.style.nologin_dialog);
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
							public void onClick(View v) {
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								// Dismisses before logging in; a successful login does not resume
								// the share, so the user must tap again.
								dialog.dismiss();
								new pinglunloginAsyncTask().execute(username,pw);
							}							
						});
						btnrelaxregister.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(DetailLifeActivity.this, RegisterActivity.class);
								startActivity(intent);						
							}
						});
					}
				}else{
					Intent intent = new Intent(DetailLifeActivity.this, NoInternetAllActivity.class);	
					intent.putExtra("tvhpid", tvhplifeid);
					intent.putExtra("goto", "detaillife");
					startActivity(intent);
				}
			}
		});
		
		// When logged in, forwards the item to MySpaceShareActivity with its id, title, the user
		// id, type "LifeInfo" and an empty summary.
		btnlifedetailzhuanfa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ConnectionTools.isNetworkConnected(DetailLifeActivity.this)){
					if (isSaveLogin) {
						int objectid = tvhplifeid;
						// The title is read from the TextView, so it is empty if the detail has
						// not loaded yet.
						String title = tvlifedetailtile.getText().toString();
						String userinfoid = userInfoId;
						String objectsummary = "";
						Intent intent=new Intent(DetailLifeActivity.this,MySpaceShareActivity.class);
						intent.putExtra("userinfoid", userinfoid);
						intent.putExtra("objectid", objectid);
						intent.putExtra("commenttype", "LifeInfo");
						intent.putExtra("objectsummary", objectsummary);
						intent.putExtra("title", title);	
						startActivity(intent);
					} else {
						final Dialog dialog = new Dialog(DetailLifeActivity.this,R.style.nologin_dialog);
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
							public void onClick(View v) {
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								dialog.dismiss();
								new pinglunloginAsyncTask().execute(username,pw);
							}							
						});
						btnrelaxregister.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(DetailLifeActivity.this, RegisterActivity.class);
								startActivity(intent);						
							}
						});
					}
				}else{
					Intent intent = new Intent(DetailLifeActivity.this, NoInternetAllActivity.class);	
					intent.putExtra("tvhpid", tvhplifeid);
					intent.putExtra("goto", "detaillife");
					startActivity(intent);
				}
			}
		});

		
		// Checks friendship between the logged-in user and the item's author on a worker thread
		// and replies as message 2; lifedetailuserid is only set once the detail has loaded.
		tvlifedetaileditor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ConnectionTools.isNetworkConnected(DetailLifeActivity.this)){
				new Thread(){
		        	public void run(){
		        		FriendBiz biz = new FriendBiz();
		        		try {
		        			Msg result = biz.isfriend(userInfoId,lifedetailuserid);
		        			Message msg = new Message();
							msg.what = 2;
							msg.obj = result;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
		        	}
		        }.start();
				}else{
	        		Toast.makeText(DetailLifeActivity.this, "没有网络，请打开网络", 300).show();
	        	}
			}
		});
		
		btndetaillifeback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (biaoji==1) {
					Intent intent = new Intent(DetailLifeActivity.this,HomepageActivity.class);
					startActivity(intent);
				} else if(biaoji==2){
					Intent intent = new Intent(DetailLifeActivity.this,LifeListActivity.class);
					startActivity(intent);
				} else{
					finish();
				}
			}
		});
		
		// Opens SendLifeActivity when logged in; the logged-out path uses an AlertDialog around
		// the same R.layout.test layout, reading the fields when its positive button is pressed.
		btndetaillifesend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ConnectionTools.isNetworkConnected(DetailLifeActivity.this)){
					if (isSaveLogin) {
						Intent intent = new Intent(DetailLifeActivity.this, SendLifeActivity.class);
						startActivity(intent);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(DetailLifeActivity.this);
						LayoutInflater factory = LayoutInflater.from(DetailLifeActivity.this);
						final View textEntryView = factory.inflate(R.layout.test,null);
						builder.setView(textEntryView);  
						builder.setTitle("您未登录,请登录");
						builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
								EditText userName = (EditText) textEntryView.findViewById(R.id.etUserName);
								EditText passWord = (EditText) textEntryView.findViewById(R.id.etPassWord);
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								new pinglunloginAsyncTask().execute(username,pw);
							}
						});
						builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
							}
						});
						builder.create().show();
					}
				}else{
					Intent intent = new Intent(DetailLifeActivity.this, NoInternetAllActivity.class);	
					intent.putExtra("tvhpid", tvhplifeid);
					intent.putExtra("goto", "detaillife");
					startActivity(intent);
				}
			}
		});
		
		// Each click builds a new PopupWindow and replaces popupWindow, so handler message 1
		// always dismisses the most recent one.
		btnlifedetailpinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ConnectionTools.isNetworkConnected(DetailLifeActivity.this)){
					if (isSaveLogin) {	
						 View viewpinglun = View.inflate(DetailLifeActivity.this, R.layout.detailpopupwindow, null);	 
						popupWindow = new PopupWindow(viewpinglun, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						// Schedules the keyboard toggle 400 ms ahead so it fires after the popup
						// below is shown.
						popupInputMethodWindow();
						popupWindow.setFocusable(true);
						popupWindow.setBackgroundDrawable(new PaintDrawable());
						popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						popupWindow.showAtLocation(detail, Gravity.BOTTOM, 0, 0); 
						viewpinglun.setFocusable(true);
						viewpinglun.setFocusableInTouchMode(true);  
						// The back key closes the popup; returning false leaves the event
						// unconsumed for other handlers.
						viewpinglun.setOnKeyListener(new OnKeyListener()   
				        {  
				            @Override  
				            public boolean onKey(View v, int keyCode, KeyEvent event) {  
				                if ((keyCode == KeyEvent.KEYCODE_BACK)&&popupWindow!=null)   
				                {  
				                	popupWindow.dismiss();
				                }  
				                return false;  
				            }  
				        });  
						etlifepinglun =(EditText) viewpinglun.findViewById(R.id.etnewdetailpinglun);
						etlifepinglun.setFocusable(true);
							
						btnlifedetailpinglun2 = (Button) viewpinglun.findViewById(R.id.btnnewsdetailpinglun);		
						btnlifedetailpinglun2.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// The text is captured on the UI thread before the worker starts.
								final String plcontent = etlifepinglun.getText().toString();
								new Thread(){
									public void run() {
										Msg result=null;
										try {
											PingLun p=new PingLun();
											// parseInt throws NumberFormatException when
											// lifedetailuserid is null (detail not loaded) or
											// userInfoId is "", leaving result null, so handler
											// shows the unstable-network toast.
											p.setReceiveid(Integer.parseInt(lifedetailuserid));
											p.setUserinfoid(Integer.parseInt(userInfoId));
											p.setParentcommentid(Integer.parseInt(userInfoId));
											p.setObjectid(tvhplifeid);
											p.setCommentType("LifeInfo");
											p.setContent(plcontent);
											PingLunBiz biz = new PingLunBiz();
											result = biz.sendPingLun(p);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Message 1 is sent even after an exception, unlike
										// threadpinglun, so handler always receives a reply for
										// each send.
										Message msg = new Message();
										msg.what = 1;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								}.start();
							}
						});
					} else {
						final Dialog dialog = new Dialog(DetailLifeActivity.this, R.style.nologin_dialog);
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
							public void onClick(View v) {
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								dialog.dismiss();
								new pinglunloginAsyncTask().execute(username,pw);
							}							
						});
						btnrelaxregister.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(DetailLifeActivity.this, RegisterActivity.class);
								startActivity(intent);						
							}
						});
					}
				}else{
					Intent intent = new Intent(DetailLifeActivity.this, NoInternetAllActivity.class);	
					intent.putExtra("tvhpid", tvhplifeid);
					intent.putExtra("goto", "detaillife");
					startActivity(intent);
				}
			}
			// Show the soft keyboard shortly after the popup opens
			protected void popupInputMethodWindow() {	
				// Timer runs the task on its own background thread; toggleSoftInput flips the
				// keyboard state rather than forcing it open.
				Timer timer = new Timer();  
		        timer.schedule(new TimerTask() {   
		                @Override  
		                public void run() {  
		                    InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);   
		                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		                }    
		              }, 400);  	
			}

			
		});
	}
	/**
	 * Builds a one-key share from the item id and type "LifeInfo", with the visible title
	 * prepended to the same link as text; the image is attached only when the loaded picpath is
	 * non-empty.
	 */
	protected void showshare() {
	OnekeyShare oks = new OnekeyShare();
	oks.disableSSOWhenAuthorize(); 
	oks.setNotification(R.drawable.cuncunle, getString(R.string.app_name));
	oks.setTitle("农村生活");
	oks.setTitleUrl("http://m.village-portal.example/InfoView.aspx?ID="+tvhplifeid+"&InfoType="+"LifeInfo");
	oks.setText(tvlifedetailtile.getText().toString()+"http://m.village-portal.example/InfoView.aspx?ID="+tvhplifeid+"&InfoType="+"LifeInfo");
	if(picpath==null||"".equals(picpath)){}else{
		oks.setImageUrl(picpath);
	}
	oks.setUrl("http://m.village-portal.example/InfoView.aspx?ID="+tvhplifeid+"&InfoType="+"LifeInfo");
	oks.setSite("田园网");
	oks.setSiteUrl("http://m.village-portal.example/InfoView.aspx?ID="+tvhplifeid+"&InfoType="+"LifeInfo");
	oks.show(this);
	 }
	 @Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	/**
	 * Binds every view, configures the WebView and creates adapter over list; the list object must
	 * never be reassigned, because adapter keeps that reference.
	 */
	private void setupView() {
		tvlifedetailtile = (TextView) findViewById(R.id.tvdetaillifetitle);
		tvlifedetaileditor = (TextView) findViewById(R.id.tvdetaillifeeditor);
		tvlifedetailtime = (TextView) findViewById(R.id.tvdetaillifetime);
		btndetaillifeback = (Button) findViewById(R.id.btndetaillifeback);
		btndetaillifesend = (Button) findViewById(R.id.btndetaillifesend);
		btnlifedetailpinglun =(Button) findViewById(R.id.btndetaillifepinglun);
		btnlifedetailzhuanfa =(Button) findViewById(R.id.btndetaillifezhuanfa);
		btnlifedetailshare =(Button) findViewById(R.id.btndetaillifeshare);
		ivlifepicture = (ImageView) findViewById(R.id.ivlifepicture);
		lv = (LinearLayoutForListView) findViewById(R.id.ListViewlife);
		detail = (RelativeLayout) findViewById(R.id.detaillife);
		wvlifedetail = (WebView) findViewById(R.id.wvlifedetail);	
		svdetaillife = (ScrollView) findViewById(R.id.svdetaillife);
		detaillifeprogressbar = (ProgressBar) findViewById(R.id.detaillifeprogressbar);
		
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		wvlifedetail.setLayoutParams(layout);
		
		WebSettings webSettings = wvlifedetail.getSettings();
		// Wide viewport plus overview mode scale the loaded HTML to fit the view width;
		// SINGLE_COLUMN reflows text to that width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		// Colour 0 is fully transparent, so the layout behind shows through the page.
		wvlifedetail.setBackgroundColor(0);

		
		
		adapter = new PingLunAdapter(DetailLifeActivity.this, list);
	}
	
	/**
	 * Loads the detail for the given id; doInBackground returns null on any exception, which
	 * onPostExecute reports as an unstable network.
	 */
	public class lifedetailAsyncTask extends AsyncTask<Integer, Void, LifeDetail>{
       @Override
       protected void onPreExecute() {
    	   super.onPreExecute();
       }
	   @Override
	    protected LifeDetail doInBackground(Integer... params) {
		    ListLifeBiz biz = new ListLifeBiz();
		    LifeDetail detail = null;
		    try {
				detail = biz.searchlife(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		    return  detail;
	    }
	   @Override
       protected void onPostExecute(LifeDetail result) {
    	   super.onPostExecute(result);
    	   try {
    		// The progress bar is hidden on both paths; the scroll view is shown only when data
    		// arrived.
    		if (result != null) {
			detaillifeprogressbar.setVisibility(View.GONE);
			svdetaillife.setVisibility(View.VISIBLE);
			} else {
				detaillifeprogressbar.setVisibility(View.GONE);
				Toast.makeText(DetailLifeActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				return;
			}
			// Title, editor and body are URL-encoded by the server; decode turns "+" into a space
			// and %XX sequences into UTF-8 characters.
			tvlifedetailtile.setText(URLDecoder.decode(result.getTitle(),"utf-8"));
			tvlifedetailtime.setText(result.getPostdate());
			// Stored statically for the friend check and for posting entries.
			lifedetailuserid = result.getUserinfoid();
			tvlifedetaileditor.setText(URLDecoder.decode(result.getEditor(),"utf-8"));
			picpath = result.getPicpath();
			// An empty path hides the picture; any other value is passed to ImageLoader for
			// display.
			if (!"".equals(result.getPicpath())) {
				ivlifepicture.setVisibility(View.VISIBLE);
				mImageLoader.DisplayImage(result.getPicpath(), ivlifepicture, false);
			} else {
				ivlifepicture.setVisibility(View.GONE);
			}

			String  html1= URLDecoder.decode(result.getContent(),"utf-8");
			// Unescapes quotes, e.g. <img src=\"a.png\"> becomes <img src="a.png"> before
			// rendering.
			String html = html1.replace("\\\"", "\"");
			// about:blank as base URL means relative links in the body have no server to resolve
			// against.
			wvlifedetail.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
	  	   } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		   }
       }	
	}
	
	
	/**
	 * Logs in with params[0] as username and params[1] as password, showing a cancelable spinner
	 * stored in the dialog field.
	 */
	public class pinglunloginAsyncTask extends AsyncTask<String, Void, Msg>{
	       @Override
	       protected void onPreExecute() {
	    	   super.onPreExecute();
	    	   dialog = new ProgressDialog(DetailLifeActivity.this);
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
			    return  result;
		    }
		   @Override
	       protected void onPostExecute(Msg result) {
	    	   super.onPostExecute(result);
	    		   // The spinner is dismissed before the result is checked, so it closes on both
	    		   // success and failure.
	    		   dialog.dismiss();
	    		   if (result == null) {
	    			   Toast.makeText(DetailLifeActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
	    			   return;
	    		   }
	    		   boolean res=result.getResult();
	    		   String s=result.getMessage();
	    		   if(res==true){
	    			   // These locals shadow the static fields, which is why the assignments below
	    			   // qualify them with DetailLifeActivity.
	    			   Content content = result.getContent();
	    			   final String userInfoId= content.getUserInfoID();
	    			   final String villageId = content.getVillageID();
	    			   final String adminVillageId= content.getAdminVillageID();
	    			   final String realname= content.getRealName();
	    			   // Only written to preferences; the local shadows the picpath field, so the
	    			   // image used by showshare is unchanged.
	    			   final String picpath = content.getPicpath();
	    			   toast = Toast.makeText(DetailLifeActivity.this, s, Toast.LENGTH_LONG);
	    			   toast.setGravity(Gravity.CENTER, 0, 0);
	    			   toast.show();
	    			   // Setting isSaveLogin lets the next tap on any gated button skip the dialog
	    			   // without restarting the activity.
	    			   isSaveLogin = true;
	    			   DetailLifeActivity.userInfoId = userInfoId;
	    			   DetailLifeActivity.villageId = villageId;
	    			   DetailLifeActivity.adminVillageId = adminVillageId;
	    			   DetailLifeActivity.realname = realname;
	    			   // Persists under the same "islogin" keys that onCreate reads, so later
	    			   // instances start logged in.
	    			   SharedPreferences pre = getSharedPreferences("islogin", MODE_PRIVATE);
	    			   SharedPreferences.Editor editor = pre.edit();
	    			   editor.putBoolean("islogin", true);
	    			   editor.putString("userInfoId", userInfoId);
	    			   editor.putString("villageId", villageId);
	    			   editor.putString("adminVillageId", adminVillageId);
	    			   editor.putString("realname", realname);
	    			   editor.putString("picpath", picpath);
	    			   editor.commit();
	    		   }else{
	    			   Toast.makeText(DetailLifeActivity.this, s, Toast.LENGTH_LONG).show();
	    		   }   		  
	       }	 	
	}
	
}
