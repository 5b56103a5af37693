package com.km.photowatermark;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

public class ApplicationController extends Application {
	private Tracker mTracker;

	/** One tracker for the whole app, made on first use. */
	public synchronized Tracker getTracker() {
		// Synchronized so that two threads asking at once still share one tracker.
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}
