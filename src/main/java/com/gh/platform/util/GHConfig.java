/*
 * Central table of constants for the SDK. It holds service endpoint URLs for login, account
 * binding, password recovery, messages, gifts, payment, customer service, servers and logging. It
 * also holds HTTP parameter names, result map keys, numeric codes for login types, binding types,
 * payment modes and web page sources, local database and log file names, and layout design sizes.
 * Only GAME_FILE_PATH is computed, once, when the class is loaded. The final String and numeric
 * fields are compile-time constants, so Java copies their values into the code that uses them; the
 * non-final fields can be reassigned at runtime, and every reader then sees the new value.
 */
package com.gh.platform.util;

import android.os.Environment;

import java.io.File;

/**
 * Login type codes and binding type codes both use 3 for email and 4 for phone, but Facebook is 1
 * when logging in and 5 when binding, and 5 means Google on the login side, so a code must be read
 * together with the constant group it came from.
 */
public class GHConfig {
	/**免费登录*/
	public static final String GH_LOGIN_FREE = "https://user.gameportal.example/user/freeLogin";
	/** 各个SDK来源 */
	public static final String GH_COMEFROM = "android";

	/** 试玩登录 */
	public static final String GH_LOGIN_TRIAL = "https://user.gameportal.example/user/tourLogin";
	/** 会员登录 */
	public static final String GH_LOGIN_MEMBER = "https://user.gameportal.example/user/phEmailLogin";
	/**第三方登录*/
	public static final String GH_LOGIN_THIRD = "https://user.gameportal.example/user/tpLogin";
	/**
	 * 验证邮箱
	 */
	public static final String GH_VALID_EMAIL = "https://user.gameportal.example/user/validmail";
	/**
	 * 修改密码
	 */
	public static final String GH_RESET_PASSWORD = "https://user.gameportal.example/user/changePwd";
	/**
	 * 忘记密码
	 */
	public static final String GH_FORGET_PASSWORD = "https://user.gameportal.example/user/forgotPwd";
	/**
	 * 忘记密码（邮箱）
	 */
	public static final String GH_FORGET_SEND_EMAIL = "https://user.gameportal.example/user/forgetPwdMail";
	/**
	 * 忘记密码（短信）
	 */
	public static final String GH_FORGET_SMS = "https://user.gameportal.example/user/forgetPwdSMS";
	/** 绑定验证（短信）*/
	public static final String GH_BIND_VALID_SMS = "https://user.gameportal.example/user/validsms";
	/**
	 * 发送短信
	 */
	public static final String GH_BIND_SMS = "https://user.gameportal.example/user/userBindSMS";
	/**
	 * GH_LOGIN_BINDING and GH_TRIAL_BINDING hold 1 and 2; the login-type group below reuses these
	 * same numbers with other meanings, so the groups must not be mixed.
	 */
	public static final int GH_LOGIN_BINDING = 1;
	public static final int GH_TRIAL_BINDING = 2;
	/** 试玩号邮箱注册. */
	public static final String GH_LOGIN_BINDING_EMAIL = "https://user.gameportal.example/user/emailBind";
	/** 试玩号手机注册. */
	public static final String GH_LOGIN_BINDING_PHONE = "https://user.gameportal.example/user/mobileBind";
	/** 试玩号FB注册. */
	public static final String GH_LOGIN_BINDING_FACEBOOK = "https://user.gameportal.example/user/tourBindFB";
	/** 忘记GH试玩账号 */
	public static final String GH_FIND_UID_BINDING_MOBILE = "https://user.gameportal.example/user/forgotNMobileBind";
	/** 忘记GH试玩账号 */
	public static final String GH_FIND_UID_BINDING_EMAIL = "https://user.gameportal.example/user/forgotNEmailBind";
	/** 试玩账号判断是否存在 */
	public static final String GH_CHECK_UID = "https://user.gameportal.example/user/checkTouristPwd";
	/** 获取系统消息列表 */
	public static final String GH_SYSTEM_MESSAGE = "https://data.gameportal.example/data/getGameMessage";
	/** 点点敲列表接口-获取*/
	public static final String GH_GAME_GIFT_LIST = "https://activity.gameportal.example/active/getGamePackage";
	public static final String GH_ADV_START = "https://adv.gameportal.example/adv/openApps";
	/** 点点敲列表接口-点击领取 */
	public static final String GH_GET_GAME_GIFT = "https://activity.gameportal.example/active/getGamePackageNum";
	/** 获取游戏对应的支付渠道 */
	public static final String GH_GET_PAY_LIST = "https://data.gameportal.example/payChannel/getGamePayChannel";
	/** 获取游戏物品列表 */
	public static final String GH_GET_ITEM_LIST = "https://data.gameportal.example/item/get/itemList";
	/** 区号接口. */
	public static final String GH_GET_PHONE_AREA = "https://data.gameportal.example/enum/getPhoneArea";
	/** 获取订单号. */
	public static final String GH_GET_ORDER = "https://pay.gameportal.example/google/order";
	/** 客户支付接口 */
	public static final String GH_PAY = "https://pay.gameportal.example/google/pay";
	/** 获取支付宝订单接口  */
	public static final String GH_GET_ALI_ORDER = "https://pay.gameportal.example/aliPay/order";

