/*
 * Shows every adapter row as a child of a vertical LinearLayout; setAdapter rebuilds all children
 * on each call.
 */
package com.fenranex.mccl.home.space;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 放在ScrollView里的列表：每次设置适配器时按条目重新生成子视图
 */
public class LinearLayoutForListView extends LinearLayout {
	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null means rows are never recycled.
			addView(adapter.getView(i, null, this));
		}
	}
}
