/*
 * Gathers fixed values in one class as static fields: preference and theme keys, broadcast and
 * status strings, request and result codes, monitoring event, tag and page names, server type
 * codes, local table names and refresh intervals. Nothing here runs logic; other code reads the
 * fields directly and compares them with the values it handles. Many groups reuse the same numbers
 * or strings, so a value only has meaning inside its own group. The refresh intervals at the end
 * are computed in int arithmetic and then widened to long: 8*60*60*1000 is 28,800,000 ms (8
 * hours), 8*60*1000 is 480,000 ms (8 minutes) and 10*60*1000 is 600,000 ms (10 minutes).
 */
package com.cydetia.view.other.util;

import com.cydetia.mobile.android.base.constant.BaseConstant;

/**
 * Extends BaseConstant, so members inherited from it can also be reached through this class name,
 * and a field here with the same name hides the base one. Each final field of primitive or String
 * type set to a literal is a compile-time constant, which Java copies into every class that uses
 * it, so a changed value reaches a caller only once that caller is recompiled. LINENUM is final
 * only as a reference: its entries Integer.MAX_VALUE, 2, 4 and 3 can still be reassigned, and
 * index 4 or above throws ArrayIndexOutOfBoundsException.
 */
public class Constants extends BaseConstant{

	/************************************登录和初始参数相关************************************/
	public final static String SWITCH_FLOW = "SaveTrafficMode";
	/**
	 * The mode keys differ from their field names, for example SWITCH_FLOW holds
	 * "SaveTrafficMode", so any text matching on the key has to use the value string, and a
	 * changed value is a different key.
	 */
	public final static String SWITCH_SOUND = "SoundMode";
	public final static String SWITCH_VIBRATE = "VibrateMode";
	
	//下发的公司和Theme Color
	public final static String TEXTMAINCOLOR = "TEXTMAINCOLOR";//主文字颜色
	/**
	 * Each theme colour key repeats its own field name in upper case, and string matching is
	 * case-sensitive: "textmaincolor" does not equal TEXTMAINCOLOR.
	 */
	public final static String TEXTSECONDCOLOR = "TEXTSECONDCOLOR";//次文字颜色
	public final static String TEXTLIGHTCOLOR = "TEXTLIGHTCOLOR";//浅文字颜色
	public final static String TEXTWHITECOLOR = "TEXTWHITECOLOR";//白字
	public final static String TEXTWARNINGCOLOR = "TEXTWARNINGCOLOR";//警告字颜色
	public final static String TEXTGUIDECOLOR = "TEXTGUIDECOLOR";//引导字颜色
	public final static String TEXTDARKCOLOR = "TEXTDARKCOLOR";//深字颜色
	public final static String TEXTLINKCOLOR = "TEXTLINKCOLOR";//链接字颜色
	/**
	 * The button keys follow the same pattern, and every value across the text, button, page,
	 * line, border, view and icon colour keys is distinct, so one map can hold them all without
	 * collisions.
	 */
	public final static String BTNMAINCOLOR = "BTNMAINCOLOR";//主按钮颜色
	public final static String BTNSECONDCOLOR = "BTNSECONDCOLOR";//次按钮颜色
	public final static String BTNLIGHTCOLOR = "BTNLIGHTCOLOR";//浅按钮颜色
	public final static String BTNWARNINGCOLOR = "BTNWARNINGCOLOR";//警告型按钮颜色
	public final static String BTNGUIDECOLOR = "BTNGUIDECOLOR";//引导型按钮颜色
	public final static String BTNDARKCOLOR = "BTNDARKCOLOR";//深按钮颜色
	public final static String BTNWHITECOLOR = "BTNWHITECOLOR";//白按钮颜色
	public final static String PAGEBGCOLOR = "PAGEBGCOLOR";//页面背景颜色
	public final static String LINECOLOR = "LINECOLOR";//线颜色
	public final static String IMGBORDERCOLOR = "IMGBORDERCOLOR";//图片边框颜色
	public final static String VIEWBGCOLOR = "VIEWBGCOLOR";//视图区域背景色

	/**
	 * There are nine icon background keys, numbered 0 to 8. A key built as "ICONBG" + i + "COLOR"
	 * matches one of these fields only for i from 0 to 8.
	 */
	public final static String ICONBG0COLOR = "ICONBG0COLOR";//Think相关
	public final static String ICONBG1COLOR = "ICONBG1COLOR";//Plan相关
	public final static String ICONBG2COLOR = "ICONBG2COLOR";//Do相关
	public final static String ICONBG3COLOR = "ICONBG3COLOR";//Chce相关
	public final static String ICONBG4COLOR = "ICONBG4COLOR";//Automic相关
	public final static String ICONBG5COLOR = "ICONBG5COLOR";//Work相关
	public final static String ICONBG6COLOR = "ICONBG6COLOR";//Mail相关
	public final static String ICONBG7COLOR = "ICONBG7COLOR";//Mobive相关
	public final static String ICONBG8COLOR = "ICONBG8COLOR";//Atend相关
	
	//自定义视图着色类型
	public final static int CUSTOMVIEW_TYPE_BACKGROUNDCOLOR = 0;
	/**
	 * The colouring types are 0, 1 and 99. The list-view type sits well apart from the two colour
	 * types, so adding 2 keeps all values distinct.
	 */
	public final static int CUSTOMVIEW_TYPE_TEXTVIEWCOLOR = 1;
	public final static int CUSTOMVIEW_TYPE_LISTVIEW = 99;
	
	/**
	 * The title and banner style keys are camelCase, unlike the upper-case theme keys, so the two
	 * groups never share a string. Each opacity key is a separate entry from its colour key, so
	 * colour and opacity are looked up independently.
	 */
	public final static String TITLECOLOR = "titleColor";			//标题文字颜色
	public final static String TITLEBACKGROUNDCOLOR = "titleBackGroundColor";	//标题背景色
	public final static String TITLEBACKGROUNDOPACITY = "titleBackGroundOpacity";//标题背景色的透明度
	public final static String BOTTOMBACKGROUNDCOLOR = "bottomBackgroundColor";//广告背景颜色
	public final static String BACKGROUNDCOLOR = "backgroundColor";		//背景色
	public final static String BACKGROUNDIMAGE = "backgroundImage";		//背景图片
	public final static String BOTTOMTITLEBACKGROUNDOPACITY = "bottomTitleBackGroundOpacity";//广告标题背景色的透明度 

	/**
	 * The existing comments give these thresholds in megabytes: 300 for a single app and 10 for
	 * the total. A size measured in another unit has to be converted before it is compared with
	 * them.
	 */
	public final static int ALERT_APPCACHE_VALUE = 300;//单个应用预警值单位M
	public final static int ALERT_MEMORYCACHE_VALUE = 10;//总的预警值单位M
	
