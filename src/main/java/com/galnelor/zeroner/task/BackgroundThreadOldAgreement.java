package com.galnelor.zeroner.task;

import com.galnelor.zeroner.util.LogUtil;

/**
 * Worker of BackgroundThreadManager: runs the queued tasks one after another. The old-agreement
 * write and read tasks pace themselves with their own sleep.
 */
public class BackgroundThreadOldAgreement extends Thread {
	private Queue<ITask> queue;

	public BackgroundThreadOldAgreement(String name, Queue<ITask> queue) {
		super(name);
		this.queue = queue;
	}

	@Override
	public void run() {
		while (true) {
			try {
				queue.removeHead().task();
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				LogUtil.e(getName() + " task failed: " + e);
			}
		}
	}
}
