/*
 * Feeds a ListView with friend rows showing a name, a home region and an avatar. The list is
 * swapped through changeData, which replaces it (null becomes an empty list) and then refreshes
 * the view. getView reuses row views through a holder kept in each row's tag and loads avatars
 * through the adapter's own ImageLoader, which getImageLoader exposes.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.entity.Friend;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.utils.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseAdapter {
	private List<Friend> list;
	private Context context;

	private ViewHolder holder;
	private ImageLoader mImageLoader;

	private ListView listview;

	/**
	 * The list is used as given, and getCount calls size on it directly, so it must not be null.
	 */
	public FriendAdapter(Context context, List<Friend> list, ListView listview) {
		this.list = list;
		this.listview = listview;
		this.context = context;
		mImageLoader = new ImageLoader(context);
	}

	public void setString(List<Friend> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Friend>();
		}
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public void changeData(List<Friend> list2) {
		setString(list2);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Both branches return the size; an empty list yields 0 rows.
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
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_friend, null);

			holder.textfriendname = (TextView) convertView
					.findViewById(R.id.tvfriendname);
			holder.textfriendguxiang = (TextView) convertView
					.findViewById(R.id.tvfriendguxiang);

			holder.ivfriendphoto = (CircularImage) convertView
					.findViewById(R.id.ivfriendphoto);

			convertView.setTag(holder);
		} else {
			// Recycled rows reuse the holder cached in the tag, so findViewById runs only for
			// newly inflated rows.
			holder = (ViewHolder) convertView.getTag();
		}

		// 获取数据
		final Friend mt = (Friend) getItem(position);

		holder.textfriendname.setText(mt.getGuestname());

		// Region parts are joined with no separator, e.g. province "A" and city "B" show as "AB".
		holder.textfriendguxiang.setText(mt.getGuestprovincename()
				+ mt.getGuestcityname() + mt.getGuestcountyname()
				+ mt.getGuestcountrysidename() + mt.getGuestvillagename());

		String picpath = mt.getGuestuserpic();
		/** 动态加载联网图片显示 **/
		if (!"".equals(picpath) && picpath != null) {
			mImageLoader.DisplayImage(picpath, holder.ivfriendphoto, false);
		} else {
			holder.ivfriendphoto.setImageResource(R.drawable.spaceimagesmall);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView textfriendname, textfriendguxiang;

		CircularImage ivfriendphoto;
	}
}
