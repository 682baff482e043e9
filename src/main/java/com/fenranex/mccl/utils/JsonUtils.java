/*
 * Turns JSON response text from a server into the app's entity objects and lists. Single-record
 * parsers (login, result message, news, user, supply, travel and life details) build their object
 * before a try block, catch JSONException, print it and return that object. The city and ID/name
 * list parsers catch it the same way and return whatever list they built. The other list parsers
 * read a boolean "Result" and, when it is true, re-parse the "Content" text as an array of
 * objects; they return null when Result is false and let exceptions reach the caller. The two
 * village helpers require a fixed set of keys and return either the joined place name or only the
 * village name.
 */
package com.fenranex.mccl.utils;

import com.fenranex.mccl.entity.AddPicture;
import com.fenranex.mccl.entity.City;
import com.fenranex.mccl.entity.Content;
import com.fenranex.mccl.entity.FreindInfo;
import com.fenranex.mccl.entity.Friend;
import com.fenranex.mccl.entity.InfoID;
import com.fenranex.mccl.entity.InfoList;
import com.fenranex.mccl.entity.Jianjie;
import com.fenranex.mccl.entity.LifeDetail;
import com.fenranex.mccl.entity.LiuYan;
import com.fenranex.mccl.entity.LookPingLun;
import com.fenranex.mccl.entity.Msg;
import com.fenranex.mccl.entity.MySpaceNote;
import com.fenranex.mccl.entity.NewsDetail;
import com.fenranex.mccl.entity.SupplyDetail;
import com.fenranex.mccl.entity.Talk;
import com.fenranex.mccl.entity.TravelDetail;
import com.fenranex.mccl.entity.UserDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON处理
 */
public class JsonUtils {

