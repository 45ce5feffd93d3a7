package com.cyrirex.cache;

/** 当前请求的缓存提示, 由过滤器设置和清除 */
public class CacheContext {

	/** 级联缓存刷新标志位 */
	public static final ThreadLocal<Boolean> refreshFlag = new ThreadLocal<Boolean>();

	/** 请求对应的缓存方法 */
	public static final ThreadLocal<String> method = new ThreadLocal<String>();
}
