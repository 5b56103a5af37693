/*
 * Opens the photo picker on a fresh start, passes a picked photo's path to StickerActivity as the
 * "url" extra, and finishes in every case.
 */
package com.km.photowatermark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.km.photowatermark.customeGallery.ImagePickerActivity;

/**
 * The launcher: picks a photo from the gallery and opens it in the editor.
 */
public class MainActivity extends Activity {
	private static final int REQUEST_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when the activity is restored from saved state, so recreation does not launch a
		// second picker.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, ImagePickerActivity.class), REQUEST_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty result opens nothing, and the activity still finishes below.
		if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
			Intent editor = new Intent(this, StickerActivity.class);
			editor.putExtra("url", data.getStringExtra("path"));
			startActivity(editor);
		}
		finish();
	}
}
