package com.galnelor.zeroner.task;

import com.galnelor.zeroner.util.LogUtil;

import java.util.List;

/**
 * The queue of writes to the band (version 3 agreement). One worker runs the tasks in order and,
 * after each, waits until WristBandDevice reports the write done (removeTask), or WAIT_TIME
 * passes when no report comes (nothing was written: no link, or a frame held back).
 */
public class NewAgreementBackgroundThreadManager {
	private static final long WAIT_TIME = 1000;
	private static NewAgreementBackgroundThreadManager instance;
	private Queue<ITask> queue;
	private final Object lock = new Object();
	private ITask current;

	private NewAgreementBackgroundThreadManager() {
		queue = new Queue<ITask>();
		new Thread("NewAgreement - 1") {
			@Override
			public void run() {
				while (true) {
					try {
						runNext();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
	}

	public static synchronized NewAgreementBackgroundThreadManager getInstance() {
		if (instance == null) {
			instance = new NewAgreementBackgroundThreadManager();
		}
		return instance;
	}

	private void runNext() throws InterruptedException {
		ITask task = queue.removeHead();
		synchronized (lock) {
			current = task;
		}
		try {
			task.task();
		} catch (Exception e) {
			LogUtil.e("NewAgreement task failed: " + e);
		}
		synchronized (lock) {
			long end = System.currentTimeMillis() + WAIT_TIME;
			while (current == task && System.currentTimeMillis() < end) {
				lock.wait(end - System.currentTimeMillis());
			}
			current = null;
		}
	}

	public void addTask(ITask t) {
		queue.addTail(t);
	}

	public void addAllTask(List<ITask> tasks) {
		for (ITask t : tasks) {
			queue.addTail(t);
		}
	}

	/**
	 * The write of the running task is done (well or not): the next task may go.
	 */
	public void removeTask() {
		synchronized (lock) {
			current = null;
			lock.notifyAll();
		}
	}

	public void clearQueue() {
		queue.clear();
	}
}
