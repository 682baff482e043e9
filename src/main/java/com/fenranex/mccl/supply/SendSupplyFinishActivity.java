/*
 * Runs a form for posting a buy or sell listing, with photos from the camera or gallery attached
 * along the way. Each photo is saved or located on disk, shown as a preview and sent as a
 * multipart POST on its own thread. The upload's reply reaches the static handler as message 2,
 * which stores the server path in src. Submitting checks the fields, builds a SupplyInfo on a
 * worker thread and sends it through ListSupplyBiz; message 1 carries the result back. The picture
 * path is included only if an upload reply has already set src before the submit thread reads it.
 */
package com.fenranex.mccl.supply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.ListSupplyBiz;
import com.fenranex.mccl.entity.AddPicture;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.SupplyInfo;
import com.fenranex.mccl.utils.BitmapYasuo;
import com.fenranex.mccl.utils.JsonUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

/**
 * 发征供需信息
 */
public class SendSupplyFinishActivity extends Activity {
	Button btnSendSupplyBack;
	Button btnSendSupply;
	EditText etSupplyInfoTitle;
	EditText etSupplyInfoDanwei;
	EditText etSupplyInfoPrice;
	EditText etSupplyInfoMinOrder;
	EditText etSupplyInfoYouXiaoQi;
	EditText etSupplyInfoAddress;
	EditText etSupplyInfoConnectPerson;
	EditText etSupplyInfoEmail;
	EditText etSupplyInfoPhone;
	EditText etSupplyInfoQQ;
	EditText etsupplyinfotel;
	EditText etSupplyInfoDetail;
	LinearLayout lladdpicture;

	public String userInfoId;
	public String villageId;
	public String adminVillageId;
	public String realname;

	Button btncamera;
	Button btnpicture;
	/**
	 * Static so worker threads started by listeners can post to it; onCreate replaces it, so it
	 * always targets the most recently created instance.
	 */
	static MyHandler handler;

