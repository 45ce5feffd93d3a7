/*
 * Holds one cookie trace record: an id, the cookie identifier, the visit time, the page, the
 * referrer and a nick. Its getters and setters do no checks, so any field may be null.
 */
package com.cyrirex.web.domain.log;

import com.cyrirex.domain.BaseDO;

import java.util.Date;

public class CookieTrace extends BaseDO {

	private static final long serialVersionUID = 1L;

    private Long id;
	private String cookieId;
	/**
	 * The visit time keeps the Date reference it is given, and the getter returns that same
	 * object.
	 */
	private Date visitTime;
	private String page;
	private String refer;
	private String nick;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCookieId() {
		return cookieId;
	}

	public void setCookieId(String cookieId) {
		this.cookieId = cookieId;
	}

	public Date getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(Date visitTime) {
		this.visitTime = visitTime;
	}

	public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

}
