/*
 * Binds InfoList topics to rows that show a title, a summary and a picture loaded through
 * ImageLoader from each item's image path. Rows come from one layout and are reused through
 * convertView, so every field is bound again on each call.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.image.ImageLoader;

import java.util.List;

/**
 * 话题列表：图片、标题、摘要
 */
public class ListViewAdapter extends BaseAdapter {
	private Context context;
	private List<InfoList> list;
	private ImageLoader mImageLoader;

	public ListViewAdapter(Context context, List<InfoList> list, ListView listview) {
		this.context = context;
		// The caller's list is kept by reference, not copied, so its current contents decide
		// getCount and getView.
		this.list = list;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, parent, false);
		}
		InfoList info = list.get(position);
		((TextView) convertView.findViewById(R.id.tvnewstitle)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.tvnewssomemessage)).setText(info.getSummary());
		ImageView picture = (ImageView) convertView.findViewById(R.id.ivpicture);
		// The reused ImageView is cleared first, so a recycled row shows no picture rather than
		// the previous item's until the loader fills it.
		picture.setImageDrawable(null);
		mImageLoader.DisplayImage(info.getImgpath(), picture, false);
		return convertView;
	}
}
