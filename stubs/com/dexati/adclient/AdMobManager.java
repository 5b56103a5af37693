package com.dexati.adclient;

import android.app.Application;

/**
 * Stand-in for the ad service's client, which is not served and is not rebuilt here: no ad is
 * ever ready, so the app's screens carry on without one.
 */
public class AdMobManager {

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
