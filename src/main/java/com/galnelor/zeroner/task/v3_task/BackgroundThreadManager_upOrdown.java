/*
 * Runs background work on three threads, which start when getInstance first builds the singleton.
 * Every thread gets the same Queue, and addTask appends to its tail, so callers only enqueue and
 * never touch the threads.
 */
package com.galnelor.zeroner.task.v3_task;

import com.galnelor.zeroner.task.ITask;
import com.galnelor.zeroner.task.Queue;

public class BackgroundThreadManager_upOrdown {
    private static final int THREAD_COUNTS = 3;
    private BackgroundThread_UploadOrDown threadArray[];
    private static BackgroundThreadManager_upOrdown instance;
    /**
     * Naming counter, so the threads are called "Thread - 1" through "Thread - 3".
     */
    private int mIndex = 1;
    private Queue<ITask> queue;

    private BackgroundThreadManager_upOrdown() {
        queue = new Queue<>();
        threadArray = new BackgroundThread_UploadOrDown[THREAD_COUNTS];
        for (int i = 0; i < THREAD_COUNTS; i++) {
            threadArray[i] = new BackgroundThread_UploadOrDown("Thread - " + mIndex, queue);
            threadArray[i].start();
            mIndex++;
        }

    }

    public static synchronized BackgroundThreadManager_upOrdown getInstance() {
        if (instance == null) {
            instance = new BackgroundThreadManager_upOrdown();
        }
        return instance;
    }

    public void addTask(ITask task) {
        queue.addTail(task);
    }

}