	/** 获取微信订单接口 */
	public static final String GH_GET_WECHAT_ORDER = "https://pay.gameportal.example/wechat/order";
	/** 客户段支付宝接口 */
	public static final String GH_GET_ALI_PAY = "https://pay.gameportal.example/aliPay/pay";

	/**
	 * As with the Alipay pair above, the WeChat order URL and this pay URL sit under the same path
	 * prefix on the pay host, one ending in order and one in pay.
	 */
	public static final String GH_GET_WECHAT_PAY = "https://pay.gameportal.example/wechat/pay";

	/** vnPay web pay page (GhHuawuPayActivity). */
	public static final String GH_VN_PAY = "https://pay.gameportal.example/vnPay/order";

	/** 补单支付接口. */
	public static final String GH_PAY_MISS = "https://pay.gameportal.example/google/pay4miss";
	/** 获取订单号和客户段支付接口延时:毫秒. */
	public static final int GH_PAY_TIME = 120 * 1000;
	/** 签名校验用KEY */
	public static final String GH_LOGIN_KEY = "LOGIN_SIGN_KEY_PLACEHOLDER";

	/**
	 * Non-final copy of GH_LOGIN_KEY that starts equal to the constant but can be replaced at
	 * runtime; code that must see a replaced key has to read LOGIN_KEY, because the final
	 * constant's value is fixed into callers at compile time.
	 */
	public static String LOGIN_KEY = GH_LOGIN_KEY;
	
	/**
	 * Same pattern for the trial login URL: a mutable field initialised from GH_LOGIN_TRIAL, so it
	 * can be pointed elsewhere while the constant stays unchanged.
	 */
	public static String TEST_TOUR_LOGIN_URL = GH_LOGIN_TRIAL;

	/** 游戏帐号注册方式-登录用. 平台试玩账号注册 */
	public static final int GH_LOGIN_TYPE_TRIAL = 2;
	/** 游戏帐号注册方式-登录用. GOOGLE */
	public static final int GH_LOGIN_TYPE_GOOGLE = 5;
	/** 游戏帐号注册方式-登录用. FACEBOOK */
	public static final int GH_LOGIN_TYPE_FACEBOOK = 1;
	/** 游戏帐号注册方式-登录用. 会员邮箱注册 */
	public static final int GH_LOGIN_TYPE_EMAIL = 3;
	/** 游戏帐号注册方式-登录用. 会员手机注册 */
	public static final int GH_LOGIN_TYPE_PHONE = 4;

	/** 游戏帐号注册方式-绑定用. 试玩号MAIL */
	public static final int GH_BINDING_TYPE_EMAIL = 3;
	/** 游戏帐号注册方式-绑定用. 试玩号PHONE */
	public static final int GH_BINDING_TYPE_PHONE = 4;
	/** 游戏帐号注册方式-绑定用. 试玩号FACEBOOK */
	public static final int GH_BINDING_TYPE_FACEBOOK = 5;
	

