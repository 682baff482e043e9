/*
 * Renders a chat conversation of Talk messages, putting the current user's messages in the
 * right-hand layout and everyone else's in the left. getView inflates a fresh row on every call
 * and chooses the layout by comparing the message's sender id with the userinfoid given to the
 * constructor. It then fills in the time, the message body and the sender's avatar. Bodies
 * containing the editor emoticon path go to a WebView after URL rewriting and decoding; others go
 * to a TextView through HtmlText. changeData swaps the list, replacing null with an empty list,
 * and redraws.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.entity.Talk;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.utils.HtmlText;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class TalkAdapter extends BaseAdapter {
	private List<Talk> list;
	private Context context;
	private ViewHolder holder;
	private ImageLoader mImageLoader;

	/**
	 * The current user's id; messages whose sender id equals it use the right-hand layout.
	 */
	private String userinfoid;

	/**
	 * 通过构造方法初始化变量
	 * 
	 * @param context
	 * @param list
	 * @param userinfoid
	 */
	public TalkAdapter(Context context, List<Talk> list, String userinfoid) {
		// Stored without a null check, so a non-null list or a later changeData is needed before
		// getCount runs.
		this.list = list;
		this.context = context;
		this.userinfoid = userinfoid;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setString(List<Talk> list) {
		// Null becomes an empty list so getCount returns 0; a non-null list is kept by reference.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Talk>();
		}
	}

	/**
	 * 用于更新数据
	 * 
	 * @param list
	 */
	public void changeData(List<Talk> list) {
		setString(list);// 设置数据
		// Must follow setString so the ListView rebuilds rows from the new list.
		notifyDataSetChanged();// 更新数据
	}

	public int getCount() {
		// Both arms yield list.size().
		return list.size() == 0 ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: a new holder and a new row are made on every call, because
		// the layout depends on who sent the message at this position.
		holder = new ViewHolder();
		Talk t = (Talk) getItem(position);
		String senderid = t.getSenderid();

		/**
		 * 根据获取当前用户的ID与发送者或接受者ID做对比，显示在显示框左右两边
		 */
		if (senderid.equals(userinfoid)) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_righttalk, null);

			holder.texttalktime = (TextView) convertView
					.findViewById(R.id.tvtalktime);

			holder.texttalkmessage = (TextView) convertView
					.findViewById(R.id.tvtalk);
			holder.ivtalktouxiang = (ImageView) convertView
					.findViewById(R.id.ivtalktouxiang);
			// Right-hand rows use the right bubble behind the text view only; their WebView keeps
			// its default settings and background.
			holder.texttalkmessage.setBackgroundResource(R.drawable.righttalk);
			holder.wvtalkcontent = (WebView) convertView
					.findViewById(R.id.wvtalkcontent);
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_lefttalk, null);

			holder.texttalktime = (TextView) convertView
					.findViewById(R.id.tvtalktime);
			holder.texttalkmessage = (TextView) convertView
					.findViewById(R.id.tvtalk);
			holder.ivtalktouxiang = (ImageView) convertView
					.findViewById(R.id.ivtalktouxiang);
			holder.texttalkmessage.setBackgroundResource(R.drawable.lefttalk);
			holder.wvtalkcontent = (WebView) convertView
					.findViewById(R.id.wvtalkcontent);
			// Only left-hand rows get WebView zoom controls. setBackgroundResource runs after the
			// transparent color, so the left bubble drawable ends up as the WebView's background.
			holder.wvtalkcontent.getSettings().setBuiltInZoomControls(true);
			holder.wvtalkcontent.setBackgroundColor(0);  
			holder.wvtalkcontent.setBackgroundResource(R.drawable.lefttalk);
		}
		// The tag is set and read straight back, so holder still refers to the same object.
		convertView.setTag(holder);

		holder = (ViewHolder) convertView.getTag();

		// Same entry as t, read again so the final reference is available below.
		final Talk talk = (Talk) getItem(position);

		holder.texttalktime.setText(talk.getSendtime());

		/**
		 * 是否显示html、text
		 */
		if (talk.getContent().contains("/Editor/xheditor_emot/default/")) {
			holder.texttalkmessage.setVisibility(View.GONE);
			holder.wvtalkcontent.setVisibility(View.VISIBLE);
			// Relative emoticon paths become absolute URLs on the image host, since the
			// about:blank base URL gives them nothing to resolve against.
			String mess = talk.getContent()
					.replace("/Editor/xheditor_emot/default/","http://m.villageportal.example/Editor/xheditor_emot/"+ "default/");
			// 解码失败时使用原文
			String html = mess;
					try {
						// Decodes %xx sequences and '+' to a space, e.g. "%3Cimg" becomes "<img";
						// on a malformed sequence it throws and html keeps the raw text.
						html = URLDecoder.decode(mess,"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
		// Un-escapes quotes, e.g. \"x\" becomes "x", before loading the markup as UTF-8 HTML.
		String html1 = html.replace("\\\"", "\"");
		holder.wvtalkcontent.loadDataWithBaseURL("about:blank", html1, "text/html", "utf-8",null);
		} else {
			holder.wvtalkcontent.setVisibility(View.GONE);
			holder.texttalkmessage.setVisibility(View.VISIBLE);
			String mess = talk.getContent();
			// For each image source the getter opens the URL, decodes a Drawable and sets its
			// bounds to its intrinsic size; any exception yields null for that image.
			HtmlText.show(holder.texttalkmessage, mess, new Html.ImageGetter() {
				public Drawable getDrawable(String source) {
					Drawable drawable;
					try {
						InputStream is = (InputStream) new URL(source).getContent();
						drawable = Drawable.createFromStream(is,
								"src");
						drawable.setBounds(0, 0,
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						is.close();
					} catch (Exception e) {
						drawable = null;
					}

					return drawable;
				}
			});
		}

		/**
		 * 显示头像
		 */
		String picpath = talk.getSenderphoto();
		// A null or empty path puts the bundled small avatar in as the view background; any other
		// path goes through the loader.
		if ("".equals(picpath) || picpath == null) {
			holder.ivtalktouxiang.setBackgroundResource(R.drawable.spaceimagesmall);
		} else {
			mImageLoader.DisplayImage(picpath, holder.ivtalktouxiang, false);
		}

		return convertView;
	}

	/**
	 * Holds one freshly inflated row's views; a new instance is made on every getView call.
	 */
	private static class ViewHolder {
		TextView texttalktime;
		TextView texttalkmessage;
		ImageView ivtalktouxiang;
		WebView wvtalkcontent;
	}
}
