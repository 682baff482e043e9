/*
 * Holds the server endpoint addresses the app calls, as string constants grouped by feature. Most
 * features pair a Get…Handler address for reading with a PostHandler or SendHandler address for
 * writing. Addresses that end with a query parameter name and "=" are prefixes, and callers must
 * append an id before using them. The rest are complete handler paths used as given.
 */
package com.fenranex.mccl.utils;

/**
 * Every field is a static final String set to a literal, so Java inlines each value into the
 * classes that use it at compile time, and changing an address means recompiling those classes as
 * well.
 */
public class Contants {
	// 发供求信息的接口
	public static final String INTERACE_SUPPLYKINDS = "http://service.example/SupplyDemandInfoInterface/GetInfoTypeHandler.ashx?ParentId=";// 获取信息类别
	public static final String INTERACE_SENDSUPPLY = "http://service.example/SupplyDemandInfoInterface/PostHandler.ashx";// 发供求信息

	// 发生活信息的接口
	public static final String INTERACE_LIFEKINDS = "http://service.example/LifeInterface/GetLifeTypeHandler.ashx";// 获取生活信息信息类别
	public static final String INTERACE_SENDLIFE = "http://service.example/LifeInterface/PostHandler.ashx";// 发生活信息

	// 发村庄要闻的接口
	public static final String INTERACE_NEWSKINDS = "http://service.example/NewsInterface/GetNewsTypeHandler.ashx";// 获取村庄要闻类别
	public static final String INTERACE_SENDNEWS = "http://service.example/NewsInterface/PostHandler.ashx";// 发村庄要闻

	// 发游记的接口
	public static final String INTERACE_TRAVELKINDS = "http://service.example/TourInterface/GetTourTypeHandler.ashx";// 获取游记类别
	public static final String INTERACE_SENDTRAVEL = "http://service.example/TourInterface/PostHandler.ashx";// 发表游记

	// 个人空间
	public static final String INTERACE_MYSPACEEVENT = "http://service.example/PersonEventInterface/GetListHandler.ashx";// 个人空间最新动态

	// 登录和注册接口
	public static final String INTERACE_REGISTER = "http://service.example/UserInterface/RegisterHandler.ashx";// 注册
	public static final String INTERACE_LOGIN = "http://service.example/UserInterface/LoginHandler.ashx";// 登录
	public static final String INTERACE_ISEXIST_EMAIL = "http://service.example/UserInterface/IsExistUser.ashx";// 用户是否存在
	/**
	 * Unlike its neighbours, this points to a .txt file and takes no parameter; it starts the
	 * region chain used during registration.
	 */
	public static final String INTERACE_REGISTER_PROVINCE = "http://service.example/AreaInterface/ProvinceHandler.txt";// 注册获取省份
	/**
	 * Region lookups chain down one level at a time: an id returned by each lookup is appended to
	 * the next prefix. For example, province id 5 gives the city address ending in ProvinceID=5,
	 * and a chosen city id then goes after CityID=, continuing through county and countryside down
	 * to village.
	 */
	public static final String INTERACE_REGISTER_CITY = "http://service.example/AreaInterface/GetCityHandler.ashx?ProvinceID=";// 根据ProvinceID获取市变量-（注册获取城市）
	public static final String INTERACE_REGISTER_COUNTY = "http://service.example/AreaInterface/GetCountyHandler.ashx?CityID=";// 根据CityID获取区变量-（注册获取城区）
	public static final String INTERACE_REGISTER_COUNTRYSIDE = "http://service.example/AreaInterface/GetCountrysideHandler.ashx?CountyID=";// 根据CountyID获取乡镇变量-（注册获取乡镇）
	public static final String INTERACE_REGISTER_VILLAGE = "http://service.example/AreaInterface/GetVillageHandler.ashx?CountrysideID=";// 根据CountrysideID获取村庄变量-（注册获取村庄）

	// 重置密码接口
	public static final String FORGETPW = "http://service.example/UserInterface/GetBackPasswordHandler.ashx";// 找回密码

	// 评论的接口
	public static final String INTERACE_PINGLUN = "http://service.example/CommentInterface/GetListHandler.ashx";// 获取评论列表
	public static final String SEND_PINGLUN = "http://service.example/CommentInterface/PostHandler.ashx";// 发表评论

