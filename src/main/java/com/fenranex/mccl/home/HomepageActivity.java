/*
 * Builds the home screen: a pull-to-refresh feed of InfoList items plus a slide-out menu whose
 * entries route to other screens depending on network state and saved login. onCreate reads the
 * user from the "islogin" preferences, wires the views, and starts the feed fetch on a background
 * thread. If the login is saved, it also fetches the unread message count and the user's detail
 * for the menu photo. Background results reach the main thread through the handler: what 1 for the
 * feed, and 2 or 3 for the unread count. A back press starts a two-second Timer window; a second
 * press inside that window clears the image cache and exits.
 */
package com.fenranex.mccl.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.BasicActivity;
import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.HomeAdapter;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.HomepageBiz;
import com.fenranex.mccl.biz.XiaoxiBiz;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.entity.UserDetail;
import com.fenranex.mccl.home.space.MyDongTaiUserDetailActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.utils.CircularImage;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.MyListView;
import com.fenranex.mccl.utils.SlideMenu;
import com.fenranex.mccl.utils.TApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomepageActivity extends BasicActivity {

	private SlideMenu slideMenu; // SlideMenu对象，向左滑动的显示侧滑菜单
	private Button btnCeLan; // 主页的导航栏，按钮
	private MyListView lvhomepage;
	private CircularImage cehuaphoto;
	private Button btnHomePageLogin;
	private HomeAdapter adapter;
	/**
	 * Its cache is cleared both on logout and on the double-back exit.
	 */
	private ImageLoader mImageLoader = new ImageLoader(HomepageActivity.this);
	 public static String villageId; // 村庄id
	 /**
	  * Static, so it is shared by every instance; set by the first back press and cleared by the
	  * timer task two seconds later.
	  */
	 private static boolean isExit = false;
	 public static String userInfoId;// 用户在userInfo表中的id号
	 public static String realname;
	 public static boolean isSaveLogin; // 判断是否保持登录
	 private Timer mTimer = null; // 定时器
	 private TimerTask mTimerTask = null; // 定时器任务
	 private TimerTask mTimerTastSystem = null; // 定时器任务
	 private TextView cehualogin,cehuamyfriend,cehuamyspace,cehuamycountry,cehuasendinfo,cehuashezhi,cehuaexist;
	 private SharedPreferences.Editor edit; // 用于修改，存储的editor
	 public static String picpath;
	 private ProgressBar homeprogress;
	 public static String adminVillageId;
	 // List集合存储所有信息
	 List<InfoList> list = new ArrayList<InfoList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentXml(R.layout.homepage);
		TApplication.getInstance().addActivity(HomepageActivity.this); //添加到页面回收单例类
		btnhomepage.setBackgroundResource(R.drawable.homepagepress);
		//获取存储的信息
		SharedPreferences saveIslogin=getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId=saveIslogin.getString("userInfoId", "");
		villageId=saveIslogin.getString("villageId", "");
		realname = saveIslogin.getString("realname", "");
		// A missing key reads as false, so after logout clears the preferences, every menu entry
		// except settings and logout routes to LoginActivity.
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		initView();//封装一些控件
		// Handler messages are processed on the main thread only after onCreate returns, so the
		// progress bar made visible below is always shown before case 1 hides it.
		homepageGetData();//通信，得到首页的信息集合		
		//判断记住密码时，直接显示个人信息
		if(isSaveLogin){	
			noreadmessage();
			btnHomePageLogin.setBackgroundResource(R.drawable.xinfeng1);
			btnHomePageLogin.setText("");
			cehualogin.setText(realname);
			new userdetailAsyncTask().execute(userInfoId);
		}
		homeprogress.setVisibility(View.VISIBLE);
	}	
	private void noreadmessage() {

		new Thread() {
			public void run() {
				XiaoxiBiz biz = new XiaoxiBiz();
				try {
					// The int is boxed into msg.obj and unboxed in case 2. If the call throws,
					// nothing is posted, and the icon keeps the xinfeng1 background set in
					// onCreate.
					int result = biz.searchnoreadmess(userInfoId);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = result;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 如果定时器还在，停止
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// 如果线程任务还在，停止
		if (mTimerTask != null) {
			mTimerTask = null;
		}
	}

	//主页内容显示异步处理
	private void homepageGetData() {		
		// Called both from onCreate and from pull-to-refresh, so each refresh starts a new thread.
		new Thread(){

			@Override
			public void run() {
				HomepageBiz biz=new HomepageBiz();
				// Page and size are fixed, so a refresh always reloads the first page rather than
				// paging further.
				int pageNo=1;
				int pageSize=15;
				try {
					List<InfoList> res=new ArrayList<InfoList>();
					res.addAll(biz.searchInfoList(pageNo, 1, "News"));
					// Each category is requested twice, once with size 1 and once with size
					// pageSize at the same page. That gives up to 1 + 15 = 16 entries per
					// category, and up to 80 in all across the five. If any call throws, the whole
					// feed is skipped and an empty message 1 is posted.
					res.addAll(biz.searchInfoList(pageNo, pageSize, "News"));
					res.addAll(biz.searchInfoList(pageNo, 1, "Supply"));
					res.addAll(biz.searchInfoList(pageNo, pageSize, "Supply"));
					res.addAll(biz.searchInfoList(pageNo, 1, "Require"));
					res.addAll(biz.searchInfoList(pageNo, pageSize, "Require"));
					res.addAll(biz.searchInfoList(pageNo, 1, "Travel"));
					res.addAll(biz.searchInfoList(pageNo, pageSize, "Travel"));
					res.addAll(biz.searchInfoList(pageNo, 1, "Life"));
					res.addAll(biz.searchInfoList(pageNo, pageSize, "Life"));
					Message msg=new Message();
					msg.what=1;
					msg.obj=res;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// The empty message has a null obj, which case 1 treats as a failed load.
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
		
	}
	private void initView() {
		slideMenu=(SlideMenu) findViewById(R.id.slide_menu);
		//侧拉按钮并给侧拉按钮注册监听器
		btnCeLan = (Button) findViewById(R.id.btncelan);
		//登录按钮并注册监听器
		btnHomePageLogin=(Button) findViewById(R.id.btnhomepagelogin);
		
		//主页显示内容
		lvhomepage=(MyListView) findViewById(R.id.listViewhomepage);
		adapter=new HomeAdapter(HomepageActivity.this, list);
		
		//实例化侧边栏的控件，显示所有的内容
		cehualogin = (TextView)findViewById(R.id.tvcehuamine);
		cehuamyfriend = (TextView)findViewById(R.id.tvcehuamyfriend);
		cehuamyspace = (TextView)findViewById(R.id.tvcehuamyspace);
		cehuamycountry = (TextView)findViewById(R.id.tvcehuamycounty);
		cehuasendinfo = (TextView)findViewById(R.id.tvcehuamysend);
		cehuashezhi = (TextView)findViewById(R.id.tvcehuashezhi);
		cehuaexist = (TextView)findViewById(R.id.tvcehuaexist);
		cehuaphoto = (CircularImage)findViewById(R.id.ivcehuaphoto);
		homeprogress=(ProgressBar) findViewById(R.id.homeprogressbar);
		
		
		//listView添加下拉刷新监听器
		lvhomepage.setonRefreshListener(new MyListView.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				homepageGetData();
			
			}
		});
		//点击侧拉出来的登录信息进行下一步操作
		cehualogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否有网络
				if (ConnectionTools.isNetworkConnected(HomepageActivity.this)) {
					//判断是否登录后显示详细信息，没有登陆先跳转登录页面
					if(isSaveLogin){
						Intent intent=new Intent(HomepageActivity.this,MyDongTaiUserDetailActivity.class);
						intent.putExtra("userinfoid", userInfoId);
						startActivity(intent);
					}else{
						Intent intent=new Intent(HomepageActivity.this,LoginActivity.class);
						// Each menu entry passes its own "data" value to LoginActivity: 0 here and
						// for the home button, 4 for friends, 1 for space, 2 for send info, and 3
						// for countryside.
						intent.putExtra("data", 0);
						startActivity(intent);
					}
				}else{
					if (isSaveLogin) {
						Intent intent=new Intent(HomepageActivity.this,NoInternetAllActivity.class);
						intent.putExtra("tvhpid", userInfoId);
						intent.putExtra("goto", "userdetail");
						startActivity(intent);
					}else{
						Intent intent=new Intent(HomepageActivity.this,LoginActivity.class);
						intent.putExtra("data", 0);
						startActivity(intent);
					}
				}
				
			}
		});
		// 点击侧拉出来的我的好友，的事件监听器
		cehuamyfriend.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 判断是否有联网
				if (ConnectionTools.isNetworkConnected(HomepageActivity.this)) {
					//先判断，是否记住密码来操作相关数据
					if (isSaveLogin) {
						Intent intent=new Intent(HomepageActivity.this,FriendActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(HomepageActivity.this,LoginActivity.class);
						intent.putExtra("data", 4);
						startActivity(intent);
					}
				}else{
					// Offline, this entry goes to NoInternetAllActivity even when not logged in,
					// unlike the login entry, which sends a logged-out user to LoginActivity.
					Intent intent=new Intent(HomepageActivity.this,NoInternetAllActivity.class);
					intent.putExtra("tvhpid", userInfoId);
					intent.putExtra("goto", "friend");
					startActivity(intent);
				}
			}
		});
		//我的空间的监听器
		cehuamyspace.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//判断是否有联网
				if (ConnectionTools.isNetworkConnected(HomepageActivity.this)) {
					if(isSaveLogin){
						Intent intent = new Intent(HomepageActivity.this,
								MySpaceActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(HomepageActivity.this,LoginActivity.class);
						intent.putExtra("data", 1);
						startActivity(intent);
					}		
				}else{
					// Offline, space, send info, countryside and the home button follow the same
					// pattern, each with its own goto value: "space", "sendinfo", "countryside" or
					// "xiaoxi".
					Intent intent=new Intent(HomepageActivity.this,NoInternetAllActivity.class);
					intent.putExtra("tvhpid", userInfoId);
					intent.putExtra("goto", "space");
					startActivity(intent);
				}
			}
		});
		//发布信息的监听器
		cehuasendinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否有联网
				if (ConnectionTools.isNetworkConnected(HomepageActivity.this)) {//判断是否记住密码，先进入登录页面再进入其他页面
					if(isSaveLogin){
						Intent intent = new Intent(HomepageActivity.this,
								SendInfoActivity.class);
						startActivity(intent);
					}else{
						
						Intent intent=new Intent(HomepageActivity.this,LoginActivity.class);
						intent.putExtra("data", 2);
						startActivity(intent);
					}
					
				}else{
						Intent intent=new Intent(HomepageActivity.this,NoInternetAllActivity.class);
						intent.putExtra("tvhpid", userInfoId);
						intent.putExtra("goto", "sendinfo");
						startActivity(intent);

				}
			}
		});
		//我的乡村的监听器
		cehuamycountry.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 判断是否有联网
				if (ConnectionTools.isNetworkConnected(HomepageActivity.this)) {
					if(isSaveLogin){
						Intent intent = new Intent(HomepageActivity.this,
								CountrysideActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(HomepageActivity.this,LoginActivity.class);
						intent.putExtra("data", 3);
						startActivity(intent);
					}						
				}else{
					Intent intent=new Intent(HomepageActivity.this,NoInternetAllActivity.class);
					intent.putExtra("tvhpid", userInfoId);
					intent.putExtra("goto", "countryside");
					startActivity(intent);
				}
				
			}
		});
		//设置的监听器
		cehuashezhi.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Settings opens with no network or login check.
				Intent intent = new Intent(HomepageActivity.this,
						HomepageShezhiActivity.class);
				startActivity(intent);
			}
		});
		//退出账号的监听器
		cehuaexist.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 清除存储的数据
				SharedPreferences pre = getSharedPreferences("islogin",MODE_PRIVATE);
				edit = pre.edit();
				// clear removes every key, including islogin and userInfoId, so the next onCreate
				// treats the user as logged out.
				edit.clear().commit();
				// 清除缓存文件
				if (mImageLoader != null) {
					mImageLoader.clearCache();
				}
				// Same exit path as the second back press in exit().
				TApplication.instance.exit();
			}
		});
		//侧拉主菜单显隐的控制按钮信息
		btnCeLan.setOnClickListener(new View.OnClickListener() {
			//侧拉主菜单显隐的控制
			@Override
			public void onClick(View v) {
				// Acts as a toggle: if the main screen is showing, the menu opens; otherwise it
				// closes.
				if (slideMenu.isMainScreenShowing()) {
					slideMenu.openMenu();
				} else {
					slideMenu.closeMenu();
				}
			}
		});
		//首页登录按钮的事件监听器
		btnHomePageLogin.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
			
				//判断是否有联网
				if (ConnectionTools.isNetworkConnected(HomepageActivity.this)) {
					//先判断，是否记住密码来操作相关数据
					if (isSaveLogin) {
						// When logged in, the home button leads to XiaoxiActivity; its background
						// reflects the unread count set in cases 2 and 3.
						Intent intent=new Intent(HomepageActivity.this,XiaoxiActivity.class);
						startActivity(intent);
					}else{
						Intent intent=new Intent(HomepageActivity.this,LoginActivity.class);
						intent.putExtra("data", 0);
						startActivity(intent);
					}
				}else{
					
						Intent intent=new Intent(HomepageActivity.this,NoInternetAllActivity.class);
						intent.putExtra("tvhpid", userInfoId);
						intent.putExtra("goto", "xiaoxi");
						startActivity(intent);

				}
			}
		});
	}
	/**
	 * 反馈数据
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<InfoList> result=(List<InfoList>) msg.obj;
				// The adapter is attached again on every successful load rather than once in
				// initView. A failed load keeps what is shown and says so.
				if(result==null){
					// Both branches hide the progress bar and show the list, so the first load
					// always replaces the spinner even on failure.
					homeprogress.setVisibility(View.GONE);
					lvhomepage.setVisibility(View.VISIBLE);
					lvhomepage.onRefreshComplete();
					Toast.makeText(HomepageActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}else{
					homeprogress.setVisibility(View.GONE);
					lvhomepage.setVisibility(View.VISIBLE);
					list.clear();
					list.addAll(result);
					lvhomepage.setAdapter(adapter);
					lvhomepage.onRefreshComplete();					
				}
				break;
			case 2:
				// For example, 3 unread messages gives the xinfeng2 background, and 0 gives
				// xinfeng1.
				int noread = (Integer) msg.obj;
				if (noread > 0) {
					// 未读消息条数大于0，则图标显示为开
					btnHomePageLogin.setBackgroundResource(R.drawable.xinfeng2);
				} else {
					btnHomePageLogin.setBackgroundResource(R.drawable.xinfeng1);
				}
				break;
			// Same icon logic as case 2.
			case 3:
				// 得到未读消息，判断是否显示小喇叭
				int noreadcount = (Integer) msg.obj;
				if (noreadcount > 0) {
					// 未读消息条数大于0，则图标显示为开
					btnHomePageLogin.setBackgroundResource(R.drawable.xinfeng2);
				} else {
					btnHomePageLogin.setBackgroundResource(R.drawable.xinfeng1);
				}
				break;
			}
		}
	};
	/**
	 * Only the first key-down of a press counts, so holding back does not count as two presses.
	 * For back, super.onKeyDown is skipped and exit() decides what happens.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 监听手机的返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exit(); // 连续按两次退出
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The first back press shows a prompt; a second one within two seconds exits.
	 */
	private void exit() { // 连续按两次退出的方法
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 两秒内没有再按，重新需要按两次
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				public void run() {
					isExit = false;
				}
			};
			// For example: a press at 0 s shows the toast; another at 1.5 s exits; but one at 2.5
			// s finds isExit reset and shows the toast again.
			mTimer.schedule(mTimerTask, 2000);
		} else {
			if (mImageLoader != null) {
				mImageLoader.clearCache();
			}
			TApplication.instance.exit();
		}
	}
	/**
	 * Fetches the user's detail off the main thread to fill the menu photo.
	 */
	public class userdetailAsyncTask extends AsyncTask<String, Void, UserDetail>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
		}
		@Override
		protected UserDetail doInBackground(String... params) {			
			FriendBiz biz=new FriendBiz();
			UserDetail userdetail=null;
			try {
				// params[0] is the userInfoId passed to execute in onCreate. An exception leaves
				// userdetail null.
				userdetail=biz.getuserdetail(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return userdetail;
		}
		@Override
		protected void onPostExecute(UserDetail result) {
			super.onPostExecute(result);
			// A null result leaves picpath and the menu photo as they were.
			if(result!=null){
				picpath=result.getPicpath();				
					mImageLoader.DisplayImage(picpath,cehuaphoto,false);			
			}
		}
	}
}
