package com.evvatec.comforthome.executor;

/**
 * 类说明：在指定的线程上执行任务
 */
public interface TaskRunner {

	/**
	 * 运行一个Runnable任务
	 * 
	 * @param runnable
	 *            表示要执行的特定任务
	 */
	public void execute(Runnable runnable);
}
