/*
 * Rebuilds session attributes from request cookies and writes every attribute change back to the
 * response as cookies. The constructor fills a map from cookies whose names start with
 * CookieSessionFilter.COOKIE_PREFIX, and then sets a HAS_LOGIN header. Reads go only to that map.
 * Writes and removals also go to the container session and to createCookie. Timing, id and
 * interval calls are delegated to the container session.
 */
package com.cyrirex.servlet;

import com.cyrirex.common.utils.codec.MixUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class HttpSessionWrapper implements HttpSession {
    private static Log log = LogFactory.getLog(HttpSessionWrapper.class);

    HttpServletRequest req;
    HttpServletResponse resp;

    /**
     * Keys are cookie names with the prefix removed, and values are the unmixed strings.
     * ConcurrentHashMap rejects null, so setAttribute and putValue need a non-null value.
     */
    Map<String, Object> session = new ConcurrentHashMap<String, Object>();

    HttpSessionWrapper(HttpServletRequest req, HttpServletResponse resp) {
        this.req = req;
        this.resp = resp;

        // With no cookies at all the constructor returns here, so no HAS_LOGIN header is added.
        if (req.getCookies() == null) {
            return;
        }

        String sessionValue = null;
        for (Cookie c : req.getCookies()) {

            // 确保只存储TAOFEN8 cookie前缀的cookie
            if (c.getName().startsWith(CookieSessionFilter.COOKIE_PREFIX)) {

                try {
                    // Reverses createCookie: the value is URL-decoded as UTF-8 first, then passed
                    // to MixUtils.unmix.
                    sessionValue = MixUtils.unmix(URLDecoder.decode(c.getValue(), "UTF-8"));
                    if (!StringUtils.isEmpty(sessionValue)) {
                        // String.replace removes every occurrence of the prefix, not just the
                        // leading one.
                        session.put(c.getName().replace(CookieSessionFilter.COOKIE_PREFIX, ""), sessionValue);
                    } else {
                        // An empty or null unmix result is still stored, as "", so the key counts
                        // as present.
                        session.put(c.getName().replace(CookieSessionFilter.COOKIE_PREFIX, ""), "");
                    }

                } catch (UnsupportedEncodingException e) {
                    log.error("[cookie filter]cookie value decode error : ", e);
                }
            }
        }
        // Any stored LOGIN_SUCCESS key gives HAS_LOGIN 1, even an empty one from the branch above.
        if(session.get(CookieSessionFilter.LOGIN_SUCCESS)==null){
        	resp.addIntHeader("HAS_LOGIN",0);
        }else{
        	resp.addIntHeader("HAS_LOGIN",1);
        }
    }

    public long getCreationTime() {
        return req.getSession().getCreationTime();
    }

    /**
     * Uses getSession(false), so it returns null instead of creating a container session.
     */
    public String getId() {
        HttpSession reqSession = req.getSession(false);
        if (reqSession != null) {
            return reqSession.getId();
        }
        return null;
    }

    public long getLastAccessedTime() {
        return req.getSession().getLastAccessedTime();
    }

    public ServletContext getServletContext() {
        return req.getSession().getServletContext();
    }

    public void setMaxInactiveInterval(int interval) {
        req.getSession().setMaxInactiveInterval(interval);
    }

    public int getMaxInactiveInterval() {
        return req.getSession().getMaxInactiveInterval();
    }

    @Deprecated
    public HttpSessionContext getSessionContext() {
        return req.getSession().getSessionContext();
    }

    /**
     * Container-session attributes are not consulted; only values that came from cookies or were
     * set through this wrapper are returned.
     */
    public Object getAttribute(String name) {
        return session.get(name);
    }

    public Object getValue(String name) {
        return session.get(name);
    }

    /**
     * Iterates the live key set; ConcurrentHashMap iterators are weakly consistent and do not
     * throw on concurrent changes.
     */
    public Enumeration getAttributeNames() {
        final Iterator<String> it = session.keySet().iterator();
        return new Enumeration() {
            public boolean hasMoreElements() {
                return it.hasNext();
            }

            public Object nextElement() {
                return it.next();
            }

        };
    }

    public String[] getValueNames() {
        String[] names = new String[session.keySet().size()];
        int i = 0;
        for (String name : session.keySet()) {
            names[i++] = name;
        }
        return names;
    }

    /**
     * getSession() creates a container session if none exists. The cookie holds value.toString(),
     * so a later request reads the value back as a String.
     */
    public void setAttribute(String name, Object value) {
        req.getSession().setAttribute(name, value);
        session.put(name, value);
        createCookie(resp, name, value.toString());
    }

    public void putValue(String name, Object value) {
        req.getSession().setAttribute(name, value);
        session.put(name, value);
        createCookie(resp, name, value.toString());
    }

    /**
     * An empty value makes createCookie send a max-age 0 cookie, which deletes it in the browser.
     */
    public void removeAttribute(String name) {
        req.getSession().removeAttribute(name);
        session.remove(name);
        createCookie(resp, name, "");
    }

    public void removeValue(String name) {
        req.getSession().removeAttribute(name);
        session.remove(name);
        createCookie(resp, name, "");
    }

    /**
     * Deletion cookies are queued before clear() empties the key set they come from.
     */
    public void invalidate() {
        for (String name : session.keySet()) {
            createCookie(resp, name, "");
        }
        session.clear();
        HttpSession reqSession = req.getSession(false);
        if (reqSession != null) {
            reqSession.invalidate();
        }
    }

    public boolean isNew() {
        return false;
    }

    /**
     * Value is mixed, then URL-encoded as UTF-8, and sent on path "/" for the whole domain.
     */
    private void createCookie(HttpServletResponse resp, String name, String value) {
        try {
            Cookie cookie = new Cookie(CookieSessionFilter.COOKIE_PREFIX + name, URLEncoder.encode(
                    MixUtils.mix(value), "UTF-8"));
            cookie.setDomain(".shop.example");
            // Empty means delete: max-age 0 rather than CookieSessionFilter.COOKIE_MAX_AGE.
            if (StringUtils.isEmpty(value)) {
                cookie.setMaxAge(0);
            } else {
                cookie.setMaxAge(CookieSessionFilter.COOKIE_MAX_AGE);
            }
            cookie.setPath("/");
            resp.addCookie(cookie);
        } catch (UnsupportedEncodingException e) {
            log.error("[cookie filter]cookie value encode error : ", e);
        }
    }
}
