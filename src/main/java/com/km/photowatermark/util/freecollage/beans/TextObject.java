package com.km.photowatermark.util.freecollage.beans;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A line of text drawn with the given paint into a bitmap, and then handled as a sticker.
 */
public class TextObject extends ImageObject {

	public TextObject(String text, Paint paint, Resources res) {
		super(render(text, paint), res);
	}

	private static Bitmap render(String text, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// At least 1 x 1, so empty text still makes a valid bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()),
				Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
		// Shifting by the bounds puts the text's top-left at 0, 0. The baseline lands at
		// -bounds.top.
		new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
		return bitmap;
	}
}
