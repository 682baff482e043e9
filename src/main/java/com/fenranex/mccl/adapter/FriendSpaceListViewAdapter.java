/*
 * Binds a list of MySpaceNote feed entries to ListView rows, inflating a row only when no recycled
 * view is offered and reusing its child views through a ViewHolder stored as the row's tag. For
 * each row, the entry's type string chooses the header text, whether the share button shows, and
 * which activity a tap on the detail text opens. Taps start activities with intent extras read
 * from that row's entry, which each listener captures. Callers replace the data with changeData,
 * which swaps the list and then notifies the ListView.
 */
package com.fenranex.mccl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenranex.mccl.R;
import com.fenranex.mccl.entity.MySpaceNote;
import com.fenranex.mccl.friend.FsDongTaiActivity;
import com.fenranex.mccl.home.space.MyDongTaiUserDetailActivity;
import com.fenranex.mccl.home.space.MySpaceNoteDetailActivity;
import com.fenranex.mccl.home.space.MySpaceShareActivity;
import com.fenranex.mccl.home.space.MySpaceShareDetailActivity;
import com.fenranex.mccl.image.ImageLoader;
import com.fenranex.mccl.life.DetailLifeActivity;
import com.fenranex.mccl.news.DetailNewActivity;
import com.fenranex.mccl.supply.DetailSupplyActivity;
import com.fenranex.mccl.travel.DetailTravelActivity;
import com.fenranex.mccl.utils.CircularImage;

import java.util.ArrayList;
import java.util.List;

