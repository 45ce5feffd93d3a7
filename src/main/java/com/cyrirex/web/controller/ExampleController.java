/*
 * Two sample handlers: one returns the logged-in user's session values as JSON, the other
 * redirects to a login URL that remembers an item page.
 */
package com.cyrirex.web.controller;

import com.cyrirex.aspect.LoginCheck;
import com.cyrirex.login.LoginRetainHelper;
import com.cyrirex.login.TaobaoItemRedirectParams;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/** An example of a controller on this web layer. */
@Controller
public class ExampleController extends BaseController {

	/** The login user's session, for a logged-in user only. */
	@LoginCheck
	@RequestMapping("/example/user")
	public void user(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// LinkedHashMap keeps the keys in this order in the JSON; each getter reads the request's
		// cookie session, which LoginCheck guards, since requests without a login get a 302 to a
		// login page instead.
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("userId", getLoginUserId());
		json.put("signedCookie", getSignedCookie());
		json.put("productVersion", getProductVersion());
		json.put("loginType", getLoginType());
		json.put("remoteHost", getRemoteHost());
		json.put("mobile", isMobileRequestByUa());
		writeJsonWithMap(json);
	}

	/** Redirects to Taobao's login, which comes back to the item page. */
	@RequestMapping("/example/item/{itemId}")
	public void item(HttpServletRequest request, HttpServletResponse response, @PathVariable("itemId") long itemId,
			@RequestParam(value = "mallId", defaultValue = "1") long mallId) {
		// mallId defaults to 1; ExampleControllerTest shows another mall id gives a mall path
		// instead of an item path, while the item's query and r travel in the retain value.
		set302Redirect(LoginRetainHelper.getTaobaoLoginURLWithRetain(TaobaoItemRedirectParams.generateByHttpRequest(request,
				itemId, mallId)));
	}
}
