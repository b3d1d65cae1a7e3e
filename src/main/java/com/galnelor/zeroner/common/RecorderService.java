/*
 * Runs as an accessibility service that, once connected, asks the system for every accessibility
 * event type with generic feedback and logs its connection and interruptions. Each event it
 * receives has its type read inside a try block that logs and prints any exception thrown.
 */
package com.galnelor.zeroner.common;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class RecorderService extends AccessibilityService {
	static final String TAG = "RecorderService";
	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		Log.v(TAG, "onServiceConnected");
		// Set the type of events that this service wants to listen to. Others 
		// won't be passed to this service.  
		AccessibilityServiceInfo info = new AccessibilityServiceInfo(); 
		info.flags = AccessibilityServiceInfo.DEFAULT;
		info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		// The info object replaces the service's configuration, so these settings take effect only
		// after this call.
		this.setServiceInfo(info);
	}

	int runMode;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		try {
			event.getEventType();
		} catch (Exception e) {
			Log.d("TAGGGGGGGG", "Some exception");
			e.printStackTrace();
		}
	}

	@Override
	public void onInterrupt() {
		Log.v(TAG, "onInterrupt");
	}
}
