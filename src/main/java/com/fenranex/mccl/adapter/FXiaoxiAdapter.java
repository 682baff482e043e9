/*
 * Binds a list of Talk records to rows that show the sender's name, the message content and the
 * sender's photo. Rows are inflated from one layout and reused through convertView, and one
 * ImageLoader serves the photo for every row as it is bound.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.entity.Talk;
import com.fenranex.mccl.image.ImageLoader;

import java.util.List;

/**
 * 好友消息列表：发信人头像、名字、最近的内容
 */
public class FXiaoxiAdapter extends BaseAdapter {
	private Context context;
	private List<Talk> list;
	/**
	 * One loader, created from the same context in the constructor, is shared by every row.
	 */
	private ImageLoader mImageLoader;

	public FXiaoxiAdapter(Context context, List<Talk> list) {
		this.context = context;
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
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fxxitem, parent, false);
		}
		Talk talk = list.get(position);
		((TextView) convertView.findViewById(R.id.tvfxxname)).setText(talk.getSendername());
		((TextView) convertView.findViewById(R.id.tvfxxcontent)).setText(talk.getContent());
		ImageView photo = (ImageView) convertView.findViewById(R.id.ivfxxtouxiang);
		// A reused row is first reset to the placeholder, so it does not show the previous
		// sender's photo until the loader supplies the new one.
		photo.setImageResource(R.drawable.spaceimagesmall);
		mImageLoader.DisplayImage(talk.getSenderphoto(), photo, false);
		return convertView;
	}
}
