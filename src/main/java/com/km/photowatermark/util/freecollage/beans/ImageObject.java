package com.km.photowatermark.util.freecollage.beans;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A sticker placed by its top-left corner. It is not an Image, so StickerView draws it in its own
 * pass; the drawing and the gestures are those of the Image it holds.
 */
public class ImageObject {
	final Image mImage;
	private final Bitmap mBitmap;

	public ImageObject(Bitmap bitmap, Resources res) {
		mBitmap = bitmap;
		mImage = new Image(bitmap, res);
	}

	/** Puts the top-left corner at {x, y}. */
	public void load(Resources res, int[] topLeft) {
		// The rect is the unscaled bitmap from the corner. A corner of {10, 20} with a 60 x 40
		// bitmap puts the centre at 40, 40.
		mImage.load(res, new RectF(topLeft[0], topLeft[1], topLeft[0] + mBitmap.getWidth(),
				topLeft[1] + mBitmap.getHeight()));
	}

	/** Centres the sticker on the centre of the rect. */
	public void load(Resources res, RectF rect) {
		mImage.load(res, rect);
	}

	public void unload() {
		mImage.unload();
	}

	/**
	 * True for every ImageObject, including a TextObject.
	 */
	public boolean isSticker() {
		return true;
	}

	public void draw(Canvas canvas) {
		mImage.draw(canvas);
	}

	public boolean containsPoint(float x, float y) {
		return mImage.containsPoint(x, y);
	}

	public boolean setPos(Image.PositionAndScale pos) {
		return mImage.setPos(pos);
	}

	public float getCenterX() {
		return mImage.getCenterX();
	}

	public float getCenterY() {
		return mImage.getCenterY();
	}

	public float getScaleX() {
		return mImage.getScaleX();
	}

	public float getScaleY() {
		return mImage.getScaleY();
	}

	public float getAngle() {
		return mImage.getAngle();
	}

	public int getAlpha() {
		return mImage.getAlpha();
	}

	public void setAlpha(int alpha) {
		mImage.setAlpha(alpha);
	}
}
