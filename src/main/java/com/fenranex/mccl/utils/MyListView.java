/*
 * ListView with a pull-to-refresh header. A touch that starts while the first position is visible
 * and ends more than 80 px lower triggers refresh. refresh shows the busy state and calls the
 * listener once. The owner must call onRefreshComplete when loading ends; until then, further
 * pulls are ignored.
 */
package com.fenranex.mccl.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenranex.mccl.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页列表：在顶部下拉松开后刷新
 */
public class MyListView extends ListView {
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * Compared with raw MotionEvent coordinates, so it is in pixels, not dp.
	 */
	private static final int PULL_DISTANCE = 80;
	private OnRefreshListener refreshListener;
	private View header;
	private TextView tips, lastUpdated;
	private ProgressBar progress;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float downY = -1;
	private boolean refreshing;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = View.inflate(context, R.layout.activity_refresh, null);
		tips = (TextView) header.findViewById(R.id.lvHeaderTipsTv);
		lastUpdated = (TextView) header.findViewById(R.id.lvHeaderLastUpdatedTv);
		progress = (ProgressBar) header.findViewById(R.id.lvHeaderProgressBar);
		// Added as non-selectable so the header cannot be tapped as a row; it still occupies
		// position 0, shifting item positions by one.
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a gesture starting while position 0 is visible counts. Example: down at y=100
			// and up at y=190 gives 90 > 80, so refresh runs.
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE) {
				refresh();
			}
			downY = -1;
			break;
		}
		// The event is always passed on, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	private void refresh() {
		// Ignores pulls while a refresh is pending or when no listener is set.
		if (refreshing || refreshListener == null) {
			return;
		}
		refreshing = true;
		tips.setText(R.string.refreshing);
		progress.setVisibility(View.VISIBLE);
		refreshListener.onRefresh();
	}

	public void onRefreshComplete() {
		refreshing = false;
		progress.setVisibility(View.GONE);
		tips.setText(R.string.pull_to_refresh);
		// Stamps the current time into the lastUpdateTime string once loading has finished.
		lastUpdated.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
	}
}
