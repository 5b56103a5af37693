/*
 * Receives the path of an image file after a save attempt.
 */
package com.km.photowatermark.utility;

public interface OnImageSavedListener {
	public void onImageSaved(String filePath);
}