	// 消息接口
	public static final String ZHANNEI_NOTICE = "http://service.example/MessageInterface/GetListHandler.ashx";// 消息列表
	/**
	 * Returns only a count of unread items, separate from the full list that the address above
	 * returns.
	 */
	public static final String NOREAD_NOTICE = "http://service.example/MessageInterface/NewMessageHandler.ashx";// 未读消息数量
	public static final String TALK_LIST = "http://service.example/MessageInterface/GetDetailHandler.ashx";// 谈话详情
	public static final String SEND_SIXIN = "http://service.example/MessageInterface/SendHandler.ashx";// 发送私信

	// 系统消息接口
	public static final String SYSTEM_NOREAD_MESSAGE = "http://service.example/SystemMessageInterface/NewMessageHandler.ashx";// 系统未读消息数量
	public static final String LIST_NOTICE = "http://service.example/SystemMessageInterface/GetListHandler.ashx";// 系统消息列表
	public static final String SYSTEM_UPDATE = "http://service.example/SystemMessageInterface/UpdateHandler.ashx";// 系统消息未读消息处理
	public static final String FRIEND_XITONGNOTICE = "http://service.example/SystemMessageInterface/SendHandler.ashx";// 发送系统消息

	// 留言板接口
	public static final String LIUYAN_LIST = "http://service.example/MessageBoardInterface/GetListHandler.ashx";//留言列表
	public static final String SEND_LIUYAN = "http://service.example/MessageBoardInterface/SendHandler.ashx";//发送留言
	public static final String DELETE_LIUYAN = "http://service.example/MessageBoardInterface/DeleteHandler.ashx";//删除留言

	// 好友管理接口
	public static final String FRIEND_AGREE = "http://service.example/FriendInterface/AgreeRequestHandler.ashx";// 同意好友请求
	public static final String FRIEND_LIST = "http://service.example/FriendInterface/GetListHandler.ashx";// 好友列表
	public static final String FRIEND_REQUEST = "http://service.example/FriendInterface/RequestHandler.ashx";// 发送好友请求
	public static final String ISFRIEND = "http://service.example/FriendInterface/IsFriendHandler.ashx";// 好友关系判断

	// 村庄要闻
	public static final String NEWS_LIST = "http://service.example/NewsInterface/GetListHandler.ashx";// 获取村庄要闻列表
	public static final String NEWS_DETAIL = "http://service.example/NewsInterface/GetDetailHandler.ashx";// 查看村庄要闻详情

	// 生活信息
	public static final String LIFE_LIST = "http://service.example/LifeInterface/GetListHandler.ashx";// 生活信息列表
	public static final String LIFE_DETAIL = "http://service.example/LifeInterface/GetDetailHandler.ashx";// 查看生活信息详情

	// 村庄游记
	public static final String TRAVEL_LIST = "http://service.example/TourInterface/GetListHandler.ashx";// 游记列表
	public static final String TRAVEL_DETAIL = "http://service.example/TourInterface/GetDetailHandler.ashx";// 查看游记详情

	// 供求信息
	public static final String SUPPLYANDDEMAND_LIST = "http://service.example/SupplyDemandInfoInterface/GetListHandler.ashx";// 供求信息列表
	public static final String SUPPLY_DETAIL = "http://service.example/SupplyDemandInfoInterface/GetDetailHandler.ashx";// 查看供求信息详情

	// 故乡
	public static final String GUXIANG_INFO = "http://service.example/AreaInterface/GetVillageDetailHandler.ashx?VillageID=";// 获取村庄信息
	public static final String JIANJIE = "http://service.example/AreaInterface/GetVillageIntroduceHandler.ashx?VillageID=";// 获取村庄简介

	// 修改个人信息
	public static final String USER_DETAIL = "http://service.example/UserInterface/GetDetailHandler.ashx";
	public static final String USER_UPDATE = "http://service.example/UserInterface/UpdateBaseInfoHandler.ashx";
	public static final String UPDATAPW = "http://service.example/UserInterface/UpdatePasswordHandler.ashx";// 修改密码
	
	//上传图片的接口
	public static final String UPLOAD_PICTURE = "http://service.example/uploadinterface/uploadhandler.ashx";//上传图片
	
}
