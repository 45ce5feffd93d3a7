/*
 * Loads one TaoBaoRegister by tbUserId through GenericDAO.queryForObject and the SQL-map statement
 * named after the method.
 */
package com.cyrirex.user.manager;

import com.cyrirex.dao.GenericDAO;
import com.cyrirex.user.domain.register.TaoBaoRegister;

public class UCTaoBaoRegisterManager extends GenericDAO<TaoBaoRegister> {

	/** 没有注册记录时返回 null */
	public TaoBaoRegister getTaoBaoRegisterByTbUserId(long tbUserId) {
		return queryForObject("getTaoBaoRegisterByTbUserId", tbUserId);
	}
}
