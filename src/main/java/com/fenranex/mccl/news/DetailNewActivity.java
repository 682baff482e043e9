/*
 * Shows the detail screen for one news item and lets the user comment on it, forward it, share it
 * or open the poster's space. onCreate copies the saved login from the "islogin" preferences into
 * static fields, binds views, then getData starts a comment-list thread and newsdetailAsyncTask,
 * whose onPostExecute chains into detailuserAsyncTask for the poster. Background threads report to
 * the single handler field through msg.what: 1 is a posted comment, 2 is the friend check, 3 is
 * the loaded comment list. The share, send, forward and comment buttons each check the network,
 * then isSaveLogin, and otherwise show a login prompt that runs pinglunloginAsyncTask. setupView
 * must run before getData, because the task and handler callbacks use views and the adapter that
 * it creates.
 */
package com.fenranex.mccl.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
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
import com.fenranex.mccl.biz.ListNewsBiz;
import com.fenranex.mccl.biz.LoginBiz;
import com.fenranex.mccl.biz.PingLunBiz;
import com.fenranex.mccl.entity.Content;
import com.fenranex.mccl.entity.LookPingLun;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.NewsDetail;
import com.fenranex.mccl.entity.PingLun;
import com.fenranex.mccl.entity.UserDetail;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.home.NoInternetAllActivity;
import com.fenranex.mccl.home.RegisterActivity;
import com.fenranex.mccl.home.space.LinearLayoutForListView;
import com.fenranex.mccl.home.space.MySpaceShareActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.TApplication;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.XMLReader;

public class DetailNewActivity extends Activity {