	/** DB 名称----登录信息 */
	public static final String GH_DB_NAME_LOGIN_RECORD = "login_record.db";
	/** DB 名称----系统消息记录 */
	public static final String GH_DB_SYSTEM_MESSAGE_RECORD = "system_message_record.db";
	/** DB 名称----当前SDK登录绑定记录  */
	public static final String GH_DB_LOGIN_BINDING_RECORD = "login_binding_record.db";
	/** DB 名称----当前SDK登录记录游戏服  */
	public static final String GH_DB_USER_SERVER_RECORD = "user_server_record.db";
	/** DB 名称----当前手机号区号  */
	public static final String GH_DB_PHONE_AREA = "phone_area_code.db";
	/** DB 名称----问题提交类型  */
	public static final String GH_DB_CS_QUESTION_TYPE = "cs_quesiton_type.db";
	
	/**---------------------- 参数名 start ------------------------*/
	/** user*/
	public static final String GH_PARAMS_USERID = "userId";
	/**
	 * Parameter names are sent exactly as written, and Java string comparison is case-sensitive,
	 * so names that differ only in case are different keys.
	 */
	public static final String GH_PARAMS_CHANNEL = "channel";
	public static final String GH_PARAMS_COMEFROM = "comefrom";
	public static final String GH_PARAMS_ADVID = "advertisingId";
	public static final String GH_PARAMS_CODE = "code";
	public static final String GH_PARAMS_VALIDCODE = "validCode";
	public static final String GH_PARAMS_USERNAME = "username";
	public static final String GH_PARAMS_EMAIL = "email";
	public static final String GH_PARAMS_OLDPWD = "oldPwd";
	public static final String GH_PARAMS_NEWPWD = "newPwd";
	public static final String GH_PARAMS_RANDPWD = "randPwd";
	public static final String GH_PARAMS_PASSWORD = "password";
	public static final String GH_PARAMS_MACHINEID = "machineid";
	public static final String GH_PARAMS_CPU = "cpu";
	/** plateform*/
	public static final String GH_PARAMS_PLATFORM = "platform";    
	public static final String GH_PARAMS_TOKEN = "token";    
	public static final String GH_PARAMS_GAMECODE = "gamecode";
	public static final String GH_PARAMS_SERVERCODE = "servercode";      
	public static final String GH_PARAMS_THIRDID = "thirdid";    
	public static final String GH_PARAMS_SIGNATURE = "signature";    
	public static final String GH_PARAMS_TIMESTAMP = "timestamp";
	public static final String GH_PARAMS_VERSION = "version";
	public static final String GH_PARAMS_SHOWID = "showid";
	public static final String GH_PARAMS_SHOWNAME = "showname";
	/**
	 * Unlike its neighbours, this parameter name is not final and can be reassigned at runtime.
	 */
	public static String GH_PARAMS_SITECODE = "sitecode";
	public static final String GH_PARAMS_SESSIONID = "sessionid";
	public static final String GH_PARAMS_QPID = "qpid";
	public static final String GH_PARAMS_ID = "id";
	public static final String GH_PARAMS_PAGE_ID = "pageId";
	public static final String GH_PARAMS_PAGE_SIZE = "pageSize";
	public static final String GH_PARAMS_TYPE = "type";
	public static final String GH_PARAMS_FBID = "fbid";
	public static final String GH_PARAMS_MAIL_CODE = "mailcode";
	public static final String GH_PARAMS_AREACODE = "areacode";
	public static final String GH_PARAMS_PHONE = "mobile";
	public static final String GH_PARAMS_SMSCODE = "smscode";
	public static final String GH_PARAMS_FILE = "file";
	public static final String GH_PARAMS_CONTENT = "content";
	public static final String GH_PARAMS_LANGUAGE = "language";
	public static final String GH_PARAMS_TITLE = "title";
	public static final String GH_PARAMS_MARK = "mark";
	public static final String GH_PARAMS_STATUS = "status";
	public static final String GH_PARAMS_START_TIME = "startTime";
	public static final String GH_PARAMS_END_TIME = "endTime";
	/** item*/
	public static final String GH_PARAMS_ITEM_ID = "itemid";
	public static final String GH_PRO_ITEM_ID = "proItemid";
	public static final String GH_PARAMS_ROLEID = "roleId";
	/**
	 * roleId and roleid differ only in letter case, so they are two distinct keys; use the one the
	 * target endpoint reads.
	 */
	public static final String GH_PARAMS_ROLE_ID = "roleid";
	public static final String GH_PARAMS_ROLE_Name = "roleName";
	/**
	 * Holds the same string, servercode, as GH_PARAMS_SERVERCODE, so either name produces the same
	 * key.
	 */
	public static final String GH_PARAMS_SERVER_CODE = "servercode";

