package com.km.photowatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.km.photowatermark.customeGallery.ImagePickerActivity;
import com.km.photowatermark.util.freecollage.beans.StickerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What the tests share: photos on external storage, waiting for tasks, drawing and touching. */
final class TestSupport {

	/**
	 * The name is relative to external storage. The file is JPEG unless the name ends in ".png";
	 * PNG ignores the quality of 95.
	 */
	static File writeImage(String name, Bitmap bitmap) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// Folders such as DCIM may not exist yet on a fresh test device.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	static File writePhoto(String name, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return writeImage(name, bitmap);
	}

	/** Runs the main looper until the condition holds, as the phone would while tasks finish. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 20 s, so a task that never finishes fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// idle() runs what was posted to the main thread; the sleep gives background threads
			// time to post.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Opens the editor on a photo, waits for it to load, and draws it once as the phone would. */
	static StickerActivity openEditor(String path) throws InterruptedException {
		Intent intent = new Intent().putExtra("url", path);
		final StickerActivity editor = Robolectric
				.buildActivity(StickerActivity.class, intent).setup().get();
		final StickerView view = (StickerView) editor.findViewById(R.id.sticker);
		// Also stops if the editor closes itself, for example when the photo cannot be loaded.
		waitUntil(() -> view.getBitmap() != null || editor.isFinishing());
		render(view);
		return editor;
	}

	/**
	 * Opens the gallery that the caller started, checks how many photos it lists, taps the first
	 * and hands its answer back to the caller.
	 */
	static void pickFirstInGallery(Activity caller, Intent pick, int photos) {
		ImagePickerActivity gallery = Robolectric.buildActivity(ImagePickerActivity.class, pick)
				.setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gridGallery);
		// Fails if the gallery does not list exactly the expected number of photos.
		assertEquals(photos, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		// Delivers the gallery's code and intent to the caller's result handler for this request.
		shadowOf(caller).receiveResult(pick, shadowOf(gallery).getResultCode(),
				shadowOf(gallery).getResultIntent());
	}

	/**
	 * The view must already be laid out: a zero width or height makes createBitmap throw.
	 */
	static Bitmap render(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The first view under root, root included, that matches. */
	static View find(View root, Predicate<View> match) {
		// Depth first, parent before children; gives null if nothing matches.
		if (match.test(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	static View withText(View root, final String text) {
		// Matches the whole shown text exactly.
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The size of the box around the pixels that are not fully transparent. */
	static int[] opaqueSize(Bitmap bitmap) {
		// The box starts inverted, so the first inked pixel sets it. A fully transparent bitmap
		// gives {-width, -height}.
		int minX = bitmap.getWidth(), minY = bitmap.getHeight(), maxX = -1, maxY = -1;
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) != 0) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
		// Inked columns 20 to 80 give a width of 80 - 20 + 1 = 61.
		return new int[] { maxX - minX + 1, maxY - minY + 1 };
	}

	/** Sends one touch event with a pointer at each x, y pair; time orders taps. */
	static void touch(View view, long time, int action, float... xy) {
		// Pointer ids run from 0 to count - 1; an odd trailing value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The down time is always 0, and only the event time varies, so the view sees steps in
		// order.
		MotionEvent event = MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0,
				1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// Recycled after dispatch; the event must not be used again.
		event.recycle();
	}

	/** Draws a stroke through the points with one finger. */
	static void stroke(View view, float... xy) {
		// At least one x, y pair is needed. (20,30, 80,60) sends down at 20,30 at time 0, a move
		// to 80,60 at time 2 and up there at time 4.
		touch(view, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			touch(view, i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		touch(view, xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}
}
