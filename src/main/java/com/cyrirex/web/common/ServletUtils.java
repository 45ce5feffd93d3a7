/*
 * Static helpers for web code: they read and write servlet context attributes through Spring's
 * current web application context, decide whether a request asks for a cache refresh, and read a
 * day-precision date parameter with a fallback.
 */
package com.cyrirex.web.common;

import com.cyrirex.common.utils.Tf8DateUtils;
import com.cyrirex.common.utils.Tf8StringUtils;
import com.cyrirex.utils.CacheUtils;

import java.text.ParseException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.ContextLoader;

public class ServletUtils {
    
    public static final Object getServletContextAttr(String name){
        return ContextLoader.getCurrentWebApplicationContext().getServletContext().getAttribute(name);
    }
    
    public static final void setServletContextAttr(String name,Object o){
        ContextLoader.getCurrentWebApplicationContext().getServletContext().setAttribute(name, o);
    }
    
    /**
     * True when the global cache flag is set or the request carries cmd=refresh; a null request
     * checks only the global flag.
     */
    public static final boolean isRefreshFlag(HttpServletRequest request){
        if(CacheUtils.isRefreshFlag()|| (request !=null && "refresh".equals(request.getParameter("cmd"))) ){
            return true;
        }
        
        return false;
    }

    public static Date parseDayDateHasDefault(HttpServletRequest request,String paramName,Date defaultValue) throws ParseException{
       
        String dateStr=request.getParameter(paramName);
        
        // A missing or blank parameter is replaced by the default formatted as a day, so both
        // paths go through the same day parse.
        if(dateStr == null || Tf8StringUtils.isBlank(dateStr)){
            dateStr=Tf8DateUtils.getFormatForDay(defaultValue);
        }
        
        return Tf8DateUtils.parseForDay(dateStr);
    }
}
