package com.galnelor.zeroner.task;

import java.util.LinkedList;

/**
 * A first-in first-out queue shared by a manager and its worker threads: workers block in
 * removeHead until a task is added.
 */
public class Queue<T> {
	private LinkedList<T> list = new LinkedList<T>();

	public synchronized void addTail(T t) {
		list.addLast(t);
		notifyAll();
	}

	public synchronized T removeHead() throws InterruptedException {
		while (list.isEmpty()) {
			wait();
		}
		return list.removeFirst();
	}

	public synchronized void clear() {
		list.clear();
	}
}
