/*
 * Renders a home feed list where positions 0, 16, 32, 48 and 64 are section headers for news,
 * supply, require, travel and life, and the positions between them are one-line title rows of the
 * section above them. getView picks the layout from the position, fills it from the InfoList at
 * that position and attaches click listeners that launch a detail or list activity. Each listener
 * checks connectivity at click time; when offline, it opens NoInternetAllActivity with a "goto"
 * key naming the destination instead. changeData replaces the backing list through setString and
 * then tells the list view to redraw.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.home.NoInternetAllActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.life.DetailLifeActivity;
import com.fenranex.mccl.life.LifeListActivity;
import com.fenranex.mccl.news.DetailNewActivity;
import com.fenranex.mccl.news.NewsListActivity;
import com.fenranex.mccl.require.RequireListActivity;
import com.fenranex.mccl.supply.DetailSupplyActivity;
import com.fenranex.mccl.supply.SupplyListActivity;
import com.fenranex.mccl.travel.DetailTravelActivity;
import com.fenranex.mccl.travel.TravelListActivity;
import com.fenranex.mccl.utils.ConnectionTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Section membership comes only from the index, never from a field of InfoList, so the caller's
 * list must put each section's items in these index blocks: 0–15 news, 16–31 supply, 32–47
 * require, 48–63 travel, 64 onward life.
 */
public class HomeAdapter extends BaseAdapter {
	/**
	 * Used to inflate layouts, start activities and test connectivity from inside the listeners.
	 */
	private Context context;
	/**
	 * Backing list; setString never leaves it null, but the constructor stores whatever it is
	 * given.
	 */
	private List<InfoList> list;
	/**
	 * Written fresh in every getView call and shared by the whole adapter, so it only points at
	 * the views of the row built most recently.
	 */
	private ViewHolder holder;
	/**
	 * Rows from homeitem fill only infotitle, while header rows fill all six fields.
	 */
	private static class ViewHolder{
		TextView infotitle;
		TextView infocontent;
		TextView tvhomepageinfo;
		ImageView ivhomepic;
		ImageView ivhomeinfo;
		LinearLayout llhpinfo;
	}
	/**
	 * Created once per adapter and used for each header picture.
	 */
	private ImageLoader mImageLoader ;
	public HomeAdapter(Context context,List<InfoList> list){
		this.list=list;
		this.context=context;
		mImageLoader = new ImageLoader(context);
	}
	/**
	 * Null becomes an empty list, so getCount returns 0 instead of throwing on a later size()
	 * call.
	 */
	public void setString(List<InfoList> list) {
		if (list != null)
			this.list = list;
		else {
			this.list = new ArrayList<InfoList>();
		}
	}

