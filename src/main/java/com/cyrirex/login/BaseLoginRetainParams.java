package com.cyrirex.login;

/**
 * Supplies the path, query and refer that LoginRetainHelper packs into the retain value of the
 * login callback URL.
 */
public interface BaseLoginRetainParams {

	/** 要访问的业务链接 */
	public String getRequestMethod();

	/** 要访问的业务参数 */
	public String getRequestParams();

	/** Referer 广告来源 可以为空 */
	public String getRequestRefer();
}