	/**
	 * GH_VALUE_ names are keys into result maps and fixed values; GHLoginGetServer.update reads
	 * GH_VALUE_CODE and GH_VALUE_SERVER to take the result code and the Server object out of
	 * GHData.
	 */
	public static final String GH_VALUE_DATA = "data";
	public static final String GH_VALUE_SERVER = "server";
	
	public static final String GH_VALUE_MESSAGE = "message";
	
	public static final String GH_VALUE_COUNT = "count";
	
	/**
	 * Same string as GH_PARAMS_CODE.
	 */
	public static final String GH_VALUE_CODE = "code";
	
	/**
	 * Non-final, so it can be reassigned at runtime, unlike the other GH_VALUE_ entries.
	 */
	public static String GH_VALUE_GAMEDREAMER = "gh";

	public static final String GH_VALUE_GOOGLE = "g+";
	
	public static final String GH_VALUE_FACEBOOK = "fb";
	
	/**
	 * GH_VALUE_ANDROID, GH_COMEFROM and PAY_GOOGLE all hold the same string, android.
	 */
	public static final String GH_VALUE_ANDROID = "android";

	/**
	 * GHLoginGetServer.changeServer uses this as the map key under which it passes the user JSON
	 * to the server activity.
	 */
	public static final String GH_VALUE_USER = "user";
	
	public static final String GH_VALUE_USERNAME = "username";
	
	public static final String GH_VALUE_TYPE = "type";
	
	/** 站内信客服问题 保存*/
	public static String CS_SAVE = "https://customer.gameportal.example/gameQuestion/answer/save";
	/** 站内信客服问题 评分*/
	public static String CS_SCORE = "https://customer.gameportal.example/gameQuestion/question/mark";
	/** 站内信客服问题 list*/
	public static String GET_QA_LIST = "https://customer.gameportal.example/gameQuestion/answer/list";
	/** 站内信客服问题 提交*/
	public static String SEND_QUESTION = "https://customer.gameportal.example/gameQuestion/question/save";
	/** 站内信客服问题 list */
	public static String GET_QUESTION_LIST = "https://customer.gameportal.example/gameQuestion/question/list";

	/** 客服问题类型 list */
	public static String GET_QUESTION_TYPE_LIST = "https://data.gameportal.example/enum/getCustomerType";
	/** 商店 list */
	public static String GET_STORES = "https://data.gameportal.example/data/getStoreList";
	/** 保存最近的服务器 */
	public static String SAVE_SERVER = "https://data.gameportal.example/server/setNearestServer";
	/** 服务器 list */
	public static String GET_SERVICE_LIST = "https://data.gameportal.example/server/get/server/list";

	/** 游戏服务器校验 */
	public static String GH_CHECK_SERVER = "https://data.gameportal.example/server/check";

	/**
	 * Like the other customer-service and server URLs in this block, this field is non-final and
	 * can be replaced at runtime.
	 */
	public static String APPOIT_SERVER = "https://data.gameportal.example/server/get/appoint/server";


	/**  log 跟踪路径*/
	public static String EVENT_LOG_URL = "https://log.gameportal.example/log/db";