	/**
	 * 获取登陆后的数据
	 */
	public static Msg getJsonLogin(String data) {

		// Created outside the try so the method always returns a Msg, even when parsing fails.
		Msg msg = new Msg();

		try {

			// Every Content field is read before any setter runs, so a missing key throws before
			// msg.setResult and msg.setMessage and leaves msg untouched.
			JSONObject object = new JSONObject(data);
			boolean result = object.getBoolean("Result");
			String messages = object.getString("Message");
			// Content is parsed only on success; the false branch records only the result flag and
			// message, and msg's content stays unset.
			if (result) {

				// Content is fetched as text and parsed a second time into its own JSONObject.
				JSONObject contentObject = new JSONObject(object
						.getString("Content"));
				Content content = new Content();
				String userInfoId = contentObject.getString("UserInfoID");
				String userName = contentObject.getString("UserName");
				String realName = contentObject.getString("RealName");
				String villageID = contentObject.getString("VillageID");
				String gender = contentObject.getString("Gender");
				String email = contentObject.getString("Email");
				String adminVillageID = contentObject.getString("AdminVillageID");
				String adminRank = contentObject.getString("AdminRank");

				msg.setResult(result);
				msg.setMessage(messages);
				content.setUserInfoID(userInfoId);
				content.setUserName(userName);
				content.setRealName(realName);
				content.setVillageID(villageID);
				content.setGender(gender);
				content.setEmail(email);
				content.setAdminVillageID(adminVillageID);
				content.setAdminRank(adminRank);
				msg.setContent(content);

			} else {
				msg.setResult(result);
				msg.setMessage(messages);
			}

		} catch (JSONException e) {

			// The failure is only printed, so callers see it only as unset fields in the returned
			// Msg.
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 返回是否成功的json处理
	 */
	public static Msg getJsonMsg(String data) {

		Msg msg = new Msg();

		try {

			// Reads only Result and Message; any other keys in the response are ignored.
			JSONObject object = new JSONObject(data);
			boolean result = object.getBoolean("Result");
			String messages = object.getString("Message");
			msg.setResult(result);
			msg.setMessage(messages);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return msg;

	}

	/**
	 * 得到城市信息
	 */
	public static List<City> getJsonCity(String data) {

		List<City> citys = new ArrayList<City>();

		try {

			// The input is a bare JSON array, not the Result/Content wrapper the other list
			// parsers expect.
			JSONArray jsonArray = new JSONArray(data);

			for (int i = 0; i < jsonArray.length(); i++) {

				// An array element that is not an object throws ClassCastException, which the
				// JSONException handler does not catch.
				JSONObject obj = (JSONObject) jsonArray.get(i);
				City c = new City();
				c.setId(obj.getInt("ID"));
				// The entry's Name is stored as the City's countryside value.
				c.setCountryside(obj.getString("Name"));
				citys.add(c);
			}
			return citys;

		} catch (JSONException e) {

			// Cities added before the failure stay in the list: if the third entry lacks Name, a
			// list of two cities is returned.
			e.printStackTrace();
		}

		return citys;

	}

	/**
	 * 得到新闻详细
	 */
	public static NewsDetail getJsonDetailNews(String data) {

		NewsDetail nd = new NewsDetail();

		try {

			// Fields are read from the top level rather than under Content, and Result is not
			// checked first, so a failed response without Title produces an empty NewsDetail.
			JSONObject object = new JSONObject(data);
			boolean result = object.getBoolean("Result");
			String messages = object.getString("Message");
			String title = object.getString("Title");
			String userInforId = object.getString("UserInfoID");
			String editor = object.getString("Editor");
			String postDate = object.getString("PostDate");
			String source = object.getString("Source");
			String picPath = object.getString("PicPath");
			String villageId = object.getString("VillageID");
			String content = object.getString("Content");

			nd.setResult(result);
			nd.setMessage(messages);
			nd.setTitle(title);
			nd.setContent(content);
			nd.setUserInforID(userInforId);
			nd.setEditor(editor);
			nd.setPicPath(picPath);
			nd.setPostDate(postDate);
			nd.setVillageId(villageId);
			nd.setSource(source);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nd;
	}

	// 获取 ID,name 的方法
	public static List<InfoID> getJsonInfoId(String json) {

		List<InfoID> newsId = new ArrayList<InfoID>();
		try {

			// Result is ignored here; a missing Content key lands in the catch block and returns
			// the empty list.
			String contentJson = new JSONObject(json).getString("Content");

			JSONArray jsonArray = new JSONArray(contentJson);

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = (JSONObject) jsonArray.get(i);
				InfoID n = new InfoID();
				n.setId(obj.getInt("ID"));
				n.setName(obj.getString("Name"));
				newsId.add(n);
			}

		return newsId;
		} catch (JSONException e) {

			// As in getJsonCity, entries parsed before a bad one are kept in the returned list.
			e.printStackTrace();
		}
		return newsId;

	}

	// 得到自己的动态
	public static List<MySpaceNote> getJsonMyEvent(String json) throws Exception {
		// With no try block, JSON errors propagate to the caller.
		JSONObject object = new JSONObject(json);
		boolean result = object.getBoolean("Result");
		if (result) {
		List<MySpaceNote> list = new ArrayList();
		String contentJson = object.getString("Content");
		JSONArray jsonArray = new JSONArray(contentJson);
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject obj = (JSONObject) jsonArray.get(i);
			MySpaceNote ln = new MySpaceNote();
			ln.setUserlink(obj.getString("UserLink"));
			ln.setUserinfoid(obj.getString("UserInfoID"));
			ln.setUsername(obj.getString("UserName"));
			ln.setUserphoto(obj.getString("UserPhoto"));
			ln.setType(obj.getString("Type"));
			// ObjectId is read as text and converted, e.g. "42" becomes 42; non-numeric text
			// throws NumberFormatException to the caller.
			ln.setObjectid(Integer.parseInt(obj.getString("ObjectId")));
			ln.setObjectlink(obj.getString("ObjectLink"));
			ln.setObjecttitle(obj.getString("ObjectTitle"));
			ln.setObjectsummary(obj.getString("ObjectSummary"));
			ln.setPostdate(obj.getString("PostDate"));
			list.add(ln);
		}
		return list;
	}
	
	// Null, not an empty list, signals Result false; a successful response with an empty array
	// returns an empty list, so callers must handle both.
	return null;}
	
	// 得到评论的list
	public static List<LookPingLun> getJsonPinglun(String json)throws Exception{
		JSONObject object = new JSONObject(json);
		boolean result = object.getBoolean("Result");
		if (result) {
		List<LookPingLun> list = new ArrayList();
		String contentJson = object.getString("Content");
		JSONArray jsonArray = new JSONArray(contentJson);
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject obj = (JSONObject) jsonArray.get(i);
			
			LookPingLun lpl = new LookPingLun();
			// UserInfoID is read as an int here, whereas most other parsers keep user IDs as
			// strings.
			lpl.setUserinfoid(obj.getInt("UserInfoID"));
			lpl.setContent(obj.getString("Content"));
			lpl.setAuthor(obj.getString("Author"));
			lpl.setCommentid(obj.getString("CommentID"));
			lpl.setCommentdate(obj.getString("CommentDate"));
			lpl.setParentcommentid(obj.getString("ParentCommentID"));
			// The AuthorPic key fills the picpath field.
			lpl.setPicpath(obj.getString("AuthorPic"));
			list.add(lpl);
		}
		return list;
	}
	
		return null;
	
	}
	
	// 解析上传图片的返回结果
	public static AddPicture getJsonPicture(String json) throws Exception{
		// Result is not checked: Message, Src, Width and Height must all be present, or a
		// JSONException reaches the caller.
		JSONObject object = new JSONObject(json);
		boolean result = object.getBoolean("Result");
		String message = object.getString("Message");
		String src = object.getString("Src");
		// Width and Height are kept as strings, not converted to numbers.
		String width = object.getString("Width");
		String height = object.getString("Height");
		
		AddPicture ap = new AddPicture();
		ap.setResult(result);
		ap.setMessage(message);
		ap.setSrc(src);
		ap.setHeight(height);
		ap.setWidth(width);
		return ap;
	}
	
	// 得到好友的list
	public static List<Friend> getJsonFriend(String json) throws Exception{
		JSONObject object = new JSONObject(json);
		boolean result = object.getBoolean("Result");
		if (result) {
		List<Friend> list = new ArrayList();
		String contentJson = object.getString("Content");
		JSONArray jsonArray = new JSONArray(contentJson);
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject obj = (JSONObject) jsonArray.get(i);
			Friend f = new Friend();
			// Every key below must be present in each entry; one missing key aborts the whole
			// parse instead of skipping that friend.
			f.setGuestuserid(obj.getString("GuestUserID"));
			f.setGuestuserpic(obj.getString("GuestUserPic")); 
			f.setGuestvillageid(obj.getString("GuestVillageID")); 
			f.setGuestprovincename(obj.getString("GuestProvinceName"));  
			f.setGuestcityname(obj.getString("GuestCityName"));  
			f.setGuestcountyname(obj.getString("GuestCountyName"));  
			f.setGuestcountrysidename(obj.getString("GuestCountrysideName")); 
			f.setGuestvillagename(obj.getString("GuestVillageName"));  
			f.setGuestname(obj.getString("GuestName"));  
			list.add(f);
		}
		return list;
	}
	
	return null;}
	
