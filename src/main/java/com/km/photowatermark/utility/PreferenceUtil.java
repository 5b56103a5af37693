package com.km.photowatermark.utility;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtil {
	/**
	 * The key in the default shared preferences, so whatever writes the position must use the same
	 * key.
	 */
	private static final String FONT_FACE_SPINNER_POSITION = "fontFaceSpinnerPosition";

	/** The saved position in the font list, 0 when none is saved. */
	public static int getFontFaceSpinnerPosition(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt(FONT_FACE_SPINNER_POSITION, 0);
	}
}
