/*
 * Shows the notes that SearchMyEventBiz.searchListFriendEvent returns for the user id saved in the
 * "islogin" preferences, page by page. Each fetch runs on a new worker thread and posts a message
 * to the field handler: what 0 replaces the rows, 1 appends a page, and -1 reports an exception.
 * The handler runs on the main thread, edits MySpacelist and tells the adapter. Paging uses the
 * static AutoListView.pageNo, so it is reset to 1 before the first load.
 */
package com.fenranex.mccl.home.space;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.FriendDongTaiAdapter;
import com.fenranex.mccl.biz.SearchMyEventBiz;
import com.fenranex.mccl.entity.MySpaceNote;
import com.fenranex.mccl.home.AutoListView;
import com.fenranex.mccl.utils.ConnectionTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a paged list of notes that SearchMyEventBiz.searchListFriendEvent returns for the logged-in
 * user. Pull-to-refresh reloads page 1, and reaching the end of the list loads the next page.
 */
public class FriendDongTaiActivity extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	private AutoListView lstv;
	private FriendDongTaiAdapter adapter;
    private LinearLayout llfrienddongtailist;

    /**
     * Rows the adapter reads; only the handler changes this list, on the main thread, before it
     * notifies the adapter.
     */
    private List<MySpaceNote> MySpacelist = new ArrayList<MySpaceNote>();
	public String userInfoId, villageId,realname;
	public String adminVillageId;
	/**
	 * Page asked for by the latest load; it is written on the worker thread.
	 */
	private int pageno;
	private int pageSize;
	Thread newThread;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msfdongtai);
		SharedPreferences saveIslogin=this.getSharedPreferences("islogin", MODE_PRIVATE);
		// A missing key gives an empty string, and the request is still sent with it.
		userInfoId = saveIslogin.getString("userInfoId", "");
		villageId = saveIslogin.getString("villageId", "");
		realname = saveIslogin.getString("realname","");

		setupView();
        // Without a network no load starts, but the adapter and listeners below are still
        // attached, so a later pull-to-refresh can try again.
        if (((ConnectionTools.isNetworkConnected(FriendDongTaiActivity.this)) == true)) {
            // AutoListView.pageNo is static and shared by every screen that pages through it, so a
            // value left by another screen would skew the first page here.
            if (AutoListView.pageNo != 1)
                AutoListView.pageNo = 1;
            initData();
        } else {
            Toast.makeText(FriendDongTaiActivity.this, "网络不稳定", Toast.LENGTH_LONG)
                    .show();
        }

		// The first load's message waits in the main queue until onCreate returns, so the adapter
		// is attached before any result is handled.
		lstv.setAdapter(adapter);
		lstv.setOnRefreshListener(this);
		lstv.setOnLoadListener(this);
    }

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initData() {
		loadData(0);
	}

    // what: 0 = refresh, 1 = load more
    private void loadData(final int what) {
        newThread = new Thread(new Runnable() {

            @Override
            public void run() {
                SearchMyEventBiz biz = new SearchMyEventBiz();
                // Load more asks for the page after the last one kept: with pageNo 2 it requests
                // page 3.
                pageno = AutoListView.pageNo + 1; // 加载更多时取下一页
                pageSize = AutoListView.pageSize;
                // A refresh sets the shared counter back to 1 from this worker thread, before the
                // request is made.
                if (what == 0) {
                    AutoListView.pageNo = 1;
                    pageno = AutoListView.pageNo;
                }
                try {
                    List<MySpaceNote> res = biz.searchListFriendEvent(pageno,
                            pageSize, userInfoId);
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = res;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception from either kind of load ends up as -1, so the handler cannot
                    // tell a failed refresh from a failed load-more.
                    handler.sendEmptyMessage(-1);
                }
            }
        });
        newThread.start();

    }

    // 刷新或者加载更多需要用到的handler
    private Handler handler = new Handler() {

        // The handler is made with no looper while the activity is built on the main thread, so
        // handleMessage runs there and can touch the views.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<MySpaceNote> result = (List<MySpaceNote>) msg.obj;
                    if (result != null) {
                        lstv.onRefreshComplete();
                        // 有了数据，拿掉上次“还没有”的提示
                        if (llfrienddongtailist.getChildAt(0) != lstv) {
                            // Child 0 is the hint text that the null branch below puts in front of
                            // the list.
                            llfrienddongtailist.removeViewAt(0);
                        }
                        MySpacelist.clear();
                        MySpacelist.addAll(result);
                        lstv.setResultSize(result.size());

                    } else {
                        // The layout is rebuilt with the text first and the list second, which is
                        // the order the check in the branch above expects.
                        lstv.onRefreshComplete();
                        MySpacelist.clear();
                        lstv.setResultSize(0);
                        llfrienddongtailist.removeAllViews();
                        TextView tv=new TextView(FriendDongTaiActivity.this);
                        tv.setText("目前还没有好友");
                        tv.setTextColor(Color.GRAY);
                        tv.setTextSize(20);
                        tv.setGravity(Gravity.CENTER);
                        llfrienddongtailist.addView(tv);
                        llfrienddongtailist.addView(lstv);
                    }
                    break;

                case -1: // 网络出错，已有的行不动
                    lstv.onLoadFailed();
                    Toast.makeText(FriendDongTaiActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    List<MySpaceNote> resultLoadmore = (List<MySpaceNote>) msg
                            .obj;
                    if (resultLoadmore != null) {
                        // The counter moves only when a page arrives: with pageNo 2 the request is
                        // page 3, and a null result leaves it at 2, so the next onLoad asks for
                        // page 3 again.
                        AutoListView.pageNo++;
                        lstv.onLoadComplete();
                        MySpacelist.addAll(resultLoadmore);
                        lstv.setResultSize(resultLoadmore.size());

                    } else {
                        lstv.onLoadFailed();
                    }
                    break;

                default:
                    break;

            }

            // Runs after every message, including unknown codes.
            adapter.notifyDataSetChanged();

        }
    };

	private void setupView() {
        // Must run before any load, because the handler uses lstv, adapter and
        // llfrienddongtailist.
        lstv = (AutoListView) findViewById(R.id.lsmsfdongtaitv);
        adapter = new FriendDongTaiAdapter(this, MySpacelist,
                FriendDongTaiActivity.this);
        llfrienddongtailist=(LinearLayout) findViewById(R.id.llmyfrienddongtailist);

    }


	@Override
	public void onRefresh() {
        loadData(0);
	}

	@Override
	public void onLoad() {
        loadData(1);

	}



}