	/**
	 * The launch-source codes run from 0 to 5 without gaps, one for each of DESKTOP, NOTIFICTION,
	 * SYSTEMSHARE, REGIST, URL and EXP. A new source needs an unused number so that a switch over
	 * them stays unambiguous.
	 */
	public final static int APPFROM_DESKTOP = 0;
	public final static int APPFROM_NOTIFICTION = 1;
	public final static int APPFROM_SYSTEMSHARE = 2;
	public final static int APPFROM_REGIST = 3;
	public final static int APPFROM_URL =4;
	public final static int APPFROM_EXP = 5;
	/**********************************登录和初始参数相关结束**********************************/
	/************************************上传************************************/
	
	public final static Integer C_iCommentSourceType_Feed = 1; //评论实体类型--feed
	/**********************************上传结束**********************************/
	
	/************************************重用************************************/
	//通用广播消息名
	public final static String BROADCAST_TYPE_AUTHORIZED = "authorized";
	/**
	 * The fourteen broadcast type names are all distinct lower-case words. BROADCAST_TYPE_FEED
	 * holds the same text "feed" as COMMENT_TYPE_FEED, so a string taken from either field equals
	 * both.
	 */
	public final static String BROADCAST_TYPE_BAIDUPUSH = "baidupush";
	public final static String BROADCAST_TYPE_COMMENT = "comment";
	public final static String BROADCAST_TYPE_CONTACT = "contact";
	public final static String BROADCAST_TYPE_FEED = "feed";
	public final static String BROADCAST_TYPE_FEEDRANGE = "feedrange";
	public final static String BROADCAST_TYPE_GROUP = "group";
	public final static String BROADCAST_TYPE_MESSAGE = "message";
	public final static String BROADCAST_TYPE_NOTIFICATION = "notification";
	public final static String BROADCAST_TYPE_PERSON = "person";
	public final static String BROADCAST_TYPE_PRESET = "preset";
	public final static String BROADCAST_TYPE_SERVICEFORM = "serviceform";
	public final static String BROADCAST_TYPE_SIGNGROUP = "signgroup";
	public final static String BROADCAST_TYPE_TOPIC = "topic";
	//申请加入群组
	public final static int APPLY_JOIN_GROUP = 1008;
	//自由加入群组
	public final static int HAVEN_JOIN_GROUP = 1009;
	//申请退出群组
	public final static int APPLY_QUIT_GROUP = 1010;
	//邀请加入群组
	public final static int INVITE_JOIN_GROUP = 1011;
	//拒绝加入群组
	public final static int REJECT_JOIN_GROUP = 1012;
	
	/**********************************重用结束**********************************/

	/************************************邮箱人反馈部分************************************/
	//主页面或Feed详情页反馈
	public final static String MYRICHTEXT_URL = "staff.portal.example/myPushMessage";
	/**********************************邮箱反馈部分结束**********************************/
	
	
	/************************************Feed 固定标签************************************/
	//Feed 模板类型： 
	public final static String TOPIC_CODE_NORMAL = "shareInfo";
	/**
	 * Topic codes are matched as exact strings, and some share dotted prefixes.
	 * "sm.menu.signon".startsWith test is true for "sm.menu.signon.checkout" too, so only equals
	 * tells TOPIC_CODE_SIGN and TOPIC_CODE_SIGNOUT apart.
	 */
	public final static String TOPIC_CODE_GROUP = "sm.menu.group";
	public final static String TOPIC_CODE_BLOG = "sm.menu.blog";
	public final static String TOPIC_CODE_SIGN = "sm.menu.signon";
	public final static String TOPIC_CODE_SIGNOUT = "sm.menu.signon.checkout";
	public final static String TOPIC_CODE_FORM = "common_iconLeft26_form";
	public final static String TOPIC_CODE_MESSAGE = "header.bottomMenu.workQ";
	public final static String TOPIC_CODE_FEED = "header.bottomMenu.presonCenter";
	public final static String TOPIC_CODE_APP = "header.bottomMenu.topicPreset";
	public final static String TOPIC_CODE_ME = "header.bottomMenu.atMe";
	public final static String TOPIC_CODE_LOADING = "header.bottomMenu.loading";
	public final static String TOPIC_CODE_HOTFEED = "header.bottomMenu.hotFeed";
	public final static String TOPIC_CODE_ALLFEED = "header.bottomMenu.allFeed";
	public final static String TOPIC_CODE_MYRICHTEXT = "header.bottomMenu.myrichtext";
	/**
	 * The case differs from TOPIC_CODE_FORM: "common_iconleft26_form.formApp" has a lower-case l
	 * where TOPIC_CODE_FORM has "iconLeft". As a result, a startsWith test with TOPIC_CODE_FORM as
	 * the prefix is false for this code.
	 */
	public final static String TOPIC_CODE_FORM_FORM_APP = "common_iconleft26_form.formApp";
	public final static String TOPIC_CODE_LOCATION = "sm.menu.mobile.location";
	public final static String TOPIC_CODE_RECORD = "sm.menu.mobile.record";
	/**
	 * Holds the same text as APP_CODE_PHOTOGRAPH, so comparing an incoming code against either
	 * field gives the same result.
	 */
	public final static String TOPIC_CODE_PHOTO = "sm.menu.mobile.photograph";
	public final static String TOPIC_CODE_WEB = "web";
	public final static String TOPIC_CODE_CONTACT = "contact";
	public final static String TOPIC_CODE_FEEDDETAIL = "feedDetail";
	public final static String TOPIC_CODE_PUSHDETAIL = "pushDetail";
	public final static String TOPIC_CODE_SERVICEFORM = "serviceForm";
	public final static String TOPIC_CODE_RICHTEXT = "sm.menu.richtext";
	public final static String TOPIC_CODE_INQUIRYAPP= "sm.menu.inquiryApp";
	public final static String TOPIC_CODE_PHONE = "phone";
	/**
	 * Set to null, so calling equals on this field throws NullPointerException; Objects.equals, or
	 * calling equals on the other value, avoids that. Because null is not a constant expression,
	 * the field also cannot serve as a switch case label.
	 */
	public final static String TOPIC_CODE_NULL = null;	//用于代办
	

	
	/**
	 * MONITOR_TAG_STARTUP_SHARE holds "Share", the same text as MONITOR_EVENT_SHARE, so the bare
	 * string alone cannot show whether it came from the tag or from the event.
	 */
	public final static String MONITOR_TAG_STARTUP_WEB = "OtherURL";
	public final static String MONITOR_TAG_STARTUP_SHARE = "Share";
	public final static String MONITOR_TAG_STARTUP_REG = "RegisterUser";
	public final static String MONITOR_TAG_STARTUP_PUSH = "Push";
	public final static String MONITOR_TAG_STARTUP_DESKTOP = "Desktop";
	
