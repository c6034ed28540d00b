package com.teltalio.threadpool;

import com.teltalio.util.LogUtil;

/**
 * Unit of background work run by ThreadPool. run() does taskCore() and hands the tasks it returns
 * to the pool as follow-up work.
 */
public abstract class Task implements Runnable {

	@Override
	public void run() {
		try {
			Task[] next = taskCore();
			if (next != null) {
				for (Task task : next) {
					if (task != null) {
						// Each follow-up goes through addTask, so its own needExecuteImmediate
						// decides between queue and own thread; null entries are skipped.
						ThreadPool.getInstance().addTask(task);
					}
				}
			}
		} catch (Exception e) {
			// A throwing taskCore schedules no follow-ups, and the exception is only logged, never
			// passed to the pool thread.
			LogUtil.log("Task", info() + " " + e);
		}
	}

	/** Short description for logs. */
	public abstract String info();

	/** True to run at once on a thread of its own instead of waiting in the pool's queue. */
	protected abstract boolean needExecuteImmediate();

	/** The task's work; returns the tasks to run after it, or null. */
	public abstract Task[] taskCore() throws Exception;
}
