/*
 * Unit of work with a single task method taking and returning nothing.
 */
package com.galnelor.zeroner.task;

public interface ITask {

	public void task();
}
