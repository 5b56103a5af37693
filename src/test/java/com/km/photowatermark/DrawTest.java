/*
 * Runs the editor under Robolectric with native graphics to check draw mode end to end. A colour
 * picked in the dialog is stored as color_1, and a half-opacity stroke blends over the red photo.
 * Undo and redo remove and restore the stroke, Done and Back return to the tool bar, and the next
 * editor opens with the saved colour.
 */
package com.km.photowatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import com.km.photowatermark.util.freecollage.beans.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

	@Test
	public void strokeTakesTheChosenColourSizeAndOpacityAndIsUndoneAndRedone() throws Exception {
		String photo = TestSupport.writePhoto("DCIM/p.png", 400, 300, Color.RED).getPath();
		StickerActivity editor = TestSupport.openEditor(photo);
		StickerView canvas = (StickerView) editor.findViewById(R.id.sticker);
		View tools = editor.findViewById(R.id.linearLayoutBottomTools);
		editor.findViewById(R.id.imageButtonDrawText).performClick();
		assertTrue(editor.findViewById(R.id.linearLayoutdraw).isShown());
		assertFalse(tools.isShown());

		editor.findViewById(R.id.imageButtonColor).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// SeekBars are matched in tree order, so bar i gets channels[i]; with red and green at 0
		// and blue at 255, the picked colour is Color.BLUE.
		int[] channels = { 0, 0, 255 };
		for (int i = 0; i < 3; i++) {
			final int bar = i;
			final int[] seen = { 0 };
			((SeekBar) TestSupport.find(picker.getWindow().getDecorView(),
					v -> v instanceof SeekBar && seen[0]++ == bar)).setProgress(channels[i]);
		}
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(() -> !picker.isShowing());
		assertEquals(Color.BLUE, PreferenceManager.getDefaultSharedPreferences(editor)
				.getInt("color_1", 0));

		editor.findViewById(R.id.imageButtonBrushSize).performClick();
		assertTrue(editor.findViewById(R.id.seekbar_layout).isShown());
		editor.findViewById(R.id.imageButtonOpacity).performClick();
		((SeekBar) editor.findViewById(R.id.seekbar_opaacity)).setProgress(128);
		int y = canvas.dest.centerY();
		TestSupport.stroke(canvas, 60, y, 100, y, 140, y, 180, y);
		// Sampled 3 px below the stroke's line at x 120, between the second and third touch
		// points.
		int drawn = TestSupport.render(canvas).getPixel(120, y + 3);
		// Blue at progress 128 over opaque red gives about 255 * 127/255 = 127 red and 128 blue;
		// the delta of 3 allows for rounding.
		assertEquals(127, Color.red(drawn), 3);
		assertEquals(128, Color.blue(drawn), 3);

		editor.findViewById(R.id.imageButtonundo).performClick();
		// Undo must bring back the photo's own red pixel exactly.
		assertEquals(Color.RED, TestSupport.render(canvas).getPixel(120, y + 3));
		editor.findViewById(R.id.imageButtonredo).performClick();
		assertEquals(drawn, TestSupport.render(canvas).getPixel(120, y + 3));

		editor.findViewById(R.id.imageButtonDrawDone).performClick();
		assertTrue(tools.isShown());
		assertNotNull(EditorTest.save(editor));

		editor.findViewById(R.id.imageButtonDrawText).performClick();
		// The first Back only leaves draw mode, and the second finishes the editor.
		editor.onBackPressed();
		assertTrue(tools.isShown());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());

		// A fresh editor reads the colour back from preferences.
		StickerView next = (StickerView) TestSupport.openEditor(photo).findViewById(R.id.sticker);
		assertEquals(Color.BLUE, next.drawPaint.getColor());
	}
}
