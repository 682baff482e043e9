/*
 * Shows the messages that LiuYanBiz.listliuyan returns for the user id saved in the "islogin"
 * preferences, page by page. Each fetch runs on a worker thread and posts to the static MyHandler:
 * what 0 replaces the rows, 1 appends a page, and -1 reports an exception. Code 10 carries the
 * result of deleting one row. Paging uses the static AutoListView.pageNo, which onCreate resets to
 * 1 before loading.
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
import com.fenranex.mccl.adapter.LiuYanAdapter;
import com.fenranex.mccl.biz.LiuYanBiz;
import com.fenranex.mccl.entity.LiuYan;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.home.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class LiuYanActivity extends Activity implements AutoListView.OnRefreshListener,AutoListView.OnLoadListener {
    private AutoListView lstv;
    private LiuYanAdapter adapter;
    /**
     * Static, so these keep the values from the most recent onCreate and are shared by every
     * instance and by any code that reads them.
     */
    public static String userInfoId, villageId, realname;
    public static String adminVillageId;
    private List<LiuYan> list = new ArrayList<LiuYan>();
    /**
     * Public and static, so code outside this class can post to the latest screen, such as the
     * code-10 delete result.
     */
    public static MyHandler handler;
    /**
     * pageNo is the page asked for by the latest load. It is written on the worker thread and is
     * separate from the shared AutoListView.pageNo.
     */
    private int pageSize, pageNo;
    private LinearLayout llliuyanlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spaceliuyan);
        SharedPreferences saveIslogin = this.getSharedPreferences("islogin",
                MODE_PRIVATE);
        // Must be read before initData, because the adapter is built with userInfoId.
        userInfoId = saveIslogin.getString("userInfoId", "");
        villageId = saveIslogin.getString("villageId", "");
        if(AutoListView.pageNo != 1){
            AutoListView.pageNo = 1;
        }
        // initData also looks up lstv and builds the adapter, so it must run before setAdapter and
        // the listener calls.
        // The handler is set before the first load starts, so its page reaches this screen.
        handler = new MyHandler();
        initData();
        lstv.setAdapter(adapter);
        lstv.setOnRefreshListener(this);
        lstv.setOnLoadListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        // Views are looked up here rather than in onCreate, so everything that uses lstv or
        // llliuyanlist comes after initData.
        lstv = (AutoListView) findViewById(R.id.lsliuyantv);
        llliuyanlist=(LinearLayout) findViewById(R.id.llliuyanlist);
        adapter = new LiuYanAdapter(LiuYanActivity.this, list,lstv,true,userInfoId);
        loadData(0);
    }

    // what: 0 = refresh, 1 = load more
    private void loadData(final int what) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                LiuYanBiz biz = new LiuYanBiz();
                pageSize = AutoListView.pageSize;
                // For load more, pageNo 3 on the list view means page 4 is requested.
                pageNo = AutoListView.pageNo + 1; // 加载更多时取下一页
                if (what == 0){
                    // A refresh resets the shared counter on this thread, before the request.
                    AutoListView.pageNo = 1;
                    pageNo = AutoListView.pageNo;
                }
                try {
                    List<LiuYan> result = biz.listliuyan(userInfoId, pageNo, pageSize);
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = result;
                    // The message goes through the static handler field, which onCreate assigns
                    // before this load starts.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from both refresh and load-more arrive as -1.
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

    @Override
    public void onRefresh() {
        loadData(0);
    }

    @Override
    public void onLoad() {
        loadData(1);
    }

    public class MyHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    List<LiuYan> result = (List<LiuYan>) msg.obj;
                    if (result != null) {
                        lstv.onRefreshComplete();
                        // 有了数据，拿掉上次“还没有”的提示
                        if (llliuyanlist.getChildAt(0) != lstv) {
                            // Removes the hint text that the null branch puts at index 0.
                            llliuyanlist.removeViewAt(0);
                        }
                        list.clear();
                        list.addAll(result);
                        lstv.setResultSize(result.size());
                    } else {
                        // A null result puts the "no messages" text above the emptied list. An
                        // empty list only clears the rows.
                        lstv.onRefreshComplete();
                        list.clear();
                        lstv.setResultSize(0);
                        llliuyanlist.removeAllViews();
                        TextView tv=new TextView(LiuYanActivity.this);
                        tv.setText("目前还没有留言");
                        tv.setTextColor(Color.GRAY);
                        tv.setTextSize(20);
                        tv.setGravity(Gravity.CENTER);
                        llliuyanlist.addView(tv);
                        llliuyanlist.addView(lstv);
                    }
                    break;
                case -1: // 网络出错，已有的行不动
                    lstv.onLoadFailed();
                    Toast.makeText(LiuYanActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    List<LiuYan> resultLoadmore = (List<LiuYan>) msg.obj;
                    if (resultLoadmore != null) {
                        // Advanced only when a page arrives, so after a null result the next
                        // onLoad asks for the same page again.
                        AutoListView.pageNo++;
                        lstv.onLoadComplete();
                        list.addAll(resultLoadmore);
                        // Receives the size of this page, not the total: 0 for an empty page.
                        lstv.setResultSize(resultLoadmore.size());
                    } else {
                        lstv.onLoadFailed();
                    }
                    break;

                // result of deleting the message at position arg1
                case 10:
                    // msg.obj must be a Msg and arg1 the row's index in list, or the cast or the
                    // removal below throws on the main thread.
                    Msg resJson = (Msg) msg.obj;
                    int position = msg.arg1;
                    boolean b = resJson.getResult();
                    String message = resJson.getMessage();
                    if(b){
                        Toast.makeText(LiuYanActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Removing by index shifts later rows down: after removing row 2 of 5, the
                        // old row 3 is at index 2.
                        list.remove(position);
                    }else {
                        Toast.makeText(LiuYanActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
            // The adapter is told of changes after every message, including a failed delete, which
            // changes no rows.
            adapter.notifyDataSetChanged();
        }
    }


}
