/*
 * Base for DAOs: subclasses call insert and queryForObject with an SQL-map statement name, and
 * each wraps the matching SqlMapClient call.
 */
package com.cyrirex.dao;

import java.sql.SQLException;

import com.ibatis.sqlmap.client.SqlMapClient;

/** DAO 基类, SQLException 转为非受检异常抛出 */
public abstract class GenericDAO<T> {

	/**
	 * Must be injected through the setter before any query runs.
	 */
	private SqlMapClient sqlMapClient;

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	/** 返回生成的主键 */
	protected Object insert(String statementName, Object parameter) {
		try {
			return sqlMapClient.insert(statementName, parameter);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected T queryForObject(String statementName, Object parameter) {
		try {
			// Erased cast: a wrong result type fails only where the caller uses it, as a
			// ClassCastException.
			return (T) sqlMapClient.queryForObject(statementName, parameter);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
