/*
 * Shows one travel item whose id arrives in the launching intent's extras, together with its
 * comment list. onCreate restores the login state from the "islogin" preferences, then setupView,
 * getData and addListener run in that order. getData starts two independent loads:
 * traveldetailAsyncTask fills the title, time, editor, picture and HTML body, and a plain thread
 * fetches the comments. Worker threads hand results to the main-thread handler by message code: 1
 * for a sent comment, 2 for the friendship check, 3 for the comment list. Sharing, forwarding,
 * posting and commenting need a network connection and a login, and pinglunloginAsyncTask writes a
 * successful login back to static fields and the same preferences.
 */
package com.fenranex.mccl.travel;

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
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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
import com.fenranex.mccl.biz.ListTravelBiz;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.biz.PingLunBiz;
import com.fenranex.mccl.entity.Content;
import com.fenranex.mccl.entity.LookPingLun;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.PingLun;
import com.fenranex.mccl.entity.TravelDetail;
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

/**
 * Activity holding the travel detail screen; its static fields are shared by every instance and
 * readable from other classes, so a login made here is visible everywhere that reads them.
 */
public class DetailTravelActivity extends Activity {
	TextView tvtraveldetailtile,tvtraveldetaileditor,tvtraveldetailtime,tvtraveldetailcontent;
	String traveldetailtitle,traveldetaileditor,traveldetailtime,traveldetailcontent,traveldetailpicpath;
	Button btntraveldetailback,btntraveldetailsend,btntraveldetailpinglun,btntraveldetailzhuanfa,btntraveldetailshare;
	private LinearLayoutForListView lv;
	private EditText ettravelpinglun;
	private ProgressDialog dialog;
	/**
	 * Static login values, first read from the "islogin" preferences in onCreate and overwritten
	 * by pinglunloginAsyncTask when a login succeeds.
	 */
	public static String userInfoId,villageId;
	public static String adminVillageId,realname;
	ImageView ivtravelpicture;
	private Button btntraveldetailpinglun2;
	PopupWindow popupWindow;
	private int tvhptravelid;
	private PingLunAdapter adapter;
	/**
	 * The same list object is handed to the adapter in setupView, so rows added here by the
	 * handler (codes 1 and 3) are the rows the adapter shows.
	 */
	private List<LookPingLun> list = new ArrayList<LookPingLun>(); 
	private RelativeLayout detail;
	private Toast toast = null;
	private ImageLoader mImageLoader = new ImageLoader(this);
	String receiveid;
	/**
	 * Set from the loaded detail in traveldetailAsyncTask; it stays null until that task succeeds,
	 * and both the friendship check and the comment sender read it.
	 */
	public static String traveldetailuserid;
	/**
	 * Taken from the intent extra "biaoji" and used only by the back button: 1 opens
	 * HomepageActivity, 2 opens TravelListActivity, anything else (including the default 0 when
	 * the extra is absent) just finishes.
	 */
	private int biaoji;
	String objectid;
	/**
	 * Gate for every action that needs a login; it becomes true right after a successful login in
	 * pinglunloginAsyncTask, without restarting the screen.
	 */
	public static boolean isSaveLogin;
	String userinfoid;
	private ProgressBar detailtravelprogressbar;
	private ScrollView svdetailtravel;
	/**
	 * Image path of the loaded item; null until the detail task finishes, in which case showshare
	 * leaves out the share image.
	 */
	private String picpath;
	private WebView wvtraveldetail;
	/**
	 * Order matters: views must be looked up in setupView before getData starts tasks whose
	 * results write into them, and listeners are attached last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailtravel);
		TApplication.getInstance().addActivity(this);
		// Reads the same preference file and keys that pinglunloginAsyncTask writes, so a login
		// saved earlier survives into a new screen; missing keys fall back to "" and false.
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);     
    	userInfoId = saveIslogin.getString("userInfoId", "");
    	villageId = saveIslogin.getString("villageId", "");
    	realname = saveIslogin.getString("realname", "");
    	isSaveLogin = saveIslogin.getBoolean("islogin", false);
		 // Share library is started here and stopped in onDestroy, keeping the two calls paired
		 // over the activity's life.
		 ShareSDK.initSDK(this);
		setupView();
		getData();
		addListener();
	}
	
	/**
	 * Looks up every view and sets up the WebView so the HTML body fits the screen width as one
	 * column, without zoom and with JavaScript on.
	 */
	private void setupView(){	
		tvtraveldetailtile = (TextView) findViewById(R.id.tvtraveldetailtitle);
		tvtraveldetaileditor = (TextView) findViewById(R.id.tvtraveldetaileditor);
		tvtraveldetailtime = (TextView) findViewById(R.id.tvtraveldetailtime);
		btntraveldetailback = (Button) findViewById(R.id.btntraveldetailback);
		btntraveldetailsend = (Button) findViewById(R.id.btntraveldetailsend);
		btntraveldetailpinglun = (Button) findViewById(R.id.btndetailtravelpinglun);
		btntraveldetailzhuanfa = (Button) findViewById(R.id.btndetailtravelzhuanfa);
		btntraveldetailshare = (Button) findViewById(R.id.btndetailtravelshare);
		ivtravelpicture = (ImageView) findViewById(R.id.ivtraveldetailpicture);
		lv = (LinearLayoutForListView) findViewById(R.id.ListViewtravel);
		svdetailtravel = (ScrollView) findViewById(R.id.svdetailtravel);
		detailtravelprogressbar = (ProgressBar) findViewById(R.id.detailtravelprogressbar);
		detail = (RelativeLayout) findViewById(R.id.detailtravel);
		wvtraveldetail = (WebView) findViewById(R.id.wvtraveldetail);
		// Full width but wrap-content height, so the WebView grows with its HTML and the
		// surrounding ScrollView does the scrolling.
		android.widget.LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		wvtraveldetail.setLayoutParams(layout);
		WebSettings webSettings = wvtraveldetail.getSettings();  
	    // Wide viewport plus overview mode scales the page to the view width, and SINGLE_COLUMN
	    // reflows text into one column.
	    webSettings.setUseWideViewPort(true);  
	    webSettings.setLoadWithOverviewMode(true);  
	    webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);  
	    webSettings.setSupportZoom(false);  
	    webSettings.setJavaScriptEnabled(true);
	  //设置安使webview中uriload到浏览器中的时候背景不为白色
	    wvtraveldetail.setBackgroundColor(0);
		wvtraveldetail.setBackgroundColor(0);   
		// Adapter is created once over the shared list; it is attached to the list view only when
		// the handler receives comments.
		adapter = new PingLunAdapter(this, list);
	}
	
	
	/**
	 * Wires every button. The share, forward and comment buttons repeat one pattern: no network
	 * opens NoInternetAllActivity, no login opens the login dialog, otherwise the action runs.
	 */
	private void addListener() {
		btntraveldetailshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network is checked before login so an offline user is sent to the no-network
				// screen even when logged in.
				if(ConnectionTools.isNetworkConnected(DetailTravelActivity.this)){
					if(DetailTravelActivity.isSaveLogin){
						showshare();
					}else{
						// Custom login dialog, not an AlertDialog, so its own buttons handle login
						// and register; a successful login only updates state, and the user taps
						// share again afterwards.
						final Dialog dialog = new Dialog(DetailTravelActivity.this, R.style.nologin_dialog);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.test);
						
						LayoutParams lp = window.getAttributes();
						DisplayMetrics dm = new DisplayMetrics();  
		    	        getWindowManager().getDefaultDisplay().getMetrics(dm); 
		    	        int screenWidth = dm.widthPixels;
		    	        lp.height = LayoutParams.WRAP_CONTENT;  
		    	        // Dialog width is 80 percent of the screen, e.g. a 1080 px wide display
		    	        // gives (int)(1080 * 0.8) = 864 px.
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
								// The dialog is dismissed before the task starts because the task
								// shows its own progress dialog.
								dialog.dismiss();
								new pinglunloginAsyncTask().execute(username,pw);
							}
						});
		    	        btnrelaxregister.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(DetailTravelActivity.this,RegisterActivity.class);
								startActivity(intent);
							}
						});
					}
				}else{
					// Passes the travel id and the "detailtravel" tag to the no-network screen, so
					// the id of the item being viewed travels with it.
					Intent intent = new Intent(DetailTravelActivity.this,NoInternetAllActivity.class);
					intent.putExtra("tvhpid",tvhptravelid);
					intent.putExtra("goto", "detailtravel");
					startActivity(intent);
				}
			}
		});
		
		btntraveldetailzhuanfa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(ConnectionTools.isNetworkConnected(DetailTravelActivity.this)){
					if(DetailTravelActivity.isSaveLogin){
						// Forwarding sends the item id as an int, the fixed comment type "Tour"
						// and the title as currently displayed, which is empty if the detail has
						// not loaded yet.
						int objectid = tvhptravelid;
						String title = tvtraveldetailtile.getText().toString();
						String userinfoid = DetailTravelActivity.userInfoId;
						// Summary is always sent empty.
						String objectsummary="";
						Intent intent = new Intent(DetailTravelActivity.this,MySpaceShareActivity.class);
						intent.putExtra("userinfoid", userinfoid);
						intent.putExtra("objectid", objectid);
						intent.putExtra("commenttype","Tour");
						intent.putExtra("objectsummary", objectsummary);
						intent.putExtra("title", title);
						startActivity(intent);						
					}else{
						final Dialog dialog = new Dialog(DetailTravelActivity.this, R.style.nologin_dialog);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.test);
						
						LayoutParams lp = window.getAttributes();
						DisplayMetrics dm = new DisplayMetrics();  
		    	        getWindowManager().getDefaultDisplay().getMetrics(dm); 
		    	        int screenWidth = dm.widthPixels;
		    	        lp.height = LayoutParams.WRAP_CONTENT;  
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
								Intent intent = new Intent(DetailTravelActivity.this,RegisterActivity.class);
								startActivity(intent);
							}
						});
					}
				}else{
					Intent intent = new Intent(DetailTravelActivity.this,NoInternetAllActivity.class);
					intent.putExtra("tvhpid",tvhptravelid);
					intent.putExtra("goto", "detailtravel");
					startActivity(intent);
				}
			}
		});
		
		// Tapping the editor name checks whether the logged-in user and the item's author are
		// friends and opens the matching profile screen.
		tvtraveldetaileditor.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				if(ConnectionTools.isNetworkConnected(DetailTravelActivity.this)){
					// The network call runs off the main thread; the result reaches the UI only
					// through the handler as message code 2, and on an exception no message is
					// sent, so nothing opens.
					new Thread(){
						public void run() {
								FriendBiz biz = new FriendBiz();
								try {
									 Msg result = biz.isfriend(userInfoId, traveldetailuserid);
									 Message msg = new Message();
									 msg.what = 2;
									 msg.obj = result;
									 handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace(); 
								}								
						};
					}.start();
				}else{
					Toast.makeText(DetailTravelActivity.this, "请打开网络", 300).show();
				}						
			}
		});
		
		btntraveldetailback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes 1 and 2 start a new screen without finishing this one; only other values
				// close it.
				if(biaoji ==1){
					Intent intent = new Intent(DetailTravelActivity.this,HomepageActivity.class);
					startActivity(intent);
				}else if(biaoji ==2){
					Intent intent = new Intent(DetailTravelActivity.this,TravelListActivity.class);
					startActivity(intent);
				}else{
					finish();
				}
			}
		});
		
		// Posting a new travel item opens SendTravelActivity when logged in; the not-logged-in
		// branch uses an AlertDialog over the same test layout instead of the custom dialog.
		btntraveldetailsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ConnectionTools.isNetworkConnected(DetailTravelActivity.this)){
					if(DetailTravelActivity.isSaveLogin){
						Intent intent = new Intent(DetailTravelActivity.this, SendTravelActivity.class);
						startActivity(intent);
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(DetailTravelActivity.this);  
						final View textEntryView = LayoutInflater.from(DetailTravelActivity.this).inflate(R.layout.test, null);
						builder.setView(textEntryView);
				    	builder.setTitle("您未登录,请登录");
					    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					         public void onClick(DialogInterface dialog, int whichButton) {
					        	   	// Fields are looked up in the inflated view at click time; the
					        	   	// AlertDialog closes itself when the positive button is
					        	   	// pressed, so there is no dismiss call here.
					        	   	EditText userName = (EditText) textEntryView.findViewById(R.id.etUserName);
								   	EditText passWord = (EditText) textEntryView.findViewById(R.id.etPassWord);
								   	String username = userName.getText().toString();
								   	String pw = passWord.getText().toString();
								   	new pinglunloginAsyncTask().execute(username,pw);  
							     }  
					         });  
					         // Cancel has an empty handler; the AlertDialog still closes on its
					         // own.
					         builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					        	   @Override  
					        	   public void onClick(DialogInterface dialog, int whichButton) {  
					        	   }  
						   });  
						   builder.create().show();  
								
					}
				    	
				}else{
					Intent intent = new Intent(DetailTravelActivity.this,NoInternetAllActivity.class);
					intent.putExtra("tvhpid",tvhptravelid);
					intent.putExtra("goto", "detailtravel");
					startActivity(intent);
				}
			}
		});

		
		// Opens a bottom popup with a text box for writing a comment on this item when online and
		// logged in.
		btntraveldetailpinglun.setOnClickListener(
	    	       new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(ConnectionTools.isNetworkConnected(DetailTravelActivity.this)){
							if(DetailTravelActivity.isSaveLogin){
								 // A new popup and input view are built on every tap, and
								 // popupWindow and ettravelpinglun are overwritten each time; the
								 // handler later reads these fields when a send succeeds.
								 View viewpinglun = View.inflate(DetailTravelActivity.this, R.layout.detailpopupwindow, null);
							      popupWindow = new PopupWindow(viewpinglun,
							        LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
							      // The keyboard toggle is scheduled here but fires after a 400 ms
							      // delay, so it runs after the popup is shown a few lines below.
							      popupInputMethodWindow();
							    popupWindow.setFocusable(true);			   
							      popupWindow.setBackgroundDrawable(new PaintDrawable());
							     popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
							      // Anchored to the root layout at the bottom edge with no offset.
							      popupWindow.showAtLocation(detail, Gravity.BOTTOM, 0, 0);
							      viewpinglun.setFocusable(true);//设置PopupWindow可获得焦点  
							      viewpinglun.setFocusableInTouchMode(true);//设置PopupWindow可触摸
							      viewpinglun.setOnKeyListener(new OnKeyListener() { //根据BACK键取消PopupWindow
							          public boolean onKey(View v, int keyCode, KeyEvent event) {
							              // BACK closes the popup but returns false so the key
							              // event is not consumed.
							              if ((keyCode == KeyEvent.KEYCODE_BACK)) {
							                  if (popupWindow != null) {
							                      popupWindow.dismiss();
							                  }
							                  return false;
							              }
							              return false;
							          }
							      });
							     
							      
							      ettravelpinglun = (EditText) viewpinglun.findViewById(R.id.etnewdetailpinglun);//发表评论
							      ettravelpinglun.setFocusable(true);
							   
							   btntraveldetailpinglun2 = (Button) viewpinglun.findViewById(R.id.btnnewsdetailpinglun);
							      btntraveldetailpinglun2.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Text is read on the main thread before the worker
											// starts, since views must not be touched from the
											// background thread.
											final String plcontent = ettravelpinglun.getText().toString();
											new Thread(){
												public void run() {
													Msg result = null;
													try {
														PingLun p = new PingLun();
														// Both ids are parsed from strings; if the detail
														// has not loaded, traveldetailuserid is null,
														// parseInt throws, the catch leaves result null and
														// the handler shows the unstable-network toast.
														p.setReceiveid(Integer.parseInt(DetailTravelActivity.traveldetailuserid));
														p.setUserinfoid(Integer.parseInt(DetailTravelActivity.userInfoId));
														p.setParentcommentid(Integer.parseInt(DetailTravelActivity.userInfoId));
														p.setObjectid(tvhptravelid);
														p.setCommentType("Tour");
														p.setContent(plcontent);
														PingLunBiz biz = new PingLunBiz();
														result = biz.sendPingLun(p);
													} catch (Exception e) {
														e.printStackTrace();
													}
													// The message is sent even after an exception, with
													// a null result, so the handler can report the
													// failure.
													Message msg = new Message();
													msg.what = 1;
													msg.obj = result;
													handler.sendMessage(msg);
												};
											}.start();
										}
							      });						    	
							   }else{
											final Dialog dialog = new Dialog(DetailTravelActivity.this, R.style.nologin_dialog);
											Window window = dialog.getWindow();
											window.setContentView(R.layout.test);
											
											LayoutParams lp = window.getAttributes();
											DisplayMetrics dm = new DisplayMetrics();  
							    	        getWindowManager().getDefaultDisplay().getMetrics(dm); 
							    	        int screenWidth = dm.widthPixels;
							    	        lp.height = LayoutParams.WRAP_CONTENT;  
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
													Intent intent = new Intent(DetailTravelActivity.this,RegisterActivity.class);
													startActivity(intent);
												}
											});
					}
						}else{
							Intent intent = new Intent(DetailTravelActivity.this,NoInternetAllActivity.class);
							intent.putExtra("tvhpid",tvhptravelid);
							intent.putExtra("goto", "detailtravel");
							startActivity(intent);
						}

					}
					// Schedules one keyboard toggle on a Timer thread 400 ms later;
					// HIDE_NOT_ALWAYS lets the system hide it again unless it was forced open.
					protected void popupInputMethodWindow() {
				        Timer timer = new Timer();
				        timer.schedule(new TimerTask() {
				            public void run() {
				                InputMethodManager inputManager =
				                        (InputMethodManager) DetailTravelActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				            }
				        }, 400);
				    }
				}
	          );
	}
	
	/**
	 * Builds the share sheet for the current item; the title link, text link, item url and site
	 * url are all built from tvhptravelid with the "tour" type.
	 */
	protected void showshare() {
		 OnekeyShare oks = new OnekeyShare();
	       //关闭sso授权
	        oks.disableSSOWhenAuthorize(); 
	        oks.setNotification(R.drawable.cuncunle, getString(R.string.app_name));
	        // title标题
	        oks.setTitle("农村旅游");
	        // titleUrl是标题的网络链接
	        oks.setTitleUrl("http://m.villageapp.example/InfoView.aspx?ID="+tvhptravelid+"&InfoType=tour");
	        // text是分享文本
	        oks.setText(tvtraveldetailtile.getText().toString()+"http://m.villageapp.example/InfoView.aspx?ID="+tvhptravelid+"&InfoType="+"tour");
	        // The image is attached only when the detail task has set a non-empty picpath.
	        if(picpath!=null&&!"".equals(picpath)){
	        	oks.setImageUrl(picpath);//设置图标
	        }
	        
	        oks.setUrl("http://m.villageapp.example/InfoView.aspx?ID="+tvhptravelid+"&InfoType=tour");
	        
	        // site是分享此内容的网站名称
	        oks.setSite("示例网");
	        // siteUrl是分享此内容的网站地址
	        oks.setSiteUrl("http://m.villageapp.example/InfoView.aspx?ID="+tvhptravelid+"&InfoType=tour");
	        oks.show(DetailTravelActivity.this);
		
	}

	/**
	 * Stops the share library started in onCreate before the activity is torn down.
	 */
	protected void onDestroy() {
        ShareSDK.stopSDK(this);        
        super.onDestroy();
    };
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may touch views for the worker threads.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Code 1 is the comment-send result; null means the send threw or returned
				// nothing, reported as an unstable network.
				Msg res = (Msg) msg.obj;
				if (res == null) {
					Toast.makeText(DetailTravelActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					break;
				}
				Boolean b = res.getResult();
				String m = res.getMessage();
				if(b){
				 		Toast.makeText(DetailTravelActivity.this, m, Toast.LENGTH_LONG).show();
				 		// On success the popup is closed and a local row is added at once, so the
				 		// new comment shows without reloading the list.
				 		popupWindow.dismiss();
				 		
				 		// The date is formatted locally from the device clock, e.g. 2 March at
				 		// 14:05:09 becomes "…年03月02日   14:05:09" with the trailing spaces kept.
				 		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日   HH:mm:ss     ");      
				         Date curDate = new Date(System.currentTimeMillis());//获取当前时间       
				         String time = formatter.format(curDate);  
				         
				 		LookPingLun lpl = new LookPingLun();
				 		lpl.setAuthor(realname);
				 		// The comment text is read back from the popup's edit box, which still
				 		// holds what was sent; author and picture come from the logged-in user.
				 		lpl.setContent(ettravelpinglun.getText().toString());
				 		lpl.setCommentdate(time);
				 		lpl.setPicpath(HomepageActivity.picpath);
				 		
				 		list.add(lpl);	
				 		lv.setAdapter(adapter);
				}else{
					Toast.makeText(DetailTravelActivity.this, m, Toast.LENGTH_LONG).show();
				}
				break;
				
			case 2:
				// Code 2 is the friendship check: friends open FriendSpaceActivity, others
				// UnKnowDetailActivity, both keyed by the author's id.
				Msg isfriend = (Msg) msg.obj;
				boolean is = isfriend.getResult();
				if(is){
					 
					Intent intent = new Intent(DetailTravelActivity.this,FriendSpaceActivity.class);
					intent.putExtra("newdetailuserid",traveldetailuserid);
					startActivity(intent);
				}else{
					Intent intent = new Intent(DetailTravelActivity.this,UnKnowDetailActivity.class);
					intent.putExtra("newdetailuserid",traveldetailuserid);
					startActivity(intent);
				}
				break;
				
			case 3:
				// Code 3 is the initial comment list; its rows are appended after any already
				// present and the adapter is reattached and notified.
				List<LookPingLun> results = (List<LookPingLun>) msg.obj;
				if(results!=null&&!"".equals(results)){
					list.addAll(results);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
		
	};
	
	/**
	 * Reads the item id and the back-button code from the extras, which must be present; either
	 * int defaults to 0 when its key is missing.
	 */
	private void getData(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		tvhptravelid = bundle.getInt("tvhptravelid");
		biaoji = bundle.getInt("biaoji");
		// Detail and comments load in parallel, so the comment list may appear before or after the
		// body.
		new traveldetailAsyncTask().execute(tvhptravelid);	
		
		threadpinglun(tvhptravelid);
	}

	/**
	 * Fetches comments of type "Tour" for the given id on a new thread and posts them as message
	 * code 3; on an exception nothing is posted and the list stays empty.
	 */
	private void threadpinglun(final int travelId) {
		new Thread(){
			public void run() {
				PingLunBiz biz = new PingLunBiz();
					List<LookPingLun> result = new ArrayList<LookPingLun>();
					try {
						result =  biz.listPingLun(travelId,"Tour");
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
	 * Loads the travel detail by id in the background and fills the screen; a null result keeps
	 * the progress bar visible and leaves the content hidden.
	 */
	public class traveldetailAsyncTask extends AsyncTask<Integer,Void,TravelDetail>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
		}

		@Override
		protected TravelDetail doInBackground(Integer... params) {
			ListTravelBiz biz = new ListTravelBiz();
			TravelDetail result = null;
			try {
				// Any exception is printed and turned into a null result, which onPostExecute
				// treats as nothing loaded.
				result = biz.searchtravel(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(TravelDetail result) {
			super.onPostExecute(result);
			try {
				// The spinner is swapped for the scroll view only when data arrived, then a null
				// result returns early.
				if(result!=null){
					detailtravelprogressbar.setVisibility(View.GONE);
					svdetailtravel.setVisibility(View.VISIBLE);
				}
				if(result==null){
					return;
				}
				// Title, editor and body arrive URL-encoded and are decoded as UTF-8, e.g.
				// "%E6%97%85" becomes "旅"; the post date is used as is.
				tvtraveldetailtile.setText(URLDecoder.decode(result.getTitle(),"utf-8"));
				tvtraveldetailtime.setText(result.getPostdate());	
				DetailTravelActivity.traveldetailuserid = result.getUserinfoid();
				
				picpath = result.getPicpath();
				// A null or empty path hides the picture view; otherwise the image loader fills it
				// from picpath.
				if(!"".equals(result.getPicpath())&&result.getPicpath()!=null){
					ivtravelpicture.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(picpath, ivtravelpicture,false);
				}else{
					ivtravelpicture.setVisibility(View.GONE);
				}
				
				String html1 = URLDecoder.decode(result.getContent(),"utf-8");
				// Escaped quotes left in the decoded HTML are unescaped, e.g. the text \"a\"
				// becomes "a", before the WebView renders it.
				String html2 = html1.replace("\\\"", "\"");
				 // Loaded as a string with an about:blank base and UTF-8 encoding, so relative
				 // links in the body have no real base.
				 wvtraveldetail.loadDataWithBaseURL("about:blank", html2, "text/html",  "utf-8",null);	
				tvtraveldetaileditor.setText(URLDecoder.decode(result.getEditor(),"utf-8"));
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		}	
	}
	
	/**
	 * Logs in with a user name and password given as the first and second execute arguments, with
	 * a cancelable spinner shown during the call.
	 */
	public class pinglunloginAsyncTask extends AsyncTask<String,Void,Msg>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 // The progress dialog is stored in the activity field so onPostExecute can close it.
			 dialog = new ProgressDialog(DetailTravelActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格，风格为圆形，旋转的
				dialog.setMessage("正在登录...");             
				dialog.setCancelable(true);// 设置是否可以通过点击Back键取消         
				dialog.show();		
		}



		@Override
		protected Msg doInBackground(String... args) {
			LoginBiz biz = new LoginBiz();
			Msg result = null;
			try {
				// Exceptions become a null result, which onPostExecute ignores silently after
				// closing the spinner.
				result = biz.login(args[0], args[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			// Dismissed before the null check so the spinner closes on failure too.
			dialog.dismiss();
			if(result==null){
				return;
			}
			boolean res = result.getResult();
			String s = result.getMessage();
			if(res){
				Content content = result.getContent();
				// On success the static login fields are replaced, which every other screen
				// reading them will see.
				userInfoId = content.getUserInfoID();
				villageId = content.getVillageID();
				adminVillageId = content.getAdminVillageID();
				realname = content.getRealName();
				String picpath = content.getPicpath();
				toast = Toast.makeText(DetailTravelActivity.this, s, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                
                // Setting the flag lets the button the user tapped work on the next tap without
                // reopening the screen.
                isSaveLogin = true;
               	// Saves the same keys onCreate reads, plus adminVillageId and picpath, so the
               	// login is restored next time.
               	SharedPreferences pre=getSharedPreferences("islogin", MODE_PRIVATE);     
        		Editor editor = pre.edit();//获取编辑器    
        		editor.putBoolean("islogin", true); 
                editor.putString("userInfoId", userInfoId);
                editor.putString("villageId", villageId);
                editor.putString("adminVillageId", adminVillageId);
                editor.putString("realname", realname);
                editor.putString("picpath", picpath);
                editor.commit();               		
			}else{
				// On failure the server message is shown and the stored login state is left
				// unchanged.
				Toast.makeText(DetailTravelActivity.this, s, Toast.LENGTH_LONG).show();
			}
			
		}
		
	}

}
