/*
 * Lazily creates one process-wide executor and returns it to every caller, including
 * UpdateService's version check.
 */
package com.melronia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * @Description	线程池，对ExecutorService的封装
 */
public class ThreadPool {
	
	private static ExecutorService pool ;
	
	/**
	 * 获取线程池实例
	 */
	public static ExecutorService getInstance(){
		// The queue has no bound, so the executor never adds threads past its single core thread,
		// and tasks run one at a time in the order they were submitted.
		if(pool == null){
			// 队列不设上限，多出的任务排队等候，不会被拒绝
			pool = new ThreadPoolExecutor(1, 5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}
		return pool;
	}

}