	/**  error Log*/
	public static String ERR_LOG_URL = "https://errorlog.gameportal.example/errorlog/sdk";

	/** 支付方式 */
	public static final int GH_PAY_WEB = 1;// 网页支付
	/**
	 * The payment mode codes 0 to 4 are all distinct, and Google Play is 0, not 1.
	 */
	public static final int GH_PAY_MORE = 2;
	public static final int GH_PAY_WEIXIN = 3;// 微信支付
	public static final int GH_PAY_ALPAY = 4;// 支付宝支付
	public static final int GH_PAY_GP = 0;// GP支付

	/** 是否客户自定义关闭Login More页面 */
	public static final boolean isShowLoginMore = false;
	/**
	 * Held as a class-name string rather than a Class reference, so this file has no compile-time
	 * dependency on that activity.
	 */
	public static final String WECHAT_PAY_ACTIVITY = "com.gh.sdk.activity.WechatPayActivity";

	// Friendly names for payment types
	public static final String PAY_GOOGLE = "android";//Google Play支付
	public static final String PAY_ALIPAY = "alipay";//支付宝支付
	public static final String PAY_WECHAT = "wechat";//微信支付

	public static final String GH_ANDROID = "GH";
	public static final String GH_ANDROID_GP = "Google";
	
	/** googlePayLog名称如果有需要请与Android端统一 */
	public static final String GOOGLEPAY_SETUP = "GooglePaySetup.log";
	/**
	 * These are bare file names; the folder they are written to is chosen by the code that writes
	 * them.
	 */
	public static final String FACEBOOK_SHARE_ERROR = "FacebookShareError.log";
	public static final String FACEBOOK_ERROR = "FacebookError.log";

	/** 本地的含通道的MachineCode存储文件. */
	public static String GH_MACHINE_CODE_FILE = "machine_code.file";

	/**反馈主文件*/
	public static String GAME_NAME_PATH =  "GamePortal";
	
	/**
	 * Built once at class load from GAME_NAME_PATH, which is declared above and so is already set;
	 * assigning GAME_NAME_PATH later does not change this value. The result ends with a separator,
	 * e.g. <external storage>/GamePortal/, and GHIOUtil builds the same prefix itself before
	 * adding the package name.
	 */
	public static String GAME_FILE_PATH =  Environment.getExternalStorageDirectory().getAbsolutePath() 
			+ File.separator + GHConfig.GAME_NAME_PATH + File.separator;
	
	/** info start **/
	/** 请求码 url跳转*/
	public static final int REQUEST_CODE_ALERT = 901;
	/***隐私policy-繁体*/
	public static final String PRIVACY_TW = "https://www.gameportal.example/fi/cn/index.html";
	/****隐私policy-英*/
	public static final String PRIVACY_EN = "https://www.gameportal.example/fi/en/index.html";
	/***service policy-英*/
	public static final String SERVICE_TERMS_EN = "https://www.gameportal.example/fi/en/index.html?sou=1";
	/**service policy-繁体*/
	public static final String SERVICE_TERMS_TW = "https://www.gameportal.example/fi/cn/index.html?sou=1";
	
	/**
	 * Web page source codes 1, 3, 4 and 5 are distinct, and 2 is not used in this group.
	 */
	public static final int GH_FROM_WEB_PRIVACY = 1;

	public static final int GH_FROM_WEB_CLAUSE = 4;

	public static final int GH_FROM_WEB_NOTICE = 5;

	public static final int GH_FROM_WEB_RULES = 3;
	
	/** 设计稿物理尺寸 */
	public static final float designWidth = 1080;
	/**
	 * Reference design size for scaling layouts: 1080 wide by 1920 tall.
	 */
	public static final float designHeight = 1920;
	/**
	 * Window design size derived from the screen design: 1080-60 = 1020 wide and 1920-900 = 1020
	 * tall, so the window design is square.
	 */
	public static final float designWindowWidth = 1080-60;
	public static final float designWindowHeight = 1920-900;
	/** info end **/
}
