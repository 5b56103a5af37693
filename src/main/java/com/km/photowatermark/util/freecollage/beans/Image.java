package com.km.photowatermark.util.freecollage.beans;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * A bitmap sticker placed by its centre, scaled per axis and rotated about its centre. The angle
 * is in radians.
 */
public class Image {
	private Bitmap mBitmap;
	/**
	 * Scale 1 and angle 0, so a new sticker is drawn at its bitmap's size.
	 */
	private float mCenterX, mCenterY, mScaleX = 1, mScaleY = 1, mAngle;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private boolean mClipping;

	public Image(Bitmap bitmap, Resources res) {
		mBitmap = bitmap;
	}

	/** Kept for the caller; a sticker here has no frame to be clipped to. */
	public void setClipping(boolean clipping) {
		mClipping = clipping;
	}

	/** Centres the sticker on the screen. */
	public void load(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Uses the whole display's size, not the view's.
		mCenterX = metrics.widthPixels / 2f;
		mCenterY = metrics.heightPixels / 2f;
	}

	/** Centres the sticker on the centre of the rect. */
	public void load(Resources res, RectF rect) {
		mCenterX = rect.centerX();
		mCenterY = rect.centerY();
	}

	public void unload() {
		mBitmap = null;
	}

	public void draw(Canvas canvas) {
		if (mBitmap == null)
			return;
		// Translate, then rotate, then scale, so the scaling happens along the sticker's own axes
		// about its centre.
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		// Canvas rotation is in degrees, while mAngle is in radians.
		canvas.rotate((float) Math.toDegrees(mAngle));
		canvas.scale(mScaleX, mScaleY);
		// Offset by half the size so the bitmap's centre sits at the origin.
		canvas.drawBitmap(mBitmap, -mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f, mPaint);
		canvas.restore();
	}

	/** Tests the point against the bitmap's rectangle as it is drawn: moved, rotated and scaled. */
	public boolean containsPoint(float x, float y) {
		if (mBitmap == null)
			return false;
		double dx = x - mCenterX, dy = y - mCenterY;
		// Undoes the rotation and then the scale, into the bitmap's unscaled frame. A bitmap 60
		// wide at scale 2 accepts up to 60 pixels either side of the centre, because 60 / 2 = 30 =
		// 60 / 2.
		double cos = Math.cos(-mAngle), sin = Math.sin(-mAngle);
		double localX = (dx * cos - dy * sin) / mScaleX;
		double localY = (dx * sin + dy * cos) / mScaleY;
		return Math.abs(localX) <= mBitmap.getWidth() / 2.0
				&& Math.abs(localY) <= mBitmap.getHeight() / 2.0;
	}

	public boolean setPos(PositionAndScale pos) {
		mCenterX = pos.xOff;
		mCenterY = pos.yOff;
		// The per-axis scale wins when both flags are set. With neither flag, the scale is left
		// alone.
		if (pos.updateScaleXY) {
			mScaleX = pos.scaleX;
			mScaleY = pos.scaleY;
		} else if (pos.updateScale) {
			mScaleX = mScaleY = pos.scale;
		}
		if (pos.updateAngle)
			mAngle = pos.angle;
		// Always true.
		return true;
	}

	public float getCenterX() {
		return mCenterX;
	}

	public float getCenterY() {
		return mCenterY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public float getAngle() {
		return mAngle;
	}

	public int getAlpha() {
		return mPaint.getAlpha();
	}

	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	/** An object's centre, scale and angle, with the parts that a gesture may change. */
	public static class PositionAndScale {
		float xOff, yOff, scale, scaleX, scaleY, angle;
		boolean updateScale, updateScaleXY, updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle,
				float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}
	}
}
