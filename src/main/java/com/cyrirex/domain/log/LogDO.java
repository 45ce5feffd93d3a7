/*
 * Holds a time plus count and averageCost counters for buffered log rows, with value equality that
 * subclasses extend through their own fields.
 */
package com.cyrirex.domain.log;

import com.cyrirex.domain.BaseDO;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 缓冲日志的基类. equals/hashCode 取类、时间和子类自己的字段, 不取 count 和 averageCost,
 * 同一分钟内相同的日志合为一条.
 */
public abstract class LogDO extends BaseDO {

	private static final long serialVersionUID = 1L;

	/**
	 * Must match the field names exactly, since reflection excludes fields by name; a renamed
	 * counter would start splitting rows that should merge.
	 */
	private static final String[] COUNTERS = { "count", "averageCost" };

	private Date time;
	private int count;
	private long averageCost;

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getAverageCost() {
		return averageCost;
	}

	public void setAverageCost(long averageCost) {
		this.averageCost = averageCost;
	}

	@Override
	public boolean equals(Object obj) {
		// The exact-class check keeps a LogsPage and a SearchEngineLog apart even when all the
		// fields compared match.
		return obj != null && obj.getClass() == getClass() && EqualsBuilder.reflectionEquals(this, obj, COUNTERS);
	}

	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this, COUNTERS);
	}
}
