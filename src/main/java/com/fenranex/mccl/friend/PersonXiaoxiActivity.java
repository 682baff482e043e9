/*
 * Shows a two-person message conversation, sends new messages and pages older ones in as the user
 * scrolls up. The sender and receiver ids and the display name come from the launching Intent, and
 * the logged-in user id comes from the "islogin" preferences. Background work hands its results to
 * the main thread in two ways: plain threads post to the Handler (what 1 for a page of talk, what
 * 10 for a send result), and the AsyncTask delivers through onPostExecute. Both paths append to
 * the shared list, sort it by send time and rebind the same adapter. The fields pageno and
 * isRecorded control paging.
 */
package com.fenranex.mccl.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.adapter.TalkAdapter;
import com.fenranex.mccl.biz.XiaoxiBiz;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.Talk;
import com.fenranex.mccl.home.HomepageActivity;
import com.fenranex.mccl.utils.DateUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 两人短信
 */

public class PersonXiaoxiActivity extends Activity {

    /*对话*/
    private List<Talk> list = new ArrayList<Talk>();
    ListView listviewtalk;
    Button btnpersonalxiaoxiback, btnpersonalsend;
    TextView tvpersonalxiaoxi;
    EditText etpersonalxiaoxi;
    private TalkAdapter adapter;
    /*发送者、接受者、接受者名字*/
    String sendid, receiveid, realname;
    /*进度条*/
    private ProgressDialog dialog;
    /*当前登录用户ID*/
    private String userInfoId;
    /*当前分页页码*/
    int pageno = 1;
    /*判断是否还有短信记录，true为有，false为无*/
    private boolean isRecorded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalxiaoxi);
        // The user id must be read before setupView, because the adapter is built there with it.
        SharedPreferences islogin = getSharedPreferences("islogin", MODE_PRIVATE);
        userInfoId = islogin.getString("userInfoId", "");
        setupView();
        // getData starts the first page load on a worker thread; its Handler message is only
        // processed after onCreate returns, so dialog is already created and shown by the time
        // case 1 dismisses it.
        getData();
        addListener();
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void addListener() {
        // 返回按钮监听
        btnpersonalxiaoxiback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PersonXiaoxiActivity.this.finish();
            }
        });

        // 发送按钮监听
        btnpersonalsend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new Thread() {
                    public void run() {
                        // The text is read here and again in Handler case 10, which builds the
                        // local Talk from whatever the box holds when the result arrives.
                        String sixincontent = etpersonalxiaoxi.getText().toString();
                        XiaoxiBiz biz = new XiaoxiBiz();
                        try {
                            // The content is URL-encoded as UTF-8 before sending; if any call
                            // throws, no message is posted and nothing appears on screen.
                            Msg result = biz.sendsixin(sendid, receiveid, URLEncoder.encode(sixincontent, "utf-8"));
                            Message msg = new Message();
                            msg.what = 10;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        /*监听listView滚动事件*/
        listviewtalk.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    // Paging happens only when scrolling stops with the first row visible, which
                    // means the user has reached the oldest loaded message.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        int last = listviewtalk.getLastVisiblePosition();
                        int lastItem = listviewtalk.getCount();
                        // isRecorded goes false once a page comes back short, so no further
                        // requests are made after that.
                        if (listviewtalk.getFirstVisiblePosition() == 0 && isRecorded) {
                            // pageno is advanced before the request, so the second page is 2, with
                            // a page size of "10" passed as a string.
                            pageno++;
                            new talkdetailAsyncTask().execute(sendid, receiveid, String.valueOf(pageno), "10");
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
    }

    /**
     * 获取收短信信息
     */
    private void getData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must contain these keys; a missing realname makes the decode below throw, and
        // the catch leaves the title unset.
        sendid = bundle.getString("sendid");
        receiveid = bundle.getString("receiveid");
        realname = bundle.getString("realname");
        // 解码
        try {
            tvpersonalxiaoxi.setText(URLDecoder.decode(realname, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData(pageno);
    }

    /**
     * 加载短信数据
     */
    private void loadData(int pageno) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                XiaoxiBiz biz = new XiaoxiBiz();
                try {
                    // The query takes the field pageno, which is 1 on the first call, with a fixed
                    // page size of 10.
                    List<Talk> res = biz.searchListTalk(sendid, receiveid, PersonXiaoxiActivity.this.pageno, 10);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = res;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setupView() {
        tvpersonalxiaoxi = (TextView) findViewById(R.id.tvpersonalxiaoxi);
        btnpersonalxiaoxiback = (Button) findViewById(R.id.btnpersonalxiaoxiback);
        btnpersonalsend = (Button) findViewById(R.id.btnpersonalsend);
        etpersonalxiaoxi = (EditText) findViewById(R.id.etpersonalxiaoxi);
        listviewtalk = (ListView) findViewById(R.id.listViewtalk);
        // The adapter wraps the same list object that the Handler and the AsyncTask mutate, so it
        // always reflects their additions.
        adapter = new TalkAdapter(this, list, userInfoId);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<Talk> result = (List<Talk>) msg.obj;
                    // This dismisses the dialog from onCreate, even when the request returned
                    // null.
                    dialog.dismiss();
                    if (result != null) {
                        // A page of 1 to 9 items marks the history as exhausted; for example, 7
                        // results set isRecorded false. An empty page leaves it true.
                        if (result.size() < 10 && result.size() > 0) {
                            isRecorded = false;
                        }
                        list.addAll(result);
                        // Sorting is ascending by send time as parsed by DateUtil, so the oldest
                        // message comes first and the newest is last.
                        Collections.sort(list, new Comparator<Talk>() {
                            @Override
                            public int compare(Talk arg0, Talk arg1) {
                                Date date1 = DateUtil.stringToDate(arg0.getSendtime());
                                Date date2 = DateUtil.stringToDate(arg1.getSendtime());
                                return date1.compareTo(date2);
                            }
                        });
                        listviewtalk.setAdapter(adapter);
                        // Selecting the last index scrolls to the newest message.
                        listviewtalk.setSelection(list.size() - 1);
                    }
                    break;
                case 10:
                    Msg res = (Msg) msg.obj;
                    boolean b = res.getResult();
                    if (b) {
                        Toast.makeText(PersonXiaoxiActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                        // The pattern's double space and trailing spaces become part of the stored
                        // send time, which DateUtil later parses when the list is sorted.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss   ");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        String time = formatter.format(curDate);
                        Talk talk = new Talk();
                        talk.setSendtime(time);
                        talk.setContent(etpersonalxiaoxi.getText().toString());
                        // The photo and sender id mark the bubble as the current user's own
                        // message for the adapter.
                        talk.setSenderphoto(HomepageActivity.picpath);
                        talk.setSenderid(userInfoId);
                        // The Talk is added only locally after the server reports success; it is
                        // not fetched back from the server.
                        list.add(talk);
                        listviewtalk.setAdapter(adapter);
                        listviewtalk.setSelection(list.size() - 1);
                        adapter.notifyDataSetChanged();
                        etpersonalxiaoxi.setText("");
                    }
                    break;
            }
        }
    };

    /**
     * 通过异步请求获得短信对话内容
     */
    public class talkdetailAsyncTask extends AsyncTask<String, Void, List<Talk>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each page load replaces the dialog field with a new dialog, which onPostExecute then
            // dismisses.
            dialog = new ProgressDialog(PersonXiaoxiActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected List<Talk> doInBackground(String... params) {
            XiaoxiBiz biz = new XiaoxiBiz();
            List<Talk> res = null;
            try {
                // params are sender id, receiver id, page number and page size, parsed from
                // strings; any failure returns null.
                res = biz.searchListTalk(params[0], params[1], Integer.parseInt(params[2]),
                        Integer.parseInt(params[3]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(List<Talk> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // 请求失败时没有结果
            if (result == null) {
                return;
            }
            // Unlike Handler case 1, an empty page here also counts as the end of the history and
            // shows the "loaded all" toast.
            if (result.size() < 10) {
                isRecorded = false;
                Toast.makeText(PersonXiaoxiActivity.this, "已加载全部", Toast.LENGTH_LONG).show();
            }
            listviewtalk.setSelection(result.size() - 1);
            list.addAll(result);
            // Older messages sort to the front of the list, ahead of those already shown.
            Collections.sort(list, new Comparator<Talk>() {
                @Override
                public int compare(Talk arg0, Talk arg1) {
                    Date date1 = DateUtil.stringToDate(arg0.getSendtime());
                    Date date2 = DateUtil.stringToDate(arg1.getSendtime());
                    return date1.compareTo(date2);
                }
            });
            listviewtalk.setAdapter(adapter);
        }
    }

}
