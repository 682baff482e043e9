/*
 * Feeds a ListView with a friend's activity entries, one row per MySpaceNote. Each row shows the
 * poster's avatar, name and post date, then branches on the entry type to set the caption, the
 * title and which labels are visible, and wires the detail label to the screen matching that type.
 * For published News, Tour, LifeInfo and SupplyDemandInfo entries a share label also opens the
 * share screen carrying the id held in MySpaceActivity.userInfoId. Tapping the name opens the
 * poster's space through the owning FriendDongTaiActivity. changeData swaps the list and
 * refreshes; rows are reused through a holder kept in each view's tag.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.entity.MySpaceNote;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.home.MySpaceActivity;
import com.fenranex.mccl.home.space.FriendDongTaiActivity;
import com.fenranex.mccl.home.space.MySpaceNoteDetailActivity;
import com.fenranex.mccl.home.space.MySpaceShareActivity;
import com.fenranex.mccl.home.space.MySpaceShareDetailActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.life.DetailLifeActivity;
import com.fenranex.mccl.news.DetailNewActivity;
import com.fenranex.mccl.supply.DetailSupplyActivity;
import com.fenranex.mccl.travel.DetailTravelActivity;
import com.fenranex.mccl.utils.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class FriendDongTaiAdapter extends BaseAdapter {
	private List<MySpaceNote> list;
	private Context context;

	private ViewHolder holder;
	private ImageLoader mImageLoader;
	private DetailPingLunAdapter adapter;
	/**
	 * Owning screen, used only to launch the poster's space from the name label; every other
	 * screen is started from context.
	 */
	private FriendDongTaiActivity friendDongTaiActivity;

	/**
	 * The list is used as given, and getCount calls size on it directly, so it must not be null.
	 */
	public FriendDongTaiAdapter(Context context, List<MySpaceNote> list,
			FriendDongTaiActivity friendDongTaiActivity) {
		this.list = list;
		this.context = context;
		this.friendDongTaiActivity = friendDongTaiActivity;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * A null argument is replaced by an empty list, so after this call getCount works on zero rows
	 * instead of null.
	 */
	public void setString(List<MySpaceNote> list2) {
		if (list2 != null) {
			this.list = list2;
		} else {
			this.list = new ArrayList<MySpaceNote>();
		}
	}

	public void changeData(List<MySpaceNote> list2) {
		setString(list2);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated from myspaceitem and their views cached in a holder stored in the
		// tag; recycled rows skip these lookups.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.myspaceitem, null);
			holder.myspaceusername = (TextView) convertView
					.findViewById(R.id.tvmyspaceusername);
			holder.myspacetime = (TextView) convertView
					.findViewById(R.id.tvmyspacesendtime);
			holder.myspacedetail = (TextView) convertView
					.findViewById(R.id.tvmyspacedetail);
			holder.myspaceshare = (TextView) convertView
					.findViewById(R.id.tvmyspaceshare);
			holder.myspacetitle = (TextView) convertView
					.findViewById(R.id.tvmyspacetitle);
			holder.mstitle = (TextView) convertView.findViewById(R.id.tvmstitle);

			holder.ivfrienddongtaiphoto = (CircularImage) convertView
					.findViewById(R.id.ivmydongtaiphoto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取数据
		final MySpaceNote msn = (MySpaceNote) getItem(position);

		String type = msn.getType();
		String picpath = msn.getUserphoto();
		// Final so the detail click listeners below can capture this row's id at bind time.
		final int objectid = msn.getObjectid();

		// UserNote entries are normalized to Note, so both render through the Note branch below.
		if ("UserNote".equals(type)) {
			type = "Note";
		}

		// Null or empty photo paths fall back to the bundled placeholder.
		if (!"".equals(picpath) && picpath != null) {
			mImageLoader.DisplayImage(picpath, holder.ivfrienddongtaiphoto,
					false);
		} else {
			holder.ivfrienddongtaiphoto
					.setImageResource(R.drawable.spaceimagesmall);
		}

		holder.myspaceusername.setText(msn.getUsername());
		holder.myspacetime.setText(msn.getPostdate());

		// The type checks are separate ifs, but the type strings are distinct, so at most one
		// branch runs per row. Each branch sets caption and share visibility itself because a
		// recycled row keeps whatever the previous binding set. A note hides both labels and shows
		// title and summary joined with no separator, e.g. "Hi" + "all" shows "Hiall".
		if ("Note".equals(type)) {
			holder.mstitle.setVisibility(View.GONE);
			holder.myspaceshare.setVisibility(View.GONE);
			holder.myspacetitle.setText(msn.getObjecttitle()
					+ msn.getObjectsummary());

			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The note detail screen gets the poster's name, title, summary, date and id,
					// plus the object id captured at bind time.
					String noteusername = msn.getUsername();
					String notetitle = msn.getObjecttitle();
					String notesummary = msn.getObjectsummary();
					String notetime = msn.getPostdate();
					String userid = msn.getUserinfoid();

					Intent intent = new Intent(context,
							MySpaceNoteDetailActivity.class);
					intent.putExtra("noteusername", noteusername);
					intent.putExtra("notesummary", notesummary);
					intent.putExtra("notetitle", notetitle);
					intent.putExtra("notetime", notetime);
					intent.putExtra("noteobjectid", objectid);
					intent.putExtra("userid", userid);
					context.startActivity(intent);
				}
			});
		}
		// A shared entry shows the caption and only the title, and its detail opens the share
		// detail screen with the same fields a note passes, under share-prefixed keys.
		if ("Share".equals(type)) {
			holder.mstitle.setVisibility(View.VISIBLE);
			holder.myspaceshare.setVisibility(View.GONE);
			holder.mstitle.setText("转发了一个信息");
			holder.myspacetitle.setText(msn.getObjecttitle());

			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String shareusername = msn.getUsername();
					String sharetitle = msn.getObjecttitle();
					String sharesummary = msn.getObjectsummary();
					String sharetime = msn.getPostdate();
					String userid = msn.getUserinfoid();

					Intent intent = new Intent(context,
							MySpaceShareDetailActivity.class);
					intent.putExtra("shareusername", shareusername);
					intent.putExtra("sharetitle", sharetitle);
					intent.putExtra("sharesummary", sharesummary);
					intent.putExtra("sharetime", sharetime);
					intent.putExtra("shareobjectid", objectid);
					intent.putExtra("userid", userid);
					context.startActivity(intent);
				}
			});
		}
		// Published items show both the caption and the share label. The share intent carries
		// MySpaceActivity.userInfoId, a static value held by that screen, not the poster's id from
		// this entry.
		if ("News".equals(type)) {
			holder.mstitle.setVisibility(View.VISIBLE);
			holder.myspaceshare.setVisibility(View.VISIBLE);
			holder.myspaceshare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shadows the captured objectid with the same value, read from the entry at
					// click time.
					int objectid = msn.getObjectid();
					String title = msn.getObjecttitle();
					String userinfoid = MySpaceActivity.userInfoId;
					String objectsummary = msn.getObjectsummary();

					Intent intent = new Intent(context,
							MySpaceShareActivity.class);
					intent.putExtra("userinfoid", userinfoid);
					intent.putExtra("objectid", objectid);
					// commenttype tells the share screen the kind of item; each published branch
					// passes its own type string.
					intent.putExtra("commenttype", "News");
					intent.putExtra("objectsummary", objectsummary);
					intent.putExtra("title", title);
					context.startActivity(intent);
				}
			});
			holder.mstitle.setText("发布了一个新闻");
			holder.myspacetitle.setText(msn.getObjecttitle());

			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each detail screen takes the id under its own key: tvhpnewid here, then
					// tvhptravelid, tvhplifeid and tvhpsupplyid in the branches below.
					Intent intent = new Intent(context, DetailNewActivity.class);
					intent.putExtra("tvhpnewid", objectid);
					context.startActivity(intent);
				}
			});
		}
		// Same wiring as News, with Tour as the comment type and the travel detail screen as
		// target.
		if ("Tour".equals(type)) {
			holder.mstitle.setVisibility(View.VISIBLE);
			holder.myspaceshare.setVisibility(View.VISIBLE);
			holder.myspaceshare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int objectid = msn.getObjectid();
					String title = msn.getObjecttitle();
					String userinfoid = MySpaceActivity.userInfoId;
					String objectsummary = msn.getObjectsummary();
					Intent intent = new Intent(context,
							MySpaceShareActivity.class);
					intent.putExtra("userinfoid", userinfoid);
					intent.putExtra("objectid", objectid);
					intent.putExtra("commenttype", "Tour");
					intent.putExtra("objectsummary", objectsummary);
					intent.putExtra("title", title);
					context.startActivity(intent);
				}
			});
			holder.mstitle.setText("发布了一个景点信息");
			holder.myspacetitle.setText(msn.getObjecttitle());

			holder.myspacedetail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DetailTravelActivity.class);
					intent.putExtra("tvhptravelid", objectid);
					context.startActivity(intent);
				}
			});
		}

		// Same wiring as News, with LifeInfo as the comment type and the life detail screen as
		// target.
		if ("LifeInfo".equals(type)) {
			holder.mstitle.setVisibility(View.VISIBLE);
			holder.myspaceshare.setVisibility(View.VISIBLE);

			holder.myspaceshare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int objectid = msn.getObjectid();
					String title = msn.getObjecttitle();
					String userinfoid = MySpaceActivity.userInfoId;
					String objectsummary = msn.getObjectsummary();
					Intent intent = new Intent(context,
							MySpaceShareActivity.class);
					intent.putExtra("userinfoid", userinfoid);
					intent.putExtra("objectid", objectid);
					intent.putExtra("commenttype", "LifeInfo");
					intent.putExtra("objectsummary", objectsummary);
					intent.putExtra("title", title);
					context.startActivity(intent);
				}
			});

			holder.mstitle.setText("发布了一个生活信息");
			holder.myspacetitle.setText(msn.getObjecttitle());

			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DetailLifeActivity.class);
					intent.putExtra("tvhplifeid", objectid);
					context.startActivity(intent);
				}
			});
		}

		// Same wiring as News with the supply detail screen; the caption is made visible after the
		// share listener is set, which gives the same end result.
		if ("SupplyDemandInfo".equals(type)) {
			holder.myspaceshare.setVisibility(View.VISIBLE);

			holder.myspaceshare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int objectid = msn.getObjectid();
					String title = msn.getObjecttitle();
					String userinfoid = MySpaceActivity.userInfoId;
					String objectsummary = msn.getObjectsummary();
					Intent intent = new Intent(context,
							MySpaceShareActivity.class);
					intent.putExtra("userinfoid", userinfoid);
					intent.putExtra("objectid", objectid);
					intent.putExtra("commenttype", "SupplyDemandInfo");
					intent.putExtra("objectsummary", objectsummary);
					intent.putExtra("title", title);
					context.startActivity(intent);
				}
			});

			holder.mstitle.setVisibility(View.VISIBLE);

			holder.mstitle.setText("发布了一个供求信息");
			holder.myspacetitle.setText(msn.getObjecttitle());

			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DetailSupplyActivity.class);
					intent.putExtra("tvhpsupplyid", objectid);
					context.startActivity(intent);
				}
			});
		}

		// Set for every row whatever its type, so tapping the name opens the poster's space, keyed
		// by the entry's userinfoid.
		holder.myspaceusername.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userinfoid = msn.getUserinfoid();
				Intent intent = new Intent(friendDongTaiActivity,
						FriendSpaceActivity.class);
				intent.putExtra("newdetailuserid", userinfoid);
				friendDongTaiActivity.startActivity(intent);

			}
		});
		return convertView;
	}

	/**
	 * Views of one row, looked up once when the row is inflated and reused while the view is
	 * recycled.
	 */
	private static class ViewHolder {
		TextView myspaceusername, myspacetitle, myspacepinglun,
				myspaceshare, myspacetime, myspacedetail, mstitle;

        CircularImage ivfrienddongtaiphoto;
	}
}
