/*
 * Drives StickerActivity under Robolectric with native graphics. It opens an EXIF-rotated photo
 * and a file that does not decode, and moves, scales, rotates, fades and deletes a sticker by
 * touch. It also saves the photo with its stickers, and loads and unloads the canvas's contents.
 * addImage and save are helpers shared with DrawTest; save empties the output folder first, so the
 * one file it finds afterwards is the new one.
 */
package com.km.photowatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.km.photowatermark.util.freecollage.beans.Constants;
import com.km.photowatermark.util.freecollage.beans.Image;
import com.km.photowatermark.util.freecollage.beans.ImageObject;
import com.km.photowatermark.util.freecollage.beans.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

	/** Adds an image sticker through the Image button and the gallery's answer. */
	static ImageObject addImage(StickerActivity editor, File image) {
		editor.findViewById(R.id.imageButtonImage).performClick();
		// The Image button starts the picker for a result, and the test answers that request
		// directly with the sticker's path.
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("path", image.getPath()));
		StickerView canvas = (StickerView) editor.findViewById(R.id.sticker);
		return (ImageObject) canvas.getImages().get(canvas.getImages().size() - 1);
	}

	/** Taps Save and waits for the file; null when nothing was written. */
	static Bitmap save(StickerActivity editor) throws Exception {
		File[] old = new File(Constants.OUTPUT).listFiles();
		for (int i = 0; old != null && i < old.length; i++)
			old[i].delete();
		editor.findViewById(R.id.imageButtonIcSave).performClick();
		// pd stays null when Save shows no progress dialog, as with no stickers, so nothing is
		// waited for.
		if (editor.pd == null)
			return null;
		TestSupport.waitUntil(() -> editor.pd == null);
		File[] files = new File(Constants.OUTPUT).listFiles();
		assertEquals(1, files.length);
		// The file name must be exactly fourteen digits followed by .png.
		assertTrue(files[0].getName().matches("\\d{14}\\.png"));
		return BitmapFactory.decodeFile(files[0].getPath());
	}

	@Test
	public void photoOpensUprightByItsExifAndLetterboxed() throws Exception {
		File photo = TestSupport.writePhoto("DCIM/turned.jpg", 400, 300, Color.GREEN);
		ExifInterface exif = new ExifInterface(photo.getPath());
		// A 90 degree EXIF rotation means the 400x300 file must open as a 300x400 bitmap.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION,
				String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		StickerView canvas = (StickerView) TestSupport.openEditor(photo.getPath())
				.findViewById(R.id.sticker);
		assertEquals(300, canvas.getBitmap().getWidth());
		assertEquals(400, canvas.getBitmap().getHeight());
		Bitmap shown = TestSupport.render(canvas);
		// A portrait photo fills the canvas's height and leaves bars at the sides; the left bar's
		// pixel is transparent, 0.
		assertEquals(canvas.getHeight(), canvas.dest.height());
		assertTrue(canvas.dest.left > 0);
		assertEquals(0, shown.getPixel(canvas.dest.left / 2, canvas.getHeight() / 2));
		assertEquals(255, Color.green(shown.getPixel(canvas.dest.centerX(), canvas.dest.centerY())));

		// A landscape bitmap is expected to fill the width instead, with dest starting at x 0.
		canvas.setBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		TestSupport.render(canvas);
		assertEquals(0, canvas.dest.left);
		assertEquals(canvas.getWidth(), canvas.dest.width());
	}

	@Test
	public void photoThatDoesNotDecodeClosesTheEditor() throws Exception {
		// Only the folder of the written photo is used; a.jpg beside it gets text bytes that do
		// not decode.
		File notPhoto = new File(TestSupport.writePhoto("x.png", 1, 1, 0).getParent(), "a.jpg");
		java.nio.file.Files.write(notPhoto.toPath(), "not a photo".getBytes());
		StickerActivity editor = TestSupport.openEditor(notPhoto.getPath());
		assertTrue(editor.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to load the Photo"));
	}

	@Test
	public void stickerIsDraggedPinchedRotatedFadedAndDeleted() throws Exception {
		StickerActivity editor = TestSupport.openEditor(
				TestSupport.writePhoto("DCIM/p.png", 400, 300, Color.RED).getPath());
		StickerView canvas = (StickerView) editor.findViewById(R.id.sticker);
		ImageObject sticker = addImage(editor, TestSupport.writePhoto("logo.png", 60, 40, Color.BLUE));
		float x = sticker.getCenterX(), y = sticker.getCenterY();

		// A drag from the sticker's centre moves it by the finger's net offset, here -100 and -60.
		TestSupport.stroke(canvas, x, y, x - 50, y - 30, x - 100, y - 60);
		assertEquals(x - 100, sticker.getCenterX(), 0.01);
		assertEquals(y - 60, sticker.getCenterY(), 0.01);

		x -= 100;
		y -= 60;
		// Pointer index 1 is shifted into the action bits, so these POINTER_DOWN and POINTER_UP
		// events are for the second finger.
		int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		TestSupport.touch(canvas, 1000, MotionEvent.ACTION_DOWN, x - 20, y);
		TestSupport.touch(canvas, 1001, MotionEvent.ACTION_POINTER_DOWN | pointer1, x - 20, y, x + 20, y);
		// The fingers move from 40 px apart to 80 px apart along x, so the expected x scale is 80
		// / 40 = 2.
		TestSupport.touch(canvas, 1002, MotionEvent.ACTION_MOVE, x - 40, y, x + 40, y);
		assertEquals(2, sticker.getScaleX(), 0.01);
		// The line between the fingers turns from horizontal to vertical: atan2(80, 0) - atan2(0,
		// 80) = pi/2.
		TestSupport.touch(canvas, 1003, MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40);
		assertEquals(Math.PI / 2, sticker.getAngle(), 0.01);
		TestSupport.touch(canvas, 1004, MotionEvent.ACTION_POINTER_UP | pointer1, x, y - 40, x, y + 40);
		TestSupport.touch(canvas, 1005, MotionEvent.ACTION_UP, x, y - 40);
		// The fingers' midpoint stays at x throughout, so the centre ends where the drag left it.
		assertEquals(x, sticker.getCenterX(), 0.01);

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Two taps 200 ms apart on the sticker are expected to open its opacity dialog.
		TestSupport.touch(canvas, 5000, MotionEvent.ACTION_DOWN, x, y);
		TestSupport.touch(canvas, 5050, MotionEvent.ACTION_UP, x, y);
		TestSupport.touch(canvas, 5200, MotionEvent.ACTION_DOWN, x, y);
		TestSupport.touch(canvas, 5250, MotionEvent.ACTION_UP, x, y);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		SeekBar opacity = (SeekBar) dialog.findViewById(R.id.seekbar_brushsize);
		opacity.setProgress(100);
		// setProgress does not call onStopTrackingTouch, so it is called directly, and the alpha
		// is expected to apply there.
		shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
		assertEquals(100, sticker.getAlpha());
		dialog.findViewById(R.id.imageView_done).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, canvas.getImages().size());

		// Downs at 9000 and 9100 form a double tap, expected to open the dialog whose confirm view
		// removes the sticker.
		TestSupport.touch(canvas, 9000, MotionEvent.ACTION_DOWN, x, y);
		TestSupport.touch(canvas, 9100, MotionEvent.ACTION_DOWN, x, y);
		ShadowDialog.getLatestDialog().findViewById(R.id.imageView_done_dialog).performClick();
		assertTrue(canvas.getImages().isEmpty());
	}

	@Test
	public void saveWritesThePhotoWithItsStickersCroppedToThePhoto() throws Exception {
		StickerActivity editor = TestSupport.openEditor(
				TestSupport.writePhoto("DCIM/p.png", 400, 300, Color.RED).getPath());
		StickerView canvas = (StickerView) editor.findViewById(R.id.sticker);
		// With no sticker, Save writes nothing and shows the add-a-sticker message.
		assertEquals(null, save(editor));
		assertEquals(editor.getString(R.string.msg_pls_add_sticker),
				ShadowToast.getTextOfLatestToast());

		ImageObject sticker = addImage(editor, TestSupport.writePhoto("logo.png", 60, 40, Color.BLUE));
		Bitmap saved = save(editor);
		assertNotNull(saved);
		// The saved image is cropped to dest, the photo's rectangle on the canvas.
		assertEquals(canvas.dest.width(), saved.getWidth());
		assertEquals(canvas.dest.height(), saved.getHeight());
		assertEquals(Color.RED, saved.getPixel(5, 5));
		assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1));
		// Canvas coordinates are shifted by dest's top-left corner, since the saved image starts
		// at the photo's corner.
		assertEquals(Color.BLUE, saved.getPixel((int) sticker.getCenterX() - canvas.dest.left,
				(int) sticker.getCenterY() - canvas.dest.top));

		File output = new File(Constants.OUTPUT);
		for (File old : output.listFiles())
			old.delete();
		output.delete();
		// A plain file where the output folder should be makes the save fail, which must show up
		// as a toast.
		assertTrue(output.createNewFile());
		editor.findViewById(R.id.imageButtonIcSave).performClick();
		TestSupport.waitUntil(() -> editor.pd == null);
		output.delete();
		assertEquals("Unable to save the Photo. Please try again.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void canvasLoadsAndUnloadsWhateverItHolds() throws Exception {
		StickerActivity editor = TestSupport.openEditor(
				TestSupport.writePhoto("DCIM/p.png", 400, 300, Color.RED).getPath());
		StickerView canvas = (StickerView) editor.findViewById(R.id.sticker);
		canvas.init(new Image(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888),
				editor.getResources()));
		ImageObject sticker = addImage(editor, TestSupport.writePhoto("logo.png", 60, 40, Color.BLUE));
		float x = sticker.getCenterX();
		// Reloading with the flag false must leave a sticker that is already placed where it is.
		canvas.loadImages(editor, false, new int[] { 0, 0 });
		assertEquals(x, sticker.getCenterX(), 0.01);

		canvas.unloadImages();
		// After unloading, the sticker's centre shows the photo's red, so the sticker no longer
		// draws.
		assertEquals(Color.RED, TestSupport.render(canvas)
				.getPixel((int) sticker.getCenterX(), (int) sticker.getCenterY()));
	}
}
