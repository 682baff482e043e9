/*
 * Shows a list of strings, one per row, using a row layout and a TextView id that can be set. The
 * public constructor uses the village-list row, and subclasses pass their own layout and text view
 * through the protected constructor.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenranex.mccl.R;

import java.util.List;

/**
 * 名称列表的适配器，每行一个文字
 */
public class MyAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * layout is the row layout to inflate, and textId is the TextView inside it that receives the
	 * string.
	 */
	private int layout, textId;

	public MyAdapter(Context context, List<String> list) {
		this(context, list, R.layout.countrysidelistitem, R.id.tvlistitem);
	}

	protected MyAdapter(Context context, List<String> list, int layout, int textId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the String itself, so callers can cast the selected item straight to its name.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(textId)).setText(list.get(position));
		return convertView;
	}
}
