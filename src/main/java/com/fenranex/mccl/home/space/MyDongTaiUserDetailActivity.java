/*
 * Shows one user's profile, chosen by the "userinfoid" intent extra, and lets the signed-in owner
 * change birthday, phone, QQ, current village and photo. onCreate reads the stored login ids,
 * binds views, starts loading and then wires listeners. mdtuserdetailAsyncTask fills the fields
 * and chains villageAsyncTask, which turns the two village ids into names. Each field edit sends a
 * full Userupdate through updateData on a worker thread, and handler applies the reply on the main
 * thread, keyed by msg.what: 1 birthday, 2 phone, 3 QQ, 4 village, 10 photo upload.
 */
package com.fenranex.mccl.home.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.SpinnerAdapter;
import com.fenranex.mccl.biz.CollectData;
import com.fenranex.mccl.biz.CollectData.DataVillageBack;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.UserUpdateBiz;
import com.fenranex.mccl.entity.AddPicture;
import com.fenranex.mccl.entity.City;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.UserDetail;
import com.fenranex.mccl.entity.Userupdate;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.utils.BitmapCaijian;
import com.fenranex.mccl.utils.JsonUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Many fields are shared between dialogs started here and the handler that later applies their
 * results, so their values must survive from request to reply.
 */
public class MyDongTaiUserDetailActivity extends Activity {
	// view
	EditText etmdloginname, etmdsex, etmdbirthday, etmdvillage, etmdnowvillage,
			etmdphone, etmdemail, etmdqq;
	TextView tvmdrealname, tvmdtouxiangxiugai;
	Button btnmdback, btnmdbirthdayxiugai, btnmdphonexiugai, btnmdqqxiugai,
			btnmdvillagexiugai;
	ImageView ivmydetailuserphoto;
	LinearLayout myinfodetail;
	LinearLayout llmyinfodetail;
	private ProgressBar myinfodetailprogressbar;
	/**
	 * Built during field initialisation with this activity as context; its cache is cleared before
	 * each photo change so the new picture is not served from memory.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);

	// 添加图片到服务器
	String userInfoId, villageId;
	/**
	 * Sent as the UploadType form field in every photo upload.
	 */
	String uploadtype = "memberphoto";
	/**
	 * The upload progress dialog, created in onActivityResult and dismissed by handler case 10 on
	 * both success and failure.
	 */
	private ProgressDialog dialog;

	// 获取上一个activity传递的intent
	String userinfoid;

	// 修改信息
	int birthYear, birthMonth, birthDay;
	/**
	 * The editors created inside the phone and QQ dialogs are kept as fields so handler cases 2
	 * and 3 can copy the sent text into the page after a successful reply.
	 */
	EditText etnewphone, etnewqq;
	/**
	 * villageupdate holds the joined area name picked in the popup until case 4 confirms it;
	 * villagenowid is the current village id, loaded with the profile and resent with every other
	 * edit.
	 */
	String villageupdate, villagenowid;
	PopupWindow popupWindow;