	public final static String MONITOR_EVENT_CREATE = "Create";
	/************************************Monitor 固定标签************************************/
	
	//通用回调方法提示
	public final static int CALLBACK_PROPMT_SERVICEFORM = 1;
	public final static int CALLBACK_PROPMT_STARTPAGE = 2;
	//输入框内，最多显示的行数
	public final static int MAX_LINES = 7;
	
	/**
	 * "sm.menu.contacts" is a different string from TOPIC_CODE_CONTACT ("contact"), so the two
	 * never match each other.
	 */
	public final static String MENU_UNIQUE_CONTACTS = "sm.menu.contacts";
	

	/**********************************Feed 固定标签结束**********************************/


	/************************************活动列表数值************************************/
	/**
	 * 页面来源：无、待办、体验注册
	 * */
	public final static int FROM_ACTIVITY_NO = 0;
	public final static int FROM_ACTIVITY_BACKLOG = 1;
	public final static int FROM_EXP_REGISTER = 2;
	
	/**********************************活动列表数值结束**********************************/
	
	/************************************列表步骤相关 ************************************/
	//列表点击保存的状态
	public final static int MENU_STATE_CLOSE = 0;
	/**
	 * The saved state of a list item's menu is a two-value flag: 0 means closed and 1 means open.
	 */
	public final static int MENU_STATE_OPEN = 1;

	public final static String CATEGORY = "CATEGORY";
	/**
	 * CATEGORY is a key text, and CATEGORY_ME is a value of 0, the same number as
	 * MENU_CATEGORY_HOME.
	 */
	public final static int CATEGORY_ME = 0;
	//首页左侧菜单固定排序
	public final static int MENU_CATEGORY_HOME = 0;
	/**
	 * The home side-menu order runs 0 to 8 without gaps. Inserting an entry at 3 would mean
	 * renumbering every later field, so CONTACT would become 4 and QRCODE 9.
	 */
	public final static int MENU_CATEGORY_PERSON = 1;
	public final static int MENU_CATEGORY_GROUP = 2;
	public final static int MENU_CATEGORY_CONTACT = 3;
	public final static int MENU_CATEGORY_SETTING = 4;
	public final static int MENU_CATEGORY_INVITE = 5;
	public final static int MENU_CATEGORY_TOPIC = 6;
	public final static int MENU_CATEGORY_PORTAL = 7;
	public final static int MENU_CATEGORY_QRCODE = 8;
	
	/**********************************列表步骤相关数值结束**********************************/

	
	//邀请通知响应方式  1  同意 0 拒绝
	public final static String INVITE_REFUSE = "0";
	/**
	 * The invite responses are strings, not ints, so a number has to be turned into text first:
	 * String.valueOf(1) gives "1", which equals INVITE_AGREE.
	 */
	public final static String INVITE_AGREE = "1";
	
	/************************************类型************************************/
	/**
	 * 本地数据库表名
	 * */
	//自定义快捷菜单
	public final static String TABLE_PRESET_MENU = "cydetia_preset_menu";

	/**********************************类型结束**********************************/
	/**********************************常量数值结束**********************************/
	
	public final static String MYSERVICEFORM = "myserviceform";
	
	/**
	 * The deal results are strings: agreement is "3001" and rejection is "3002", the reverse of
	 * their declaration order. "3001" never equals the int 3001 held by REQUEST_CHOOSE_PICS.
	 */
	public final static String MESSAGE_DEAL_RESULT_REJECT = "3002";
	public final static String MESSAGE_DEAL_RESULT_AGREE = "3001";
	/**
	 * The message status texts are distinct lower-case snake_case strings, so any one of them
	 * identifies a single status without ambiguity.
	 */
	public final static String MESSAGE_IN_SENDING = "message_in_sending";
	public final static String MESSAGE_SEND_SUCCESS = "message_send_success";
	public final static String MESSAGE_SEND_FAIL = "message_send_fail";
	public final static String MESSAGE_IN_RESENDING = "message_in_resending";
	public final static String MESSAGE_NEW = "message_new";
	public final static String MESSAGE_DELETE = "message_delete";
	public final static String MESSAGE_READ = "message_read";
	
	public final static String TOPIC_UNREAD = "topic_unread";
	public final static String COMMENT_INSERT = "comment_insert";
	public final static String COMMENT_DELETE = "comment_delete";
	public final static String COMMENT_TYPE_FEED = "feed";
	public final static String FEED_DELETE = "feed_delete";
	public final static String FEED_READ = "feed_read";
	public final static String FEED_FAVORITE = "feed_favorite";
	public final static String FEED_FAVORITE_CANCEL = "feed_favorite_cancel";
	public final static String FEED_BACKLOG = "feed_backlog";
	public final static String FEED_BACKLOG_CANCEL = "feed_backlog_cancel";
	public final static String FEED_INSERT = "feed_insert";
	public final static String FEED_PRAISE = "feed_praise";
	public final static String FEED_RESEND = "feed_resend";
	public final static String FEED_MESSAGE_SEND_SUCCESS = "feed_message_send_success";
	/**
	 * The values drop the "sign" part of the field names ("group_refresh" and "group_close"). They
	 * still differ from GROUP_JOIN, GROUP_QUIT and GROUP_UPDATE.
	 */
	public final static String SIGNGROUP_REFRESH = "group_refresh";
	public final static String SIGNGROUP_CLOSE = "group_close";
	public final static String CONTACT_IS_SUCCESS = "contact_is_success";
	public final static String GROUP_JOIN = "group_join";
	public final static String GROUP_QUIT = "group_quit";
	public final static String GROUP_UPDATE = "group_update";

	public final static String KICKED_OFFLINE = "kicked_offline";
	public final static String AUTHORIZED_INVALID = "authorized_invalid";


	/**
	 * List actions and list data states both use 1 to 4, so a number is read through its group: 3
	 * is LISTVIEW_ACTION_MORE as an action but LISTVIEW_DATA_FULL as a state.
	 */
	public final static int LISTVIEW_ACTION_INIT = 1;
	public final static int LISTVIEW_ACTION_REFRESH = 2;
	public final static int LISTVIEW_ACTION_MORE = 3;
	public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 4;
	public final static int LISTVIEW_DATA_MORE = 1;
	public final static int LISTVIEW_DATA_LOADING = 2;
	public final static int LISTVIEW_DATA_FULL = 3;
	public final static int LISTVIEW_DATA_EMPTY = 4;
	public final static int PAGE_SIZE = 20;
	/**
	 * Holds the same 20 as PAGE_SIZE, so a switch cannot list both as case labels. Changing one of
	 * them does not change the other.
	 */
	public final static int PAGE_SIZE_20 = 20;
	public final static int LARGE_PAGE_SIZE = 1000;
	public final static int DURATION_TIME = 1000;