	// 声明控件
	private WebView wvnewdetail;
	private TextView tvnewdetailtile;
	private TextView tvnewdetailtime;
	private TextView tvnewdetaileditor;
	private Button btnnewdetailback;
	private Button btnnewdetailpinglun;
	private Button btnnewdetailpinglun2;
	private Button btnnewdetailshare;
	private Button btnnewdetailzhuanfa;
	private Button btnnewdetailsend;
	private RelativeLayout detail;
	private PopupWindow popupWindow;
	private ProgressDialog dialog;
	private Toast toast = null;
	private ProgressBar detailnewprogress;
	private LinearLayoutForListView lv;
	/**
	 * Backing list handed to the adapter in setupView; handler cases 1 and 3 only append to it, so
	 * the same instance must stay in place for the adapter to see new rows.
	 */
	private List<LookPingLun> list = new ArrayList<LookPingLun>();
	private PingLunAdapter adapter;
	private EditText etpinglun;
	private int tvhpnewid1;// 新闻的id值
	/**
	 * News image URL taken from the loaded detail; showshare attaches it only when it is neither
	 * null nor empty.
	 */
	private String picpath;// 新闻的图片路径
	private ScrollView svdetailnew;
	/**
	 * Poster's user id, filled in newsdetailAsyncTask.onPostExecute; it is static and stays null
	 * until the first detail in the process loads, and both comment sending and the friend check
	 * read it.
	 */
	public static String newdetailuserid;
	private View addView;
	private SharedPreferences.Editor edit;
	// SharedPreferences登陆信息
	public static String userInfoId;
	public static String villageId;
	/**
	 * Not read in onCreate; only a successful login in this screen assigns it.
	 */
	public static String adminVillageId;
	public static String realname;
	/**
	 * Gates the share, send, forward and comment buttons; it is false when nothing has been saved,
	 * because getBoolean then returns its default.
	 */
	public static boolean isSaveLogin;
	/**
	 * Built at field initialisation with the activity as its context, and used only to display the
	 * news image.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);
	private String frname;
	private String frsex;
	private String frvillage;
	private ImageView ivnewpicture;
	/**
	 * Return marker from the launching Intent: 1 goes to the home page, 2 to the news list, and
	 * any other value just finishes this screen.
	 */
	private int biaoji;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailnew);
		TApplication.getInstance().addActivity(this);
		// 获取保存登录信息
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		// Missing keys give empty strings, so a user who never logged in has an empty userInfoId.
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		realname = saveIslogin.getString("realname", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);
		// 启动Sharesdk
		ShareSDK.initSDK(this);
		// 绑定控件
		setupView();
		// 获取数据
		getData();
		// 添加监听器
		addListener();
	}

	private void getData() {
		// 得到intent对象接收传递过来的信息
		Intent intent = getIntent();
		// 得到intent对象里面的Bundle集合
		Bundle bundle = intent.getExtras();
		// Expects the extras "tvhpnewid" and "biaoji"; getInt returns 0 for an absent key, which
		// would then request news id 0.
		tvhpnewid1 = bundle.getInt("tvhpnewid");
		biaoji = bundle.getInt("biaoji");
		// 调用获取评论列表的线程
		threadpinglun(tvhpnewid1);
		// 获取新闻的详细信息
		new newsdetailAsyncTask().execute(tvhpnewid1);
	}

	/**
	 * Loads the comments of type "News" for newsId off the UI thread and posts them as what=3;
	 * when listPingLun throws, no message is sent and the comment list stays empty.
	 */
	private void threadpinglun(final int newsId) {
		// 创建一个线程获取评论
		new Thread() {
			public void run() {
				PingLunBiz biz = new PingLunBiz();
				List<LookPingLun> result = new ArrayList<LookPingLun>();
				try {
					// The comment type string must match the one used when sending comments, or
					// new comments would not appear in this list.
					String commentType = "News";
					result = biz.listPingLun(newsId, commentType);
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

	private void setupView() {
		tvnewdetailtile = (TextView) findViewById(R.id.tvnewdetailtitle);
		tvnewdetailtime = (TextView) findViewById(R.id.tvnewdetailtime);
		tvnewdetaileditor = (TextView) findViewById(R.id.tvnewdetaileditor);
		btnnewdetailback = (Button) findViewById(R.id.btnnewsdetailback);
		btnnewdetailsend = (Button) findViewById(R.id.btnnewsdetailsend);
		ivnewpicture = (ImageView) findViewById(R.id.ivnewpicture);
		btnnewdetailpinglun = (Button) findViewById(R.id.btndetailnewpinglun);
		btnnewdetailzhuanfa = (Button) findViewById(R.id.btndetailnewzhuanfa);
		btnnewdetailshare = (Button) findViewById(R.id.btndetailnewshare);
		lv = (LinearLayoutForListView) findViewById(R.id.ListViewnews);
		svdetailnew = (ScrollView) findViewById(R.id.svdetailnew);
		detail = (RelativeLayout) findViewById(R.id.detail);
		detailnewprogress = (ProgressBar) findViewById(R.id.detailnewprogressbar);
		addView = View.inflate(DetailNewActivity.this, R.layout.pinglunitem1, null);
		wvnewdetail = (WebView) findViewById(R.id.wvnewdetail);
		// Full width with wrap-content height, so the WebView grows to its page height inside the
		// ScrollView instead of scrolling on its own.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		wvnewdetail.setLayoutParams(layout);
		WebSettings webSettings = wvnewdetail.getSettings();
		webSettings.setSupportZoom(false);// 不能缩放
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setUseWideViewPort(true);// 设置支持ViewPort
		webSettings.setLoadWithOverviewMode(true);
		// SINGLE_COLUMN reflows the article text to the view width, which works with the zoom
		// setting disabled above.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Colour value 0 is fully transparent ARGB, so the layout background shows through the
		// page.
		wvnewdetail.setBackgroundColor(0);// 背景色设为透明

		// The adapter holds the same list instance that the handler appends to, so added comments
		// appear once the adapter is set or notified.
		adapter = new PingLunAdapter(this, list);

	}

	private void addListener() {
		// 分享按钮的监听器
		btnnewdetailshare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 先判断网络连接是否可用
				if (ConnectionTools.isNetworkConnected(DetailNewActivity.this)) {
					if (isSaveLogin == true) {
						// 弹出分享框
						showshare();
					} else {
						// Login prompt for sharing, built with AlertDialog around the layout test;
						// OK reads both fields and starts the same login task that the other
						// buttons use.
						AlertDialog.Builder builder = new AlertDialog.Builder(DetailNewActivity.this);
						final View textEntryView = LayoutInflater.from(DetailNewActivity.this).inflate(R.layout.test, null);
						builder.setView(textEntryView);
						builder.setTitle("您未登录,请登录");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// 用户点击“确定”按钮后的行动
								EditText userName = (EditText) textEntryView.findViewById(R.id.etUserName);
								EditText passWord = (EditText) textEntryView.findViewById(R.id.etPassWord);
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								new pinglunloginAsyncTask().execute(username, pw);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
						builder.create().show();
					}
				} else {
					// 如果没有网络，跳转到无网络界面
					Intent intent = new Intent(DetailNewActivity.this, NoInternetAllActivity.class);
					// Passes the news id and the marker "detailnew" so the no-network screen knows
					// which detail to return to.
					intent.putExtra("tvhpid", tvhpnewid1);
					intent.putExtra("goto", "detailnew");
					startActivity(intent);
				}
			}
		});
		// 返回按钮的监听器
		btnnewdetailback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starting Home or the news list does not finish this activity, so it stays on the
				// back stack under the new screen.
				if (biaoji == 1) {
					Intent intent = new Intent(DetailNewActivity.this, HomepageActivity.class);
					startActivity(intent);
				} else if (biaoji == 2) {
					Intent intent = new Intent(DetailNewActivity.this, NewsListActivity.class);
					startActivity(intent);
				} else {
					DetailNewActivity.this.finish();
				}
			}
		});
		// 发送新闻按钮的监听器
		btnnewdetailsend.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 先判断网络连接是否可用
				if (ConnectionTools.isNetworkConnected(DetailNewActivity.this)) {
					if (isSaveLogin == true) {
						Intent intent = new Intent(DetailNewActivity.this, SendNewsIdActivity.class);
						startActivity(intent);
					} else {
						// Custom Dialog variant of the login prompt, with the nologin_dialog style
						// and a window sized by hand.
						final Dialog dialog = new Dialog(DetailNewActivity.this, R.style.nologin_dialog);
						// 获得Dialog窗体
						Window window = dialog.getWindow();
						// 把xml布局文件设置为dialog的显示内容
						window.setContentView(R.layout.test);
						// 设置Dialog外观
						WindowManager.LayoutParams lp = window.getAttributes();
						DisplayMetrics dm = new DisplayMetrics();
						DetailNewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenWidth = dm.widthPixels;
						lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度为自适应
						// Dialog width is 80% of the screen width; for example a 1080-pixel-wide
						// display gives (int)(1080*0.8) = 864 pixels.
						lp.width = (int) (screenWidth * 0.8);// 设置宽度为屏幕的0.8倍
						window.setAttributes(lp);
						// 显示设定好了的dialog
						dialog.show();
						// 控件都是在出现Dialog之后才有的
						final EditText userName = (EditText) window.findViewById(R.id.etUserName);
						final EditText passWord = (EditText) window.findViewById(R.id.etPassWord);
						Button btnnowlogin = (Button) window.findViewById(R.id.btnnowlogin);
						Button btnrelaxregister = (Button) window.findViewById(R.id.btnrelaxregister);

						// 立即登录按钮的监听器
						btnnowlogin.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								// The dialog is dismissed before the login starts, so the progress
								// dialog from onPreExecute is shown on its own.
								dialog.dismiss();
								new pinglunloginAsyncTask().execute(username, pw);
							}
						});
						// 稍后注册按钮的监听器
						btnrelaxregister.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(DetailNewActivity.this, RegisterActivity.class);
								startActivity(intent);
							}
						});
					}
				} else {
					// 如果没有网络，跳转到无网络界面
					Intent intent = new Intent(DetailNewActivity.this, NoInternetAllActivity.class);
					intent.putExtra("tvhpid", tvhpnewid1);
					intent.putExtra("goto", "detailnew");
					startActivity(intent);
				}
			}
		});
		// 转发按钮的监听器
		btnnewdetailzhuanfa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 先判断网络连接是否可用
				if (ConnectionTools.isNetworkConnected(DetailNewActivity.this)) {
					if (isSaveLogin == true) {
						// Forwarding hands MySpaceShareActivity the news id, the displayed title,
						// the type "News" and an empty summary; the title is whatever the detail
						// task has shown so far.
						int objectid = tvhpnewid1;
						String title = tvnewdetailtile.getText().toString();
						String userinfoid = userInfoId;
						String objectsummary = "";
						Intent intent = new Intent(DetailNewActivity.this, MySpaceShareActivity.class);
						intent.putExtra("userinfoid", userinfoid);
						intent.putExtra("objectid", objectid);
						intent.putExtra("commenttype", "News");
						intent.putExtra("objectsummary", objectsummary);
						intent.putExtra("title", title);
						startActivity(intent);
					} else {
						final Dialog dialog = new Dialog(DetailNewActivity.this, R.style.nologin_dialog);
						// 获得Dialog窗体
						Window window = dialog.getWindow();
						// 把xml布局文件设置为dialog的显示内容
						window.setContentView(R.layout.test);
						// 设置Dialog外观
						WindowManager.LayoutParams lp = window.getAttributes();
						DisplayMetrics dm = new DisplayMetrics();
						DetailNewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenWidth = dm.widthPixels;
						lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度为自适应
						lp.width = (int) (screenWidth * 0.8);// 设置宽度为屏幕的0.8倍
						window.setAttributes(lp);
						// 显示设定好了的dialog
						dialog.show();
						// 控件都是在出现Dialog之后才有的
						final EditText userName = (EditText) window.findViewById(R.id.etUserName);
						final EditText passWord = (EditText) window.findViewById(R.id.etPassWord);
						Button btnnowlogin = (Button) window.findViewById(R.id.btnnowlogin);
						Button btnrelaxregister = (Button) window.findViewById(R.id.btnrelaxregister);

						// 立即登录按钮的监听器
						btnnowlogin.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								dialog.dismiss();
								new pinglunloginAsyncTask().execute(username, pw);
							}
						});
						// 稍后注册按钮的监听器
						btnrelaxregister.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(DetailNewActivity.this, RegisterActivity.class);
								startActivity(intent);
							}
						});
					}
				} else {
					// 如果没有网络，跳转到无网络界面
					Intent intent = new Intent(DetailNewActivity.this, NoInternetAllActivity.class);
					intent.putExtra("tvhpid", tvhpnewid1);
					intent.putExtra("goto", "detailnew");
					startActivity(intent);
				}
			}
		});

		// 评论按钮的监听器
		btnnewdetailpinglun.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 先判断网络连接是否可用
				if (ConnectionTools.isNetworkConnected(DetailNewActivity.this)) {
					if (isSaveLogin == true) {
						// 加载Popupwindow里面所要显示的view
						View viewpinglun = View.inflate(DetailNewActivity.this, R.layout.detailpopupwindow, null);
						// The last argument makes the popup focusable, which the comment EditText
						// needs in order to receive keyboard input.
						popupWindow = new PopupWindow(viewpinglun, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
						popupWindow.setFocusable(true);
						// Only schedules the keyboard 400 ms later; etpinglun is assigned further
						// down, well before the timer fires.
						popupInputMethodWindow();
						// Giving a PopupWindow a background drawable is what allows it to close on
						// outside touches on older platform versions.
						popupWindow.setBackgroundDrawable(new PaintDrawable());
						// ADJUST_RESIZE makes the popup's window resize when the keyboard opens,
						// which keeps the input box above the keyboard.
						popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						// 显示PopupWindow
						popupWindow.showAtLocation(detail, Gravity.BOTTOM, 0, 0);
						viewpinglun.setOnKeyListener(new OnKeyListener() {
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听手机退回键
									if (popupWindow != null) {
										popupWindow.dismiss();
									}
								}
								// Returning false leaves the key event unconsumed, so other
								// handlers still see the back press after the popup closes.
								return false;
							}
						});
						// 得到评论内容的输入框
						etpinglun = (EditText) viewpinglun.findViewById(R.id.etnewdetailpinglun);
						etpinglun.setFocusable(true);
						// 发表按钮
						btnnewdetailpinglun2 = (Button) viewpinglun.findViewById(R.id.btnnewsdetailpinglun);
						btnnewdetailpinglun2.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// The text is read on the UI thread before the worker starts,
								// because the worker must not touch the view.
								final String plcontent = etpinglun.getText().toString();
								new Thread() {
									public void run() {
										Msg result = null;
										try {
											PingLun p = new PingLun();
											// If the detail has not loaded, newdetailuserid is
											// null and parseInt throws; the catch leaves result
											// null, and the handler then shows the
											// unstable-network toast.
											p.setReceiveid(Integer.parseInt(newdetailuserid));
											p.setUserinfoid(Integer.parseInt(userInfoId));
											// The parent comment id is set to the current user's
											// id, the same value as the sender.
											p.setParentcommentid(Integer.parseInt(userInfoId));
											p.setObjectid(tvhpnewid1);
											p.setCommentType("News");
											p.setContent(plcontent);
											PingLunBiz biz = new PingLunBiz();
											result = biz.sendPingLun(p);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// The message is sent even when the request failed, so
										// case 1 always gives the user some feedback.
										Message msg = new Message();
										msg.what = 1;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								}.start();
							}
						});
					} else {
						final Dialog dialog = new Dialog(DetailNewActivity.this, R.style.nologin_dialog);
						// 获得Dialog窗体
						Window window = dialog.getWindow();
						// 把xml布局文件设置为dialog的显示内容
						window.setContentView(R.layout.test);
						// 设置Dialog外观
						WindowManager.LayoutParams lp = window.getAttributes();
						DisplayMetrics dm = new DisplayMetrics();
						DetailNewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenWidth = dm.widthPixels;
						lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;// 设置高度为自适应
						lp.width = (int) (screenWidth * 0.8);// 设置宽度为屏幕的0.8倍
						window.setAttributes(lp);
						// 显示设定好了的dialog
						dialog.show();
						// 控件都是在出现Dialog之后才有的
						final EditText userName = (EditText) window.findViewById(R.id.etUserName);
						final EditText passWord = (EditText) window.findViewById(R.id.etPassWord);
						Button btnnowlogin = (Button) window.findViewById(R.id.btnnowlogin);
						Button btnrelaxregister = (Button) window.findViewById(R.id.btnrelaxregister);

						// 立即登录按钮的监听器
						btnnowlogin.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								String username = userName.getText().toString();
								String pw = passWord.getText().toString();
								dialog.dismiss();
								new pinglunloginAsyncTask().execute(username, pw);
							}
						});
						// 稍后注册按钮的监听器
						btnrelaxregister.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(DetailNewActivity.this, RegisterActivity.class);
								startActivity(intent);
							}
						});
					}
				} else {
					// 如果没有网络，跳转到无网络界面
					Intent intent = new Intent(DetailNewActivity.this, NoInternetAllActivity.class);
					intent.putExtra("tvhpid", tvhpnewid1);
					intent.putExtra("goto", "detailnew");
					startActivity(intent);
				}
			}
		});
		// 点击进入空间页面
		tvnewdetaileditor.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (ConnectionTools.isNetworkConnected(DetailNewActivity.this)) {
					// 新开一个线程判断发帖人是否为好友
					new Thread() {
						public void run() {
							FriendBiz biz = new FriendBiz();
							Msg result = null;
							try {
								// The friend check compares the logged-in user with the poster and
								// posts the result as what=2; when it throws, nothing is posted
								// and the tap has no effect.
								result = biz.isfriend(userInfoId, newdetailuserid);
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
					Toast.makeText(DetailNewActivity.this, "请打开网络", 300).show();
				}
			}
		});
	}

	// 一键分享
	protected void showshare() {
		// Builds the share sheet from the shown title and a page link that carries the news id and
		// InfoType=news; the text is the title followed directly by that link.
		OnekeyShare oks = new OnekeyShare();// ShareSDK快捷分享提供
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.cuncunle, getString(R.string.app_name));
		// title标题
		oks.setTitle("农村新闻");
		// titleUrl跳转链接
		oks.setTitleUrl("http://m.villagenews.example/InfoView.aspx?ID=" + tvhpnewid1 + "&InfoType=news");
		// text是分享文本
		oks.setText(tvnewdetailtile.getText().toString() + "http://m.villagenews.example/InfoView.aspx?ID=" + tvhpnewid1 + "&InfoType=" + "news");
		// 分享网络图片
		if (!(picpath == null || "".equals(picpath))) {
			oks.setImageUrl(picpath);
		}
		// url链接
		oks.setUrl("http://m.villagenews.example/InfoView.aspx?ID=" + tvhpnewid1 + "&InfoType=news");
		// site是分享此内容的网站名称
		oks.setSite("乡村资讯");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://m.villagenews.example/InfoView.aspx?ID=" + tvhpnewid1 + "&InfoType=news");

		// 启动分享GUI
		oks.show(this);
	}

	protected void onDestroy() {
		// Paired with ShareSDK.initSDK in onCreate and called before super.onDestroy.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	// 延时弹出输入法
	protected void popupInputMethodWindow() {
		// A new Timer is made on each call, and its task runs on the timer thread after 400 ms.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) DetailNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput shows the keyboard if it is hidden; HIDE_NOT_ALWAYS governs how
				// a later toggle may hide it.
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				etpinglun.setFocusable(true);
			}
		}, 400);
	}

	// 处理器,接收线程传递过来的结果
	private Handler handler = new Handler() {
		// Created as a field on the main thread, so handleMessage runs on the UI thread and can
		// touch views that the worker threads must not.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 发表评论
				// Case 1: a null Msg means the request threw or returned nothing, and is reported
				// as an unstable network.
				Msg res = (Msg) msg.obj;
				if (res == null) {
					Toast.makeText(DetailNewActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					break;
				}
				Boolean success = res.getResult();
				String message = res.getMessage();
				if (success) {
					Toast.makeText(DetailNewActivity.this, message, Toast.LENGTH_LONG).show();
					popupWindow.dismiss();
					// 将新评论加入列表
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss   ");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String time = formatter.format(curDate);
					LookPingLun lpl = new LookPingLun();
					lpl.setAuthor(realname);
					// Reads the input box again; the popup was dismissed but the field was not
					// cleared, so it still holds the text that was sent.
					lpl.setContent(etpinglun.getText().toString());
					lpl.setCommentdate(time);
					// The avatar comes from HomepageActivity's static picpath, not from the saved
					// preferences.
					lpl.setPicpath(HomepageActivity.picpath);
					list.add(lpl);
					// setAdapter is called again so that LinearLayoutForListView rebuilds its rows
					// from the list that now includes the new comment.
					lv.setAdapter(adapter);
				} else {
					Toast.makeText(DetailNewActivity.this, message, Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				// 根据是否为好友跳转
				Msg isfriend = (Msg) msg.obj;
				// Case 2: the poster's id goes to either FriendSpaceActivity or
				// UnKnowDetailActivity, depending on whether the server reports them as a friend.
				boolean is = isfriend.getResult();
				if (is) {
					Intent intent = new Intent(DetailNewActivity.this, FriendSpaceActivity.class);
					intent.putExtra("newdetailuserid", newdetailuserid);
					startActivity(intent);
				} else {
					Intent intent = new Intent(DetailNewActivity.this, UnKnowDetailActivity.class);
					intent.putExtra("newdetailuserid", newdetailuserid);
					startActivity(intent);
				}
				break;
			case 3:
				// Case 3: server comments are appended after any rows already in the list and are
				// not deduplicated.
				List<LookPingLun> results = (List<LookPingLun>) msg.obj;
				if (results != null && !"".equals(results)) {
					list.addAll(results);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	// 异步登录
	public class pinglunloginAsyncTask extends AsyncTask<String, Void, Msg> {
		/**
		 * Reuses the dialog field, so any earlier progress dialog reference is replaced.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(DetailNewActivity.this);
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
				// params[0] is the user name and params[1] is the password, in that order, as
				// every execute call passes them.
				result = biz.login(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any branch, so it also closes on failure.
			dialog.dismiss();
			if (result == null) {
				Toast.makeText(DetailNewActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean success = result.getResult();
			String message = result.getMessage();
			if (success) {
				// On success the returned content replaces the static login fields used by every
				// button check.
				Content content = result.getContent();
				userInfoId = content.getUserInfoID();
				villageId = content.getVillageID();
				adminVillageId = content.getAdminVillageID();
				realname = content.getRealName();
				// This local picpath shadows the news image field; it is only saved to preferences
				// and does not change the share image.
				String picpath = content.getPicpath();
				toast = Toast.makeText(DetailNewActivity.this, message, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Setting the flag in memory lets the next button tap go straight through without
				// rereading preferences.
				isSaveLogin = true;
				SharedPreferences pre = getSharedPreferences("islogin", MODE_PRIVATE);
				SharedPreferences.Editor editor = pre.edit();
				editor.putBoolean("islogin", true);
				// 保存登录信息
				editor.putString("userInfoId", userInfoId);
				editor.putString("villageId", villageId);
				editor.putString("adminVillageId", adminVillageId);
				editor.putString("realname", realname);
				editor.putString("picpath", picpath);
				// commit writes synchronously on the UI thread; onCreate reads the same keys the
				// next time this screen starts.
				editor.commit();
			} else {
				Toast.makeText(DetailNewActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}
	}

	// 异步加载获取新闻详情的任务类
	public class newsdetailAsyncTask extends AsyncTask<Integer, Void, NewsDetail> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected NewsDetail doInBackground(Integer... params) {
			ListNewsBiz biz = new ListNewsBiz();
			NewsDetail detail = null;
			try {
				// Any exception leaves detail null, which onPostExecute reports as an unstable
				// network.
				detail = biz.detailnews(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return detail;
		}

		@Override
		protected void onPostExecute(NewsDetail result) {
			super.onPostExecute(result);
			try {
				// The progress bar is hidden on both branches; the null branch returns early,
				// which also skips loading the poster's profile.
				if (result != null) {
					detailnewprogress.setVisibility(View.GONE);
					svdetailnew.setVisibility(View.VISIBLE);
				} else {
					detailnewprogress.setVisibility(View.GONE);
					Toast.makeText(DetailNewActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					return;
				}
				String detail = result.getContent();
				// The body arrives URL-encoded; decoding as UTF-8 turns %XX sequences and '+' back
				// into HTML text.
				String html1 = new String(URLDecoder.decode(detail, "utf-8"));
				// Replaces each escaped quote left by the server: a backslash followed by a quote
				// becomes a plain quote.
				String html2 = html1.replace("\\\"", "\"");
				// loadDataWithBaseURL with the base about:blank renders the HTML string directly.
				wvnewdetail.loadDataWithBaseURL("about:blank", html2, "text/html", "utf-8", null);
				// Must be set before the poster task at the end of this method, because that task
				// takes this id as its argument.
				newdetailuserid = result.getUserInforID();
				tvnewdetaileditor.setText(URLDecoder.decode(result.getEditor(), "utf-8"));
				tvnewdetailtile.setText(URLDecoder.decode(result.getTitle(), "utf-8"));
				tvnewdetailtime.setText(result.getPostDate());
				picpath = result.getPicPath();
				// An empty path hides the picture; any other value shows the view and hands the
				// URL to the image loader.
				if (!"".equals(result.getPicPath())) {
					ivnewpicture.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(picpath, ivnewpicture, false);
				} else {
					ivnewpicture.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the catch, so the poster lookup still starts when a decode step throws
			// after the id has been set.
			new detailuserAsyncTask().execute(newdetailuserid);
		}

	}

	// 异步加载获取用户详细信息的任务类
	public class detailuserAsyncTask extends AsyncTask<String, Void, UserDetail> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UserDetail doInBackground(String... params) {
			FriendBiz biz = new FriendBiz();
			UserDetail userdetail = null;
			try {
				// params[0] is the poster id from newsdetailAsyncTask; any exception leaves the
				// result null, and onPostExecute then changes nothing.
				userdetail = biz.getuserdetail(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return userdetail;
		}

		@Override
		protected void onPostExecute(UserDetail result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			// The poster's name, gender and village are stored in fields only; no view is updated
			// here.
			frname = result.getRealname();
			frsex = result.getGender();
			frvillage = result.getVillageid();
		}
	}

	/**
	 * HTML源码中<mxgsa></mxgsa>自定义标签的处理器，记录标签开始和结束的位置
	 */
	class MxgsaTagHandler implements Html.TagHandler {

		private Context mContext;

		/**
		 * Character offsets into the output text: sIndex at the start tag and eIndex at the end
		 * tag, so the tagged text lies in [sIndex, eIndex).
		 */
		private int sIndex = 0;
		private int eIndex = 0;

		public MxgsaTagHandler() {

		}

		public MxgsaTagHandler(Context context) {
			mContext = context;
		}

		/**
		 * Html.fromHtml calls this for tags it does not know; the match ignores case, and each new
		 * mxgsa tag overwrites the offsets of the previous one.
		 */
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			if (tag.toLowerCase().equals("mxgsa")) {
				if (opening) {
					// 设置开始的位置
					sIndex = output.length();
				} else {
					// 设置结束的位置
					eIndex = output.length();

				}
			}
		}
	}

}