	// 得到文章list
		public static List<InfoList> getJsonInfoList(String json) throws Exception{
			JSONObject object = new JSONObject(json);
			boolean result = object.getBoolean("Result");
			if (result) {
			List<InfoList> list = new ArrayList();
			String contentJson = object.getString("Content");
			JSONArray jsonArray = new JSONArray(contentJson);
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = (JSONObject) jsonArray.get(i);
				
				InfoList il = new InfoList();
				// Only ID is read as an int; ImgPath fills imgpath.
				il.setId(obj.getInt("ID"));
				il.setTitle(obj.getString("Title"));
				il.setSummary(obj.getString("Summary"));
				il.setImgpath(obj.getString("ImgPath"));
				list.add(il);
			}
			return list;
		}
		
			return null;
		
		}
	
	// 得到留言list
		public static List<LiuYan> getJsonLiuYan(String json) throws Exception{
			JSONObject object = new JSONObject(json);
			boolean result = object.getBoolean("Result");
			if (result) {
			List<LiuYan> list = new ArrayList();
			String contentJson = object.getString("Content");
			JSONArray jsonArray = new JSONArray(contentJson);
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = (JSONObject) jsonArray.get(i);
				
				LiuYan liuy = new LiuYan();
				// ID goes to liuyanid, ParentId to parendid and Content to conent, so the entity
				// names differ from the JSON keys.
				liuy.setLiuyanid(obj.getInt("ID")); 
				liuy.setSenderid(obj.getString("SenderID"));
				liuy.setSendername(obj.getString("SenderName"));
				liuy.setRecieveid(obj.getString("RecieveID"));
				liuy.setRecievename(obj.getString("RecieveName"));
				liuy.setSendtime(obj.getString("SendTime"));
				liuy.setState(obj.getString("State"));
				liuy.setParendid(obj.getString("ParentId"));
				liuy.setConent(obj.getString("Content"));
				liuy.setSenderphoto(obj.getString("SenderPhoto"));
				list.add(liuy);
			}
			return list;
		}
		
			return null;
		
		}
		
	/**
	 * The signature allows any exception, but JSONException is caught inside and the partly built
	 * result is returned.
	 */
	public static UserDetail getJsonUserDetail(String json) throws Exception{
		UserDetail msg = new UserDetail();

		try {

			// All thirteen fields are read before any setter runs, so a missing key leaves msg
			// with none of them set.
			JSONObject object = new JSONObject(json);
			boolean result = object.getBoolean("Result");
			String messages = object.getString("Message");
			String userInforId = object.getString("UserInfoID");
			String username = object.getString("UserName");
			String realname = object.getString("RealName");
			String villageid = object.getString("VillageID");
			String email = object.getString("Email");
			String villagenowid = object.getString("VillageNowID");
			String birthday = object.getString("Birthday");
			String phone = object.getString("Phone");
			String qq = object.getString("QQ");
			String msn = object.getString("MSN");
			String gender = object.getString("Gender");
			// The UserPhoto key is stored as picpath.
			String picpath = object.getString("UserPhoto");
			msg.setResult(result);
			msg.setMessage(messages);
			msg.setUserinfoid(userInforId);
			msg.setUsername(username);
			msg.setRealname(realname);
			msg.setVillageid(villageid);
			msg.setVillagenowid(villagenowid);
			msg.setEmail(email);
			msg.setBirthday(birthday);
			msg.setPhone(phone);
			msg.setQq(qq);
			msg.setMsn(msn);
			msg.setGender(gender);
			msg.setPicpath(picpath);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return msg;
	}	
		
	public static SupplyDetail getJsonSupplyDetail(String json) throws Exception{
		SupplyDetail msg = new SupplyDetail();

		try {

			// All 21 keys must be present, or nothing is copied into msg.
			JSONObject object = new JSONObject(json);
			boolean result = object.getBoolean("Result");
			String messages = object.getString("Message");
			String title = object.getString("Title");
			String userInforId = object.getString("UserInfoID");
			String editor = object.getString("Editor");
			String postDate = object.getString("PostDate");
			String villageId = object.getString("VillageID");
			String typeName = object.getString("TypeName");
			// Price and MinOrders stay as strings, so any numeric parsing is left to the caller.
			String price = object.getString("Price");
			String minOrders = object.getString("MinOrders");
			String unit = object.getString("Unit");
			String limitDate = object.getString("LimitDate");
			String linkMan = object.getString("LinkMan");
			String address = object.getString("Address");
			String email = object.getString("Email");
			String tel = object.getString("Tel");
			String mobile = object.getString("Mobile");
			String qq = object.getString("QQ");
			String msn = object.getString("MSN");
			String content = object.getString("Content");
			String picpath = object.getString("PicPath");
			msg.setResult(result);
			msg.setMessage(messages);
			msg.setTitle(title);
			msg.setUserinfoid(userInforId);
			msg.setEditor(editor);
			msg.setPostdate(postDate);
			msg.setVillageid(villageId);
			msg.setTypename(typeName);
			msg.setPrice(price);
			msg.setMinorders(minOrders);
			msg.setUnit(unit);
			msg.setLimitdate(limitDate);
			msg.setLinkMan(linkMan);
			msg.setAddress(address);
			msg.setEmail(email);
			msg.setTel(tel);
			msg.setMobile(mobile);
			msg.setQq(qq);
			msg.setMsn(msn);
			msg.setContent(content);
			msg.setPicpath(picpath);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return msg;
	}	   
		
	public static TravelDetail getJsonDetailTravel(String json) throws Exception{
		TravelDetail msg = new TravelDetail();

		try {

			// The key set matches getJsonDetailLife; a missing key leaves the TravelDetail with no
			// fields set.
			JSONObject object = new JSONObject(json);
			boolean result = object.getBoolean("Result");
			String messages = object.getString("Message");
			String title = object.getString("Title");
			String userInforId = object.getString("UserInfoID");
			String editor = object.getString("Editor");
			String postDate = object.getString("PostDate");
			String villageId = object.getString("VillageID");
			String picpath = object.getString("PicPath");
			String content = object.getString("Content");
			msg.setResult(result);
			msg.setMessage(messages);
			msg.setTitle(title);
			msg.setUserinfoid(userInforId);
			msg.setEditor(editor);
			msg.setPostdate(postDate);
			msg.setVillageid(villageId);
			msg.setContent(content);
			msg.setPicpath(picpath);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return msg;
	}	
	
	public static LifeDetail getJsonDetailLife(String json) throws Exception{
		LifeDetail msg = new LifeDetail();

		try {

			// The same nine keys as getJsonDetailTravel are mapped, here into a LifeDetail.
			JSONObject object = new JSONObject(json);
			boolean result = object.getBoolean("Result");
			String messages = object.getString("Message");
			String title = object.getString("Title");
			String userInforId = object.getString("UserInfoID");
			String editor = object.getString("Editor");
			String postDate = object.getString("PostDate");
			String villageId = object.getString("VillageID");
			String picpath = object.getString("PicPath");
			String content = object.getString("Content");
			msg.setResult(result);
			msg.setMessage(messages);
			msg.setTitle(title);
			msg.setUserinfoid(userInforId);
			msg.setEditor(editor);
			msg.setPostdate(postDate);
			msg.setVillageid(villageId);
			msg.setContent(content);
			msg.setPicpath(picpath);
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return msg;
	}	
	
	// 获取noticelist
	public static List<FreindInfo> getJsonNoticeList(String json) throws Exception{
		JSONObject object = new JSONObject(json);
		boolean result = object.getBoolean("Result");
		if (result) {
		List<FreindInfo> list = new ArrayList();
		String contentJson = object.getString("Content");
		JSONArray jsonArray = new JSONArray(contentJson);
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject obj = (JSONObject) jsonArray.get(i);
			
			FreindInfo fxx = new FreindInfo();
			// ID is read as an int; a non-integer value throws JSONException out of the method.
			fxx.setId(obj.getInt("ID"));
			fxx.setMsgtype(obj.getString("MsgType"));
			fxx.setUserinfoid(obj.getString("UserInfoID"));
			fxx.setTitle(obj.getString("Title"));
			fxx.setContent(obj.getString("Content"));
			fxx.setUsername(obj.getString("UserName"));
			// The JSON key is spelled RecieverOpResult and fills the receiveopresult field.
			fxx.setReceiveopresult(obj.getString("RecieverOpResult"));
			list.add(fxx);
		}
		return list;
	}
	
		return null;
	
	}
	
	public static List<Talk> getJsonListTalk(String json) throws Exception{
		JSONObject object = new JSONObject(json);
		boolean result = object.getBoolean("Result");
		if (result) {
		List<Talk> list = new ArrayList();
		String contentJson = object.getString("Content");
		JSONArray jsonArray = new JSONArray(contentJson);
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject obj = (JSONObject) jsonArray.get(i);
			
			Talk talk = new Talk();
			// Each Talk needs all seven keys; ParentId is kept as a string.
			talk.setId(obj.getInt("ID"));
			talk.setSenderid(obj.getString("SenderID"));
			talk.setSenderphoto(obj.getString("SenderPhoto"));
			talk.setSendername(obj.getString("SenderName"));
			talk.setParentid(obj.getString("ParentId"));
			talk.setContent(obj.getString("Content"));
			talk.setSendtime(obj.getString("SendTime"));
			list.add(talk);
		}
		return list;
	}
	
		return null;
	
	}
	
	// 获取所以的留言
	public static List<Talk> getJsonfNoticeList(String json) throws Exception{
		// Entries are mapped into Talk objects exactly as in getJsonListTalk, with the same null
		// return when Result is false.
		JSONObject object = new JSONObject(json);
		boolean result = object.getBoolean("Result");
		if (result) {
		List<Talk> list = new ArrayList();
		String contentJson = object.getString("Content");
		JSONArray jsonArray = new JSONArray(contentJson);
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject obj = (JSONObject) jsonArray.get(i);
			
			Talk talk = new Talk();
			talk.setId(obj.getInt("ID"));
			talk.setSenderid(obj.getString("SenderID"));
			talk.setSenderphoto(obj.getString("SenderPhoto"));
			talk.setSendername(obj.getString("SenderName"));
			talk.setParentid(obj.getString("ParentId"));
			talk.setContent(obj.getString("Content"));
			talk.setSendtime(obj.getString("SendTime"));
			list.add(talk);
		}
		return list;
	}
	
		return null;
	
	}
	
	// 获取简介list
	public static List<Jianjie> getJsonjianjie(String json) throws Exception{
		JSONObject object = new JSONObject(json);
		boolean result = object.getBoolean("Result");
		if (result) {
		List<Jianjie> list = new ArrayList();
		String contentJson = object.getString("Content");
		JSONArray jsonArray = new JSONArray(contentJson);
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject obj = (JSONObject) jsonArray.get(i);
			
			Jianjie jj = new Jianjie();
			// PubDate is kept as the raw string from the server.
			jj.setId(obj.getInt("ID"));
			jj.setPubdate(obj.getString("PubDate"));
			jj.setUserinfoid(obj.getString("UserInfoID"));
			jj.setUsername(obj.getString("UserName"));
			jj.setContent(obj.getString("Content"));
			list.add(jj);
		}
		return list;
	}
	
		return null;
	
	}
	
	// 获取村庄的常用信息的一个方法
	public static String getJsonVillage(String json) throws Exception{
		JSONObject object = new JSONObject(json);
		// The ID value is discarded; reading it only makes a missing or non-integer ID throw.
		object.getInt("ID");
		String provinceName = object.getString("ProvinceName");
		String cityName = object.getString("CityName");
		String countyName = object.getString("CountyName");
		String countrysideName = object.getString("CountrysideName");
		String villageName = object.getString("VillageName"); 
		// The five names are joined with no separator: "A", "B", "C", "D" and "E" give "ABCDE".
		String village = provinceName + cityName + countyName + countrysideName + villageName;
		return village;
	}
	
	// 获取村庄的常用信息的一个方法,只返回村名
	public static String getJsonVillageName(String json) throws Exception{
		JSONObject object = new JSONObject(json);
		// 其余字段只做存在性检查,缺失时抛出异常
		object.getInt("ID");
		object.getString("ProvinceName");
		object.getString("CityName");
		object.getString("CountyName");
		object.getString("CountrysideName");
		// Only VillageName is returned, but the checks above still make a response missing any of
		// the other keys fail.
		String villageName = object.getString("VillageName"); 
		return villageName;
	}
	
	
}
