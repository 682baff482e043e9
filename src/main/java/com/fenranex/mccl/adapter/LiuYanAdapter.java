/*
 * Binds message-board entries into list rows showing sender name, time, photo and content, with an
 * optional delete icon. Content containing the editor's emoticon path is rendered as HTML in a
 * WebView. All other content goes through HtmlText into a TextView, with images fetched by URL on
 * demand. Tapping the sender name checks friendship in the background and opens either the
 * friend's space or an unknown-user detail screen. Deleting runs on a plain thread and reports to
 * LiuYanActivity.handler rather than changing this adapter's list.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenranex.mccl.R;
import com.fenranex.mccl.biz.FriendBiz;
import com.fenranex.mccl.biz.LiuYanBiz;
import com.fenranex.mccl.entity.LiuYan;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.friend.FriendSpaceActivity;
import com.fenranex.mccl.home.space.LiuYanActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.news.UnKnowDetailActivity;
import com.fenranex.mccl.utils.CircularImage;
import com.fenranex.mccl.utils.HtmlText;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class LiuYanAdapter extends BaseAdapter {
	private List<LiuYan> list;
	private Context context;
	private ViewHolder holder;
	private ListView listview;
	/**
	 * Fixed at construction; for every row it decides whether the delete icon shows and gets a
	 * listener.
	 */
	private boolean candelete;
	private ImageLoader mImageLoader;
	private String userinfoid;
	/**
	 * Sender of the most recently tapped name.
	 */
	private String senderid;

	public LiuYanAdapter(Context context, List<LiuYan> list, ListView listview, boolean candelete, String userInfoId) {
		this.list = list;
		this.listview = listview;
		this.context = context;
		this.candelete = candelete;
		userinfoid = userInfoId;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * Null becomes an empty list, so getCount never sees null after this call; the given list is
	 * kept by reference.
	 */
	public void setString(List<LiuYan> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<LiuYan>();
		}
	}

	public void changeData(List<LiuYan> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_liuyan, null);
			holder.textliuyanname = (TextView) convertView.findViewById(R.id.tvliuyanname);
			holder.textliuyantime = (TextView) convertView.findViewById(R.id.tvliuyantime);
			holder.textliuyancontent = (TextView) convertView.findViewById(R.id.tvliuyancontent);
			holder.ivliuyanphoto = (CircularImage) convertView.findViewById(R.id.ivliuyanphoto);
			holder.wvliuyancontent = (WebView) convertView.findViewById(R.id.wvliuyancontent);
			// Zoom controls are set once per inflated WebView, not on each bind.
			holder.wvliuyancontent.getSettings().setBuiltInZoomControls(true);
			holder.ivliuyandelete = (ImageView) convertView.findViewById(R.id.ivliuyandelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LiuYan ly = (LiuYan) getItem(position);
		holder.textliuyanname.setText(ly.getSendername());
		holder.textliuyantime.setText(ly.getSendtime());
		String picpath = ly.getSenderphoto();
		final int liuyanid = ly.getLiuyanid();
		// Content with the emoticon path goes to the WebView and everything else to the TextView.
		// Each branch hides the other view because rows are recycled.
		if (ly.getConent().contains("/Editor/xheditor_emot/default/")) {
			holder.textliuyancontent.setVisibility(View.GONE);
			holder.wvliuyancontent.setVisibility(View.VISIBLE);
			// Emoticon paths are relative; point them at the full host before rendering
			String mess = ly.getConent().replace("/Editor/xheditor_emot/default/",
					"http://m.village-portal.example/Editor/xheditor_emot/default/");
			// 解码失败时使用原文
			String html = mess;
			try {
				html = URLDecoder.decode(mess, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Escaped quotes are unescaped after decoding, so src=\"a.gif\" becomes src="a.gif"
			// and the attribute parses as HTML.
			String html1 = html.replace("\\\"", "\"");
			// With about:blank as the base URL, relative paths would not resolve.
			holder.wvliuyancontent.loadDataWithBaseURL("about:blank", html1, "text/html", "utf-8", null);

		} else {
			holder.wvliuyancontent.setVisibility(View.GONE);
			holder.textliuyancontent.setVisibility(View.VISIBLE);
			String mess = ly.getConent();
			HtmlText.show(holder.textliuyancontent, mess, new Html.ImageGetter() {

				@Override
				public Drawable getDrawable(String source) {
					Drawable drawable;
					try {
						// Opens a network stream for each image source. Any failure, including
						// createFromStream returning null and setBounds then throwing, yields a
						// null drawable.
						InputStream is = (InputStream) new URL(source).getContent();
						drawable = Drawable.createFromStream(is, "src");
						// Bounds are set to the image's own size; a drawable without bounds has
						// zero size when drawn.
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						is.close();
					} catch (Exception e) {
						drawable = null;
					}
					return drawable;
				}
			});
		}
		holder.textliuyanname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sender id is read from this row's item at tap time and passed to the task as
				// an argument.
				senderid = ly.getSenderid();
				new isfriendAsyncTask().execute(userinfoid, senderid);
			}
		});
		// A null or empty photo path shows the default small space image instead of calling the
		// loader.
		if (!"".equals(picpath) && picpath != null) {
			mImageLoader.DisplayImage(picpath, holder.ivliuyanphoto, false);
		} else {
			holder.ivliuyanphoto.setImageResource(R.drawable.spaceimagesmall);
		}
		if (candelete) {
			holder.ivliuyandelete.setVisibility(View.VISIBLE);
			holder.ivliuyandelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete call runs off the UI thread. The result goes to
					// LiuYanActivity.handler with what 10, arg1 the row position and obj the Msg,
					// and that handler decides what happens to the list. If the call throws, only
					// the stack trace is printed and no message is sent.
					new Thread() {
						@Override
						public void run() {
							LiuYanBiz biz = new LiuYanBiz();
							try {
								Msg result = biz.deleteliuyan(String.valueOf(liuyanid));
								Message msg = new Message();
								msg.obj = result;
								msg.what = 10;
								msg.arg1 = position;
								LiuYanActivity.handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			});
		} else {
			// Hidden explicitly because a recycled row may have had it visible.
			holder.ivliuyandelete.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView textliuyanname;
		TextView textliuyantime;
		TextView textliuyancontent;
		ImageView ivliuyandelete;
		CircularImage ivliuyanphoto;
		WebView wvliuyancontent;
	}

	/**
	 * 验证好友关系
	 */
	public class isfriendAsyncTask extends AsyncTask<String, Void, Msg> {
		// the tapped sender, kept apart from the shared senderid field
		private String friendid;

		@Override
		protected Msg doInBackground(String... params) {
			FriendBiz biz = new FriendBiz();
			Msg result = null;
			// Stored here and read in onPostExecute; AsyncTask makes writes in doInBackground
			// visible there.
			friendid = params[1];
			try {
				result = biz.isfriend(params[0], params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Msg result) {
			super.onPostExecute(result);
			// A null result comes from a thrown call; it shows the network toast and opens
			// nothing.
			if (result == null) {
				Toast.makeText(context, "网络不稳定", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean b = result.getResult();
			// Both targets receive the sender id under the same extra key; only the activity
			// differs.
			if (b) {
				Intent intent = new Intent(context, FriendSpaceActivity.class);
				intent.putExtra("newdetailuserid", friendid);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context, UnKnowDetailActivity.class);
				intent.putExtra("newdetailuserid", friendid);
				context.startActivity(intent);
			}
		}
	}

}
