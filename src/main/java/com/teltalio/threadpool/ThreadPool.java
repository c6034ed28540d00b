package com.teltalio.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide pool for Tasks: queued tasks share a few worker threads, tasks that need to run
 * immediately get a thread of their own.
 */
public class ThreadPool {

	private static final int POOL_SIZE = 4;
	private static ThreadPool instance;

	/**
	 * At most POOL_SIZE (4) queued tasks run at once; the rest wait in the executor's unbounded
	 * queue.
	 */
	private final ExecutorService queued = Executors.newFixedThreadPool(POOL_SIZE);
	/**
	 * Starts a new thread whenever none is idle, so immediate tasks never wait, with no limit on
	 * threads.
	 */
	private final ExecutorService immediate = Executors.newCachedThreadPool();

	private ThreadPool() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	public void addTask(Task task) {
		if (task.needExecuteImmediate()) {
			immediate.execute(task);
		} else {
			queued.execute(task);
		}
	}
}