	// spinner
	String src;
	/**
	 * Holds the latest picked or captured picture so the handler can show it once the upload
	 * succeeds.
	 */
	private Bitmap bitmap;
	/**
	 * Bound only when the village popup is opened, from that popup's layout; they are null before
	 * then.
	 */
	Spinner spinner1, spinner2, spinner3, spinner4, spinner5;
	/**
	 * Each id list is rebuilt in the same order as its spinner's name list, so a spinner position
	 * is also an index into the matching id list.
	 */
	List<Integer> listProvinceId;
	List<Integer> listCityId;
	List<Integer> listCountyId;
	List<Integer> listCountrysideId;
	List<Integer> listVillageId;
	/**
	 * Village id from the last spinner; stays null until a village list has loaded and an item has
	 * been selected.
	 */
	Integer finallyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupView must run before getData, which hides buttons and fills fields, and before
		// addListener, which attaches to those same views.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myinfodetail);
		SharedPreferences saveIslogin = getSharedPreferences("islogin",
				MODE_PRIVATE);
		// An empty default means no stored login; such an empty id cannot equal a non-empty
		// userinfoid, so getData then hides every edit control.
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		setupView();
		getData();
		addListener();
	}

	/**
	 * Fills the five cascading area spinners. The province list is downloaded first; each
	 * selection in one spinner downloads the children of the chosen id and replaces the next
	 * spinner's adapter and id list. Setting a new adapter gives it a first selection, which fires
	 * that spinner's listener, so one choice ripples down to the village spinner and finally sets
	 * finallyid.
	 */
	private void getDialogData() {
		try {
			CollectData cd = new CollectData();
			cd.DownLoadDataFromNetWork(
					"http://test.area-host.example/AreaInterface/ProvinceHandler.txt",
					new DataVillageBack() {

						@Override
						public void getData(String data) {
							// The callback gets the raw response text; each City gives its display
							// name from getCountryside and its key from getId.
							List<City> provinces = JsonUtils.getJsonCity(data);
							List<String> listProvince = new ArrayList<String>();
							for (City c : provinces) {
								listProvince.add(c.getCountryside());
							}
							listProvinceId = new ArrayList<Integer>();

							for (City c : provinces) {
								listProvinceId.add(c.getId());
							}
							SpinnerAdapter adapter = new SpinnerAdapter(
									MyDongTaiUserDetailActivity.this,
									listProvince);
							spinner1.setAdapter(adapter);
							// Starts on the first province so the cascade begins loading at once.
							spinner1.setSelection(0);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The listeners are attached right after the first download starts; they only read the id
		// lists, which exist once the matching adapter has been set.
		spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Position comes from the same list order used to build the adapter, e.g. position
				// 2 reads the third province id.
				long provinceId = listProvinceId.get(position);
				try {
					CollectData cd = new CollectData();
					cd.DownLoadDataFromNetWork(
							"http://test.area-host.example/AreaInterface/GetCityHandler.ashx?ProvinceID="
									+ provinceId, new DataVillageBack() {

								@Override
								public void getData(String data) {
									List<City> cities = JsonUtils
											.getJsonCity(data);
									List<String> listCities = new ArrayList<String>();
									for (City c : cities) {
										listCities.add(c.getCountryside());
									}

									listCityId = new ArrayList<Integer>();

									for (City c : cities) {
										listCityId.add(c.getId());
									}
									SpinnerAdapter cityAdapter = new SpinnerAdapter(
											MyDongTaiUserDetailActivity.this,
											listCities);
									spinner2.setAdapter(cityAdapter);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinner2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Same pattern one level down: the chosen city id selects which counties are
				// downloaded into the next spinner.
				long cityId = listCityId.get(position);
				try {
					CollectData cd = new CollectData();
					cd.DownLoadDataFromNetWork(
							"http://test.area-host.example/AreaInterface/GetCountyHandler.ashx?CityID="
									+ cityId, new DataVillageBack() {

								@Override
								public void getData(String data) {
									List<City> counties = JsonUtils
											.getJsonCity(data);
									List<String> listCounties = new ArrayList<String>();
									for (City c : counties) {
										listCounties.add(c.getCountryside());
									}

									listCountyId = new ArrayList<Integer>();

									for (City c : counties) {
										listCountyId.add(c.getId());
									}
									SpinnerAdapter countyAdapter = new SpinnerAdapter(
											MyDongTaiUserDetailActivity.this,
											listCounties);
									spinner3.setAdapter(countyAdapter);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinner3.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				long countyId = listCountyId.get(position);
				try {
					CollectData cd = new CollectData();
					cd.DownLoadDataFromNetWork(
							"http://test.area-host.example/AreaInterface/GetCountrysideHandler.ashx?CountyID="
									+ countyId, new DataVillageBack() {

								@Override
								public void getData(String data) {
									List<City> countrysides = JsonUtils
											.getJsonCity(data);
									List<String> listCountrysides = new ArrayList<String>();
									for (City c : countrysides) {
										listCountrysides.add(c.getCountryside());
									}

									listCountrysideId = new ArrayList<Integer>();

									for (City c : countrysides) {
										listCountrysideId.add(c.getId());
									}
									SpinnerAdapter countrysideAdapter = new SpinnerAdapter(
											MyDongTaiUserDetailActivity.this,
											listCountrysides);
									spinner4.setAdapter(countrysideAdapter);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinner4.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The chosen countryside id selects the village list that fills the last spinner.
				long countrysideId = listCountrysideId.get(position);
				try {
					CollectData cd = new CollectData();
					cd.DownLoadDataFromNetWork(
							"http://test.area-host.example/AreaInterface/GetVillageHandler.ashx?CountrysideID="
									+ countrysideId, new DataVillageBack() {

								@Override
								public void getData(String data) {
									List<City> villages = JsonUtils
											.getJsonCity(data);
									List<String> listvillages = new ArrayList<String>();
									for (City c : villages) {
										listvillages.add(c.getCountryside());
									}

									listVillageId = new ArrayList<Integer>();

									for (City c : villages) {
										listVillageId.add(c.getId());
									}
									SpinnerAdapter countrysideAdapter = new SpinnerAdapter(
											MyDongTaiUserDetailActivity.this,
											listvillages);
									spinner5.setAdapter(countrysideAdapter);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinner5.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The last level only records the id; the confirm button in the popup reads it.
				finallyid = listVillageId.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * 添加监听事件的方法
	 */
	@SuppressWarnings("deprecation")
	private void addListener() {

		// Photo change: request code 1 is the camera and 2 is the gallery, and onActivityResult
		// branches on these same codes.
		tvmdtouxiangxiugai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mImageLoader != null) {
					mImageLoader.clearCache();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyDongTaiUserDetailActivity.this);
				builder.setTitle("请选择方式");
				builder.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(intent, 1);
							}
						});
				builder.setNegativeButton("从相册中选择",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent1 = new Intent(
										Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(intent1, 2);
							}
						});
				builder.create().show();

			}
		});
		// Each press inflates a fresh popup, rebinds the five spinner fields to it and reloads the
		// province list from the start.
		btnmdvillagexiugai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				View viewdialog = View.inflate(
						MyDongTaiUserDetailActivity.this, R.layout.dialogvillage,
						null);
				// 800 pixels wide, height fitted to content; the last argument makes it focusable
				// so it gets key events such as back.
				popupWindow = new PopupWindow(viewdialog, 800,
						LayoutParams.WRAP_CONTENT, true);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new PaintDrawable());
				popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				popupWindow.showAtLocation(myinfodetail, Gravity.CENTER, 0, 0);
				viewdialog.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
						// Back dismisses the popup; returning false leaves the event unconsumed.
						if (arg1 == KeyEvent.KEYCODE_BACK
								&& popupWindow != null) {
							popupWindow.dismiss();
						}
						return false;
					}
				});
				spinner1 = (Spinner) viewdialog
						.findViewById(R.id.spinnerprovince);
				spinner2 = (Spinner) viewdialog.findViewById(R.id.spinnercity);
				spinner3 = (Spinner) viewdialog
						.findViewById(R.id.spinnercounty);
				spinner4 = (Spinner) viewdialog
						.findViewById(R.id.spinnercountryside);
				spinner5 = (Spinner) viewdialog
						.findViewById(R.id.spinnervillage);
				// Must come after the spinners are bound, because it sets adapters and listeners
				// on those fields.
				getDialogData();
				TextView tvdialogsure = (TextView) viewdialog
						.findViewById(R.id.tvdialogsure);
				TextView tvdialogcencle = (TextView) viewdialog
						.findViewById(R.id.tvdialogcencle);

				tvdialogcencle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popupWindow.dismiss();
					}
				});

				tvdialogsure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// the area lists are still loading
						if (spinner5.getSelectedItem() == null || finallyid == null) {
							return;
						}
						String province = spinner1.getSelectedItem()
								.toString();
						String city = spinner2.getSelectedItem().toString();
						String county = spinner3.getSelectedItem().toString();
						String countryside = spinner4.getSelectedItem()
								.toString();
						String village = spinner5.getSelectedItem().toString();
						// The five names are joined with no separator, e.g. "A", "B", "C", "D",
						// "E" gives "ABCDE"; the page shows it only after case 4 reports success.
						villageupdate = province + city + county + countryside
								+ village;

						// The update carries the whole record, so fields not being changed are
						// resent from what the page shows. Gender is false when the sex field
						// reads "女" and true otherwise, the same mapping used when the profile is
						// loaded. The three show flags are always sent as "0".
						Userupdate userupdate = new Userupdate();
						String birthday = etmdbirthday.getText().toString();
						// These controls are only visible when userinfoid equals the stored login
						// id, so this is the owner's id.
						userupdate.setUserinfoid(Integer.parseInt(userinfoid));
						userupdate.setVillagenowid(finallyid);
						userupdate.setBirthday(birthday);
						if ("女".equals(etmdsex.getText().toString())) {
							userupdate.setGender(false);
						} else {
							userupdate.setGender(true);
						}
						userupdate.setPhone(etmdphone.getText().toString());
						userupdate.setQq(etmdqq.getText().toString());
						userupdate.setShowtel("0");
						userupdate.setShowqq("0");
						userupdate.setShowmsn("0");
						// what 4 sends the reply to the village branch of handler.
						updateData(userupdate, 4);
					}
				});

			}
		});
		// QQ change: a plain text editor inside a dialog; the new value is sent and only copied to
		// the page after the server accepts it.
		btnmdqqxiugai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyDongTaiUserDetailActivity.this);
				builder.setTitle("请输入新的QQ");
				etnewqq = new EditText(MyDongTaiUserDetailActivity.this);
				builder.setView(etnewqq);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Userupdate userupdate = new Userupdate();
								String birthday = etmdbirthday.getText()
										.toString();
								userupdate
										.setUserinfoid(Integer
												.parseInt(userinfoid));
								// villagenowid is filled when the profile loads, so this edit
								// keeps the current village unchanged.
								userupdate
										.setVillagenowid(Integer
												.parseInt(villagenowid));
								userupdate.setBirthday(birthday);
								if ("女".equals(etmdsex.getText().toString())) {
									userupdate.setGender(false);
								} else {
									userupdate.setGender(true);
								}
								userupdate.setPhone(etmdphone.getText()
										.toString());
								userupdate.setQq(etnewqq.getText().toString());
								userupdate.setShowtel("0");
								userupdate.setShowqq("0");
								userupdate.setShowmsn("0");
								// what 3 sends the reply to the QQ branch of handler.
								updateData(userupdate, 3);

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				// Not cancelable, so the dialog closes only through one of its two buttons.
				builder.setCancelable(false);
				builder.create().show();
			}
		});
		// Phone change works like the QQ change, but the new value goes into the phone slot and
		// the reply uses what 2.
		btnmdphonexiugai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyDongTaiUserDetailActivity.this);
				builder.setTitle("请输入新电话");
				etnewphone = new EditText(MyDongTaiUserDetailActivity.this);
				builder.setView(etnewphone);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Userupdate userupdate = new Userupdate();
								String birthday = etmdbirthday.getText()
										.toString();
								userupdate
										.setUserinfoid(Integer
												.parseInt(userinfoid));
								userupdate
										.setVillagenowid(Integer
												.parseInt(villagenowid));
								userupdate.setBirthday(birthday);
								if ("女".equals(etmdsex.getText().toString())) {
									userupdate.setGender(false);
								} else {
									userupdate.setGender(true);
								}
								userupdate.setPhone(etnewphone.getText()
										.toString());
								userupdate.setQq(etmdqq.getText().toString());
								userupdate.setShowtel("0");
								userupdate.setShowqq("0");
								userupdate.setShowmsn("0");
								updateData(userupdate, 2);

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						});
				builder.setCancelable(false);
				builder.create().show();

			}
		});
		btnmdbirthdayxiugai.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				// The picker opens on today's date, not the stored birthday.
				Calendar c = Calendar.getInstance();
				OnDateSetListener dateListener = new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						// Kept in fields so handler case 1 can show the same date once the update
						// succeeds.
						birthYear = year;
						birthMonth = month;
						birthDay = dayOfMonth;
						Userupdate userupdate = new Userupdate();
						userupdate.setUserinfoid(Integer.parseInt(userinfoid));
						userupdate
								.setVillagenowid(Integer.parseInt(villagenowid));
						// DatePicker months start at 0, hence the +1; month index 0 with day 5
						// gives year + "-1-5", with no zero padding.
						userupdate
								.setBirthday(year + "-" + (month + 1) + "-"
										+ dayOfMonth);
						if ("女".equals(etmdsex.getText().toString())) {
							userupdate.setGender(false);
						} else {
							userupdate.setGender(true);
						}
						userupdate.setPhone(etmdphone.getText().toString());
						userupdate.setQq(etmdqq.getText().toString());
						userupdate.setShowtel("0");
						userupdate.setShowqq("0");
						userupdate.setShowmsn("0");
						// what 1 sends the reply to the birthday branch of handler.
						updateData(userupdate, 1);

					}
				};

				Dialog dialog = new DatePickerDialog(
						MyDongTaiUserDetailActivity.this, dateListener,
						c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dialog.setCancelable(false);
				dialog.show();
			}
		});
		btnmdback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyDongTaiUserDetailActivity.this.finish();
			}
		});
	}

	/**
	 * Both branches show a progress dialog on the main thread and then upload on a new thread,
	 * since network calls are not allowed on the main thread on recent Android. Camera results are
	 * written to a JPEG file first; gallery results are uploaded from their MediaStore file path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				String sdStatus = Environment.getExternalStorageState();
				// The camera result is dropped without a message unless external storage is
				// mounted.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					return;
				}
				DateFormat format = new DateFormat();
				// The name comes from the current time as yyyyMMdd_hhmmss plus ".jpg", where hh is
				// the hour in 12-hour form.
				String name = format.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// Without an output Uri the camera returns a small Bitmap in the "data" extra; it
				// is also kept for display after upload.
				bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream b = null;
				File file = new File("/sdcard/myImage/");
				file.mkdirs();// 创建文件夹
				// Final so the upload thread below can read it.
				final String fileName = "/sdcard/myImage/" + name;
				try {
					b = new FileOutputStream(fileName);
					// Quality 100 is the highest JPEG quality.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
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
				// 进度框须在主线程中创建
				dialog = new ProgressDialog(
						MyDongTaiUserDetailActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCancelable(true);
				dialog.setMessage("上传中...");
				dialog.show();
				new Thread() {
					@Override
					public void run() {
						uploadfile(fileName);
					}
				}.start();
			}
		}

		if (requestCode == 2 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				// Asks the provider for the DATA column because uploadfile opens a file path, not
				// a Uri.
				Cursor c = getContentResolver().query(uri, filePathColumns,
						null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				final String picturePath = c.getString(columnIndex);
				c.close();
				ContentResolver cr = this.getContentResolver();
				try {
					// Decoded only for display after upload; if decoding fails the previous bitmap
					// stays in the field.
					bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog = new ProgressDialog(
						MyDongTaiUserDetailActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("上传中...");
				dialog.setCancelable(true);
				dialog.show();
				new Thread() {
					@Override
					public void run() {
						uploadfile(picturePath);
					}
				}.start();
			}
		}

	}

	/**
	 * Runs on a worker thread. Writes a multipart/form-data body by hand with three parts,
	 * FileData (the file bytes), UploadType and UserInfoID, then a closing boundary. Reads the
	 * whole reply, parses it into an AddPicture and posts it as what 10. Any exception posts an
	 * AddPicture with a failure message instead, so the progress dialog is still dismissed.
	 */
	private void uploadfile(String imageName) {
		try {
			// Multipart lines end in CRLF, and the boundary here must match the one named in the
			// Content-Type header.
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";

			URL url = new URL(
					"http://test.area-host.example/uploadinterface/uploadhandler.ashx");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(con.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			// Only the part after the last "/" is sent as the file name, e.g.
			// "/sdcard/myImage/a.jpg" becomes "a.jpg".
			String sb = "Content-Disposition: form-data; name=\"FileData\";filename=\""
					+ imageName.substring(imageName.lastIndexOf("/") + 1)
					+ "\""
					+ end;
			dos.writeBytes(sb);
			// The blank line ends the part headers; the content follows it.
			dos.writeBytes(end);
			FileInputStream fStream = new FileInputStream(imageName);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// Copies the file in 1024-byte chunks until read returns -1 at end of file.
			while ((length = fStream.read(buffer)) != -1) {
				dos.write(buffer, 0, length);
			}
			dos.writeBytes(end);

			dos.writeBytes(twoHyphens + boundary + end);
			sb = "Content-Disposition: form-data; name=\"UploadType\"" + end;
			dos.writeBytes(sb);
			dos.writeBytes(end);
			// writeBytes keeps only the low byte of each char, so these values go out as
			// single-byte text.
			dos.writeBytes(uploadtype);
			dos.writeBytes(end);

			dos.writeBytes(twoHyphens + boundary + end);
			sb = "Content-Disposition: form-data; name=\"UserInfoID\"" + end;
			dos.writeBytes(sb);
			dos.writeBytes(end);
			dos.writeBytes(userInfoId + "");
			dos.writeBytes(end);

			// The closing boundary ends with an extra "--", which marks the end of the body.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);

			fStream.close();
			dos.flush();

			// Asking for the input stream sends the request and waits for the reply; each byte
			// read becomes one char of the text.
			InputStream is = con.getInputStream();
			StringBuffer b = new StringBuffer();
			int ch;
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			String result = b.toString();
			AddPicture ap = JsonUtils.getJsonPicture(result);
			Message msg = new Message();
			msg.obj = ap;
			msg.what = 10;
			// handler was created on the main thread with the activity, so handleMessage runs
			// there and may touch views.
			handler.sendMessage(msg);
			dos.close();

		} catch (Exception e) {
			e.printStackTrace();
			// 上传失败：关掉进度框并告诉用户
			AddPicture ap = new AddPicture();
			ap.setMessage("上传失败，请检查网络");
			handler.sendMessage(handler.obtainMessage(10, ap));
		}
	}

	/**
	 * Routes replies by what. Case 10 is the photo upload; cases 1 to 4 are field edits. On
	 * success each case updates the page from state saved when the request was made; on failure it
	 * shows the returned message with "请检查网络" appended.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				AddPicture ap = (AddPicture) msg.obj;
				boolean result = ap.isResult();
				// On success the dialog is dismissed and the kept bitmap is passed through
				// BitmapCaijian.toCircleCorner with 2.0f before being shown; the failure branch
				// dismisses the dialog and shows ap's message.
				if (result) {
					try {
						dialog.dismiss();
						Toast.makeText(MyDongTaiUserDetailActivity.this,
								"修改成功", Toast.LENGTH_SHORT).show();
						Bitmap bit = BitmapCaijian.toCircleCorner(bitmap, 2.0f);
						ivmydetailuserphoto.setImageBitmap(bit);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					dialog.dismiss();
					Toast.makeText(MyDongTaiUserDetailActivity.this, ap.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Msg r = (Msg) msg.obj;
				boolean result1 = r.getResult();
				String message1 = r.getMessage();
				if (result1) {
					// Uses the same +1 month format as the request, so the page matches what was
					// sent.
					etmdbirthday.setText(birthYear + "-" + (birthMonth + 1)
							+ "-" + birthDay);
					Toast.makeText(MyDongTaiUserDetailActivity.this, message1,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyDongTaiUserDetailActivity.this, message1
							+ "请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				Msg r2 = (Msg) msg.obj;
				boolean result2 = r2.getResult();
				String message2 = r2.getMessage();
				if (result2) {
					// etnewphone still holds the text that was sent, so the page shows the
					// accepted value.
					etmdphone.setText(etnewphone.getText().toString());
					Toast.makeText(MyDongTaiUserDetailActivity.this, message2,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyDongTaiUserDetailActivity.this, message2
							+ "请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				Msg r3 = (Msg) msg.obj;
				boolean result3 = r3.getResult();
				String message3 = r3.getMessage();
				if (result3) {
					etmdqq.setText(etnewqq.getText().toString());
					Toast.makeText(MyDongTaiUserDetailActivity.this, message3,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyDongTaiUserDetailActivity.this, message3
							+ "请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Msg r4 = (Msg) msg.obj;
				boolean result4 = r4.getResult();
				String message4 = r4.getMessage();
				if (result4) {
					// Closes the popup, shows the joined name and stores finallyid as the current
					// village so later phone, QQ or birthday edits send the new village.
					popupWindow.dismiss();
					etmdnowvillage.setText(villageupdate);
					villagenowid = String.valueOf(finallyid);
					Toast.makeText(MyDongTaiUserDetailActivity.this, message4,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyDongTaiUserDetailActivity.this, message4
							+ "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 修改数据
	 */
	private void updateData(final Userupdate userupdate, final int what) {
		// The caller's what picks the handler branch. An exception is only logged, so no message
		// is posted and the page keeps its old value.
		new Thread(new Runnable() {

			@Override
			public void run() {
				UserUpdateBiz biz = new UserUpdateBiz();
				try {
					Msg result = biz.updateuser(userupdate);
					Message msg = new Message();
					msg.what = what;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		Intent intent = getIntent();
		// The launching intent must carry a "userinfoid" string extra.
		userinfoid = intent.getExtras().getString("userinfoid");
		// Viewing someone else's profile hides all five edit controls, so only the owner can start
		// an edit.
		if (!userInfoId.equals(userinfoid)) {
			btnmdbirthdayxiugai.setVisibility(View.GONE);
			btnmdphonexiugai.setVisibility(View.GONE);
			btnmdqqxiugai.setVisibility(View.GONE);
			btnmdvillagexiugai.setVisibility(View.GONE);
			tvmdtouxiangxiugai.setVisibility(View.GONE);
		}
		// The loaded profile fills the fields, and its village ids then start villageAsyncTask.
		new mdtuserdetailAsyncTask().execute(userinfoid);
	}

	/**
	 * 做异步任务获取好友基本信息
	 * 
	 */
	public class mdtuserdetailAsyncTask extends
			AsyncTask<String, Void, UserDetail> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UserDetail doInBackground(String... params) {
			// Any exception leaves null, and onPostExecute then returns at once, leaving the
			// progress bar up.
			FriendBiz biz = new FriendBiz();
			UserDetail userdetail = null;
			try {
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
			try {
				// The real name arrives URL-encoded and is decoded as UTF-8 before display.
				tvmdrealname.setText(URLDecoder
						.decode(result.getRealname(), "utf-8"));
				etmdloginname.setText(result.getUsername());
				String sex = result.getGender();
				String picpath = result.getPicpath();
				mImageLoader.DisplayImage(picpath, ivmydetailuserphoto, false);
				// Gender "True" shows "男" and anything else shows "女"; the update code maps "女"
				// back to false, so values round-trip.
				if ("True".equals(sex)) {
					etmdsex.setText("男");
				} else {
					etmdsex.setText("女");
				}
				etmdphone.setText(result.getPhone());
				etmdbirthday.setText(result.getBirthday());
				etmdemail.setText(result.getEmail());
				etmdqq.setText(result.getQq());
				// Stored so phone, QQ and birthday edits can resend the current village.
				villagenowid = result.getVillagenowid();
				// Parameter order matters: the home village id first, then the current one,
				// matching the list order the task returns.
				new villageAsyncTask().execute(result.getVillageid(),
						result.getVillagenowid());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Looks up both village names in the background and returns them as [home, current], or null
	 * if either lookup throws.
	 */
	public class villageAsyncTask extends AsyncTask<String, Void, List<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<String> doInBackground(String... params) {
			FriendBiz biz = new FriendBiz();
			List<String> list = null;
			try {
				String village = biz.searchvillage(params[0]);
				String nowvillage = biz.searchvillage(params[1]);
				list = new ArrayList<String>();
				list.add(village);
				list.add(nowvillage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			// Content is revealed and the progress bar hidden only when both names were resolved.
			if (result != null) {
				llmyinfodetail.setVisibility(View.VISIBLE);
				myinfodetailprogressbar.setVisibility(View.GONE);
			}
			// With a null result the get calls throw and are caught here, so the village fields
			// stay empty.
			try {
				etmdvillage.setText(result.get(0));
				etmdnowvillage.setText(result.get(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 连接控件
	 */
	private void setupView() {
		// Binds every view field used elsewhere; it must run before any other method reads them.
		tvmdrealname = (TextView) findViewById(R.id.tvmydetailrealname);
		etmdloginname = (EditText) findViewById(R.id.etmdloginmess);
		etmdsex = (EditText) findViewById(R.id.etmdsexmess);
		etmdbirthday = (EditText) findViewById(R.id.etmdbirthdaymess);
		etmdvillage = (EditText) findViewById(R.id.etmdvillagemess);
		etmdnowvillage = (EditText) findViewById(R.id.etmdnowvillagemess);
		etmdphone = (EditText) findViewById(R.id.etmdphonemess);
		etmdemail = (EditText) findViewById(R.id.etmdemailmess);
		etmdqq = (EditText) findViewById(R.id.etmdqqmess);
		btnmdback = (Button) findViewById(R.id.btnmydetailback);
		ivmydetailuserphoto = (ImageView) findViewById(R.id.ivmydetailphoto);
		btnmdbirthdayxiugai = (Button) findViewById(R.id.btnmdbirthdayxiugai);
		btnmdphonexiugai = (Button) findViewById(R.id.btnmdphonexiugai);
		btnmdqqxiugai = (Button) findViewById(R.id.btnmdqqxiugai);
		btnmdvillagexiugai = (Button) findViewById(R.id.btnmdnowvillagexiugai);
		tvmdtouxiangxiugai = (TextView) findViewById(R.id.tvmdtouxiangxiugai);
		// myinfodetail is the anchor for the village popup; llmyinfodetail is the content that
		// stays hidden until the village names load.
		myinfodetail = (LinearLayout) findViewById(R.id.myinfodetail);
		llmyinfodetail = (LinearLayout) findViewById(R.id.llmyinfodetail);
		myinfodetailprogressbar = (ProgressBar) findViewById(R.id.myinfodetailprogressbar);
	}

}
