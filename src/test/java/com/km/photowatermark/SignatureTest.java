/*
 * Follows a drawn signature from the editor's signature strip through SignatureScreen and back. An
 * empty pad is refused with a toast. A drawn one is saved under PhotoWatermark/Signature, cropped
 * to its ink, added to the photo and listed before older signatures. Back then closes the strip
 * rather than the editor.
 */
package com.km.photowatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.km.photowatermark.signature.SignatureScreen;
import com.km.photowatermark.util.freecollage.beans.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {

	@Test
	public void drawnSignatureIsSavedCroppedAddedAndListedFirst() throws Exception {
		File older = TestSupport.writePhoto("PhotoWatermark/Signature/old.png", 30, 20, Color.BLACK);
		// Dating the old file near the epoch makes the new signature the newer one, which the
		// strip is expected to list first.
		older.setLastModified(1000);
		StickerActivity editor = TestSupport.openEditor(
				TestSupport.writePhoto("DCIM/p.png", 400, 300, Color.RED).getPath());
		StickerView canvas = (StickerView) editor.findViewById(R.id.sticker);
		LinearLayout strip = (LinearLayout) editor.findViewById(R.id.containerSignature);
		editor.findViewById(R.id.imageButtonSignature).performClick();
		assertTrue(strip.isShown());
		assertEquals(1, strip.getChildCount());
		editor.findViewById(R.id.imageViewAddSignature).performClick();
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;

		final SignatureScreen screen = Robolectric.buildActivity(SignatureScreen.class, request)
				.setup().get();
		View pad = screen.findViewById(R.id.signatureView);
		View root = screen.getWindow().getDecorView();
		TestSupport.stroke(pad, 20, 30, 80, 60);
		// Clearing after the stroke leaves the pad empty, so Done must refuse with a toast and
		// keep the screen open.
		TestSupport.withText(root, "Clear").performClick();
		TestSupport.withText(root, "Done").performClick();
		assertEquals("Please add signature ", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		TestSupport.stroke(pad, 20, 30, 80, 60, 120, 40);
		// Measured before saving: the box around the three-point stroke's ink is the size the
		// saved file must have.
		int[] drawn = TestSupport.opaqueSize(TestSupport.render(pad));
		TestSupport.withText(root, "Done").performClick();
		// Saving may finish on a later looper turn, so the main looper runs until the screen
		// closes.
		TestSupport.waitUntil(screen::isFinishing);
		Intent result = shadowOf(screen).getResultIntent();
		String path = result.getStringExtra("signaturePath");
		assertTrue(path.contains("PhotoWatermark/Signature/"));
		assertEquals(drawn[0], BitmapFactory.decodeFile(path).getWidth());
		assertEquals(drawn[1], BitmapFactory.decodeFile(path).getHeight());

		shadowOf(editor).receiveResult(request, shadowOf(screen).getResultCode(), result);
		assertEquals(1, canvas.getImages().size());
		assertEquals(2, strip.getChildCount());
		assertEquals(path, strip.getChildAt(0).getTag());
		// The second entry is the older signature; tapping it adds another sticker.
		strip.getChildAt(1).performClick();
		assertEquals(2, canvas.getImages().size());

		// Back only hides the strip and shows the bottom tools again; the editor stays open.
		editor.onBackPressed();
		assertFalse(strip.isShown());
		assertTrue(editor.findViewById(R.id.linearLayoutBottomTools).isShown());
		assertFalse(editor.isFinishing());
	}
}
