/*
 * Lazily created singleton that starts one worker thread on a queue shared with it; addTask
 * appends each task to the queue's tail and clearQueue empties it.
 */
package com.galnelor.zeroner.task;

public class BackgroundThreadManager {
	private static final int THREAD_COUNTS = 1;
	private static BackgroundThreadManager instance = null;
	private BackgroundThreadOldAgreement[] threadArray;
	private int mIndex;
	private Queue<ITask> queue;
	
	private BackgroundThreadManager(){
		mIndex = 0;
		queue = new Queue<ITask>();
		threadArray = new BackgroundThreadOldAgreement[THREAD_COUNTS];
		for(int i=0; i<THREAD_COUNTS; ++i) {
			++mIndex;
			threadArray[i] = new BackgroundThreadOldAgreement("Thread - " + mIndex, queue);
			threadArray[i].start();
		}
	}
	
	/**
	 * Synchronized so concurrent first calls cannot build two managers and start extra threads.
	 */
	public static synchronized BackgroundThreadManager getInstance(){
		if(instance == null){
			instance = new BackgroundThreadManager();
		}
		return instance;
	}
	
	public void addTask(ITask t){
		queue.addTail(t);
	}
	
	public void clearQueue(){
		queue.clear();
	}
}
