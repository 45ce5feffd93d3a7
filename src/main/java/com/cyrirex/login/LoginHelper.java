/*
 * Builds the mobile login URL whose callback parameter is the given URL, UTF-8 URL-encoded;
 * returns null if encoding throws.
 */
package com.cyrirex.login;

import java.net.URLEncoder;

public class LoginHelper {

	public static String getCallClientLoginUrl(String callBackUrl)
	{
		String loginCallbackUrl = null;
		try
		{
			loginCallbackUrl = "http://m.portal.example/s/login?callback="+URLEncoder.encode(callBackUrl,"UTF-8");
		}
		catch(Exception e)
		{
			
		}
		return loginCallbackUrl;
	}
}
