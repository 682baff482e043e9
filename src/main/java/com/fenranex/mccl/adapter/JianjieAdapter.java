/*
 * Shows a list of Jianjie posts, each with HTML content, author name and publish date, and reuses
 * row views through a ViewHolder kept in the view's tag. Tapping a name compares that author's id
 * with the viewer id given to the constructor. A match opens FriendSpaceActivity at once.
 * Otherwise isFriendAsyncTask asks FriendBiz whether the two are friends and opens
 * FriendSpaceActivity or UnKnowDetailActivity depending on the answer.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.entity.Jianjie;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.news.UnKnowDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class JianjieAdapter extends BaseAdapter {
	private Context context;
	private List<Jianjie> list;
	private ViewHolder holder;
	private String id;
	/**
	 * The viewer's own user id, read on every name tap and by each friend check.
	 */
	private String userinfoid;
	class ViewHolder {
		TextView jianjiecontent;
		TextView jianjiename;
		TextView jianjietime;
	}
	public JianjieAdapter(Context context, List<Jianjie> list,String userInfoId) {
		this.list = list;
		this.context = context;
		this.userinfoid=userInfoId;
	}

	public void setString(List<Jianjie> list) {
		if (list != null)
			this.list = list;
		else {
			this.list = new ArrayList<Jianjie>();
		}
	}

	public void changeData(List<Jianjie> list) {
		setString(list);
		this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds its ViewHolder as its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jianjieitem, null);
			holder.jianjiecontent = (TextView) convertView.findViewById(R.id.tvjianjiecontent);
			holder.jianjiename = (TextView) convertView.findViewById(R.id.tvjianjiename);
			holder.jianjietime = (TextView) convertView.findViewById(R.id.tvjianjietime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Jianjie jj = (Jianjie) getItem(position);
		// A new tag handler is made per bind, and Html passes it every tag it does not handle
		// itself; with no image getter, img tags get no loaded picture.
		holder.jianjiecontent.setText(Html.fromHtml(jj.getContent(),
				null, new MxgsaTagHandler()));
		holder.jianjiename.setText(jj.getUsername());
		holder.jianjietime.setText(jj.getPubdate());
		id=jj.getUserinfoid();
		
		holder.jianjiename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// the clicked row's user, not the last row bound
				id=jj.getUserinfoid();
				// Matching ids skip the friend lookup, so tapping one's own post goes straight to
				// FriendSpaceActivity.
				if(id.equals(userinfoid)){
					Intent intent=new Intent(context,FriendSpaceActivity.class);
					intent.putExtra("newdetailuserid",id);
					context.startActivity(intent);
				}else{
					// Each tap runs a new task instance, so overlapping taps do not share
					// friendid.
					new isFriendAsyncTask().execute(new String[]{id});
				}
			}
		});
		return convertView;
	}
	class MxgsaTagHandler implements Html.TagHandler {
		//用于记录
		private int sIndex = 0;
		private int eIndex = 0;
		private Context mContext;
		
		public MxgsaTagHandler() {
		}
		public MxgsaTagHandler(Context context) {
			this.mContext = context;
		}
		
		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {

			// The tag name is compared case-insensitively, and only mxgsa tags are tracked.
			if (tag.toLowerCase().equals("mxgsa")) {
				if (opening) {
					// The offsets are character positions in the text built so far, marking where
					// the tagged span starts and ends.
					this.sIndex = output.length();
				} else {
					this.eIndex = output.length();
				}
			}
		}
	}
	public class isFriendAsyncTask extends AsyncTask<String, Void, Msg> {
		// the tapped user, kept apart from the shared id field
		private String friendid;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Msg doInBackground(String... params) {
			FriendBiz fb = new FriendBiz();
			Msg msg = null;
			// Any exception from the lookup is printed and leaves msg null.
			try {
				friendid = params[0];
				msg = fb.isfriend(userinfoid, friendid);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return msg;
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			// A null result, whether from a failure or a null reply, ends the tap without opening
			// a screen.
			if(result==null){
				return;
			}
			boolean is=result.getResult();
			// A friend opens FriendSpaceActivity and anyone else opens UnKnowDetailActivity, both
			// with the id under "newdetailuserid".
			if(is){
				Intent intent=new Intent(context,FriendSpaceActivity.class);
				intent.putExtra("newdetailuserid",friendid);
				context.startActivity(intent);
			}else{
				Intent intent=new Intent(context,UnKnowDetailActivity.class);
				intent.putExtra("newdetailuserid", friendid);
				context.startActivity(intent);
			}
		}
	}	
}