	//全角色名称
	public final static String EXP_USER_ROLE="总负责人";
	//通用监控编码
	public final static String MONITOR_EVENT_SHARE = "Share";//分享
	/**
	 * Event codes are case-sensitive texts, and some differ from their field names:
	 * MONITOR_EVENT_FEEDFAVORITE records "FeedCollect" and MONITOR_EVENT_FEEDFORWARD records
	 * "FeedFWD".
	 */
	public final static String MONITOR_EVENT_STARTUP = "StartUp";//启动
	public final static String MONITOR_EVENT_PERSONSIGN = "PersonSign";//点击个人签到
	public final static String MONITOR_EVENT_FEEDCOMMENT = "FeedComment";
	public final static String MONITOR_EVENT_FEEDFAVORITE = "FeedCollect";//Feed平台收藏
	public final static String MONITOR_EVENT_FEEDFORWARD = "FeedFWD";
	public final static String MONITOR_EVENT_FEEDPRAISE = "FeedPraise";
	public final static String MONITOR_EVENT_PULLUP = "PullUp";
	public final static String MONITOR_EVENT_PULLDOWN = "PullDown";
	public final static String MONITOR_EVENT_FEEDREAD = "FeedRead";
	public final static String MONITOR_EVENT_CREATE_ALL = "All";
	public final static String MONITOR_EVENT_CREATE_PERSON = "Person";
	public final static String MONITOR_EVENT_CREATE_GROUP = "Group";
	public final static String MONITOR_EVENT_CREATE_TOPIC = "Topic";
	public final static String MONITOR_EVENT_CREATE_THEME = "TopicPreset";
	//通用TAG编码
	public final static String MONITOR_TAG_CHOOSEPERSON = null;
	/**
	 * The base MONITOR_TAG_CHOOSEPERSON above is null, while these three carry texts. "Im" here is
	 * the same text as MONITOR_PAGE_IM.
	 */
	public final static String MONITOR_TAG_CHOOSEPERSON_AT = "At";
	public final static String MONITOR_TAG_CHOOSEPERSON_LOOP = "Loop";
	public final static String MONITOR_TAG_CHOOSEPERSON_IM = "Im";
	/**
	 * The share tags are upper-case words, but MONITOR_TAG_SHARE_CANCEL is mixed-case "Cancel".
	 * Upper-casing a received tag before comparing would therefore stop it matching the cancel
	 * tag.
	 */
	public final static String MONITOR_TAG_SHARE_WXCHAT = "WEIXINPENGYOU";
	public final static String MONITOR_TAG_SHARE_WXZONE = "WEIXINPENGYOUQUAN";
	public final static String MONITOR_TAG_SHARE_QQ = "QQ";
	public final static String MONITOR_TAG_SHARE_SMS = "DUANXIN";
	public final static String MONITOR_TAG_SHARE_TENCENTWEIBO = "TENGXUNWEIBO";
	public final static String MONITOR_TAG_SHARE_SINAWEIBO = "XINLANGWEIBO";
	public final static String MONITOR_TAG_SHARE_YOUJIAN = "YOUJIAN";
	public final static String MONITOR_TAG_SHARE_QQZONE = "QQKONGJIAN";
	public final static String MONITOR_TAG_SHARE_CANCEL = "Cancel";
	//页面编码
	public final static String MONITOR_PAGE_GUIDE = "Guide";
	/**
	 * All the page codes are distinct. Some are shorter than their field names, such as "SignHis"
	 * for MONITOR_PAGE_SIGNHISTORY.
	 */
	public final static String MONITOR_PAGE_LOGIN = "Login";
	public final static String MONITOR_PAGE_PLAZA = "Plaza";
	public final static String MONITOR_PAGE_PLAZAWIDGET = "PlazaWidget";
	public final static String MONITOR_PAGE_MAPVIEW = "MapView";
	public final static String MONITOR_PAGE_ATTACHMENT = "Attachment";
	public final static String MONITOR_PAGE_ALLFEEDLIST = "AllFeedList";
	public final static String MONITOR_PAGE_TOPICFEEDLIST = "TopicFeedList";
	public final static String MONITOR_PAGE_COLLECT = "Collect";
	public final static String MONITOR_PAGE_SENDRANGE = "SendRange";
	public final static String MONITOR_PAGE_FEEDTEMPLATE = "FeedTemplate";
	public final static String MONITOR_PAGE_PICKEPIC = "PickePic";
	public final static String MONITOR_PAGE_RECOMMENDGROUPLIST = "RecommendGroupList";
	public final static String MONITOR_PAGE_SCANJOINGROUP = "ScanJoinGroup";
	public final static String MONITOR_PAGE_ALLGROUPLIST = "AllGroupList";
	public final static String MONITOR_PAGE_MAPSEARCH = "MapSearch";
	public final static String MONITOR_PAGE_MORECOMMUNITY = "MoreCommunity";
	public final static String MONITOR_PAGE_CUMMUNITYQRCODEVIEW = "CummunityQRCodeView";
	public final static String MONITOR_PAGE_TOPICLIST = "TopicList";
	public final static String MONITOR_PAGE_SIGNHISTORY = "SignHis";
	public final static String MONITOR_PAGE_NOTIFICATIONCENTER = "NotificationCenter";
	public final static String MONITOR_PAGE_IMDETAIL = "ImDetail";
	public final static String MONITOR_PAGE_ME = "Me";
	public final static String MONITOR_PAGE_BLOGDETAILE = "BlogDetail";
	public final static String MONITOR_PAGE_FEEDNEW = "FeedNew";
	public final static String MONITOR_PAGE_CHOOSEPERSONLIST = "ChoosePersonList";
	public final static String MONITOR_PAGE_CONTACT = "Contact";
	public final static String MONITOR_PAGE_GROUPDETAIL = "GroupDetail";
	public final static String MONITOR_PAGE_SETTING = "Setting"; 
	public final static String MONITOR_PAGE_ABOUT = "About"; 
	public final static String MONITOR_PAGE_UPGRADE = "Upgrade"; 
	public final static String MONITOR_PAGE_WEB = "Web"; 
	public final static String MONITOR_PAGE_IM = "Im";
	public final static String MONITOR_PAGE_READPERSONLIST = "ReadPersonList"; 
	public final static String MONITOR_PAGE_PRAISEPERSONLIST = "PraisePersonList"; 
	public final static String MONITOR_PAGE_MAP = "Map"; 
	public final static String MONITOR_PAGE_PICTURE = "Picture"; 
	public final static String MONITOR_PAGE_RECORD = "Record"; 
	public final static String MONITOR_PAGE_INVITE = "Invite"; 
	public final static String MONITOR_PAGE_APPHOME = "AppHome"; 
	public final static String MONITOR_PAGE_APPFEEDLIST = "AppFeedList"; 
	/**
	 * This is the only page code that starts with a lower-case letter. Matching is case-sensitive,
	 * so "AddFriend" would not equal it.
	 */
	public final static String MONITOR_PAGE_ADDFRIEND = "addfriend"; 
	public final static String MONITOR_PAGE_SWITCHCOMMUNITY = "SwitchCommunity"; 
	public final static String MONITOR_PAGE_FEEDDETAIL = "FeedDetail";
	public final static String MONITOR_PAGE_SCANJOINCOMMUNITY = "ScanJoinCommunity";
	public final static String MONITOR_PAGE_FEEDFWD = "FeedFwd";
	public final static String MONITOR_PAGE_SENDLIST = "SendList";
	public final static String MONITOR_PAGE_CHOOSEGROUPLIST = "ChooseGroupList";
	public final static String MONITOR_PAGE_PERSONALGROUPLIST = "PersonalGroupList";
	public final static String MONITOR_PAGE_PERSONALINFO = "PersonalInfo";
	public final static String MONITOR_PAGE_SCANQRCODE = "ScanQRCode";
	public final static String MONITOR_PAGE_PERSONALSPACE = "PersonalSpace";

	
	
