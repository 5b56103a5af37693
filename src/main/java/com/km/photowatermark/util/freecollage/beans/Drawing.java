package com.km.photowatermark.util.freecollage.beans;

import android.graphics.Paint;
import android.graphics.Path;

/** One finished freehand stroke with the paint it was drawn with. */
public class Drawing {
	private final Path mPath;
	private final Paint mPaint;

	/** The paint already carries the stroke's width and colour. */
	public Drawing(Path path, int strokeWidth, int color, Paint paint) {
		mPath = path;
		mPaint = paint;
	}

	public Path getPath() {
		return mPath;
	}

	public Paint getPaint() {
		return mPaint;
	}
}