	/**
	 * thirdid, thirdname and issupplyorrequire come from the launching intent's extras in getData.
	 */
	int thirdid;
	String thirdname;
	boolean issupplyorrequire;
	TextView tvrequire;
	/**
	 * Sent as the UploadType form field of every picture upload.
	 */
	String uploadtype = "supplydemandinfo";
	/**
	 * Null until an upload reply arrives; each later upload overwrites it, so only the last
	 * reported picture is attached to the listing.
	 */
	String src;
	// 列表项
	final String[] mItems = { "一周", "一月", "一季", "半年", "一年", "永久有效" };

	
	/**
	 * setContentView must precede setupView, and setupView must precede getData and addListener,
	 * because both write to or attach listeners on the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsupplyfinish);
		
		// 装载组件
		setupView();
		// 接收数据
		getData();
		// 添加监听器
		addListener();

		// Missing keys fall back to empty strings; userInfoId and villageId are later parsed as
		// integers on submit, and villageId is also written into each upload.
		SharedPreferences saveIslogin = getSharedPreferences("islogin", MODE_PRIVATE);
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		adminVillageId = saveIslogin.getString("adminVillageId", "");

		// Created on the main thread, so handleMessage runs there and may touch views; uploads and
		// submits only start from later user actions, after this assignment.
		handler = new MyHandler();
	}

	/**
	 * 接收数据
	 */
	private void getData() {
		// getExtras assumes the starter supplied a bundle with these three keys.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		this.thirdname = bundle.getString("supplytitle");
		this.thirdid = bundle.getInt("supplytypeid");
		this.issupplyorrequire = bundle.getBoolean("issupplyorrequire");
		// The title is prefilled as the type name plus a colon, e.g. "Fruit:"; submit treats
		// exactly that text as an empty title.
		this.etSupplyInfoTitle.setText(thirdname + ":");
		if (issupplyorrequire) {
			this.tvrequire.setText("买东西");
		} else {
			this.tvrequire.setText("卖东西");
		}
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// The validity field opens a list dialog instead of being typed into; picking index 1
		// writes "一月" into the field, and that text is later sent URL-encoded as limitdateid.
		this.etSupplyInfoYouXiaoQi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						SendSupplyFinishActivity.this);
				builder.setTitle("请选择有效期");
				builder.setItems(mItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String youxiaoqi = mItems[which];
						builder.create().dismiss();
						etSupplyInfoYouXiaoQi.setText(youxiaoqi);
					}
				});

				builder.create().show();
			}
		});
		this.btnSendSupplyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SendSupplyFinishActivity.this.finish();
			}
		});

		// Request code 1 (camera) and 2 (gallery) select the matching branch in onActivityResult.
		this.btncamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 1);
			}
		});

		this.btnpicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
			}
		});

		this.btnSendSupply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads the buy/sell flag from the intent so the worker thread gets a final
				// local copy.
				Intent intent = getIntent();
				Bundle bundle = intent.getExtras();
				final boolean issupplyorrequire = bundle
						.getBoolean("issupplyorrequire");
				final String title = etSupplyInfoTitle.getText().toString();
				System.out.println(title);
				final String danwei = etSupplyInfoDanwei.getText().toString();
				final String price = etSupplyInfoPrice.getText().toString();
				final String minorder = etSupplyInfoMinOrder.getText()
						.toString();
				final String youxiaoqi = etSupplyInfoYouXiaoQi.getText()
						.toString();
				final String address = etSupplyInfoAddress.getText().toString();
				final String connectperson = etSupplyInfoConnectPerson
						.getText().toString();
				final String email = etSupplyInfoEmail.getText().toString();
				final String phone = etSupplyInfoPhone.getText().toString();
				final String qq = etSupplyInfoQQ.getText().toString();
				final String detail = etSupplyInfoDetail.getText().toString();
				final String tel = etsupplyinfotel.getText().toString();

				// Checks run in order and only the first failing one shows a toast. Contact
				// details pass if any one of email, phone, tel or QQ is non-empty.
				if ((thirdname + ":").equals(title)) {
					Toast.makeText(SendSupplyFinishActivity.this, "请输入标题",
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(danwei)) {
					Toast.makeText(SendSupplyFinishActivity.this, "计量单位不能为空",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(price)) {
					Toast.makeText(SendSupplyFinishActivity.this, "价格不能为空",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(minorder)) {
					Toast.makeText(SendSupplyFinishActivity.this, "定量不能为空",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(youxiaoqi)) {
					Toast.makeText(SendSupplyFinishActivity.this, "有效期不能为空",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(address)) {
					Toast.makeText(SendSupplyFinishActivity.this, "联系地址不能为空",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(connectperson)) {
					Toast.makeText(SendSupplyFinishActivity.this, "联系人不能为空",
							Toast.LENGTH_LONG).show();
				} else if (("".equals(email)) && ("".equals(phone))
						&& "".equals(tel) && "".equals(qq)) {
					Toast.makeText(SendSupplyFinishActivity.this, "至少填入一种联系方式",
							Toast.LENGTH_LONG).show();
				} else if ("".equals(detail)) {
					Toast.makeText(SendSupplyFinishActivity.this, "详细信息不能为空",
							Toast.LENGTH_LONG).show();
				} else {
					// Network work runs off the UI thread; the result goes back to the handler as
					// what=1.
					new Thread() {
						@Override
						public void run() {
							SupplyInfo supplyInfo = new SupplyInfo();
							supplyInfo.setSupply(issupplyorrequire);
							try {
								// Free-text fields are URL-encoded as UTF-8, while phone, email,
								// QQ and tel are sent as typed. The catch covers only the encoding
								// exception, not number parsing.
								supplyInfo.setTitle(URLEncoder.encode(title,
										"utf-8"));
								supplyInfo.setDanwei(URLEncoder.encode(danwei,
										"utf-8"));
								supplyInfo.setDetail(URLEncoder.encode(detail,
										"utf-8"));
								// Price is parsed as a double and minimum order as an int; e.g.
								// "12.5" and "100" become 12.5 and 100.
								supplyInfo
										.setPrice(Double.parseDouble(price));
								supplyInfo.setMinorder(Integer
										.parseInt(minorder));
								supplyInfo.setLimitdateid(URLEncoder.encode(
										youxiaoqi, "utf-8"));
								supplyInfo.setSendinfotypeid(thirdid);
								supplyInfo.setUseinfoid(Integer
										.parseInt(userInfoId));
								supplyInfo.setVillageid(Integer
										.parseInt(villageId));
								supplyInfo.setAdress(URLEncoder.encode(address,
										"utf-8"));
								supplyInfo.setName(URLEncoder.encode(
										connectperson, "utf-8"));
								supplyInfo
										.setSupplyconnectPhone(phone);
								supplyInfo
										.setSupplyconnectEmail(email);
								supplyInfo.setSupplyconnectQQ(qq);
								supplyInfo.setSupplyconnecttel(tel);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							// Only the last path segment of src is kept, e.g. "/up/files/a.jpg"
							// gives "a.jpg"; with no upload reply yet, the path is empty.
							if ("".equals(src) || src == null) {
								supplyInfo.setPicpath("");
							} else {
								String path = src.substring(src
										.lastIndexOf("/") + 1);
								supplyInfo.setPicpath(path);
							}
							ListSupplyBiz biz = new ListSupplyBiz();
							Msg result = null;
							// If sendsupply throws, result stays null and the handler shows the
							// unstable-network toast.
							try {
								result = biz.sendsupply(supplyInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});

	}

	/**
	 * 返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera result: nothing is saved or shown unless external storage is mounted.
		if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				return;
			} else {
				DateFormat formatter = new DateFormat();
				// The name follows yyyyMMdd_hhmmss plus ".jpg"; hh is the 12-hour field, so
				// morning and evening shots at the same clock time share a name.
				String fileName = formatter.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)).toString();
				fileName += ".jpg";
				// Without an output URI, the camera returns only a small bitmap in the "data"
				// extra; that bitmap is written as JPEG at quality 100.
				Bitmap bmp = (Bitmap) data.getExtras().get("data");
				FileOutputStream fOut = null;
				File file = new File("/sdcard/myImage/");
				file.mkdirs();// 创建文件夹
				final String filePath = "/sdcard/myImage/" + fileName;
				try {
					// 写图像
					fOut = new FileOutputStream(filePath);
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						fOut.flush();
						fOut.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// 预处理
				ImageView addpicture = new ImageView(this);
				addpicture.setImageBitmap(bmp);
				ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
						300, 300);
				addpicture.setLayoutParams(params);
				lladdpicture.addView(addpicture);
				// The upload runs off the UI thread.
				new Thread() {
					@Override
					public void run() {
						uploadfile(filePath);
					}
				}.start();
			}

		}

		// Gallery result: the content URI is resolved to a file path through the DATA column so
		// the file can be read directly for upload.
		if (requestCode == 2 && resultCode == RESULT_OK && null != data) {
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null,
					null);// 好像是android多媒体数据库的封装接口，具体的看Android文档
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			final String path = cursor.getString(column_index);
			
			cursor.close();
			try {
				MediaStore.Images.Media.getBitmap(cr, uri);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 预处理
			final ImageView addpicture = new ImageView(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(300,
					300);
			addpicture.setLayoutParams(params);
			// The preview uses a thumbnail from BitmapYasuo, while the upload sends the full file
			// at path.
			Bitmap bit = BitmapYasuo.createImageThumbnail(path);
			addpicture.setImageBitmap(bit);
			lladdpicture.addView(addpicture);

			new Thread() {
				@Override
				public void run() {
					uploadfile(path);
				}
			}.start();
		}

	}

	/**
	 * Dispatches on what: 1 carries the submit result (a Msg or null), 2 carries the parsed upload
	 * reply (AddPicture).
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				Msg res = (Msg) msg.obj;
				if (res == null) {
					Toast.makeText(SendSupplyFinishActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
					break;
				}
				// The server message m is shown whether the result flag is true or false.
				Boolean b = res.getResult();
				String m = res.getMessage();
				if (b) {
					Toast.makeText(SendSupplyFinishActivity.this, m,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(SendSupplyFinishActivity.this, m,
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			case 2: {
				AddPicture ap = (AddPicture) msg.obj;
				// Storing src here on the main thread makes it available to the next submit.
				src = ap.getSrc();
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	// 上传图片
	private void uploadfile(String path) {
		// Builds a multipart/form-data body by hand with the boundary "*****". It has three parts
		// in order: FileData (the file bytes), UploadType and VillageID.
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary= "*****";
		try {
			URL url = new URL(
					"http://test.upload-host.example/uploadinterface/uploadhandler.ashx");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			/* setRequestProperty */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);
			/* 设置DataOutputStream */
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// Each part opens with "--*****" and CRLF, then its header, a blank line, the content
			// and a CRLF.
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"FileData\";filename=\"" + path.substring(path.lastIndexOf("/") + 1) + "\"" + end);
			ds.writeBytes(end);
			/* 取得文件的FileInputStream */

			FileInputStream fStream = new FileInputStream(path);
			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			// The file is streamed in 1024-byte chunks; the last read may be shorter, so only
			// length bytes are written.
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			/* 从文件读取数据至缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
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
			// The closing delimiter adds a trailing "--" after the boundary, which ends the body.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			/* close streams */
			fStream.close();
			ds.flush();

			/* 取得Response内容 */
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			String result = b.toString();
			// The reply is parsed into an AddPicture and handed to the handler as what=2. Any
			// exception in this method is only logged, so no message is sent and src keeps its
			// earlier value.
			AddPicture ap = JsonUtils.getJsonPicture(result);

			Message msg = new Message();
			msg.obj = ap;
			msg.what = 2;
			handler.sendMessage(msg);
			ds.close();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Looks up every view into fields; it must run after setContentView and before getData and
	 * addListener.
	 */
	private void setupView() {
		etSupplyInfoTitle = (EditText) findViewById(R.id.etsupplyinfotitle);
		etSupplyInfoDanwei = (EditText) findViewById(R.id.etsupplyinfodanwei);
		etSupplyInfoPrice = (EditText) findViewById(R.id.etsupplyinfoprice);
		etSupplyInfoMinOrder = (EditText) findViewById(R.id.etsupplyinfominorder);
		etSupplyInfoYouXiaoQi = (EditText) findViewById(R.id.etsupplyinfoyouxiaoqi);
		etSupplyInfoAddress = (EditText) findViewById(R.id.etsupplyinfoconnectaddress);
		etSupplyInfoConnectPerson = (EditText) findViewById(R.id.etsupplyinfoconnectperson);
		etSupplyInfoEmail = (EditText) findViewById(R.id.etsupplyinfoconnectemail);
		etSupplyInfoPhone = (EditText) findViewById(R.id.etsupplyinfophone);
		etSupplyInfoQQ = (EditText) findViewById(R.id.etsupplyinfoconnectqq);
		etSupplyInfoDetail = (EditText) findViewById(R.id.etsupplyinfodetail);
		btnSendSupplyBack = (Button) findViewById(R.id.btnsendsupplyback);
		btnSendSupply = (Button) findViewById(R.id.btnsupplyinfofinish);
		// Lets the detail field scroll its own text when it is longer than the box.
		etSupplyInfoDetail.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		btncamera = (Button) findViewById(R.id.sendsupplycamera);
		btnpicture = (Button) findViewById(R.id.sendsupplypicture);
		lladdpicture = (LinearLayout) findViewById(R.id.lladdsupplypicture);
		this.tvrequire = (TextView) this.findViewById(R.id.tvsupplyfinish);
		this.etsupplyinfotel=(EditText)findViewById(R.id.etsupplyinfotel);
	}
}
