package com.cyrirex.web.dao;

import com.cyrirex.domain.log.LogDO;

/**
 * 访问日志记录的开发接口
 */
public interface WebAsyncLoggerDAO {

    /**
     * 记录日志，先插入，插入失败时更新
     * @param log
     */
    void save(LogDO log);
}
