/*
 * Aggregates log records in memory and writes them to the database about once a minute. Callers
 * add records through log(), which stamps each with the current minute and merges equal records
 * into one pair of counters: call count and summed cost. A monitor thread swaps in a fresh buffer
 * every cycle and hands the old one to a single-thread executor, which computes averages and saves
 * each record through the DAO. Shutting the executor down through destroy() ends the monitor loop.
 */
package com.cyrirex.web.common;

import com.cyrirex.domain.log.LogDO;
import com.cyrirex.web.dao.WebAsyncLoggerDAO;

import java.util.Date;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.apache.log4j.Logger;

public class WebAsyncLogger {

	private static final Logger logger = Logger.getLogger(WebAsyncLogger.class);
	
	/**
	 * 60000毫秒即1分钟
	 */
	private static final int monitorCycle = 60000;
	
	private final ExecutorService persistPool = Executors.newSingleThreadExecutor();

	private static final int CAPACITY = 1024;

	private volatile ConcurrentMap<LogDO, Tf8AtomicInteger> logBuffer = new ConcurrentHashMap<LogDO, Tf8AtomicInteger>(CAPACITY);

	@Resource
	private WebAsyncLoggerDAO webAsyncLoggerDAO;
	
	public WebAsyncLogger() {
		// Each instance starts its own monitor thread. It is not a daemon thread; it ends when destroy() shuts the pool down.
		startMonitor();
	}

	private void startMonitor() {
        logger.error("AsyncLogger start!");
		new Thread(new Runnable() {
			public void run() {
				while (!persistPool.isShutdown()) {
					try {
						// The swap runs before the first wait, so the first persist gets an empty
						// or near-empty buffer.
						switchBuffer();

						// Used as an interruptible sleep: it waits the full cycle while the pool
						// runs, and returns early once the pool is shut down and idle, so the loop
						// check ends promptly.
						persistPool.awaitTermination(monitorCycle, TimeUnit.MILLISECONDS);
					} catch (Exception e) {
						logger.error("切换LogBuffer失败。", e);
					}
				}
			}
		}, "AsyncLogger_Monitor").start();
	}

	/** Stops the monitor thread and the pool. */
	@PreDestroy
	public void destroy() {
		persistPool.shutdown();
	}

	private void switchBuffer() {
		ConcurrentMap<LogDO, Tf8AtomicInteger> newBuffer = new ConcurrentHashMap<LogDO, Tf8AtomicInteger>(CAPACITY);// 新日志将会被填入新缓冲区
		final ConcurrentMap<LogDO, Tf8AtomicInteger> backup = logBuffer;
		// The field is volatile, so log() calls made after this assignment go to the new map while
		// the executor persists the old one.
		logBuffer = newBuffer;
		// The single-thread pool writes batches one at a time, in the order they were swapped out.
		persistPool.execute(new Runnable() {
			public void run() {
				persistLogs(backup);
			}
		});
	}

	private void persistLogs(ConcurrentMap<LogDO, Tf8AtomicInteger> backup) {
		if(backup == null || backup.isEmpty()){
			return;
		}
		
		long start = System.currentTimeMillis();
		for (Entry<LogDO, Tf8AtomicInteger> entry : backup.entrySet()) {
			LogDO log = entry.getKey();
			int count = entry.getValue().getCount().get();
			long costTime = entry.getValue().getCostSum().get();
			if(costTime >= 0){
				// Integer average, e.g. a cost sum of 100 over a count of 3 gives 33; a negative
				// sum, which the -1 default from log(LogDO) leaves, skips the average.
				log.setAverageCost(count==0?0:costTime/count);
			}
			log.setCount(count);
			write(log);
		}
		long end = System.currentTimeMillis();
		logger.error(String.format("AsyncLogger: 当前缓冲区的日志数为%d，入库耗时%d毫秒", backup.size(), (end - start)));
	}

	protected void write(LogDO log) {
		if (logger.isDebugEnabled()) {
			logger.debug("AsyncLogger save log. Log is " + log.getClass().getSimpleName());
		}
		webAsyncLoggerDAO.save(log);
	}

	public void log(LogDO log) {
		if (logger.isDebugEnabled()) {
			logger.debug("AsyncLogger add new log. Log is " + log.getClass().getSimpleName());
		}

		log(log, -1L);
	}

	public void log(LogDO log, long costTime) {//如果需要计算平均耗时，则传远大于0值，否则传-1即可。其他的无关值都传0
		log.setTime(nowToMinutes());// 快速（一分钟内）重复记录时使用LogDO的hashcode和equals，可以控制。
		
		// The first occurrence stores costTime as the initial sum with count 1; later equal
		// records add to the count and add positive costs, e.g. costs 100 then 50 give sum 150,
		// count 2, average 75.
		Tf8AtomicInteger counters = logBuffer.putIfAbsent(log, new Tf8AtomicInteger(new AtomicLong(costTime), new AtomicInteger(1))); 
		if (counters != null) {
			counters.getCount().incrementAndGet();
			if(costTime>0){
				counters.getCostSum().addAndGet(costTime);
			}
		}

	}

	// 当前时间截断到分钟
	private Date nowToMinutes() {
		// Drops the milliseconds past the whole minute, e.g. 125999 ms becomes 2 minutes, then
		// 120000 ms.
		long now = TimeUnit.MINUTES.toMillis(TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()));
		return new Date(now);
	}
	
	
	/**
	 * Holds the summed cost and the call count for one buffered log.
	 */
	class Tf8AtomicInteger {
		private AtomicLong costSum;
		private AtomicInteger count;
		
		public Tf8AtomicInteger(AtomicLong costSum, AtomicInteger count) {
			super();
			this.costSum = costSum;
			this.count = count;
		}

		public AtomicLong getCostSum() {
			return costSum;
		}

		public void setCostSum(AtomicLong costSum) {
			this.costSum = costSum;
		}

		public AtomicInteger getCount() {
			return count;
		}

		public void setCount(AtomicInteger count) {
			this.count = count;
		}

	}
}
