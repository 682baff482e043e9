/*
 * Reuses MyAdapter's string rows with the send-info row layout, writing each name into the
 * tvlistitem view.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;

import com.fenranex.mccl.R;

import java.util.List;

/**
 * 发布信息时的类别列表
 */
public class SendInfoAdapter extends MyAdapter {
	public SendInfoAdapter(Context context, List<String> list) {
		super(context, list, R.layout.sendinfolistitem, R.id.tvlistitem);
	}
}
