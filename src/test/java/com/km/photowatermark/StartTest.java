/*
 * Covers the launcher. On start it opens the gallery for a result. When a photo is chosen, it
 * passes that photo's path to the editor as the url extra and finishes. When the gallery is left
 * with back, it finishes without starting anything.
 */
package com.km.photowatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.km.photowatermark.customeGallery.ImagePickerActivity;
import com.km.photowatermark.util.freecollage.beans.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherOpensTheChosenPhotoInTheEditor() throws Exception {
		File photo = TestSupport.writePhoto("DCIM/beach.png", 400, 300, Color.RED);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		// The one photo written above is the only gallery entry, so the first tap picks it.
		TestSupport.pickFirstInGallery(main, pick, 1);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(StickerActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(main.isFinishing());

		StickerActivity editor = TestSupport.openEditor(edit.getStringExtra("url"));
		StickerView canvas = (StickerView) editor.findViewById(R.id.sticker);
		assertEquals(photo.getPath(), edit.getStringExtra("url"));
		// The 400-pixel photo loads at its full width, and its red fills the middle of the drawn
		// canvas.
		assertEquals(400, canvas.getBitmap().getWidth());
		assertEquals(Color.RED, TestSupport.render(canvas).getPixel(canvas.dest.centerX(),
				canvas.dest.centerY()));
	}

	@Test
	public void leavingTheGalleryClosesTheLauncher() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Intent pick = shadowOf(main).getNextStartedActivity();
		ImagePickerActivity gallery = Robolectric.buildActivity(ImagePickerActivity.class, pick)
				.setup().get();
		gallery.onBackPressed();
		// Back gives the gallery's result code with no data intent.
		shadowOf(main).receiveResult(pick, shadowOf(gallery).getResultCode(), null);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}
}
