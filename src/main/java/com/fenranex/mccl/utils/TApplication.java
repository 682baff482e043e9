/*
 * Application object that stores itself in a static field when created and keeps the activities
 * passed to addActivity. exit finishes each of them and empties the list. Activities leave the
 * list only through exit.
 */
package com.fenranex.mccl.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用对象，记录打开的页面，退出时全部关闭
 */
public class TApplication extends Application {
	public static TApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this has run.
		instance = this;
	}

	public static TApplication getInstance() {
		return instance;
	}

	// 添加页面到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有页面，退出程序
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
