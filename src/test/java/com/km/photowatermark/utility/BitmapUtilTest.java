/*
 * Checks BitmapUtil.getBitmap against blank PNGs written to external storage: a large one is
 * scaled down to fit a 300 by 300 box with its proportions kept, and a small one keeps its size.
 */
package com.km.photowatermark.utility;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

	private static String write(int width, int height) throws Exception {
		// Named by width, so the two files in the test stay apart.
		File file = new File(Environment.getExternalStorageDirectory(), width + ".png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	@Test
	public void largeImageShrinksToFitKeepingItsShapeAndSmallOneKeepsItsSize() throws Exception {
		Bitmap large = BitmapUtil.getBitmap(RuntimeEnvironment.getApplication(),
				write(2000, 1000), 300, 300);
		assertEquals(300, large.getWidth());
		// Scale is 300 / 2000 = 0.15, so the height is 1000 × 0.15 = 150.
		assertEquals(150, large.getHeight());
		Bitmap small = BitmapUtil.getBitmap(RuntimeEnvironment.getApplication(),
				write(50, 80), 300, 300);
		// 50 by 80 already fits, so it is not enlarged.
		assertEquals(50, small.getWidth());
		assertEquals(80, small.getHeight());
	}
}
