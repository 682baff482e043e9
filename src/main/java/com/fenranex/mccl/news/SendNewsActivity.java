/*
 * Composes a news post and sends it. The user ids come from the "islogin" preferences, and the
 * type id and the starting title come from the intent extras. A photo taken with the camera
 * (request 1) or picked from the gallery (request 2) is shown as a 300x300 preview. It is then
 * uploaded on a background thread by uploadfile as a multipart POST, and the parsed reply goes to
 * MyHandler as code 2, which stores its src. Tapping send builds a News object on another thread,
 * using the file name from the current src as the picture path, and the server's Msg comes back as
 * code 1 to be shown in a toast. Because src holds only the most recent reply, a post carries at
 * most one picture, and it carries none if no upload reply has arrived yet.
 */
package com.fenranex.mccl.news;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.ListNewsBiz;
import com.fenranex.mccl.entity.AddPicture;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.News;
import com.fenranex.mccl.utils.BitmapYasuo;
import com.fenranex.mccl.utils.JsonUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public class SendNewsActivity extends Activity {
	
	EditText etsendnewtitle, etsendnewmessage;
	Button btnsendnewback, btnsendinfo, btncamera, btnpicture;
	LinearLayout lladdpicture;
	
	
	public boolean isSaveLogin;
	public String userInfoId, villageId, adminVillageId, realname;
	/**
	 * Set only by MyHandler on an upload reply; each new upload replaces the previous value.
	 */
	String src;
	/**
	 * Taken from the "newsid" extra and sent as the news type id.
	 */
	int newsid;
	String newsidname;
	/**
	 * Sent as the UploadType form field of each upload.
	 */
	String uploadtype = "news";
	ImageView ivaddpicture;

	/**
	 * Assigned in onCreate; both the upload threads and the send thread post to it.
	 */
	static MyHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendnews);
		// 读取用户信息
		SharedPreferences saveIslogin = getSharedPreferences("islogin",
				Activity.MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		adminVillageId = saveIslogin.getString("adminVillageId", "");
		realname = saveIslogin.getString("realname", "");
		isSaveLogin = saveIslogin.getBoolean("islogin", false);

		setupView();
		getData();
		addListener();

		handler = new MyHandler();
	
	}

	private void getData() {

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 when "newsid" is absent.
		newsid = bundle.getInt("newsid");
		// The "newsidnames" extra fills the title field before the user edits it.
		newsidname = bundle.getString("newsidnames");	
		etsendnewtitle.setText(newsidname);
		
	}

	private void addListener() {
		btnsendnewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendNewsActivity.this.finish();

			}
		});

		btncamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 1 is matched in onActivityResult. Without EXTRA_OUTPUT, the camera
				// returns only a small bitmap in the "data" extra.
				startActivityForResult(intent, 1);
			}
		});

		btnpicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 从SDCard返回图片
				// 打开一个外部activity,在intent中设置动作类型为：ACTION_PICK
				// 回调：通过startActivityForResult()来启动一个activity，且返回一个结果。这个结果将以结果代码以及另一个Intent的形式放在返回的Intent中。可以用这个的方式比如调用相机或图库等activity，然后当子activity结束后，就能接收到返回的结果代码和intent，然后就能判断来源并回到origin中
				startActivityForResult(intent1, 2);

			}
		});
		
		btnsendinfo.setOnClickListener(new View.OnClickListener() {

			@Override
		   public void onClick(View view) {

				final String sendnewtitle = etsendnewtitle.getText().toString();
				final String sendnewmessage = etsendnewmessage.getText()
						.toString();

				boolean res = true;

				// Only the message body is required; the title may be left empty.
				if ("".equals(sendnewmessage)) {
					Toast.makeText(SendNewsActivity.this, "新闻内容不能为空",
							Toast.LENGTH_LONG).show();

				}  else if (res == true) {
					new Thread() {

						@Override
						public void run() {
							News news = new News();
							// The ids are stored as strings in the preferences and are converted
							// to int here.
							news.setUserInfoId(Integer.parseInt(userInfoId));
							news.setVillageId(Integer.parseInt(villageId));	
							news.setTitle(sendnewtitle);
							news.setContent(sendnewmessage);
							news.setTypeId(newsid);
							news.setAdminVillageId(Integer
									.parseInt(adminVillageId));
							// Only the file name is sent, not the full path; for example,
							// "/a/b/pic.jpg" becomes "pic.jpg".
							if ("".equals(src) || src == null) {
								news.setPicpath("");
							} else {
								String path = src.substring(src
										.lastIndexOf("/") + 1);
								news.setPicpath(path);
							}

							ListNewsBiz biz = new ListNewsBiz();
							try {
								// The reply reaches MyHandler as code 1. If this throws, nothing
								// is posted and no toast appears.
								Msg result = biz.sendNews(news);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}.start();
				}

			}

		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 判断是否照相成功，resultCode；成功为-1 失败为0 ，如果照相成功调用摄像头存储 */
		if ((requestCode == 1) && (resultCode == RESULT_OK)
				&& (data != null)) {

			String sdStatus = Environment.getExternalStorageState();
			// If external storage is not mounted, the photo is neither saved, previewed nor
			// uploaded.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				return;
			}

			DateFormat formatter = new DateFormat();
			// The file name is built from the current time to the second, in the pattern
			// yyyyMMdd_hhmmss.jpg.
			String name = formatter.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";

			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			FileOutputStream b = null;

			// 如果文件myImage不存在的话,就创建多层目录myImage一般都创建在sd卡根目录
			File finalFile = new File("/sdcard/myImage/");
			// Creates the folder and any missing parents; this does nothing if they already exist.
			finalFile.mkdirs();
			// 创建文件
			final String fileName = "/sdcard/myImage/" + name;
			try {
				b = new FileOutputStream(fileName);
				// Writes the camera bitmap as a JPEG at quality 100, and uploadfile later reads
				// this file back from disk.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					b.flush();
					b.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			ImageView addpicture = new ImageView(SendNewsActivity.this);
			addpicture.setImageBitmap(bitmap);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(300,
					300);
			addpicture.setLayoutParams(params);
			lladdpicture.addView(addpicture);
			
			// Android does not allow network calls on the main thread, so the upload runs on its
			// own thread.
			new Thread(){

				@Override
				public void run() {
					uploadfile(fileName);
				}

			}.start();
		}

		/** 从图库里选择图片，直接上传 */
		if ((requestCode == 2) && (resultCode == RESULT_OK)
				&& (data != null)) {

			// Asks the media store for the file path in the DATA column, because uploadfile reads
			// the picture through a FileInputStream on a path.
			Uri uri = data.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, filePathColumns,
					null, null, null);
			cursor.moveToFirst(); // 移动到第一行
			int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
			final String picturePath = cursor.getString(columnIndex); //这个就图片的路径
			cursor.close();

			ContentResolver cr = getContentResolver();
			Bitmap bitmap = null;
			try {
				bitmap = MediaStore.Images.Media.getBitmap(cr, uri); // 第二个参数就是你所选图片的Uri
			} catch (Exception e) {
				e.printStackTrace();
			}

			ImageView addpicture = new ImageView(SendNewsActivity.this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(300,
					300);
			addpicture.setLayoutParams(params);
			
			// The preview uses a thumbnail made from the file path, while the upload sends the
			// full file.
			Bitmap bit = BitmapYasuo.createImageThumbnail(picturePath);
            addpicture.setImageBitmap(bit);
			
			lladdpicture.addView(addpicture);

			new Thread(){

				@Override
				public void run() {
					uploadfile(picturePath);
				}

			}.start();

		}

	}

	private void setupView() {
		etsendnewtitle = (EditText) findViewById(R.id.etsendnewtitle);
		etsendnewmessage = (EditText) findViewById(R.id.etsendnewmessage);
		btnsendnewback = (Button) findViewById(R.id.btnnewsendnewsback);
		btnsendinfo = (Button) findViewById(R.id.btnnewsendnews);
		btncamera = (Button) findViewById(R.id.sendnewcamera);
		btnpicture = (Button) findViewById(R.id.sendnewpicture);
		
		lladdpicture = (LinearLayout) findViewById(R.id.lladdnewpicture);
		etsendnewmessage.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Builds the multipart body by hand with three parts: FileData (the file bytes), UploadType
	 * and VillageID. It then reads the reply, appending each byte as one char, so the text comes
	 * through as written only when the reply uses single-byte characters. The reply is parsed into
	 * an AddPicture and posted as code 2.
	 */
	private void uploadfile(String picturePath)
	{
				try {
					final String end = "\r\n";
					final String twoHyphens = "--";
					// Must match the boundary named in the Content-Type header. Each part starts
					// with "--" plus the boundary, and the body ends with the boundary followed by
					// a trailing "--".
					final String boundary = "*****";

					URL url = new URL(
							"http://test.upload-host.example/uploadinterface/uploadhandler.ashx");

					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();

					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Charset", "UTF-8");
					con.setRequestProperty("Content-Type",
							"multipart/form-data;" + "boundary=" + boundary);

					DataOutputStream ds = new DataOutputStream(
							con.getOutputStream());
					ds.writeBytes(twoHyphens + boundary + end);
					// The filename sent is the part of the path after the last '/'.
					ds.writeBytes("Content-Disposition: form-data; "
							+ "name=\"FileData\";filename=\""
							+ picturePath.substring(picturePath
									.lastIndexOf("/") + 1) + "\"" + end);
					// This blank line ends the part's headers, and the raw file bytes follow it.
					ds.writeBytes(end);
					/* 取得文件的FileInputStream */
					FileInputStream fis = new FileInputStream(picturePath);

					/* 设置每次写入1024bytes */
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];

					int length = -1;
					// Copies the file in chunks of up to 1024 bytes until read returns -1 at end
					// of file.
					while ((length = fis.read(buffer)) != -1) {
						ds.write(buffer, 0, length);
					}

					ds.writeBytes(end);
					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; "
							+ "name=\"UploadType\"" + end);
					ds.writeBytes(end);
					ds.writeBytes(uploadtype);
					ds.writeBytes(end);

					ds.writeBytes(twoHyphens + boundary + end);
					ds.writeBytes("Content-Disposition: form-data; "
							+ "name=\"VillageID\"" + end);
					ds.writeBytes(end);
					ds.writeBytes(villageId + "");
					ds.writeBytes(end);
					// This closing delimiter, with "--" after the boundary, marks the end of the
					// whole body.
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

					/* close streams */
					fis.close();
					ds.flush();

					// Getting the input stream completes the request and waits for the server's
					// reply.
					InputStream is = con.getInputStream();
					int ch;
					StringBuffer b = new StringBuffer();
					while ((ch = is.read()) != -1) {
						b.append((char) ch);
					}
					String result = b.toString();

					AddPicture ap = JsonUtils.getJsonPicture(result);
					Message msg = new Message();
					msg.obj = ap;
					msg.what = 2;
					handler.sendMessage(msg);

					ds.close();
				} catch (Exception e) {
					// On failure the error is only printed, so src keeps its previous value.
					e.printStackTrace();
				}	
		
	}
	
	/**
	 * Created in onCreate on the main thread, so toasts and the src update run there.
	 */
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				Msg res = (Msg)msg.obj;
				boolean issuccess = res.getResult();
				String mess = res.getMessage();
				// Both branches show the server's message, so success and failure differ only in
				// the text the server sends.
				if (issuccess == true) {
					
					Toast.makeText(SendNewsActivity.this,
							mess, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(SendNewsActivity.this,
							mess, Toast.LENGTH_LONG).show();
			    }
				break;
				
			case 2:
				AddPicture ap = (AddPicture)msg.obj;
				// The new src is used by the next send; a send made before this point uses the
				// earlier value.
				src = ap.getSrc();
				break;
			}
		}
	}

}
