/*
 * Stand-in for the Adobe AIR runtime's com.adobe.fre.FREContext, which no registry serves. The
 * host (the runtime; here AirHost) hands the context its Activity and receives its status events
 * through setActivity and setStatusListener. The real runtime supplies it.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext {
	private Activity activity;
	private BiConsumer<String, String> statusListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Runs the listener at once, or drops the event without one; AIR queues it asynchronously.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		if (statusListener != null)
			statusListener.accept(code, level);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setStatusListener(BiConsumer<String, String> statusListener) {
		this.statusListener = statusListener;
	}
}
