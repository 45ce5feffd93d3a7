/*
 * Holds the data of an item redirect request, read from servlet parameters by
 * generateByHttpRequest. It implements BaseLoginRetainParams so LoginRetainHelper can save the
 * target path, a query string and the refer across a login. The target path depends on mallId and
 * methodName, and the query string on six optional fields. userId, userAgent, openId and cookie
 * are carried along but put into neither.
 */
package com.cyrirex.login;

import com.cyrirex.common.utils.Tf8StringUtils;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

public class TaobaoItemRedirectParams implements Serializable,BaseLoginRetainParams{

	private static final long serialVersionUID = 8189193859231840071L;
	
	/**
	 * Mall ids above this value count as B2C malls; 1 and below take the schoolActivity or item
	 * paths.
	 */
	private final int MALL_ID_TAOBAO = 1;
	
	/** 淘宝商品ID */
	private long itemId;
	
	private String userId;
	private String from;
	private String productVersion;
	private String ttid;
	private String sid;
	private String userAgent;
	private String openId;
	private String cookie;
	private String refer;
	/** 商城ID 淘宝为1 否则 B2C商城 */
	private long mallId;
	
	/**
	 * Not set by generateByHttpRequest, so objects built there get the B2C or item path unless a
	 * caller sets it.
	 */
	private String methodName;
	
	private String rateFrom;
	private String tkRate;

	@Override
	public String getRequestMethod() {
		// The mall check comes first, so a B2C item ignores methodName: mallId 3 and itemId 42
		// give "/b2cmall-3/42". With mallId 1, methodName "SchoolActivity" gives
		// "/schoolActivity/42" because the match ignores case, and "schoolActivityCheck" gives a
		// path without the item id.
		if(isB2CMall())
			return "/b2cmall-"+getMallId()+"/"+getItemId();
		else if(!Tf8StringUtils.isBlank(getMethodName()) && getMethodName().equalsIgnoreCase("schoolActivity"))
			return "/schoolActivity/"+getItemId();
		else if(!Tf8StringUtils.isBlank(getMethodName()) && getMethodName().equalsIgnoreCase("schoolActivityCheck"))
			return "/schoolActivityCheck";
		else
			return "/item/"+getItemId();
	}

	@Override
	public String getRequestParams() {
		// Fields are added in the fixed order f, p, ttid, sid, rateFrom, tkRate, skipping those
		// where Tf8StringUtils.isBlank is true. The first added takes "?" and later ones "&", so
		// from "a" and sid "s" give "?f=a&sid=s". Values are not encoded, and with no fields the
		// result is an empty string.
		StringBuffer sb = new StringBuffer();
		boolean firstParam = true;
		if(!Tf8StringUtils.isBlank(from)){
			if (firstParam) {
				sb.append("?f=").append(from);
				firstParam = false;
			}else{
				sb.append("&f=").append(from);
			}
		}
		if(!Tf8StringUtils.isBlank(productVersion)){
			if (firstParam) {
				sb.append("?p=").append(productVersion);
				firstParam = false;
			}else{
				sb.append("&p=").append(productVersion);
			}
		}
		if(!Tf8StringUtils.isBlank(ttid)){
			if (firstParam) {
				sb.append("?ttid=").append(ttid);
				firstParam = false;
			}else{
				sb.append("&ttid=").append(ttid);
			}
		}
		if(!Tf8StringUtils.isBlank(sid)){
			if (firstParam) {
				sb.append("?sid=").append(sid);
				firstParam = false;
			}else{
				sb.append("&sid=").append(sid);
			}
		}
		if(!Tf8StringUtils.isBlank(rateFrom)){
			if (firstParam) {
				sb.append("?rateFrom=").append(rateFrom);
				firstParam = false;
			}else{
				sb.append("&rateFrom=").append(rateFrom);
			}
		}
		if(!Tf8StringUtils.isBlank(tkRate)){
			if (firstParam) {
				sb.append("?tkRate=").append(tkRate);
				firstParam = false;
			}else{
				sb.append("&tkRate=").append(tkRate);
			}
		}
		return sb.toString();
	}
	
	@Override
	public String getRequestRefer()
	{
		return getRefer();
	}
	
	/**生成TaobaoItemRedirectParams **/
	public static TaobaoItemRedirectParams generateByHttpRequest(HttpServletRequest request,long itemId,long mallId)
	{
		TaobaoItemRedirectParams params = new TaobaoItemRedirectParams();
		params.setMallId(mallId);
		params.setItemId(itemId);
		params.setUserId(request.getParameter("userId"));
		// "f" wins; "mobilePage" is used only when "f" is blank, and "p" takes precedence over
		// "productVersion" in the same way.
		params.setFrom(Tf8StringUtils.isBlank(request.getParameter("f"))?request.getParameter("mobilePage"):request.getParameter("f"));
		params.setProductVersion(Tf8StringUtils.isBlank(request.getParameter("p"))?request.getParameter("productVersion"):request.getParameter("p"));
		params.setTtid(request.getParameter("ttid"));
		params.setSid(request.getParameter("sid"));
		// The user agent comes from the request header, not from a parameter.
		params.setUserAgent(request.getHeader("User-Agent"));
		params.setOpenId(request.getParameter("openId"));
		params.setCookie(request.getParameter("cookie"));
		// The refer comes from the "r" parameter and later follows the saved request after "-".
		params.setRefer(request.getParameter("r"));
		params.setRateFrom(request.getParameter("rateFrom"));
		params.setTkRate(request.getParameter("tkRate"));
		return params;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getTtid() {
		return ttid;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public long getMallId() {
		return mallId;
	}

	public void setMallId(long mallId) {
		this.mallId = mallId;
	}

	public String getRefer() {
		return refer;
	}

	public void setRefer(String refer) {
		this.refer = refer;
	}
	
	/**
	 * True when a cookie parameter was supplied; neither the request path nor the query string
	 * depends on it.
	 */
	public boolean isFromApp()
	{
		return !Tf8StringUtils.isBlank(cookie);
	}
	
	public boolean isB2CMall()
	{
		if(mallId>MALL_ID_TAOBAO)
			return true;
		return false;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getRateFrom() {
		return rateFrom;
	}

	public void setRateFrom(String rateFrom) {
		this.rateFrom = rateFrom;
	}

	public String getTkRate() {
		return tkRate;
	}

	public void setTkRate(String tkRate) {
		this.tkRate = tkRate;
	}


	/**
	 * Omits mallId, methodName, rateFrom and tkRate.
	 */
	@Override
	public String toString() {
		return "TaobaoItemRedirectParams [itemId=" + itemId + ", userId="
				+ userId + ", from=" + from + ", productVersion="
				+ productVersion + ", ttid=" + ttid + ", sid=" + sid
				+ ", userAgent=" + userAgent + ", openId=" + openId
				+ ", cookie=" + cookie + ", refer=" + refer + "]";
	}

	
}
