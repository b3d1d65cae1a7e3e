/*
 * Task whose task method is empty, so running it does nothing.
 */
package com.galnelor.zeroner.task;

public class UpdateSleepTask implements ITask {

	@Override
	public void task() {
	}
}
