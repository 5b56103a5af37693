/*
 * Drives text from the editor's add-text dialog through TextArtActivity_New and back as a sticker.
 * Empty text is refused with a toast. Hello is then styled by font, colour and texture, and each
 * change must alter the preview's pixels. The result is saved as an image exactly the size of the
 * preview's drawn text and placed at the canvas's horizontal centre. The two empty shadows let the
 * text art screen's tabs run on the framework's own TabHost code.
 */
package com.km.photowatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.km.photowatermark.util.freecollage.beans.Image;
import com.km.photowatermark.util.freecollage.beans.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { TextArtTest.RealTabHost.class, TextArtTest.RealTabSpec.class })
public class TextArtTest {

	/** Hands TabHost back to the framework's own code (the host's part, not the app's). */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Declares nothing, so tab specs likewise keep the framework's behaviour.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Asserts that the tap changes how the preview draws. */
	private static void assertRedrawn(TextView preview, Runnable tap) {
		Bitmap before = TestSupport.render(preview);
		tap.run();
		// Compares whole renders before and after, so any visible change passes and a tap that
		// draws the same fails.
		assertFalse(before.sameAs(TestSupport.render(preview)));
	}

	@Test
	public void textIsStyledSavedWholeAndAddedToThePhoto() throws Exception {
		StickerActivity editor = TestSupport.openEditor(
				TestSupport.writePhoto("DCIM/p.png", 400, 300, Color.RED).getPath());
		editor.findViewById(R.id.imageButtonAddText).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonDialogDone).performClick();
		// Done with the field empty is refused with this toast.
		assertEquals(editor.getString(R.string.msg_enter_some_txt), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.txtContent)).setText("Hello");
		dialog.findViewById(R.id.buttonDialogDone).performClick();
		Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;

		final TextArtActivity_New textArt = Robolectric
				.buildActivity(TextArtActivity_New.class, request).setup().get();
		final TextView preview = (TextView) textArt.findViewById(R.id.txtPreview);
		assertEquals("Hello", preview.getText().toString());
		assertRedrawn(preview, () -> TestSupport.withText(textArt.findViewById(R.id.lstFonts),
				"Sans Mono").performClick());
		textArt.findViewById(R.id.btnColor).performClick();
		assertRedrawn(preview, () -> shadowOf((GridView) textArt.findViewById(R.id.gridview_color))
				.performItemClick(3));
		textArt.findViewById(R.id.btnShader).performClick();
		assertTrue(textArt.findViewById(R.id.pager).isShown());
		// The texture pager lays out after it is shown, so the looper runs until it has a width;
		// only then is the visible page's grid found.
		TestSupport.waitUntil(() -> textArt.findViewById(R.id.pager).getWidth() > 0);
		final GridView textures = (GridView) TestSupport.find(textArt.findViewById(R.id.pager),
				v -> v instanceof GridView && v.isShown());
		assertRedrawn(preview, () -> shadowOf(textures).performItemClick(1));

		// Rendered before Save: the saved image must match the box around this render's visible
		// pixels, so the text is cut to its ink and none of it is lost.
		Bitmap shown = TestSupport.render(preview);
		TestSupport.withText(textArt.getWindow().getDecorView(), "Save").performClick();
		Intent result = shadowOf(textArt).getResultIntent();
		Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("textimgurl"));
		int[] text = TestSupport.opaqueSize(shown);
		assertEquals(text[0], saved.getWidth());
		assertEquals(text[1], saved.getHeight());

		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
		StickerView canvas = (StickerView) editor.findViewById(R.id.sticker);
		Image sticker = (Image) canvas.getImages().get(0);
		// A tolerance of one pixel covers rounding, since getWidth() / 2 is integer division.
		assertEquals(canvas.getWidth() / 2, sticker.getCenterX(), 1);
		assertTrue(sticker.containsPoint(canvas.getWidth() / 2, canvas.getHeight() / 2));
	}
}
