/*
 * Two-child horizontal layout. The menu sits at x 0..menuWidth and the main view right after it,
 * and scrolling the group shows one or the other. Scroll X equal to menuWidth means the main
 * screen shows, and 0 means the menu is open. Children 0 and 1 must both exist.
 */
package com.fenranex.mccl.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单：第一个子视图是菜单，第二个是主界面，菜单从左侧滑出
 */
public class SlideMenu extends ViewGroup {
	private int menuWidth;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Read before menuWidth is recomputed, so the current state survives a width change.
		boolean showing = isMainScreenShowing();
		// Example: a 1080 px wide group gives an 810 px menu.
		menuWidth = width * 3 / 4;
		View menu = getChildAt(0);
		menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		getChildAt(1).measure(widthMeasureSpec, heightMeasureSpec);
		// On the first measure, menuWidth and scroll X are both 0, so showing is true and the main
		// screen is shown at start.
		scrollTo(showing ? menuWidth : 0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		getChildAt(0).layout(0, 0, menuWidth, b - t);
		// The main view keeps the group's full width and starts where the menu ends.
		getChildAt(1).layout(menuWidth, 0, menuWidth + r - l, b - t);
	}

	public boolean isMainScreenShowing() {
		return getScrollX() == menuWidth;
	}

	public void openMenu() {
		scrollTo(0, 0);
	}

	public void closeMenu() {
		scrollTo(menuWidth, 0);
	}
}
