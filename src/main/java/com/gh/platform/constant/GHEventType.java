/*
 * Integer codes for statistics events, from platform start through login, account binding,
 * payment, customer service, role and session actions. The fields are public static but not final,
 * so any code can reassign them at run time. Most codes run in sequence but not in declaration
 * order, and GH_EVENT_TYPE holds 0.
 */
package com.gh.platform.constant;

/*****
 * 登录流程事件, 从游戏启动开始
 *****/
public class GHEventType {
    // GH统计事件类型
    public static int GH_EVENT_TYPE = 0;

    public static int GH_EVENT_TYPE_START = 1; //平台启动
    public static int GH_EVENT_TYPE_GUEST_LOGIN = 2; //游客登录
    public static int GH_EVENT_TYPE_FB_LOGIN = 3; //FB登录
    public static int GH_EVENT_TYPE_ACCOUNT_LOGIN = 4; //ghaccount登录
    public static int GH_EVENT_TYPE_NULL_LOGIN = 5; //空登录
    public static int GH_EVENT_TYPE_ACCOUNT_FIND = 6; //ghaccount帐号
    public static int GH_EVENT_TYPE_GUEST_FIND = 7; //游客帐号
    public static int GH_EVENT_TYPE_ACCOUNT_BIND = 8; //绑定ghaccount帐号
    public static int GH_EVENT_TYPE_PHONE_BIND = 9; //绑定手机
    public static int GH_EVENT_TYPE_EMAIL_BIND = 10; //绑定邮件
    /**
     * Facebook binding takes 24 even though it sits between 10 and 11 here, so code that needs a
     * new event number must check all the values, not just the neighbouring lines.
     */
    public static int GH_EVENT_TYPE_FACEBOOK_BIND = 24; //绑定FACEBOOK
    public static int GH_EVENT_TYPE_OPEN_PAY = 11; //打开充值界面
    public static int GH_EVENT_TYPE_PURCHASE_ITEM = 12; //请求购买余额
    public static int GH_EVENT_TYPE_OPEN_QUERY_ORDER = 13; //打开订单查询界面
    public static int GH_EVENT_TYPE_PURCHASE_SUCCESS = 14; //充值成功
    public static int GH_EVENT_TYPE_OPEN_CS = 15; //打开客服
    public static int GH_EVENT_TYPE_GUEST_BIND = 16; //绑定游客帐号
    public static int GH_EVENT_TYPE_SWITCH_SERVER = 17; //切换服务器
    public static int GH_EVENT_TYPE_FB_SHARE = 18; //FB SHARE
    public static int GH_EVENT_TYPE_FB_INVITE = 19; //FB邀请
    public static int GH_EVENT_TYPE_CREATE_ROLE = 20; //创角
    public static int GH_EVENT_TYPE_LOGOUT = 21; //登出
    public static int GH_EVENT_TYPE_START_GAME = 22; //进入游戏
    public static int GH_EVENT_TYPE_SELECT_ROLE = 23; //选人

    /**
     * Codes 25 to 27 continue after 24 and mark success steps in the store purchase and order
     * flow.
     */
    public static int GH_EVEVT_TYPE_GET_GP_ITEM_LIST_SUCCESS = 25; //获取gp商品列表成功
    public static int GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS = 26; //获取gh订单成功
    public static int GH_EVEVT_TYPE_GH_CONSUME_SUCCESS = 27; //GH订单消耗成功
    /**
     * The numbering jumps from 27 to 30, and no field in this class holds 28 or 29.
     */
    public static int GH_EVEVT_TYPE_FIREBASE_TOKEN = 30; //firebase token
}