	//消息推送Tag
	public final static String NOTIFICATION_MESSAGE_FEED = "0";
	/**
	 * The push tags are the digit strings "0" to "4" and "6", with "5" declared separately below.
	 * Since they are Strings, they are compared by content, not by number.
	 */
	public final static String NOTIFICATION_MESSAGE_COMMENT = "1";
	public final static String NOTIFICATION_MESSAGE_REQ = "2";
	public final static String NOTIFICATION_MESSAGE_SYSTEM ="3";
	public final static String NOTIFICATION_MESSAGE_PUSH ="4";   
	public final static String NOTIFICATION_MESSAGE_SERVICE_RECEIPTS = "6";
	
	public final static String NOTIFICATION_MESSAGE_PUSH_COMMENT ="5"; 

	//引导页记录KEY
	public final static String KEY_EXP="Experienced";
	/**
	 * The guide keys are distinct texts, and KEY_EXP holds "Experienced" rather than its field
	 * name.
	 */
	public final static String KEY_SHOW_PLAZA_WELCOME = "FeedGuideOpened";
	public final static String SERVICEFORM_GUIDE_OPENED = "ServiceFormGuideOpened";
	//分隔符
	public final static String SPLIT=",";
	/**
	 * 最多显示8个，超过8个显示数字
	 * */
	public final static int SHOW_TOP_NUM = 8;
	
	public final static int PERSON_GROUP = 4;
	public final static int PERSON_FAV_FEED = 3;
	
	/**
	 * 0x1001 is 4097, the same value as REQUEST_SEARCH. PERSON_EDIT_FAIL and PERSON_EDIT_SUCCESS
	 * share 0 and 1 with RESULT_CANCEL and RESULT_SUCCESS.
	 */
	public final static int PERSON_EDIT = 0x1001;
	public final static int PERSON_EDIT_FAIL = 0;
	public final static int PERSON_EDIT_SUCCESS = 1;
	
	public final static String PERSON_UPGRADE = "PersonUpgrade";
	
	/**
	 * The chooser codes run from 10 to 14 without gaps.
	 */
	public final static int CHOOSER_CAMERA = 10;
	public final static int CHOOSER_PICTURE = 11;
	public final static int CHOOSER_FILE = 12;
	public final static int CHOOSER_RECORD = 13;
	public final static int CHOOSER_PREVIEW = 14;
	
	//网页菜单项
	public final static String WEIBO_SHOW = "menuItem:share:weiboApp";
	/**
	 * Every web menu id starts with "menuItem:". A prefix test on "menuItem:share:" matches the
	 * seven share entries but not refresh or openWithBrowser.
	 */
	public final static String WEIXIN_SHOW = "menuItem:share:appMessage";
	public final static String WEIXIN_CIRCLE_SHOW = "menuItem:share:timeline";
	public final static String QQ_SHOW = "menuItem:share:qq";
	public final static String QZONE_SHOW = "menuItem:share:QZone";
	public final static String EMAIL_SHOW = "menuItem:share:email";
	public final static String REFRESH_SHOW = "menuItem:refresh";
	public final static String BROWSER_SHOW = "menuItem:openWithBrowser";
	public final static String DUANXIN_SHOW = "menuItem:share:message";

	
	/**
	 * These message types are ints, while the push tags "0" and "1" are Strings. Integer 0 never
	 * equals "0", so one has to be converted before comparing.
	 */
	public final static int MESSAGE_TYPE_FEED = 0;
	public final static int MESSAGE_TYPE_COMMENT = 1;

	
	/**
	 * 0x1001 is 4097 in decimal, so it does not equal the decimal 1001 held by
	 * REQUEST_JOIN_COMMUNITY.
	 */
	public final static int REQUEST_SEARCH = 0x1001;
	
	//官方默认编码
	public final static String TOPICPRESET_STORE_ORDERDEAL = "store.menu.orderdeal";
	public final static String TOPICPRESET_STORE_SHOPPING= "store.menu.shopping";
	//是否成功
	public final static String SUCCESS_TAG = "success";
	public final static String APP_CODE_PHOTOGRAPH = "sm.menu.mobile.photograph";
	//官方默认首页Code
	public final static String APP_HOME_CODE = "sm.menu.zone";
	//邮箱人默认首页Code
	public final static String BAJIUBA_APP_CODE = "023";
	/**
	 * The app codes are strings, which keeps their leading zeros. Integer.parseInt("023") gives
	 * 23, and String.valueOf(23) is "23", which no longer equals BAJIUBA_APP_CODE.
	 */
	public final static String EQIBANG_APP_CODE = "037";
	public final static String IDANCHE_APP_CODE = "032";
	
	public final static String TO_PAY_COST = "33";		//待支付
	
	
	/**
	 * The payment types are three-digit strings and are compared with equals.
	 */
	public final static String PAYMENTTYPE_ZFB = "101";//支付宝支付
	public final static String PAYMENTTYPE_WX = "201";//微信支付
	/**
	 * These two are static but not final, so they are not compile-time constants. They can be
	 * reassigned at run time and cannot be case labels; their starting values are 0 and 1.
	 */
	public static int CIRCLE_PERCENT_STATIC = 0;   //空心百分比显示
	public static int CIRCLE_PERCENT_DYNAMIC = 1;   //百分比动态显示
	