	/**
	 * The list is swapped before notifyDataSetChanged, so the redraw's getCount and getView calls
	 * read the new data.
	 */
	public void changeData(List<InfoList> list) {
		setString(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Equals list.size() in every case; an empty list yields 0 rows.
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever changeData reorders or resizes the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A new holder and a new view are made on every call; convertView is never read, so no row
		// view is reused.
		holder=new ViewHolder();
		// With a 20-item list, for example, only 0 and 16 become headers, since getView is never
		// asked for 32 or above.
		if(position==0||position==16||position==32||position==48||position==64){
			// Inflating with a null parent means the inflater does not apply the root element's
			// layout_ attributes from homepicitem.
			view=LayoutInflater.from(context).inflate(R.layout.homepicitem, null);
	        holder.infocontent=(TextView)view.findViewById(R.id.tvhomepagenewcontent);
	        holder.ivhomepic=(ImageView)view.findViewById(R.id.ivhomepageinfo);
	        holder.infotitle=(TextView)view.findViewById(R.id.tvhomepagenewtitle);
	        holder.ivhomeinfo=(ImageView)view.findViewById(R.id.ivhomeinfo);
	        holder.llhpinfo=(LinearLayout)view.findViewById(R.id.llhpninfo);
	        holder.tvhomepageinfo=(TextView)view.findViewById(R.id.tvhomepageinfo);
            // Declared final so that each listener opens the item bound at this position.
            final InfoList il = (InfoList)getItem(position);
            holder.infotitle.setText(il.getTitle());
            holder.infocontent.setText(il.getSummary());
            // Only header rows load a picture; the path comes from the item, and the loader fills
            // ivhomepic.
            mImageLoader.DisplayImage(il.getImgpath(), holder.ivhomepic, false);
			// Inside the header branch exactly one of the five position checks matches, and it
			// sets the section icon, the label and three listeners.
			if(position==0){
				holder.ivhomeinfo.setBackgroundResource(R.drawable.homepagenew);
				holder.tvhomepageinfo.setText("新闻");
				// The picture and the title both open this header item's detail; online, the id
				// goes under "tvhpnewid" with "biaoji" set to 1.
				holder.ivhomepic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Connectivity is tested on each tap rather than when the row is built, so
						// a row built offline still opens the detail once the network is back.
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailNewActivity.class);
							intent.putExtra("tvhpnewid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							// Offline, the id goes under the shared "tvhpid" key, and "goto" names
							// the detail to reach.
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailnew");
							context.startActivity(intent);
						}
					}
				});
				holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailNewActivity.class);
							intent.putExtra("tvhpnewid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailnew");
							context.startActivity(intent);
						}
					}
				});
				// The section strip opens the full news list and carries no item id, online or
				// offline.
				holder.llhpinfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,NewsListActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,NoInternetAllActivity.class);
							intent.putExtra("goto", "newslist");
							context.startActivity(intent);
						}
					}
				});
			}
			// The supply header uses the same three-listener pattern, with the id under
			// "tvhpsupplyid" and "detailsupply" or "supplylist" as the offline targets.
			if(position==16){
				holder.ivhomeinfo.setBackgroundResource(R.drawable.homepagesupply);
				holder.tvhomepageinfo.setText("供应");
				holder.ivhomepic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailSupplyActivity.class);
							intent.putExtra("tvhpsupplyid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailsupply");
							context.startActivity(intent);
						}
					}
				});
				holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailSupplyActivity.class);
							intent.putExtra("tvhpsupplyid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailsupply");
							context.startActivity(intent);
						}
					}
				});
				holder.llhpinfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,SupplyListActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,NoInternetAllActivity.class);
							intent.putExtra("goto", "supplylist");
							context.startActivity(intent);
						}
					}
				});
			}
			// Header 32 is the require section: its picture and title open DetailSupplyActivity
			// with "issupplyorrequire" true. Only the section strip goes to RequireListActivity.
			if(position==32){
				holder.ivhomeinfo.setBackgroundResource(R.drawable.homepagerequire);
				holder.tvhomepageinfo.setText("需求");
				holder.ivhomepic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailSupplyActivity.class);
							intent.putExtra("tvhpsupplyid", il.getId());
							intent.putExtra("issupplyorrequire", true);
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailsupply");
							// The flag is put on the offline intent as well as the online one, so
							// require items carry it whichever path is taken.
							intent.putExtra("issupplyorrequire", true);
							context.startActivity(intent);
						}
					}
				});
				holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailSupplyActivity.class);
							intent.putExtra("tvhpsupplyid", il.getId());
							intent.putExtra("issupplyorrequire", true);
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailsupply");
							intent.putExtra("issupplyorrequire", true);
							context.startActivity(intent);
						}
					}
				});
				holder.llhpinfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,RequireListActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,NoInternetAllActivity.class);
							intent.putExtra("goto", "requirelist");
							context.startActivity(intent);
						}
					}
				});
			}
			// The travel header puts the id under "tvhptravelid", with "detailtravel" and
			// "travellist" as the offline targets.
			if(position==48){
				holder.ivhomeinfo.setBackgroundResource(R.drawable.homepagetravel);
				holder.tvhomepageinfo.setText("旅游");
				holder.ivhomepic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailTravelActivity.class);
							intent.putExtra("tvhptravelid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailtravel");
							context.startActivity(intent);
						}
					}
				});
				holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailTravelActivity.class);
							intent.putExtra("tvhptravelid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailtravel");
							context.startActivity(intent);
						}
					}
				});
				holder.llhpinfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,TravelListActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context,NoInternetAllActivity.class);
							intent.putExtra("goto", "travellist");
							context.startActivity(intent);
						}
					}
				});
			}
			// The life header puts the id under "tvhplifeid", with "detaillife" and "lifelist" as
			// the offline targets.
			if(position==64){
				holder.ivhomeinfo.setBackgroundResource(R.drawable.homepagelife);
				holder.tvhomepageinfo.setText("生活");
				holder.ivhomepic.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailLifeActivity.class);
							intent.putExtra("tvhplifeid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detaillife");
							context.startActivity(intent);
						}
					}
				});
				holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailLifeActivity.class);
							intent.putExtra("tvhplifeid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detaillife");
							context.startActivity(intent);
						}
					}
				});
				holder.llhpinfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,LifeListActivity.class);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("goto", "lifelist");
							context.startActivity(intent);
						}
					}
				});
			}
		}else{
			// Non-header rows use the homeitem layout and bind only a title; no picture is loaded.
			view=LayoutInflater.from(context).inflate(R.layout.homeitem, null);
            holder.infotitle=(TextView)view.findViewById(R.id.tvinfomessage);
            final InfoList il = (InfoList)getItem(position);
            holder.infotitle.setText(il.getTitle());
            // The ranges leave out the header indexes, which the outer test has already taken;
            // position 20, for example, falls in 17–31 and opens a supply detail.
            if(position>0&&position<16){
            	holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailNewActivity.class);
							intent.putExtra("tvhpnewid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailnew");
							context.startActivity(intent);
						}
					}
				});		
            }
            // Supply rows open DetailSupplyActivity without the require flag.
            if(position>16&&position<32){
            	holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailSupplyActivity.class);
							intent.putExtra("tvhpsupplyid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailsupply");
							context.startActivity(intent);
						}
					}
				});		
            }
            // Require rows use the same DetailSupplyActivity as supply rows but set
            // "issupplyorrequire" to true; position 40, for example, lands here.
            if(position>32&&position<48){
            	holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailSupplyActivity.class);
							intent.putExtra("tvhpsupplyid", il.getId());
							intent.putExtra("issupplyorrequire", true);
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailsupply");
							intent.putExtra("issupplyorrequire", true);
							context.startActivity(intent);
						}
					}
				});		
            }
            // Travel rows cover positions 49 to 63.
            if(position>48&&position<64){
            	holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailTravelActivity.class);
							intent.putExtra("tvhptravelid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detailtravel");
							context.startActivity(intent);
						}
					}
				});		
            }
            // Any position getView receives is below list.size(), so every row after 64 is a life
            // row.
            if(position>64&&position<list.size()){
            	holder.infotitle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ConnectionTools.isNetworkConnected(context)) {
							Intent intent=new Intent(context,DetailLifeActivity.class);
							intent.putExtra("tvhplifeid", il.getId());
							intent.putExtra("biaoji", 1);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent(context, NoInternetAllActivity.class);
							intent.putExtra("tvhpid", il.getId());
							intent.putExtra("goto", "detaillife");
							context.startActivity(intent);
						}
					}
				});		
            }
		}
        // The holder is stored as the view's tag, and the field is then reassigned from that tag,
        // which leaves it on the same object.
        view.setTag(holder);
        holder = (ViewHolder) view.getTag();
		return view;
	}



}
