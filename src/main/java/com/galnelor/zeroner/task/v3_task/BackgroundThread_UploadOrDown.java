package com.galnelor.zeroner.task.v3_task;

import com.galnelor.zeroner.task.ITask;
import com.galnelor.zeroner.task.Queue;
import com.galnelor.zeroner.util.LogUtil;

/**
 * One of BackgroundThreadManager_upOrdown's workers: takes upload and download tasks from the
 * shared queue and runs them.
 */
public class BackgroundThread_UploadOrDown extends Thread {
    private Queue<ITask> queue;

    public BackgroundThread_UploadOrDown(String name, Queue<ITask> queue) {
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
