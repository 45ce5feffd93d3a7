/*
 * Stores a log object by running an insert statement and, if that throws, an update statement.
 * Both statement names are built from the object's runtime class.
 */
package com.cyrirex.web.dao.impl;

import com.cyrirex.dao.GenericDAO;
import com.cyrirex.domain.log.LogDO;
import com.cyrirex.web.dao.WebAsyncLoggerDAO;

/**
 * 记录访问日志DAO
 */
public class WebAsyncLoggerDAOImpl extends GenericDAO<LogDO> implements WebAsyncLoggerDAO {

    /**
     * 先插入一次，如果期间产生异常，则尝试更新一次数据
     * @see com.cyrirex.web.dao.WebAsyncLoggerDAO#save(com.cyrirex.domain.log.LogDO)
     */
    @Override
    public void save(LogDO log) {

        // A plain LogDO yields insertLogDO and updateLogDO, while a subclass gets its own pair of
        // names.
        String className = log.getClass().getSimpleName();
        try {

            super.insert("insert" + className, log);

        } catch (Exception e) {
            // Exceptions from the update are not caught and reach the caller.
            super.insert("update" + className, log);
        }
    }

}
