/*
 * Backs a ListView of system messages whose rows show sender, title and content, and whose
 * friend-request rows let the user agree or ignore. Agreeing chains three background tasks: the
 * friendship call, then a Notice sent back to the requester, then a status update of the original
 * message to "1". Ignoring goes straight to the status update with "-1". The click handlers pass
 * the tapped row's ids through the xitongid and fxxuserinfoid fields, and friendagreeaddAsyncTask
 * and xitongfriendinfoAsyncTask read those fields instead of their execute arguments.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.XiaoxiBiz;
import com.fenranex.mccl.entity.FreindInfo;
import com.fenranex.mccl.entity.Msg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ListNoticeAdapter extends BaseAdapter {
	private List<FreindInfo> list;
	private Context context;
	/**
	 * Overwritten on every getView call, so it only refers to the row being bound in that call.
	 */
	private ViewHolder holder;
	private String userInfoId;
	private ListView listview;
	/**
	 * Id of the message from the last agree or ignore tap; the agree chain's final status update
	 * reads it from here.
	 */
	int xitongid;
	/**
	 * Requester's user id from the last agree tap; used for the friendship call and as the
	 * receiver of the Notice.
	 */
	String fxxuserinfoid;
	int p;

	public ListNoticeAdapter(Context context, List<FreindInfo> list, String userInfoId, ListView listview) {
		this.list = list;
		this.context = context;
		this.userInfoId = userInfoId;
		this.listview = listview;
	}

	/**
	 * A null list is replaced by an empty one so getCount and getItem keep working; the given list
	 * is kept by reference.
	 */
	public void setString(List<FreindInfo> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<FreindInfo>();
		}
	}

	/**
	 * Only this method triggers a redraw, so use it rather than setString while the list is on
	 * screen.
	 */
	public void changeData(List<FreindInfo> list) {
		setString(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and their child views are cached in a ViewHolder tag; recycled
		// rows reuse that tag, so every view set below carries over unless it is reset for the new
		// item.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.xtxiaoxiitem, null);
			holder.tvfxxfriendname = (TextView) convertView.findViewById(R.id.tvxtfriendname);
			holder.tvfxxrequesttitle = (TextView) convertView.findViewById(R.id.tvxtrequesttitle);
			holder.tvfxxrequestmessage = (TextView) convertView.findViewById(R.id.tvxtrequestmessage);
			holder.llisagree = (LinearLayout) convertView.findViewById(R.id.llisagree);
			holder.tvisagree = (TextView) convertView.findViewById(R.id.tvxtisagree);
			holder.btnisagree = (Button) convertView.findViewById(R.id.btnnoticeagree);
			holder.btnisingore = (Button) convertView.findViewById(R.id.btnnoticeingore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FreindInfo f = (FreindInfo) getItem(position);
		String fxxusername = f.getUsername();
		String fxxtitle = f.getTitle();
		String receiveopresult = f.getReceiveopresult();
		String content = f.getContent();
		String msgtype = f.getMsgtype();
		holder.tvfxxfriendname.setText(fxxusername);
		holder.tvfxxrequesttitle.setText(fxxtitle);
		holder.tvfxxrequestmessage.setText(content);
		// For MakeFriend, "-1" and "1" show the ignored or agreed text and hide the buttons, while
		// "0" shows the buttons; for Notice, "0" hides both. Any other combination sets no
		// visibility, so a recycled row keeps what its previous item left.
		if ("MakeFriend".equals(msgtype)) {
			if ("-1".equals(receiveopresult)) {
				holder.tvisagree.setVisibility(View.VISIBLE);
				holder.llisagree.setVisibility(View.GONE);
				holder.tvisagree.setText("您已经忽略对方的好友请求");
			} else if ("1".equals(receiveopresult)) {
				holder.tvisagree.setVisibility(View.VISIBLE);
				holder.llisagree.setVisibility(View.GONE);
				holder.tvisagree.setText("您已经同意对方的好友请求");
			} else if ("0".equals(receiveopresult)) {
				holder.tvisagree.setVisibility(View.GONE);
				holder.llisagree.setVisibility(View.VISIBLE);
			}
		} else if ("Notice".equals(msgtype)) {
			if ("0".equals(receiveopresult)) {
				holder.llisagree.setVisibility(View.GONE);
				holder.tvisagree.setVisibility(View.GONE);
			}
		}
		// Listeners are replaced on every bind and capture this row's position and item f, so a
		// tap acts on the item shown now.
		holder.btnisagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row changes at once, before any network result. For example, position 3 with
				// first visible position 2 gives child index 3 + 1 - 2 = 2 in updateView.
				updateView(position + 1, "您已经同意对方的好友请求");
				// Set before execute because the task chain reads these fields rather than its
				// arguments.
				fxxuserinfoid = f.getUserinfoid();
				xitongid = f.getId();
				new friendagreeaddAsyncTask().execute(userInfoId, fxxuserinfoid);
			}

		});
		holder.btnisingore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateView(position + 1, "您已经忽略对方的好友请求");
				xitongid = f.getId();
				String markup = "已经忽略你的好友请求";
				// Ignoring skips the friendship call and marks the message "-1" directly, with the
				// markup sent without URL encoding, unlike the agree path.
				new updatenoticeAsyncTask().execute(String.valueOf(xitongid), "-1", markup);
			}

		});
		return convertView;
	}

	/**
	 * Changes the on-screen child rather than the data, so the change lasts only until the row is
	 * rebound from its FreindInfo. ListView children are indexed from the first visible row, which
	 * is why that position is subtracted.
	 */
	private void updateView(int itemIndex, String text) {
		int visiblePosition = listview.getFirstVisiblePosition();
		View v = listview.getChildAt(itemIndex - visiblePosition);
		TextView newtvisagree = (TextView) v.findViewById(R.id.tvxtisagree);
		Button newbtnisagree = (Button) v.findViewById(R.id.btnnoticeagree);
		Button newbtnisingore = (Button) v.findViewById(R.id.btnnoticeingore);
		newbtnisagree.setVisibility(View.GONE);
		newbtnisingore.setVisibility(View.GONE);
		newtvisagree.setVisibility(View.VISIBLE);
		newtvisagree.setText(text);
	}

	private static class ViewHolder {
		TextView tvfxxfriendname;
		TextView tvfxxrequesttitle;
		TextView tvfxxrequestmessage;
		public LinearLayout llisagree;
		public TextView tvisagree;
		Button btnisagree;
		Button btnisingore;
	}

	/**
	 * 同意添加好友
	 */
	public class friendagreeaddAsyncTask extends AsyncTask<String, Void, Msg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Msg doInBackground(String... params) {
			FriendBiz biz = new FriendBiz();
			Msg result = null;
			try {
				result = biz.agreefriend(Integer.parseInt(userInfoId), Integer.parseInt(fxxuserinfoid));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(context, "网络不稳定", Toast.LENGTH_SHORT).show();
				return;
			}
			// On success the requester gets a Notice from this user. The original message is
			// marked agreed only after that send succeeds.
			if (result.getResult()) {
				String content = "已经同意你的好友请求";
				String title = "";
				String msgType = "Notice";
				String receivers = fxxuserinfoid;
				FreindInfo fi = new FreindInfo();
				fi.setMsgtype(msgType);
				try {
					// Content is URL-encoded before sending; if encoding throws, the content stays
					// unset.
					fi.setContent(URLEncoder.encode(content, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				fi.setTitle(title);
				fi.setReceivers(receivers);
				fi.setUserinfoid(userInfoId);
				new xitongfriendinfoAsyncTask().execute(fi);
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * 忽略或同意好友请求后更新消息状态
	 */
	public class updatenoticeAsyncTask extends AsyncTask<String, Void, Msg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Msg doInBackground(String... params) {
			XiaoxiBiz biz = new XiaoxiBiz();
			Msg result = null;
			try {
				// The params are the message id, the new status ("1" agreed, "-1" ignored) and the
				// markup text, in that order.
				result = biz.agreeadd(params[0], params[1], params[2]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(context, "网络不稳定", Toast.LENGTH_SHORT).show();
				return;
			}
			// Success and failure both show the server's message; the list is not refreshed here.
			if (result.getResult()) {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * 同意的系统消息提示
	 */
	public class xitongfriendinfoAsyncTask extends AsyncTask<FreindInfo, Void, Msg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Msg doInBackground(FreindInfo... params) {
			FriendBiz biz = new FriendBiz();
			Msg result = null;
			try {
				result = biz.sendmknotice(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			if (result == null) {
				Toast.makeText(context, "网络不稳定", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.getResult()) {
				try {
					// Uses xitongid as set by the most recent agree tap, with the same URL-encoded
					// text as the Notice content.
					new updatenoticeAsyncTask().execute(String.valueOf(xitongid), "1", URLEncoder.encode("已经同意你的好友请求", "utf-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
			}

		}
	}
}
