package com.km.photowatermark.util.freecollage.beans;

import android.view.MotionEvent;

/**
 * Turns touches into gestures on the listener's objects: one finger drags the object under it,
 * two fingers scale it (by their distance, or per axis by their spread) and rotate it (by the
 * angle of the line between them), and a second tap on the same object soon after the first is a
 * double tap.
 */
public class CustomTouch {
	/**
	 * Milliseconds between two touch-downs on the same object, measured by event time.
	 */
	private static final long DOUBLE_TAP_TIMEOUT = 300;
	/**
	 * In pixels. A starting span below this leaves that scale as it was, so fingers almost
	 * together cannot give a huge ratio.
	 */
	private static final float MIN_SPAN = 10;

	private final CommonListener mListener;
	private final PointInfo mCurrent = new PointInfo();
	private final Image.PositionAndScale mStartPos = new Image.PositionAndScale();
	private final Image.PositionAndScale mNewPos = new Image.PositionAndScale();
	private Object mDragged;
	private final PointInfo mStart = new PointInfo();
	private Object mLastTapped;
	private long mLastTapTime;

	public CustomTouch(CommonListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// isDown is false on UP and CANCEL. On POINTER_UP the lifted finger is left out, so the
		// remaining one becomes the point.
		mCurrent.set(event, action != MotionEvent.ACTION_UP
				&& action != MotionEvent.ACTION_CANCEL, action == MotionEvent.ACTION_POINTER_UP);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDragged = mListener.getDraggableObjectAtPoint(mCurrent);
			mListener.selectObject(mDragged, mCurrent);
			// A double tap needs the same non-null object. mLastTapped is cleared, so a third tap
			// starts a new pair.
			if (mDragged != null && mDragged == mLastTapped
					&& event.getEventTime() - mLastTapTime < DOUBLE_TAP_TIMEOUT) {
				mLastTapped = null;
				mListener.onDoubleTap(mDragged, mCurrent);
			} else {
				mLastTapped = mDragged;
				mLastTapTime = event.getEventTime();
			}
			// Anchoring on DOWN makes each MOVE relative to where the finger landed.
			anchor();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// Re-anchoring when a finger comes or goes stops the object jumping to the new
			// midpoint.
			anchor();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragged != null)
				move();
			break;
		// UP, CANCEL and any other action end the drag and deselect.
		default:
			mDragged = null;
			mListener.selectObject(null, mCurrent);
			break;
		}
		return true;
	}

	/** A change in the number of fingers starts the gesture anew from where the object is now. */
	private void anchor() {
		mStart.set(mCurrent);
		if (mDragged != null)
			mListener.getPositionAndScale(mDragged, mStartPos);
	}

	private void move() {
		// A move is applied only with as many fingers as at the last anchor.
		if (mCurrent.numPoints != mStart.numPoints)
			return;
		float scale = mStartPos.scale, scaleX = mStartPos.scaleX, scaleY = mStartPos.scaleY;
		float angle = mStartPos.angle;
		// With one finger only the centre moves. Scale and angle stay as at the anchor.
		if (mCurrent.numPoints == 2) {
			if (mStart.getSpan() >= MIN_SPAN)
				scale *= mCurrent.getSpan() / mStart.getSpan();
			if (mStart.getSpanX() >= MIN_SPAN)
				scaleX *= mCurrent.getSpanX() / mStart.getSpanX();
			if (mStart.getSpanY() >= MIN_SPAN)
				scaleY *= mCurrent.getSpanY() / mStart.getSpanY();
			// Radians from atan2 of the finger line. Turning it from horizontal to vertical adds
			// pi/2.
			angle += mCurrent.getAngle() - mStart.getAngle();
		}
		// Fingers at x 80 and 120 spreading to 60 and 140 keep the midpoint at 100, so the centre
		// stays put while the span goes from 40 to 80 and the scale doubles.
		mNewPos.set(mStartPos.xOff + mCurrent.getX() - mStart.getX(),
				mStartPos.yOff + mCurrent.getY() - mStart.getY(), mStartPos.updateScale, scale,
				mStartPos.updateScaleXY, scaleX, scaleY, mStartPos.updateAngle, angle);
		mListener.setPositionAndScale(mDragged, mNewPos, mCurrent);
	}

	/** What a view that holds draggable objects does for this controller. */
	public interface CommonListener {
		Object getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(Object obj, Image.PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(Object obj, Image.PositionAndScale newObjPosAndScale,
				PointInfo touchPoint);

		void selectObject(Object obj, PointInfo touchPoint);

		void onDoubleTap(Object obj, PointInfo touchPoint);
	}

	/** Up to two fingers of one touch event. getX and getY give their midpoint. */
	public static class PointInfo {
		private int numPoints;
		private final float[] xs = new float[2], ys = new float[2], pressures = new float[2];
		private boolean isDown;

		/**
		 * At most two pointers are kept. Any beyond the first two are dropped.
		 */
		void set(MotionEvent event, boolean isDown, boolean skipLiftedPointer) {
			numPoints = 0;
			for (int i = 0; i < event.getPointerCount() && numPoints < 2; i++) {
				// On POINTER_UP the lifted finger is still in the event, so it is skipped here.
				if (skipLiftedPointer && i == event.getActionIndex())
					continue;
				xs[numPoints] = event.getX(i);
				ys[numPoints] = event.getY(i);
				pressures[numPoints] = event.getPressure(i);
				numPoints++;
			}
			this.isDown = isDown;
		}

		public void set(PointInfo other) {
			numPoints = other.numPoints;
			System.arraycopy(other.xs, 0, xs, 0, 2);
			System.arraycopy(other.ys, 0, ys, 0, 2);
			System.arraycopy(other.pressures, 0, pressures, 0, 2);
			isDown = other.isDown;
		}

		public boolean isDown() {
			return isDown;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		/**
		 * These are the arrays themselves. Slots at or past getNumTouchPoints hold values from an
		 * earlier event.
		 */
		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public float getX() {
			// With one finger slot 1 is stale, so only slot 0 is read.
			return numPoints == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		public float getY() {
			return numPoints == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		/**
		 * Span and angle read both slots, so they mean something only while two fingers are held.
		 */
		float getSpanX() {
			return Math.abs(xs[1] - xs[0]);
		}

		float getSpanY() {
			return Math.abs(ys[1] - ys[0]);
		}

		float getSpan() {
			return (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]);
		}

		float getAngle() {
			return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
		}
	}
}
