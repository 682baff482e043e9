/*
 * Reuses MyAdapter's string rows with the spinner row layout, putting each area name into the
 * tvspinnerlistitem view.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;

import com.fenranex.mccl.R;

import java.util.List;

/**
 * 下拉框的地区名称，选中项就是名称
 */
public class SpinnerAdapter extends MyAdapter {
	public SpinnerAdapter(Context context, List<String> list) {
		super(context, list, R.layout.spinneritem, R.id.tvspinnerlistitem);
	}
}
