/*
 * Runs a subclass's execute on a new thread and delivers its result to the callback on the main
 * thread, tagged with the task id.
 */
package com.quaralia.frame.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：execute() 在子线程执行，结果在主线程交给 refresh。
 */
public abstract class BaseTask {

	public interface BaseTaskCallBack {
		void refresh(int taskId, Object obj);
	}

	/**
	 * Lets one callback tell apart the results of several tasks.
	 */
	private final int taskId;
	private final BaseTaskCallBack callBack;

	public BaseTask(int taskId, BaseTaskCallBack callBack) {
		this.taskId = taskId;
		this.callBack = callBack;
	}

	public abstract Object execute();

	public void start() {
		// Bound to the main looper, so refresh runs on the UI thread whichever thread calls start.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If execute throws, nothing is posted and the callback is never called.
				final Object obj = execute();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.refresh(taskId, obj);
						}
					}
				});
			}
		}).start();
	}
}
