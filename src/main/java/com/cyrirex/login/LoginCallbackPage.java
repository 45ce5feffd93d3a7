/*
 * Names the login pages a login redirect can come back to. Each pairs a page URL with the retain
 * key that is placed before the saved request, so the page can tell its callbacks apart.
 */
package com.cyrirex.login;

public enum LoginCallbackPage {

	CYRIREX_PAGE("http://m.portal.example/iphone/login.jsp","callback"),
	HAIHU_PAGE("http://m.portal.example/login_haihu.jsp","callbackHaihu"),
	SEO_PAGE("http://m.portal.example/iphone/login.jsp","callbackSeo");
	
	private String pageUrl;
	private String retainKey;
	
	LoginCallbackPage(String pageUrl,String retainKey)
	{
		this.pageUrl = pageUrl;
		this.retainKey = retainKey;
	}
	
	/**
	 * Yields pageUrl plus "?retain=<key>_${retain}"; LoginRetainHelper replaces the literal
	 * ${retain} placeholder with the saved request.
	 */
	public String getPageUrl()
	{
		return pageUrl+"?retain="+retainKey+"_${retain}";
	}
	
	public void setPageUrl(String pageUrl)
	{
		this.pageUrl = pageUrl;
	}
	
	public String getRetainKey()
	{
		return retainKey;
	}
	
	public void setRetainKey(String retainKey)
	{
		this.retainKey = retainKey;
	}
	
	/**
	 * Unknown or null keys fall back to CYRIREX_PAGE, since equals(null) is false for every
	 * constant.
	 */
	public static LoginCallbackPage getLoginCallbackPageWithKey(String retainKey)
	{
		for(LoginCallbackPage page : values())
		{
			if(page.getRetainKey().equals(retainKey))
			{
				return page;
			}
		}
		return CYRIREX_PAGE;
	}
}