	//社区相关的请求码与结果码
	public final static int REQUEST_COMMUNITY = 0;
	public final static int REQUEST_CREATE_COMMUNITY = 1;
	/**
	 * Holds 1, the same as REQUEST_CREATE_COMMUNITY, just as RESULT_SUCCESS and
	 * RESULT_CREATE_COMMUNITY both hold 1. A received 1 therefore cannot tell these pairs apart by
	 * value alone.
	 */
	public final static int REQUEST_MENU = 1;
	public final static int REQUEST_JOIN_COMMUNITY = 1001;
	public final static int RESULT_CANCEL = 0;
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_CREATE_COMMUNITY = 1;
	public final static int RESULT_ADD_COMMUNITY = 528;
	/**
	 * Holds the same 1001 as REQUEST_JOIN_COMMUNITY; the only difference is that one is used as a
	 * request code and this one as a result code.
	 */
	public final static int RESULT_JOIN_COMMUNITY = 1001;
	public final static int RESULT_CHOOSE_OTHER_COMMUNTITY = 1002;

	
	/**
	 * A comma-joined list of the info type codes for Feed, Document, Blog_Feed, FormFeed and
	 * PushFeed. Splitting it on SPLIT gives the exact tokens "1", "3", "5", "11" and "13", which
	 * can then be checked for equality.
	 */
	public static final String CUR_APPROVE_FEED = "1,3,5,11,13";

	/**
	 * 社区切换来源
	 * */
	public final static String COMMUNITY_SWITCH_PLATFORM = "0";
	/**
	 * The switch sources are the strings "0" to "3". COMMUNITY_NO is the int 1, a different type
	 * from "1" here.
	 */
	public final static String COMMUNITY_SWITCH_COMPANY = "1";
	public final static String COMMUNITY_SWITCH_TEMPLATE = "2";
	public final static String COMMUNITY_SWITCH_INDUSTRY = "3";
	public final static int COMMUNITY_NO = 1;

	//C_sGroupInOutType  1 申请 2 平滑加入
	public final static String C_sGroupInOutType_Apply = "1";
	public final static String C_sGroupInOutType_Open = "2";



	/**
	 * The sub-info types are the strings "0" for normal, "1" for forward and "2" for reply.
	 */
	public final static String C_SubInfoType_Normal = "0";
	public final static String C_SubInfoType_Forward = "1";
	public final static String C_SubInfoType_Reply = "2";
	
	/**
	 * C_sInfoType
	 * 信息类型  1：FEED；2主题；3文档；4外链
	 * */
	public final static String C_sInfoType_Feed = "1";
	/**
	 * The info types are strings from "1" to "11", then "13", "27" and "27_1". The last one is not
	 * a number, so Integer.parseInt("27_1") throws NumberFormatException, and these codes have to
	 * be compared as strings.
	 */
	public final static String C_sInfoType_Blog = "2";
	public final static String C_sInfoType_Document = "3";
	public final static String C_sInfoType_Other = "4";
	public final static String C_sInfoType_Blog_Feed = "5";
	public final static String C_sInfoType_Activity = "6";
	public final static String C_sInfoType_Image = "7";
	public final static String C_sInfoType_Sina = "8";
	public final static String C_sInfoType_Tencent = "9";
	public final static String C_sInfoType_Task = "10";
	public final static String C_sInfoType_FormFeed = "11";
	/**
	 * 申请单(DisplayArea==3)
	 * */
	public final static String C_sInfoType_PushFeed = "13";
	/**
	 * 签收(DisplayArea==4)
	 * */
	public final static String C_sInfoType_ServiceReceipt = "27";
	/**
	 * 签收(特定流程中的)
	 * */
	public final static String C_sInfoType_ServiceReceipt_1 = "27_1";

	
	/**
	 *群组详情
	 * */
	public final static int GROUP_CATEGORY_MEMBERS = 0;
	public final static int GROUP_CATEGORY_SHARES = 1;
	public final static int GROUP_CATEGORY_PUBLISH = 2;
	public final static int GROUP_CATEGORY_INFO = 3;
	
	/**
	 * 页面来自何处
	 * */
	//来自圈子列表
	public final static int GROUP_FROM_GROUP = 0;
	//来自feed
	public final static int GROUP_FROM_FEED = 1;
	//来自广场
	public final static int GROUP_FROM_PLAZA = 2;
	//群组搜索:全部群组
	public final static int GROUP_SEARCH_ALL = 0;
	//搜索指定关键词
	public final static int GROUP_SEARCH_TERM = 1;
	
	/**
	 * Join types 25 and 26 are ints, while quit types 27 and 28 and forward flags 29 and 30 are
	 * Integer. All six numbers are distinct, so one number identifies both its group and its
	 * option.
	 */
	public final static int USERGROUP_JOINTYPE_FREEDOM = 25; //USERGROUP_JOINTYPE_FREEDOM  自由
	public final static int USERGROUP_JOINTYPE_APPLY = 26;//申请
	
	/**
	 * These are boxed Integer fields, so they are not compile-time constants and cannot be case
	 * labels. Using == on two Integer objects compares references, which works here only because
	 * Java caches boxed values from -128 to 127. Using equals or unboxing does not depend on that
	 * cache.
	 */
	public final static Integer USERGROUP_QUITTYPE_FREEDOM = 27; //自由
	public final static Integer USERGROUP_QUITTYPE_APPLY = 28;//申请
	
	public final static Integer USERGROUP_ISFORWARD_YES = 29; //是                             
	public final static Integer USERGROUP_ISFORWARD_NOT = 30; //否
	
	/**
	 * 录制完成
	 * */
	public final static Integer RECORD_FINISH = 1; //录制完成
	
	
	/*监控标签static*/
	//内链特殊tag处理
	public final static String MONITOR_TAG_FEED_RICH = "Rich";
	/**
	 * MONITOR_TAG_FEED_FORM holds "Form", the same text as MONITOR_TAG_WEB_FORM.
	 */
	public final static String MONITOR_TAG_FEED_BLOG = "Blog";
	public final static String MONITOR_TAG_FEED_FORM = "Form";
	public final static String MONITOR_TAG_FEED_WEB = "Web";
	/**
	 * Null, like MONITOR_TAG_WEB_NOR, so calling equals on it throws NullPointerException.
	 */
	public final static String MONITOR_TAG_FEED_NOR = null;
	
	public final static String MONITOR_TAG_WEB_TipOff = "TipOff";
	public final static String MONITOR_TAG_WEB_Feedback = "Feedback";
	public final static String MONITOR_TAG_WEB_Consultation = "ConsultationAndSuggestions";
	public final static String MONITOR_TAG_WEB_CydetiaAgreement = "CydetiaAgreement";
	public final static String MONITOR_TAG_WEB_ApplyForBegin = "ApplyForBegin";
	public final static String MONITOR_TAG_WEB_ModifyPWD = "ModifyPWD";
	public final static String MONITOR_TAG_WEB_EditPersonalInfo = "EditPersonalInfo";
	public final static String MONITOR_TAG_WEB_PersonalHomePage = "PersonalHomePage";
	public final static String MONITOR_TAG_WEB_REG = "Reg";
	public final static String MONITOR_TAG_WEB_FORM = "Form";
	public final static String MONITOR_TAG_WEB_PORTAL = "Portal";
	public final static String MONITOR_TAG_WEB_SERVICEFORM = "ServiceForm";
	public final static String MONITOR_TAG_WEB_NOR = null;
	
