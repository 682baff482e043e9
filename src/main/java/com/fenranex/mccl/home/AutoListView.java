/*
 * Dragging down more than PULL_DISTANCE pixels from the top calls onRefresh, and showing the last
 * row calls onLoad. A refresh never starts while another refresh runs. A load never starts while a
 * load or a refresh runs, or after the list is marked full. The owner must call onRefreshComplete,
 * onLoadComplete or onLoadFailed to allow them again, and should report each page's size through
 * setResultSize. pageNo and pageSize are static, so all instances share them.
 */
package com.fenranex.mccl.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenranex.mccl.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 可下拉刷新、滚动到底部自动加载更多的列表。第0行是下拉刷新的头部
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	public static int pageNo = 1;
	public static int pageSize = 10;

	/**
	 * Compared with the drag in pixels between the press and the release of one touch.
	 */
	private static final int PULL_DISTANCE = 80;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private TextView tip, lastUpdate, loadFull, noData, more;
	private ProgressBar refreshing, loading;
	/**
	 * -1 means the touch did not start with the first row visible, so its release cannot start a
	 * refresh.
	 */
	private float downY = -1;
	private boolean isRefreshing, isLoading, isLoadFull;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = View.inflate(context, R.layout.pull_to_refresh_header, null);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);
		View footer = View.inflate(context, R.layout.listview_footer, null);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Example: press at y=100 and release at y=190 gives 90 > 80, so onRefresh runs if no
			// refresh is in progress. A release at y=170 gives 70, and nothing happens.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE
					&& !isRefreshing && onRefreshListener != null) {
				isRefreshing = true;
				tip.setText(R.string.refreshing);
				refreshing.setVisibility(View.VISIBLE);
				onRefreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 滚动到底部（最后一行可见）时加载下一页
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and the footer, so > 2 needs at least one data row.
		// With the header, one row and the footer all visible, 0 + 3 >= 3 starts a load.
		if (onLoadListener != null && !isLoading && !isLoadFull && !isRefreshing
				&& totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			isLoading = true;
			more.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			onLoadListener.onLoad();
		}
	}

	public void onRefreshComplete() {
		isRefreshing = false;
		refreshing.setVisibility(View.GONE);
		tip.setText(R.string.pull_to_refresh);
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
	}

	public void onLoadComplete() {
		isLoading = false;
		loading.setVisibility(View.GONE);
	}

	// 刷新或加载失败：收起转圈，已有的行不动；不再自动加载下一页，下拉刷新可再试
	public void onLoadFailed() {
		isRefreshing = false;
		isLoading = false;
		isLoadFull = true;
		refreshing.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		tip.setText(R.string.pull_to_refresh);
	}

	// 根据这次得到的条数显示：列表一行都没有为没有数据，不足一页为已全部加载
	public void setResultSize(int resultSize) {
		// Example with pageSize 10: 10 rows keep loading enabled. 7 or 0 rows mark the list full,
		// and onScroll stops calling onLoad until a later call reports a full page.
		isLoadFull = resultSize < pageSize;
		boolean noRows = getAdapter() == null
				|| getAdapter().getCount() == getHeaderViewsCount() + getFooterViewsCount();
		noData.setVisibility(noRows ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(!noRows && isLoadFull ? View.VISIBLE : View.GONE);
		more.setVisibility(isLoadFull ? View.GONE : View.VISIBLE);
		loading.setVisibility(View.GONE);
	}
}
