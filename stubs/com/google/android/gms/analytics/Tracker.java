package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics service's tracker, which is not served and is not rebuilt here: it
 * keeps the screen name it is given and sends nothing off the machine.
 */
public class Tracker {
	private String mScreenName;

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	/**
	 * Drops the hit; the analytics library's tracker sends it.
	 */
	public void send(Map<String, String> hit) {
	}
}
