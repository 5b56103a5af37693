package com.km.photowatermark.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * Decodes the file to fit within width x height, keeping its shape; a smaller image keeps its
	 * size. Null when the file does not decode.
	 */
	public static Bitmap getBitmap(Context context, String path, int width, int height) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		// Also rejects a file that is not an image, whose bounds come back unset.
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || width <= 0 || height <= 0)
			return null;
		// Halve while the halved image still covers the target, then scale the rest exactly.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// A 4000 x 3000 photo into 150 x 150: halving runs to 16 (250 x 187), since 32 would give
		// 125. Scaling by 0.6 then gives 150 x 112.
		while (bounds.outWidth / (options.inSampleSize * 2) >= width
				&& bounds.outHeight / (options.inSampleSize * 2) >= height)
			options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		// An image already within the target is returned as decoded and never enlarged.
		if (scale >= 1)
			return bitmap;
		// The max of 1 stops a very thin image from scaling to zero pixels.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