	public final static String MONITOR_TAG_MAP_FIXED = "Fixed";
	public final static String MONITOR_TAG_MAP_OPTION = "Option";
	

	//来自推送
	public final static int NOTIFICATION_TYPE_RECENT = 0; //最近通知
	/**
	 * These five types carry the same numbers in the same order as NOTIFICATION_RECENT through
	 * NOTIFICATION_SYSTEM below. For example, AT 1 equals ATME 1 and REQUEST 3 equals
	 * NOTIFICATION_REQUEST 3, so the two sets need no conversion between them.
	 */
	public final static int NOTIFICATION_TYPE_AT= 1;//@我的
	public final static int NOTIFICATION_TYPE_COMMENT = 2; //评论我的
	public final static int NOTIFICATION_TYPE_REQUEST = 3; //加入请求
	public final static int NOTIFICATION_TYPE_SYSTEM = 4; //系统提醒
	
	//判断是否是普通通知
	public final static int NOTIFICATION_NORMAL = 0;
	//最近通知
	public final static int NOTIFICATION_RECENT = 0;
		//@我的
	public final static int NOTIFICATION_ATME = 1;
		//评论我的
	public final static int NOTIFICATION_COMMENT = 2;
	//请求通知
	public final static int NOTIFICATION_REQUEST= 3; //邀请与加入请求
	
	/**
	 * Holds 1, the same number as NOTIFICATION_ATME, so among the notification numbers an invite
	 * cannot be told from an @-me by value.
	 */
	public final static int NOTIFICATION_INVITE= 1;
	
	//系统提醒
	public final static int NOTIFICATION_SYSTEM = 4;


	
	//涉及Feed内容的请求
	//截屏(保存到本地相册)
	public final static int REQUEST_CAPTURE = 0x2001;
	//相册查看  不需要标记
	public final static int REQUEST_GALLERY = 0x2002;
	//多图预览(待定)
	public final static int REQUEST_MULT = 0x2003;
	//行程与待办
	public final static int REQUEST_BACKLOG_DETAIL = 2;
	
	//模板静态化
	public final static int REQUEST_FEED_TOPIC = 5;
	//代办跳到feed
	public final static int REQUEST_FEED_ABCKLOG = 6;
	
	//AMap网页JSSDK
	public final static int REQUEST_AMAP_JSSDK = 3;
	
	//Scan网页JSSDK扫一扫
	public final static int REQUEST_SCAN_JSSDK = 2;
	
	//Scan登录网页扫描
	public final static int REQUEST_SCAN_LOGIN = 2001;
	/**
	 * The scan login pair uses decimal 2001 and 2002. These differ from the hexadecimal request
	 * codes above, which are 0x2001 (8193) and 0x2002 (8194).
	 */
	public final static int RESULT_SCAN_LOGIN = 2002;
	
	public final static int REQUEST_CHOOSE_PICS = 3001;
	//模板返回短信功能
	public final static int REQUEST_SMS_TEMPLATE= 1111;
	
	//请求结构码
	//feed删除
	public final static int RESULT_FEED_DELETE = 1;
	//feed收藏
	public final static int RESULT_FEED_FAV = 2;
	/**
	 * The feed result codes run from 1 to 4 without gaps, reusing numbers that other result groups
	 * also use, such as RESULT_SUCCESS 1.
	 */
	public final static int RESULT_FEED_NO_FAV = 3;
	public final static int RESULT_REFRESH_FEED = 4;

	//树叶新增
	public final static int NEW_ADD_CAPTURE = 20;
	/**
	 * The NEW_ADD codes cover 20 to 28, each number used once, but not in declaration order: SCOPE
	 * is 23, TOPIC 24 and RECORD 27. The next unused number in this group is 29.
	 */
	public final static int NEW_ADD_PICTURE = 21;
	public final static int NEW_ADD_VOICE = 22;
	public final static int NEW_ADD_RECORD = 27;
	public final static int NEW_ADD_TOPIC = 24;
	public final static int NEW_ADD_SCOPE = 23;
	//代办跳转过来不给发代办code
	public final static int NEW_ADD_AT = 25;
	public final static int NEW_ADD_CORE = 26;
	//地图获取位置信息
	public final static int NEW_ADD_LBS = 28;
	

	/**
	 * The upload file types are image 1, voice 2 and record 3, declared out of numeric order.
	 */
	public final static int UPLOAD_FILE_TYPE_VOICE = 2;
	public final static int UPLOAD_FILE_TYPE_RECORD = 3;
	public final static int UPLOAD_FILE_TYPE_IMAGE = 1;
	
	//0 无失败
	public final static int UPLOAD_FAIL_NO = 0;
	public final static int UPLOAD_FAIL_NET_ERROR = 9;	//网络问题
	
	//分享到类型
	public final static int PERSON_USER_SHARE = 2;
	//查看通知列表传递字段
	public final static int PERSON_FROM_NOTIFICATION = 1;
	
	//查看全部联系人
	public final static int PERSON_SELECT_ALL = 2;
	//收藏名单
	public final static int PERSON_SELECT_GROUP = 3;	
	
	//根据搜索列表选中
	public final static int PERSON_SELECT_SEARCH = 4;
	//发布范围
	public final static int PERSON_SELECT_PUBLIC = 5;
	
	//弹出个人详情
	public final static int PERSON_INFO = 5;
	//FEED新增来源无
	public final static int NEW_FROM_NO = 0;
	//透传
	public final static int NEW_FROM_TRANSMIT = 1;
	//新组
	public final static int NEW_PUBLIC = 0;
	/**
	 * NEW_PUBLIC, NEW_PERSON and NEW_GROUP run 0 to 2, while the NEW_RESULT choices below run 1 to
	 * 3 for the same three options. So 1 is NEW_PERSON here but NEW_RESULT_PUBLIC there. The
	 * NEW_FROM sources cover 0 to 9, each once.
	 */
	public final static int NEW_PERSON = 1;
	public final static int NEW_GROUP = 2;
	//新增来源 创建群组  
	public final static int NEW_FROM_GROUP = 3;
	//新增来源 个人详情
	public final static int NEW_FROM_PERSON = 2;
	//新增来源 Feed 中无效（供流程）
	public final static int NEW_FROM_PRESET = 5;
	//新增来源 Feed 下拉刷新
	public final static int NEW_FROM_QUEUE = 6;
	//新增来源 非Feed 分享
	public final static int NEW_FROM_SHARE = 7;
	//新增来源 系统分享
	public final static int NEW_FROM_SYSTEMSHARE = 8;
	//新增来源 树叶引导文件
	public final static int NEW_FROM_FILE = 9;
	//新增来源  行程新增
	public final static int NEW_FROM_TOPIC = 4;
	
	
	//打开新Feed  无
	public final static int NEW_OPEN_NO = 0;
	//打开新Feed  相册
	public final static int NEW_OPEN_GALLERY = 1;
	//打开新Feed  语音
	public final static int NEW_OPEN_VOICE = 2;
	//打开新Feed  相机
	public final static int NEW_OPEN_CAPTURE = 3;
	
