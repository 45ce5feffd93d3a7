/*
 * Base for Spring MVC controllers that keeps the current request, response and session in
 * per-thread slots and offers helpers over them. Spring calls the @ModelAttribute method before
 * each handler method on the request thread, so the getters and helpers read that request's
 * objects. Login state, device id, product version and login type come from session attributes
 * keyed by the cookie constants, and the write helpers serialize results to JSON on the response.
 */
package com.cyrirex.web.controller;

import com.google.gson.Gson;
import com.cyrirex.common.utils.Tf8StringUtils;
import com.cyrirex.web.common.WebUtils;
import com.cyrirex.web.constant.CookieKeyConstant;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.bind.annotation.ModelAttribute;

public abstract class BaseController {
    /**
     * Thread-local because one controller instance serves concurrent requests; each worker thread
     * sees only the objects set for its own request.
     */
    protected ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();

    protected ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

    protected ThreadLocal<HttpSession> session = new ThreadLocal<HttpSession>();

    @ModelAttribute
    public void setReqAndRes(HttpServletRequest request, HttpServletResponse response) {
        this.request.set(request);
        this.response.set(response);
        // The no-argument getSession() creates a session if the request has none.
        this.session.set(request.getSession());
    }

    public HttpServletRequest getRequest() {
        return this.request.get();
    }

    public HttpServletResponse getResponse() {
        return this.response.get();
    }

    public HttpSession getSession() {
        return this.session.get();
    }

    public String getRemoteHost() {
        return WebUtils.getIpAddr(request.get());
    }

    /**
     * 根据request的UserAgent判断是否是移动端请求
     * 
     * @return
     */
    public boolean isMobileRequestByUa() {
        return WebUtils.isMobileBrowser(request.get());
    }

    protected boolean isLogin() {
        if (getLoginUserId() > 0)
            return true;
        return false;
    }

    protected long getLoginUserId() {
        // The attribute is read as a String and parsed, giving 0 when it is absent or not a
        // number, e.g. "123" gives 123 and null gives 0; isLogin treats any value above 0 as
        // logged in.
        return NumberUtils.toLong((String) session.get().getAttribute(CookieKeyConstant.KEY_USER_ID), 0);
    }

    /**
     * 获取PC的用户ID
     * 
     * @return
     */
    @Deprecated
    protected long getUserIdAtPC() {
        return getLoginUserId();
    }

    /**
     * 是否登录
     * 
     * @return
     */
    @Deprecated
    protected boolean isLoginAtPC() {
        if (getUserIdAtPC() > 0)
            return true;
        return false;
    }

    /**
     * 获取DeviceID 用于App登录
     * 
     * @return
     */
    protected String getSignedCookie() {
        String deviceCookie = (String) session.get().getAttribute(CookieKeyConstant.KEY_APP_DEVICE_COOKIE);
        // Falls back to the browser identifier when the app device attribute is blank, so app and
        // PC requests share one getter.
        if(Tf8StringUtils.isBlank(deviceCookie)){
            deviceCookie= (String) session.get().getAttribute(CookieKeyConstant.KEY_BROWSER_DEVICE_COOKIE);
        }
        return deviceCookie;
    }

    /**
     * 获取产品版本号
     * 
     * @return
     */
    protected String getProductVersion() {
        return (String) session.get().getAttribute(CookieKeyConstant.KEY_APP_PRODUCT_VERSION);
    }

    /**
     * 获取登录类型 登录类型 QQ/淘宝/微信
     * 
     * @return
     */
    protected String getLoginType() {
        return (String) session.get().getAttribute(CookieKeyConstant.KEY_APP_LOGIN_TYPE);
    }

    protected void setAttribute(String key, Object val) {
        request.get().setAttribute(key, val);
    }


    protected void set302Redirect(String url) {
        // Sets the status and Location header directly rather than calling sendRedirect, so the
        // response is not committed and the handler may still write to it.
        response.get().setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
        response.get().addHeader("Location", url);
    }

    protected void writeJson(Object t) {
        Gson gson = new Gson();
        String str = gson.toJson(t);
        writeJsonString(str);
    }

    protected void writeJsonString(String jsonString) {
        // The JSON is sent as text/html; an IOException from the writer is printed and swallowed,
        // so callers get no error.
        response.get().setContentType("text/html; charset=UTF-8");
        try {
            response.get().getWriter().println(jsonString);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void writeJsonWithMap(Map<String, ?> jsonMap) throws IOException {
        JSONObject json = JSONObject.fromObject(jsonMap);
        // The success key is added as true, replacing any success key already in the map; unlike
        // writeJsonString, I/O errors propagate to the caller.
        json.put("success", true);
        response.get().setContentType("text/html; charset=UTF-8");
        response.get().getWriter().print(json.toString());
    }
}
