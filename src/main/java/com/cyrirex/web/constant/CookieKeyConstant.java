package com.cyrirex.web.constant;

/**
 * 用于cookie操作的常量类
 */
public class CookieKeyConstant{
    
    /**
     * cookies 域
     */
    @Deprecated
    public final static String COOKIE_DOMAIN =".shop-rebate.example";
    
    /**
     * Cookies 时间 ，单位为秒, 一个月 30*24*3600
     */
    @Deprecated
    public final static int COOKIE_EXPIRE_TIME = 60*60*24*30;
    /**
     * cookie 用户ID 的key
     * cookie 的删除 需domain和key同时记住 才可以删除
     */
    public final static String KEY_USER_ID = "userid";
    /**
     * 用户的昵称
     */
    public final static String KEY_USER_NICK = "nick";
    
    /**
     * 第一次来的域名/哪里
     */
    public final static String KEY_FIRST_FROM = "first_from";
    /**
     * 到访的域名/哪里
     */
    public final static String KEY_LAST_FROM = "last_from";
    /**
     * 新用户来自于哪里
     */
    public static final String KEY_NEW_DOMAIN = "new_domain";
    
    /**
     * 追踪用的Cookie key
     */
    public final static String KEY_COOKIE_TRACE_ID = "cyrirex_cookieid";
    
    /**
     * APP设备识别码
     */
    public final static String KEY_APP_DEVICE_COOKIE = "Device";

    /**
     * APP平台版本
     */
    public final static String KEY_APP_PRODUCT_VERSION = "ProductVersion";

    /**
     * APP登录类型 QQ/淘宝/微信 
     */
    public final static String KEY_APP_LOGIN_TYPE = "LoginType";
    
    /**
     * PC产生的浏览器端唯一标识码
     */
    public final static String KEY_BROWSER_DEVICE_COOKIE="tf8_browsercookiesign";
}