public class FriendSpaceListViewAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to start the detail and share activities.
	 */
	private Context context;
	private List<MySpaceNote> list;
	/**
	 * Reassigned on every getView call, so it always refers to the row currently being bound.
	 */
	private ViewHolder holder;
	private PingLunAdapter adapter;
	private ImageLoader mImageLoader;
	/**
	 * Only used to start the user detail screen when a user name is tapped.
	 */
	private FsDongTaiActivity fsDongTaiActivity;
	/**
	 * Sent as the "userinfoid" extra by every share button, in place of the entry author's id.
	 */
	private String uid;
	/**
	 * Stores the list as given; getCount calls size() on it, so it must not be null unless
	 * setString replaces it first.
	 */
	public FriendSpaceListViewAdapter(Context context,List<MySpaceNote> list,FsDongTaiActivity fsDongTaiActivity,String uid) {
		this.list = list;
		this.context = context;
		this.fsDongTaiActivity=fsDongTaiActivity;
		this.uid=uid;
		mImageLoader = new ImageLoader(context);
	}
	//设置list
	public void setString(List<MySpaceNote> list){
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(list!=null){
			this.list = list;
		}else{
			this.list=new ArrayList<MySpaceNote>();
		}
	}
	
	/**
	 * The list is replaced before notifyDataSetChanged so the ListView sees the new count and
	 * items when it re-queries the adapter.
	 */
	public void changeData(List<MySpaceNote> list){
		setString(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are built only for a fresh row; a recycled row already carries its ViewHolder as
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the layout's root layout parameters are not applied
			// from the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.myspaceitem, null);
			holder.myspaceusername = (TextView) convertView.findViewById(R.id.tvmyspaceusername);
			holder.myspacetime = (TextView) convertView.findViewById(R.id.tvmyspacesendtime);
			holder.myspacedetail = (TextView) convertView.findViewById(R.id.tvmyspacedetail);
			holder.myspaceshare = (TextView) convertView.findViewById(R.id.tvmyspaceshare);
			holder.myspacetitle = (TextView) convertView.findViewById(R.id.tvmyspacetitle);
			holder.ivfrienddongtaiphoto=(CircularImage) convertView.findViewById(R.id.ivmydongtaiphoto);
			holder.tvmstitle = (TextView) convertView.findViewById(R.id.tvmstitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the click listeners below can capture this row's entry; each binding installs
		// new listeners, so a recycled row opens the entry it now shows.
		final MySpaceNote msn = (MySpaceNote) getItem(position);
		holder.myspaceusername.setText(msn.getUsername());
		holder.myspacetime.setText(msn.getPostdate());
		final int objectid = msn.getObjectid();
		String type=msn.getType();
		String picpath=msn.getUserphoto();
		//如果是Note的话
		if("UserNote".equals(type)){
		
			// Folds "UserNote" into "Note", so both values take the note branch below.
			type="Note";
			
		}
		if("Note".equals(type)){
			// Notes hide the header line and the share button; their text is the title followed
			// directly by the summary, e.g. "Hi" + "there" shows "Hithere".
			holder.tvmstitle.setVisibility(View.GONE);
			holder.myspaceshare.setVisibility(View.GONE);
			holder.myspacetitle.setText(msn.getObjecttitle()+msn.getObjectsummary());
			//进入详情页
			
			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					String noteusername=msn.getUsername();
					String notetitle=msn.getObjecttitle();
					String notesummary=msn.getObjectsummary();
					String notetime=msn.getPostdate();
					String userid=msn.getUserinfoid();
					// Note details receive every field as extras, keyed with a "note" prefix, plus
					// the author's user id.
					Intent intent=new Intent(context, MySpaceNoteDetailActivity.class);
					intent.putExtra("noteusername", noteusername);
					intent.putExtra("notesummary", notesummary);
					intent.putExtra("notetitle", notetitle);
					intent.putExtra("notetime", notetime);
					intent.putExtra("noteobjectid", objectid);
					intent.putExtra("userid", userid);
					context.startActivity(intent);
				}
			});
			
		}
		
		//如果是Share的话
		if("Share".equals(type)){
			// Shares show a fixed header and hide the share button, so an entry that is itself a
			// share offers no further share.
			holder.tvmstitle.setVisibility(View.VISIBLE);
			holder.tvmstitle.setText("转发了一个信息");
			holder.myspaceshare.setVisibility(View.GONE);
			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					String shareusername=msn.getUsername();
					String sharetitle=msn.getObjecttitle();
					String sharesummary=msn.getObjectsummary();
					String sharetime=msn.getPostdate();
					String userid=msn.getUserinfoid();
					// Same extras as a note but keyed with a "share" prefix, opening the share
					// detail screen.
					Intent intent=new Intent(context, MySpaceShareDetailActivity.class);
					intent.putExtra("shareusername", shareusername);
					intent.putExtra("sharetitle", sharetitle);
					intent.putExtra("sharesummary", sharesummary);
					intent.putExtra("sharetime", sharetime);
					intent.putExtra("shareobjectid", objectid);
					intent.putExtra("userid", userid);
					context.startActivity(intent);
				}
			});
			holder.myspacetitle.setText(msn.getObjecttitle());
		}
		
		//新闻宣传
		if("News".equals(type)){
			holder.tvmstitle.setVisibility(View.VISIBLE);
			// News, Tour, LifeInfo and SupplyDemandInfo each show both the header and the share
			// button; their listeners differ only in the "commenttype" value and the detail
			// activity with its id extra key.
			holder.myspaceshare.setVisibility(View.VISIBLE);
			//分享按钮
			holder.myspaceshare.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					int objectId=msn.getObjectid();
					String title=msn.getObjecttitle();
					String userinfoId=uid;
					String objectSummary=msn.getObjectsummary();
					Intent intent=new Intent(context, MySpaceShareActivity.class);
					intent.putExtra("userinfoid", userinfoId);
					intent.putExtra("objectid", objectId);
					// The commenttype matches the entry's type string, telling the share screen
					// what kind of object is being shared.
					intent.putExtra("commenttype", "News");
					intent.putExtra("objectsummary", objectSummary);
					intent.putExtra("title", title);
					
					context.startActivity(intent);
				}
			});
			holder.tvmstitle.setText("发布了一个新闻");
			holder.myspacetitle.setText(msn.getObjecttitle());
			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					Intent intent = new Intent(context,DetailNewActivity.class);
					// Each detail activity expects the object id under its own key, here
					// "tvhpnewid".
					intent.putExtra("tvhpnewid", objectid);
					context.startActivity(intent);
				}
			});
		}
		
		//风景
		if("Tour".equals(type)){
			holder.tvmstitle.setVisibility(View.VISIBLE);
			holder.myspaceshare.setVisibility(View.VISIBLE);
			holder.myspaceshare.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					int objectId=msn.getObjectid();
					String title=msn.getObjecttitle();
					String userinfoId=uid;
					String objectSummary=msn.getObjectsummary();
					Intent intent=new Intent(context, MySpaceShareActivity.class);
					intent.putExtra("userinfoid", userinfoId);
					intent.putExtra("objectid", objectId);
					intent.putExtra("commenttype", "Tour");
					intent.putExtra("objectsummary", objectSummary);
					intent.putExtra("title", title);
					
					context.startActivity(intent);
				}
			});
			holder.tvmstitle.setText("发布了一个景点信息");
			holder.myspacetitle.setText(msn.getObjecttitle());
			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					Intent intent = new Intent(context,DetailTravelActivity.class);
					// Travel details read the id from "tvhptravelid".
					intent.putExtra("tvhptravelid", objectid);
					context.startActivity(intent);
				}
			});
		}
		
		//生活
		if("LifeInfo".equals(type)){
			holder.tvmstitle.setVisibility(View.VISIBLE);
			holder.myspaceshare.setVisibility(View.VISIBLE);
			holder.myspaceshare.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					int objectId=msn.getObjectid();
					String title=msn.getObjecttitle();
					String userinfoId=uid;
					String objectSummary=msn.getObjectsummary();
					Intent intent=new Intent(context, MySpaceShareActivity.class);
					intent.putExtra("userinfoid", userinfoId);
					intent.putExtra("objectid", objectId);
					intent.putExtra("commenttype", "LifeInfo");
					intent.putExtra("objectsummary", objectSummary);
					intent.putExtra("title", title);
					
					context.startActivity(intent);
				}
			});
			holder.tvmstitle.setText("发布了一个生活信息");
			holder.myspacetitle.setText(msn.getObjecttitle());
			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					Intent intent = new Intent(context,DetailLifeActivity.class);
					// Life details read the id from "tvhplifeid".
					intent.putExtra("tvhplifeid", objectid);
					context.startActivity(intent);
				}
			});
		}
		
		//供求
		if("SupplyDemandInfo".equals(type)){
			holder.tvmstitle.setVisibility(View.VISIBLE);
			holder.myspaceshare.setVisibility(View.VISIBLE);
			holder.myspaceshare.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					int objectId=msn.getObjectid();
					String title=msn.getObjecttitle();
					String userinfoId=uid;
					String objectSummary=msn.getObjectsummary();
					Intent intent=new Intent(context, MySpaceShareActivity.class);
					intent.putExtra("userinfoid", userinfoId);
					intent.putExtra("objectid", objectId);
					intent.putExtra("commenttype", "SupplyDemandInfo");
					intent.putExtra("objectsummary", objectSummary);
					intent.putExtra("title", title);
					
					context.startActivity(intent);
				}
			});
			holder.tvmstitle.setText("发布了一个供求信息");
			holder.myspacetitle.setText(msn.getObjecttitle());
			holder.myspacedetail.setOnClickListener(new OnClickListener() {
				
				public void onClick(View arg0) {
					Intent intent = new Intent(context,DetailSupplyActivity.class);
					// Supply details read the id from "tvhpsupplyid".
					intent.putExtra("tvhpsupplyid", objectid);
					context.startActivity(intent);
				}
			});
		}
		
		// The empty-string test comes first and cannot throw on null; only a non-empty path is
		// loaded, otherwise the row gets the default small image.
		if(!"".equals(picpath)&&picpath!=null){
			mImageLoader.DisplayImage(picpath, holder.ivfrienddongtaiphoto,false);
		}else{
			// Set explicitly so a recycled row does not keep the previous entry's photo.
			holder.ivfrienddongtaiphoto.setImageResource(R.drawable.spaceimagesmall);
		}
		
		//用户名点击事件，跳转到用户详情页
		holder.myspaceusername.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				String userinfoid=msn.getUserinfoid();
				// Uses the entry's own userinfoid, not the adapter's uid, so this opens the
				// author's page.
				Intent intent =new Intent(fsDongTaiActivity, MyDongTaiUserDetailActivity.class);
				intent.putExtra("userinfoid", userinfoid);
				fsDongTaiActivity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Static so it holds no reference to the adapter; it caches the row's child views so
	 * findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		TextView myspaceusername, myspacetime, myspacedetail, myspaceshare,
		myspacepinglun, myspacetitle,tvmstitle;
		LinearLayout lllistpinglun;
		CircularImage ivfrienddongtaiphoto;
	}
}
