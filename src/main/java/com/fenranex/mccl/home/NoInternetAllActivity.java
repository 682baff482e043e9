/*
 * Stands in for a home-page list or detail screen that could not load for lack of a network.
 * onCreate reads the login flag and the goto and tvhpid extras, then wires two buttons: close
 * calls TApplication.instance.exit(), and refresh asks ConnectionTools.isNetworkConnected. When
 * connected, refresh matches goTo against a run of separate checks, starts the matching screen
 * with any id extras it needs and finishes itself. When offline it shows a toast and stays open.
 */
package com.fenranex.mccl.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenranex.mccl.BasicActivity;
import com.fenranex.mccl.R;
import com.fenranex.mccl.home.space.MyDongTaiUserDetailActivity;
import com.fenranex.mccl.life.DetailLifeActivity;
import com.fenranex.mccl.life.LifeListActivity;
import com.fenranex.mccl.news.DetailNewActivity;
import com.fenranex.mccl.news.NewsListActivity;
import com.fenranex.mccl.require.RequireListActivity;
import com.fenranex.mccl.supply.DetailSupplyActivity;
import com.fenranex.mccl.supply.SupplyListActivity;
import com.fenranex.mccl.travel.DetailTravelActivity;
import com.fenranex.mccl.travel.TravelListActivity;
import com.fenranex.mccl.utils.ConnectionTools;
import com.fenranex.mccl.utils.TApplication;

/**
 * 点击主页的列表没有网络界面
 *
 */

public class NoInternetAllActivity extends BasicActivity {

	@SuppressWarnings("unused")
	private boolean isSaveLogin;
	private Button btnnointernetclose;
	private Button btnnointernetrefresh;
	/**
	 * Item id taken from the tvhpid extra and forwarded to the news, supply, travel and life
	 * detail screens.
	 */
	private int tvhpid;
	/**
	 * Key from the goto extra that picks the screen refresh opens; null or an unknown key makes
	 * refresh do nothing even when online.
	 */
	private String goTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TApplication.getInstance().addActivity(this);
		setContentXml(R.layout.homepagenointernet1);

		btnhomepage.setBackgroundResource(R.drawable.homepagepress);
		// 得到是否登录了
		SharedPreferences preferences = getSharedPreferences("islogin", MODE_PRIVATE);
		isSaveLogin = preferences.getBoolean("islogin", false);


