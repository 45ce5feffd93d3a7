/*
 * Row bean pairing an external tbUserId with a local userId; the login tests seed 9001 to 77 and
 * expect userid 77 in the session.
 */
package com.cyrirex.user.domain.register;

import com.cyrirex.domain.BaseDO;

/** 淘宝用户的注册记录 */
public class TaoBaoRegister extends BaseDO {

	private static final long serialVersionUID = 1L;

	private Long tbUserId;
	private Long userId;

	public Long getTbUserId() {
		return tbUserId;
	}

	public void setTbUserId(Long tbUserId) {
		this.tbUserId = tbUserId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
