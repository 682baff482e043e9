/*
 * Sends a friend request to another user, whose id, URL-encoded name and picture path arrive as
 * intent extras. onCreate reads the current user's id and village from the "islogin" preferences
 * into static fields, then shows the guest's name and round-cornered avatar. Tapping send builds a
 * FreindInfo notice and runs two tasks in sequence. sendfriendrequestAsyncTask asks the server to
 * add the friend, and only a true result starts xitongfriendinfoAsyncTask, which sends the notice
 * held in fi. Each task turns any exception into a null result, which is shown as a network toast.
 */
package com.fenranex.mccl.news;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.entity.FreindInfo;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.utils.AsyncImageLoader;
import com.fenranex.mccl.utils.BitmapCaijian;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SendYanZhengActivity extends Activity{
	/*UI组件*/
	Button sendyzback;
	Button sendyz;
	EditText etsendyzmessage;

	TextView tvsendyzname;
	ImageView ivsendyzsex;
	ImageView ivsendyztouxiang;
	/*数据*/
	public static String userInfoId;//发信息人的id
	public static String realname;
	public static String villageId;//村庄id
	public static String adminVillageId;//管理员村庄id
	String guestid;
	String yanzhengname;
	String unknowpicpath;
	FreindInfo fi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendyanzheng);
		
		// Both values default to an empty string when no login has been saved. An empty userInfoId
		// later fails Integer.parseInt in the request task.
		SharedPreferences saveIslogin = this.getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		
		
		this.setupView();
		this.addListener();
		this.getData();
	}
	private void getData() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		guestid = bundle.getString("guestid");
		yanzhengname = bundle.getString("yanzhengname");
		unknowpicpath = bundle.getString("unknowpicpath");
		
		try {
			// The name arrives URL-encoded in UTF-8 and is decoded before display.
			tvsendyzname.setText(URLDecoder.decode(yanzhengname,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Downloads are cached as files under the app cache directory. The callback rounds the
		// bitmap's corners with radius 2.0 before showing it, and a null bitmap leaves the avatar
		// view unchanged.
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(getApplicationContext());  
		 //缓存到文件  
        asyncImageLoader.setCache2File(true) ;  
      //设置缓存的路径 
        String gettempimageabpath = getCacheDir().getAbsolutePath();
        asyncImageLoader.setCachedDir(gettempimageabpath) ;
        asyncImageLoader.downloadImage(unknowpicpath, true, new AsyncImageLoader.ImageCallback() {

   			@Override
   			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
   				if(bitmap!=null){
   					Bitmap bit = BitmapCaijian.toCircleCorner(bitmap,2.0f);
   					ivsendyztouxiang.setImageBitmap(bit);
   				}
   			}
   		});	
		
		
	}
	private void addListener() {
		sendyzback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    finish();
			}
			
		});
	    
		
		
	    sendyz.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final String content = etsendyzmessage.getText().toString();
				final String title = "请求加你为好友";
				final String msgType = "MakeFriend";
				final String recievers = guestid;
				
				// fi is kept in a field because the notice task is started later, from the request
				// task's onPostExecute, after this listener has returned.
				fi=new FreindInfo();
				fi.setMsgtype(msgType);
				fi.setContent(content);
				fi.setTitle(title);
				fi.setReceivers(recievers);
				fi.setUserinfoid(userInfoId);
				
				// The arguments are passed, but doInBackground reads the userInfoId and guestid
				// fields directly.
				new sendfriendrequestAsyncTask().execute(userInfoId,guestid);
				
			}
			
		});
		
	}
	private void setupView() {
		sendyzback = (Button) findViewById(R.id.btnsendyzback);
		sendyz = (Button) findViewById(R.id.btnsendyz);
		tvsendyzname = (TextView) findViewById(R.id.tvsendyzname);
		ivsendyzsex = (ImageView) findViewById(R.id.ivsendyzsex);
		ivsendyztouxiang = (ImageView) findViewById(R.id.ivsendyztouxiang);
		etsendyzmessage = (EditText) findViewById(R.id.etsendyzmessage);
		
	}
	 
	 public class sendfriendrequestAsyncTask extends AsyncTask<String, Void, Msg>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Msg doInBackground(String... params) {
				FriendBiz biz = new FriendBiz();
				Msg result = null;
                try {
                	// Both ids are parsed as integers, so a missing or non-numeric id throws
                	// NumberFormatException. That exception is caught here and leaves the result
                	// null.
                	result = biz.addfriend(Integer.parseInt(userInfoId),Integer.parseInt(guestid));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Msg result) {
				super.onPostExecute(result);
				// 请求失败时没有结果
				if(result==null){
					Toast.makeText(SendYanZhengActivity.this, "网络不稳定，请求没有发出", Toast.LENGTH_LONG).show();
					return;
				}
				// A true result chains the notice task. A false one shows the server's message,
				// and no notice is sent.
				if(result.getResult()){
					new xitongfriendinfoAsyncTask().execute(fi);
				}else{
					Toast.makeText(SendYanZhengActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		 
	 }
	public class xitongfriendinfoAsyncTask extends AsyncTask<FreindInfo, Void, Msg>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Msg doInBackground(FreindInfo... infos) {
			FriendBiz biz = new FriendBiz();
			Msg result = null;
            try {
            	// Only the first FreindInfo passed to execute is sent.
            	result = biz.sendmknotice(infos[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			// 请求失败时没有结果
			if(result==null){
				Toast.makeText(SendYanZhengActivity.this, "网络不稳定，通知没有发出", Toast.LENGTH_LONG).show();
				return;
			}
			// Success and failure both show the server's own message text.
			if(result.getResult()){
				Toast.makeText(SendYanZhengActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(SendYanZhengActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	 
	 }
}