	//选中类型 1公开
	public final static int NEW_RESULT_PUBLIC = 1;
	//选中类型 2人
	public final static int NEW_RESULT_PERSON = 2;
	//选中类型 3群组
	public final static int NEW_RESULT_GROUP = 3;
	
	//网页类型
	public final static int WEB_NORMAL = -1;
	/**
	 * Web page types start at -1 for a normal page; the positive codes are mostly ascending, but
	 * WEB_COLLECT 22 is declared before WEB_SHOP 21, and no field in this group holds 5, 19 or 20.
	 */
	public final static int WEB_REGISTER = 1;
	public final static int WEB_FORGET = 2;
	public final static int WEB_ALTER = 3;
	public final static int WEB_PROTOCOL = 4;
	public final static int WEB_FEEDBACK = 6;
	//先注册后退后到首页
	public final static int WEB_REGISTER_FROM_EXP = 7;
	public final static int WEB_BLOG = 8;
	public final static int WEB_PERSON = 9;
	public final static int WEB_PORTAL = 10;
	public final static int WEB_FORM = 11;
	public final static int WEB_THEME_FORM = 12;
	public final static int WEB_APPLY = 13;
	public final static int WEB_TIPOFF = 14;
	public final static int WEB_SERVICEFORM = 15;
	//未审批的
	public final static int WEB_COMMUNITY_TEMPLATE= 16;
	//未提交的
	public final static int WEB_COMMUNITY_TEMPLATE_NO_SUBMIT = 17;
	public final static int WEB_BIND_PHONE = 18;
	//WEB平台内动作
	public final static int WEB_COLLECT = 22;
	public final static int WEB_SHOP = 21;
	
	//精选组件类型
	public final static String APPCHOICENESS_WIDGETTYPE_TOP_PERSON = "1";
	/**
	 * The widget types are the strings "1" to "6".
	 */
	public final static String APPCHOICENESS_WIDGETTYPE_WEEKLYHOTPICFEEDPUSH = "2";
	public final static String APPCHOICENESS_WIDGETTYPE_DAILYHOTPICFEEDNUM = "3";
	public final static String APPCHOICENESS_WIDGETTYPE_DAILYHOTFEEDNUM = "4";
	public final static String APPCHOICENESS_WIDGETTYPE_WEEKLYHOTFEEDNUM = "5";
	public final static String APPCHOICENESS_WIDGETTYPE_TOP_GROUP = "6";
	//CardView显示行数
	public static final int[] LINENUM = new int[]{Integer.MAX_VALUE,2,4,3};
	
	
	/**
	 * A full MIME type, so equals matches only the exact "text/plain"; it does not match
	 * "text/plain; charset=utf-8".
	 */
	public final static String SYSTEM_MIMETYPE_TEXT = "text/plain";
	
	
	/**
	 * This is only the prefix of a MIME type: "image/png".startsWith(SYSTEM_MIMETYPE_IMAGE) is
	 * true, while equals is false for every complete image type.
	 */
	public final static String SYSTEM_MIMETYPE_IMAGE = "image/";
	//文件打开来源
	public final static int C_iFileFrom_Feed = 0;
	//网页或其他获取文件打开
	public final static int C_iFileFrom_Other = 1;
	
	//C_sInviteType 邀请类型标志类
	public final static String C_sInviteType_Group = "1";
	/**
	 * The invite types are "1", "3", "4" and "14". "14" is two characters, so it is compared as a
	 * whole string.
	 */
	public final static String C_sInviteType_Join = "3";
	public final static String C_sInviteType_Out = "4";
	//更新所有社区数据
	public final static String C_sInviteType_Community = "14";
	
	//c_sFavoriteType 收藏类型标志
	public final static String C_sFavoriteType_Feed = "1";
	
	//举报类型
	public final static String TIPOFF_TYPE_FEED = "1";
	/**
	 * The tip-off types are the strings "1" to "12" without gaps.
	 */
	public final static String TIPOFF_TYPE_FORM = "2";
	public final static String TIPOFF_TYPE_BLOG = "3";
	public final static String TIPOFF_TYPE_WEB = "4";
	public final static String TIPOFF_TYPE_ACTIVITY = "5";
	public final static String TIPOFF_TYPE_FILE = "6";
	public final static String TIPOFF_TYPE_PICTURE = "7";
	public final static String TIPOFF_TYPE_OTHER = "8";
	public final static String TIPOFF_TYPE_COMMENTS = "9";
	public final static String TIPOFF_TYPE_PRESET = "10";
	public final static String TIPOFF_TYPE_MYFEEDSHAREWEIBOLOG = "11";
	public final static String TIPOFF_TYPE_MOBILEPORTAL = "12";

	
	/**
	 * Every local table name here and in TABLE_PRESET_MENU starts with "cydetia_", and all nine
	 * are distinct. Changing a value makes code refer to a different table name.
	 */
	public final static String TABLE_BACKLOG = "cydetia_backlog";
	public final static String TABLE_NOTIFICATION = "cydetia_notification";
	public final static String TABLE_STRANGE_CONTACT= "cydetia_strange_contact";
	public final static String TABLE_COMMUNITY = "cydetia_community";
	public final static String TABLE_TIMELINE = "cydetia_timeline";
	public final static String TABLE_TOPIC_PRESET = "cydetia_topic_preset";
	public final static String TABLE_ADDRESS = "cydetia_address";
	public final static String TABLE_UPLOAD = "cydetia_upload";
	
	/**
	 * The divider is seven underscores.
	 */
	public final static String LETTER_DIVIDOR = "_______";
	//切换社区时做判断
	public final static String GLOBAL_SWITCH_Y = "Y";
	/**
	 * The switch flags are the single upper-case letters "Y" and "N", compared case-sensitively,
	 * so "y" does not match.
	 */
	public final static String GLOBAL_SWITCH_N = "N";

	public final static int BEFOREDRAG_NET_PRESETMENU_ORDER = 3;

	//联系人更新时间间隔
	public final static long CONTACT_REFRESH_TIME = 8*60*60*1000;
	//更新Portal界面时间间隔
	public final static long PORTAL_REFRESH_TIME = 8*60*1000;
	//更新消息界面时间间隔
	public final static long MESSAGE_REFRESH_TIME = 10*60*1000;

	
}
