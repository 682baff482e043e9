/*
 * Lists comments, each a LookPingLun, with author, date, avatar and message, recycling inflated
 * rows through a ViewHolder tag. A message that contains the editor emoticon path is rewritten to
 * absolute image URLs, URL-decoded and rendered in a WebView. Any other message goes to a TextView
 * through HtmlText, with an image getter that downloads each image. changeData swaps the list,
 * turning null into an empty list, and redraws.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.entity.LookPingLun;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.utils.CircularImage;
import com.fenranex.mccl.utils.HtmlText;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class PingLunAdapter extends BaseAdapter {
	private List<LookPingLun> list;
	private Context context;
	private ViewHolder holder;
	private ImageLoader mImageLoader;

	/**
	 * 通过构造方法初始化变量
	 * 
	 * @param context
	 * @param list
	 */
	public PingLunAdapter(Context context, List<LookPingLun> list) {
		// Stored without a null check, so a non-null list or a later changeData is needed before
		// getCount runs.
		this.list = list;
		this.context = context;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setString(List<LookPingLun> list) {
		// Null becomes an empty list so getCount returns 0; a non-null list is kept by reference.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<LookPingLun>();
		}
	}

	/**
	 * 用于更新数据
	 * 
	 * @param list
	 */
	public void changeData(List<LookPingLun> list) {
		setString(list);// 设置数据
		// The ListView re-reads count and rows only after this call.
		notifyDataSetChanged();// 更新数据
	}

	public int getCount() {
		// Both arms yield list.size().
		return list.size() == 0 ? 0 : list.size();
	}

	public Object getItem(int position) {
		// Returns the entry itself; List.get throws for a position outside 0 to size-1.
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up and the WebView is configured only on first inflation, so recycled
		// rows keep these settings.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pinglunitem1, null);
			holder.myspacepinglunname = (TextView) convertView
					.findViewById(R.id.tvpinglunname);
			holder.myspacepinglunmessage = (TextView) convertView
					.findViewById(R.id.tvpinglunmessage);
			holder.myspacepingluntime = (TextView) convertView
					.findViewById(R.id.tvpingluntime);
			holder.ivpinglunimage = (CircularImage) convertView
					.findViewById(R.id.ivpinglunimage);
			holder.wvpinglunmessage = (WebView)convertView
					.findViewById(R.id.wvpingluncontent);
			// Color 0 is fully transparent ARGB, so the row background shows through the WebView.
			holder.wvpinglunmessage.setBackgroundColor(0);  
			// SINGLE_COLUMN moves content into one column as wide as the view.
			holder.wvpinglunmessage.getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN ); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final LookPingLun pl = (LookPingLun) getItem(position);

		holder.myspacepinglunname.setText(pl.getAuthor());
		holder.myspacepingluntime.setText(pl.getCommentdate());
		// Set before branching: the WebView branch hides this view, and the text branch rewrites
		// it through HtmlText.
		holder.myspacepinglunmessage.setText(pl.getContent());

		/**
		 * 是否显示html、text
		 */
		if (pl.getContent().contains("/Editor/xheditor_emot/default/")) {
			holder.myspacepinglunmessage.setVisibility(View.GONE);
			holder.wvpinglunmessage.setVisibility(View.VISIBLE);
			// Relative emoticon paths become absolute URLs on the image host, because the
			// WebView's base URL of about:blank gives them nothing to resolve against.
			String mess = pl.getContent().replace(
							"/Editor/xheditor_emot/default/",
							"http://m.villageportal.example/Editor/xheditor_emot/"
									+ "default/");
			// 解码失败时使用原文
			String html = mess;
			try {
				// Decodes %xx sequences and turns '+' into a space, e.g. "%3Cimg" becomes "<img";
				// a malformed sequence throws and html keeps the undecoded text.
				html = URLDecoder.decode(mess,"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Strips backslash escaping from quotes, e.g. src=\"a.gif\" becomes src="a.gif".
			String html1 = html.replace("\\\"", "\"");
			holder.wvpinglunmessage.loadDataWithBaseURL("about:blank", html1,
					"text/html", "utf-8",null);
		} else {
			holder.wvpinglunmessage.setVisibility(View.GONE);
			holder.myspacepinglunmessage.setVisibility(View.VISIBLE);
			String mess = pl.getContent();
			// For each image source the getter opens the URL, decodes a Drawable and sizes it to
			// its intrinsic bounds; any exception yields null for that image.
			HtmlText.show(holder.myspacepinglunmessage, mess, new Html.ImageGetter() {
				public Drawable getDrawable(String source) {
					Drawable drawable;
					try {
						InputStream is = (InputStream) new URL(source).getContent();
						drawable = Drawable.createFromStream(is, "src");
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

		// The avatar path is passed to the loader on every bind, with no empty-path fallback.
		mImageLoader.DisplayImage(pl.getPicpath(), holder.ivpinglunimage, false);

		return convertView;
	}

	private static class ViewHolder {
		TextView myspacepinglunname;
		TextView myspacepinglunmessage;
		TextView myspacepingluntime;
		CircularImage ivpinglunimage;
		WebView wvpinglunmessage;
	}
}
