package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's hit builders, which are not served and are not rebuilt
 * here: a screen-view hit is an empty map that Tracker never sends anywhere.
 */
public class HitBuilders {

	public static class AppViewBuilder {
		/**
		 * Always empty here; the analytics library's builder fills the map with the hit's
		 * parameters.
		 */
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
