/*
 * Saves a business request (path, query parameters and an optional refer) into a "retain" string
 * and embeds it in a login callback page URL. That URL is appended, URL-encoded, as the redirect
 * target of an external OAuth authorize URL. After login, the retain string is decoded back into a
 * request link and its refer. For example, "/item/5" with "?f=a&p=b" and refer "r1" becomes
 * "/item/5?request={f:a^$^p:b}-r1". getTaoFen8URLByRetain turns that back into "/item/5?f=a&p=b",
 * and getReferByRetain turns it into "r1".
 */
package com.cyrirex.login;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/*** 登录辅助类 */
public class LoginRetainHelper {

	/**
	 * The redirect_uri parameter is left last and empty so callers can append an already
	 * URL-encoded redirect.
	 */
	public final static String TAOBAO_LOGIN_URL = "https://oauth.taobao.com/authorize?response_type=token&client_id=YOUR_CLIENT_ID&state=1212&scope=item&view=wap&redirect_uri=";
	
	public static String getTaobaoLoginURLWithRetain(String method,String params)
	{
		return getTaobaoLoginURLWithRetain(method,params,null);
	}
	
	/** params包括业务方法method,业务method所需要的参数,refer参数 */
	public static String getTaobaoLoginURLWithRetain(BaseLoginRetainParams params)
	{
		return getTaobaoLoginURLWithRetain(params.getRequestMethod(),params.getRequestParams(),params.getRequestRefer());
	}
	
	public static String getTaobaoLoginURLWithRetain(String method,String params,String refer)
	{
		// Uses CYRIREX_PAGE as the callback page.
		return getTaobaoLoginURLWithRetainAndPage(method, params, refer,LoginCallbackPage.CYRIREX_PAGE);
	}
	
	public static String getTaobaoLoginURLWithRetainAndPage(String method,String params ,String refer,LoginCallbackPage page)
	{
		// 获取业务方法及传入参数
		if(StringUtils.isBlank(method))
			return null;
		// Reached only with a non-blank method; a blank one returns null without building a URL.
		String retain = convertRetainToRequestPattern(method, params);
		return generateTaobaoLoginURLWithRetain(retain,refer,page);
	}
	
	private static String convertRetainToRequestPattern(String method,String params)
	{
		// Keys and values split at the first "=", so "a=b=c" keeps "b=c" as the value. Pieces that
		// are blank or lack "=" are skipped, and if none remain no "?request=" part is added,
		// leaving just the method.
		StringBuffer retain = new StringBuffer();
		retain.append(method);
		if(!StringUtils.isBlank(params))
		{
			if(params.startsWith("?"))
				params = params.substring(1);
			boolean hadParam = false;
			for(String kav : params.split("&"))
			{
				if(StringUtils.isBlank(kav) || kav.indexOf("=") < 0)
					continue;
				String key = kav.substring(0, kav.indexOf("="));
				String value = kav.substring(kav.indexOf("=")+1);
				if(!hadParam)
				{
					// The first pair opens "?request={key:value", later pairs join with "^$^", and
					// the closing "}" is added after the loop.
					retain.append("?request=").append("{").append(key).append(":").append(value);
					hadParam = true;
				}
				else
					retain.append("^$^").append(key).append(":").append(value);
			}
			if(hadParam)
				retain.append("}");
			
		}
		return retain.toString();
	}
	
	private static String generateTaobaoLoginURLWithRetain(String retain,String refer,LoginCallbackPage page)
	{
		// 生成淘宝登录连接
		String redirectURL = null;
		if(page != null) redirectURL = page.getPageUrl();
		else redirectURL = LoginCallbackPage.CYRIREX_PAGE.getPageUrl();
		// For CYRIREX_PAGE this gives the page URL with "?retain=callback_" followed by the retain
		// string.
		redirectURL = redirectURL.replace("${retain}", retain);
		
		if(!StringUtils.isBlank(refer))
		{
			// The refer follows the closing "}" after a "-", which getReferByRetain relies on to
			// cut it off.
			redirectURL += "-"+refer;
		}
		try
		{
			// The whole callback is encoded once, so its own "?", "&" and braces stay inside the
			// redirect_uri value.
			redirectURL = URLEncoder.encode(redirectURL,"utf-8");
		}
		catch(UnsupportedEncodingException e)
		{
		}
		StringBuffer sb = new StringBuffer();
		sb.append(TAOBAO_LOGIN_URL).append(redirectURL);
		return sb.toString();
	}
	
