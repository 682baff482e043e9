/*
 * Settings page: its buttons go back, clear the image cache, log out, open the password change and
 * open the about page. Logging out clears every value in the "islogin" preferences, which
 * LoginActivity fills and other pages read to decide whether a user is logged in. It then clears
 * the image cache and exits through TApplication.
 */
package com.fenranex.mccl.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.utils.TApplication;

/**
 * 设置：清除图片缓存、退出登录、修改密码、关于
 */
public class HomepageShezhiActivity extends Activity {
	/**
	 * Created with this activity as its context and used only by the two paths that clear the
	 * cache.
	 */
	private ImageLoader mImageLoader = new ImageLoader(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cehaushezhi);
		TApplication.getInstance().addActivity(this);
		findViewById(R.id.btncehuashezhiback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btndeletecache).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImageLoader.clearCache();
				Toast.makeText(HomepageShezhiActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
			}
		});
		// 与侧拉菜单的退出账号相同
		findViewById(R.id.btnexistlogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the logged-out state is saved before the exit
				// call.
				getSharedPreferences("islogin", MODE_PRIVATE).edit().clear().commit();
				mImageLoader.clearCache();
				TApplication.instance.exit();
			}
		});
		findViewById(R.id.btnchangeloginname).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomepageShezhiActivity.this, UpdatePwActivity.class));
			}
		});
		findViewById(R.id.btncheckupdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomepageShezhiActivity.this, AboutCclActivity.class));
			}
		});
	}
}