		getData();
		initView();

	}
	private void getData() {

		Intent intent=getIntent();
		// getExtras returns null when the launching intent carries no extras, so callers must put
		// at least goto; otherwise the next read throws.
		Bundle bundle=intent.getExtras();


		// Bundle.getInt returns 0 when the key is missing or holds a non-int. When the id arrives
		// as a String, as in the userdetail case, this field stays 0, so that branch reads the raw
		// extra instead.
		tvhpid=bundle.getInt("tvhpid");
		goTo=bundle.getString("goto");

	}
	private void initView() {

		btnnointernetclose =(Button) findViewById(R.id.btnnointernetclose);
		btnnointernetrefresh = (Button) findViewById(R.id.btnnointernetrefresh);
		btnnointernetclose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close leaves through TApplication instead of only finishing this screen.
				TApplication.instance.exit();

			}
		});
		btnnointernetrefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectionTools.isNetworkConnected(NoInternetAllActivity.this)) {

					// These are separate ifs, not else-ifs, but each compares a different key, so
					// at most one branch starts an activity. Each branch then calls finish so Back
					// does not return to this screen.
					if ("detailnew".equals(goTo)) {

						Intent intent = new Intent(NoInternetAllActivity.this,
								DetailNewActivity.class);
						// Each detail screen reads the id under its own key, here tvhpnewid; the
						// list screens get no extras.
						intent.putExtra("tvhpnewid", tvhpid);
						intent.putExtra("biaoji", 2);
						startActivity(intent);
						finish();
					}
					if ("newslist".equals(goTo)) {

						Intent intent = new Intent(NoInternetAllActivity.this,
								NewsListActivity.class);
						startActivity(intent);
						finish();
					}
					if ("detailsupply".equals(goTo)) {

						Intent intent = new Intent(NoInternetAllActivity.this,
								DetailSupplyActivity.class);
						intent.putExtra("tvhpsupplyid", tvhpid);
						// Passes on the caller's issupplyorrequire flag, or false when the caller
						// did not set it.
						intent.putExtra("issupplyorrequire", getIntent().getBooleanExtra("issupplyorrequire", false));
						intent.putExtra("biaoji", 2);
						startActivity(intent);
						finish();
					}
					if ("supplylist".equals(goTo)) {
						Intent intent = new Intent(NoInternetAllActivity.this,
								SupplyListActivity.class);
						startActivity(intent);
						finish();
					}
					if ("requirelist".equals(goTo)) {

						Intent intent = new Intent(NoInternetAllActivity.this,
								RequireListActivity.class);
						startActivity(intent);
						finish();
					}
					// Only this key is matched ignoring case, so DetailTravel or DETAILTRAVEL also
					// opens the travel detail.
					if ("detailtravel".equalsIgnoreCase(goTo)) {


						Intent intent = new Intent(NoInternetAllActivity.this,
								DetailTravelActivity.class);
						intent.putExtra("tvhptravelid", tvhpid);
						intent.putExtra("biaoji", 2);
						startActivity(intent);
						finish();

					}
					if ("travellist".equals(goTo)) {
						Intent intent = new Intent(NoInternetAllActivity.this,
								TravelListActivity.class);
						startActivity(intent);
						finish();
					}
					if ("detaillife".equals(goTo)) {
						Intent intent = new Intent(NoInternetAllActivity.this,
								DetailLifeActivity.class);
						intent.putExtra("tvhplifeid", tvhpid);
						intent.putExtra("biaoji", 2);
						startActivity(intent);
						finish();
					}
					if ("lifelist".equals(goTo)) {

						Intent intent = new Intent(NoInternetAllActivity.this,
								LifeListActivity.class);
						startActivity(intent);
						finish();
					}

					if ("userdetail".equals(goTo)) {

						Intent intent = new Intent(NoInternetAllActivity.this,
								MyDongTaiUserDetailActivity.class);
						// The user id, which HomepageActivity puts as a String, is passed on as a
						// String under the key the user detail screen reads.
						intent.putExtra("userinfoid", String.valueOf(getIntent().getExtras().get("tvhpid")));
						startActivity(intent);
						finish();
					}
					if ("friend".equals(goTo)) {
						Intent intent = new Intent(NoInternetAllActivity.this,
								FriendActivity.class);
						startActivity(intent);
						finish();
					}
					if ("space".equals(goTo)) {



						// Unlike NoInternetSpaceActivity, this path opens MySpaceActivity without
						// checking the login flag.
						Intent intent = new Intent(NoInternetAllActivity.this, MySpaceActivity.class);


							startActivity(intent);
							finish();

						}

					if ("sendinfo".equals(goTo)) {



						Intent intent = new Intent(NoInternetAllActivity.this, SendInfoActivity.class);



							startActivity(intent);
							finish();
					}
					if ("countryside".equals(goTo)) {


						Intent intent = new Intent(NoInternetAllActivity.this, CountrysideActivity.class);


						startActivity(intent);
						finish();

					}
					if ("xiaoxi".equals(goTo)) {


						Intent intent = new Intent(NoInternetAllActivity.this, XiaoxiActivity.class);


						startActivity(intent);
						finish();

					}
					if ("author".equals(goTo)) {


						Intent intent = new Intent(NoInternetAllActivity.this, XiaoxiActivity.class);


						startActivity(intent);
						finish();

					}
				} else {
					// Offline: the toast asks the user to turn on the network, and the screen
					// stays so refresh can be tried again.
					Toast.makeText(NoInternetAllActivity.this, "请打开网络", 300)
							.show();
				}

			}
		});
	}

}