	/** 将 method?request={key:value^$^key:value} 形式的retain还原为请求链接 */
	public static String getTaoFen8URLByRetain(String retain)
	{
		StringBuffer sb = new StringBuffer();
		// Paths without a leading "/" or "http" get a "/" prepended; a null retain returns an
		// empty string.
		if(retain != null && !retain.startsWith("http") && !retain.startsWith("/"))
		{
			sb.append("/");
		}
		if(retain == null)
			return sb.toString();
		// A retain with no "?", or one that ends in "?", is copied through unchanged.
		if(retain.indexOf("?")>=0 && retain.indexOf("?") != retain.length()-1)
		{
			// The method part keeps its trailing "?", so the rebuilt parameters follow it
			// directly.
			String method = retain.substring(0,retain.indexOf("?")+1);
			sb.append(method);
			String paramStr = retain.substring(retain.indexOf("?")+1);
			Map<String,String> paramsMap = paramStr2Map(paramStr);
			String request = paramsMap.get("request");
			// Without a request key, the parameter string is appended as it was.
			if(request == null)
				return sb.append(paramStr).toString();
			if(request.startsWith("{") && request.endsWith("}"))
			{
				request = request.substring(1,request.length()-1);
			}
			else if(request.startsWith("{") && request.indexOf("}")>1)
			{
				request = request.substring(1,request.lastIndexOf("}"));
			}
			if(!StringUtils.isBlank(request))
			{
				// Pairs split on the literal "^$^" separator and then at the first ":", so
				// "f:a^$^p:b" is rebuilt as "f=a&p=b".
				String[] keyAndValues = request.split("\\^\\$\\^");
				boolean hadParam = false;
				for(String kav : keyAndValues)
				{
					String key = kav.substring(0, kav.indexOf(":"));
					String value = kav.substring(kav.indexOf(":")+1);
					if(!hadParam)
					{
						sb.append(key).append("=").append(value);
						hadParam = true;
					}
					else
					{
						sb.append("&").append(key).append("=").append(value);
					}
				}
			}
		}
		else
		{
			sb.append(retain);
		}
		return sb.toString();
	}
	
	public static String getReferByRetain(String retain)
	{
		String refer = null;
		if(retain.indexOf("?")>=0 && retain.indexOf("?") != retain.length()-1)
		{
			String paramStr = retain.substring(retain.indexOf("?")+1);
			Map<String,String> paramsMap = paramStr2Map(paramStr);
			String request = paramsMap.get("request");
			if(!StringUtils.isEmpty(request))
			{
				if(request.startsWith("{") && request.endsWith("}"))
				{
					return null;
				}
				else if(request.startsWith("{") && request.indexOf("}")>1)
				{
					// The +2 skips the "}" and the "-" separator, so "{f:a}-r1" gives "r1". A
					// request ending in "}" has no refer and yields null, as does a missing
					// request. A request not starting with "{" leaves the refer null.
					refer = request.substring(request.lastIndexOf("}")+2);
				}
			}
			else
			{
				return null;
			}
		}
		return refer;
	}
	
	public static Map<String,String> paramStr2Map(String paramStr)
	{
		// Pieces need "=" after at least one character, so "=x" and "flag" are dropped. Values
		// split at the first "=", and a repeated key keeps its first position but takes the last
		// value.
		String[] params = paramStr.split("&");
		Map<String,String> paramsMap = new LinkedHashMap<String,String>(params.length);
		for(String param : params)
		{
			if(param.indexOf("=")>0)
			{
				String key = param.substring(0, param.indexOf("="));
				String val = param.substring(param.indexOf("=")+1);
				paramsMap.put(key, val);
			}
		}
		return paramsMap;
	}
	
	public static String paramsMapToQueryString(Map<String,String> paramsMap)
	{
		// Null or empty maps return null rather than an empty string. Keys and values are joined
		// in the map's iteration order without encoding.
		if(MapUtils.isEmpty(paramsMap))
		{
			return null;
		}
		StringBuilder queryString = new StringBuilder();
		for(String key : paramsMap.keySet())
		{
			queryString.append(key).append("=").append(paramsMap.get(key)).append("&");
		}
		if(queryString.toString().endsWith("&"))
		{
			return queryString.substring(0,queryString.lastIndexOf("&"));
		}
		else
		{
			return queryString.toString();
		}
		
	}
}
