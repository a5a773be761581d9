/*
 * Hands out two shared task runners from one lazily created instance. One runs work on a small
 * thread pool, and the other posts it to the Android main looper. Each runner is built on its
 * first request under a double-checked lock on the provider, then reused for every later call.
 * Null tasks are skipped, and an exception thrown while handing a task over is printed, not
 * rethrown.
 */
package com.evvatec.comforthome.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 类说明：异步调用控制器
 */
public class ExecutorProvider {

	/**
	 * Read outside the lock, so it is volatile for the double-checked creation in getInstance; so
	 * are the two runners below.
	 */
	private static volatile ExecutorProvider instance;

	public static ExecutorProvider getInstance() {
		if (instance == null) {
			synchronized (ExecutorProvider.class) {
				if (instance == null) {
					instance = new ExecutorProvider();
				}
			}
		}

		return instance;
	}

	private volatile TaskRunner mainThreadRunner;
	private volatile TaskRunner backgroundRunner;

	/**
	 * 返回在后台线程池执行任务的TaskRunner
	 */
	public TaskRunner getBackgroundRunner() {
		if (backgroundRunner == null) {
			synchronized (this) {
				if (backgroundRunner == null) {
					backgroundRunner = new TaskRunner() {
						// With core 1, max 2 and a queue of 64, a second thread starts only once
						// 64 tasks wait behind the busy first one. With both threads busy and the
						// queue full, the default policy throws RejectedExecutionException, which
						// the catch below prints, and the task is lost.
						ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 300L, TimeUnit.SECONDS,
								new LinkedBlockingQueue<Runnable>(64));

						@Override
						public void execute(Runnable runnable) {
							if (runnable != null) {
								try {
									executor.execute(runnable);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					};
				}
			}
		}

		return backgroundRunner;
	}

	/**
	 * 返回在主UI线程执行任务的TaskRunner
	 */
	public TaskRunner getMainThreadRunner() {
		if (mainThreadRunner == null) {
			synchronized (this) {
				if (mainThreadRunner == null) {
					mainThreadRunner = new TaskRunner() {
						// Bound to the main looper, so every posted runnable runs on the UI thread
						// whichever thread called execute.
						Handler handler = new Handler(Looper.getMainLooper());

						@Override
						public void execute(Runnable runnable) {
							if (runnable != null) {
								try {
									handler.post(runnable);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					};
				}
			}
		}

		return mainThreadRunner;
	}
}
