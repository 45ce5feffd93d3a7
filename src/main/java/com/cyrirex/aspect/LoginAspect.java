/*
 * Around advice for methods annotated with LoginCheck. It finds the servlet request and response
 * among the call's arguments and treats the caller as logged in only when the session attribute
 * "userid" parses to a positive long. Otherwise it clears the session and redirects to a login
 * page that carries the current URL back as its callback. Logged-in calls proceed with their
 * original arguments.
 */
package com.cyrirex.aspect;

import com.cyrirex.web.common.WebUtils;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Configurable;

@Aspect
@Configurable
public class LoginAspect {
	
	@Around("@annotation(loginCheck)")
	public Object doProtect(ProceedingJoinPoint pjpParam,LoginCheck loginCheck) throws Throwable
	{
		if(loginCheck != null)
		{
			HttpServletRequest request = null;
			HttpServletResponse response = null;
			// When several arguments share a servlet type, the last one seen is kept.
			for(Object obj : pjpParam.getArgs())
			{
				if(obj instanceof HttpServletRequest)
				{
					request = (HttpServletRequest)obj;
				}
				else if(obj instanceof HttpServletResponse)
				{
					response = (HttpServletResponse)obj;
				}
			}
			// Without both objects no redirect can be sent, so the annotated method is skipped and
			// the string "error" is returned in its place.
			if(response == null || request == null)
			{
				return "error";
			}
			else
			{
				// A missing or non-numeric attribute becomes 0, so null, "abc" and "-5" all count
				// as logged out.
				long  userId = NumberUtils.toLong((String)request.getSession().getAttribute("userid"),0);
				boolean isLogin = userId>0;
				if(!isLogin)
				{
					request.getSession().invalidate();
					String callBackUrl = "";
					// Mobile browsers go to the mobile login with a "callback" parameter and
					// others to the desktop login with "cp". Both carry the request URL, plus
					// "?query" when a query string exists, UTF-8 URL-encoded.
					if(WebUtils.isMobileBrowser(request))
					{
						callBackUrl = "http://m.portal.example/s/login?callback="+URLEncoder.encode(request.getRequestURL()+(request.getQueryString() == null ? "" : ("?"+request.getQueryString())), "UTF-8");
					}
					else
					{
						callBackUrl = "http://www.portal.example/login?cp="+URLEncoder.encode(request.getRequestURL()+(request.getQueryString() == null ? "" : ("?"+request.getQueryString())), "UTF-8");
					}
					response.sendRedirect(callBackUrl);
					// Returning null after the redirect means the annotated method never runs.
					return null;
				}
			}
		}
		return pjpParam.proceed(pjpParam.getArgs());
	}
}
