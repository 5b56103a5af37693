/*
 * Checks that an image picked with the editor's image button becomes a sticker at the photo's
 * bottom-right corner, and that an undecodable file only raises a toast. The editor opens on a red
 * 400 by 300 photo. The first request is answered by tapping the gallery's first entry, and the
 * second is answered directly with a path extra.
 */
package com.km.photowatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.km.photowatermark.util.freecollage.beans.ImageObject;
import com.km.photowatermark.util.freecollage.beans.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageWatermarkTest {

	@Test
	public void chosenImageLandsAtThePhotosBottomRightCorner() throws Exception {
		StickerActivity editor = TestSupport.openEditor(
				TestSupport.writePhoto("DCIM/p.png", 400, 300, Color.RED).getPath());
		File logo = TestSupport.writePhoto("Pictures/logo.jpg", 60, 40, Color.BLUE);
		// Dated a minute ahead so the logo is the newer of the two photos; the checks below assume
		// the gallery's first entry is this 60 by 40 logo.
		logo.setLastModified(System.currentTimeMillis() + 60000);
		editor.findViewById(R.id.imageButtonImage).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		TestSupport.pickFirstInGallery(editor, pick, 2);

		StickerView canvas = (StickerView) editor.findViewById(R.id.sticker);
		ImageObject sticker = (ImageObject) canvas.getImages().get(0);
		// The centre sits half the logo's size in from the corner: 60 / 2 = 30 from the right edge
		// and 40 / 2 = 20 from the bottom.
		assertEquals(canvas.dest.right - 30, sticker.getCenterX(), 0.01);
		assertEquals(canvas.dest.bottom - 20, sticker.getCenterY(), 0.01);
		assertTrue(sticker.containsPoint(canvas.dest.right - 1, canvas.dest.bottom - 1));

		File broken = new File(logo.getParent(), "broken.png");
		Files.write(broken.toPath(), "not an image".getBytes());
		editor.findViewById(R.id.imageButtonImage).performClick();
		// Skips the gallery and answers the request with the broken file's path.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra("path", broken.getPath()));
		assertEquals(editor.getString(R.string.not_supported_file), ShadowToast.getTextOfLatestToast());
		// The failed file adds nothing, so the logo stays the only sticker.
		assertEquals(1, canvas.getImages().size());
	}
}
