/*
 * Reads app client parameters on each request and, when they pass checks, stores device, version,
 * user id and login type in the session. The request then always continues down the chain.
 * Unsigned requests are accepted only when the version check does not rank productVersion above
 * 8.2, and their user id is converted first. Signed requests are accepted only when the MD5 of the
 * joined parameters plus KEY equals sign, and they store the user id as sent.
 */
package com.cyrirex.web.filter;

import com.cyrirex.common.utils.Tf8AppVersionUtils;
import com.cyrirex.common.utils.Tf8StringUtils;
import com.cyrirex.common.utils.codec.Md5Encrypt;
import com.cyrirex.web.common.WapUserIdConvertor;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AppRequestURLFilter implements Filter {

	private static Log log = LogFactory.getLog(AppRequestURLFilter.class);

	private static final String KEY = "YOUR_SIGN_KEY";

	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {

		// Any exception, including a failed cast to HttpServletRequest, is logged and the request
		// still proceeds.
		try {
			HttpServletRequest req = (HttpServletRequest) request;

			String cookie = req.getParameter("cookie");
			String userIdStr = req.getParameter("userId");
			String productVersion = req.getParameter("productVersion");
			String loginType = req.getParameter("loginType");
			String sign = req.getParameter("sign");

			Long userId = 0L;
			if (!Tf8StringUtils.isEmpty(cookie) && !Tf8StringUtils.isEmpty(productVersion)) {
				if (Tf8StringUtils.isEmpty(sign)) {
					if (!Tf8AppVersionUtils.isHigherVersion(productVersion, 8.2f)) {

						req.getSession().setAttribute("Device", cookie);
						req.getSession().setAttribute("ProductVersion", productVersion);

						// A missing or non-numeric userId becomes 0, so no user is stored.
						userId = NumberUtils.toLong(userIdStr, 0);
						if (userId > 0) {

							userId = WapUserIdConvertor.getUserIdByTbUserId(userId);
							// The conversion result may be null, so it is checked before use.
							if (userId != null && userId > 0) {
								req.getSession().setAttribute("userid", String.valueOf(userId));
								if (!Tf8StringUtils.isEmpty(loginType)) {
									req
											.getSession()
											.setAttribute("LoginType", loginType);
								}
							}
						}
					}
				}
				// 带签名的请求需经过签名验证
				else {
					StringBuilder sb = new StringBuilder();
					sb.append(cookie);
					// A missing userId or loginType parameter is appended as the text null by
					// StringBuilder.
					sb.append(userIdStr);
					sb.append(productVersion);
					// iPhone 客户端登录类型为空时按 "(null)" 参与签名
					if (productVersion != null && productVersion.startsWith("IPhone") && "".equals(loginType)) {
						loginType = "(null)";
					}
					sb.append(loginType);
					sb.append(KEY);
					boolean validate = Md5Encrypt.md5(sb.toString(), "utf-8").equals(sign);
					// A mismatch sets nothing, and any attributes already in the session stay as
					// they were.
					if (validate) {
						req.getSession().setAttribute("Device", cookie);
						req.getSession().setAttribute("ProductVersion", productVersion);
						userId = NumberUtils.toLong(userIdStr, 0);
						if (userId > 0) {
							req.getSession().setAttribute("userid", userIdStr);
							if (!Tf8StringUtils.isEmpty(loginType)) {
								req.getSession().setAttribute("LoginType", loginType);
							}
						}
					}
				}

			}

		} catch (Exception e) {
			log.error("AppRequestURLFilter error, ", e);
		}
		chain.doFilter(request, response);

	}

	public void init(FilterConfig filterConfig) throws ServletException {
		log.error("AppCookieAndUserIdFilter init....");
	}

}
