/*
 * Collects every stroke into one Path. A down starts a new subpath at the finger, and each move or
 * up adds a straight segment; the whole path is redrawn on each invalidate.
 */
package com.km.photowatermark.signature;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Draws the finger's strokes in black on a transparent background. */
public class SignatureView extends View {
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is not masked, so a second finger's down and up events fall to default, and
		// getX and getY read the first pointer only.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPath.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			mPath.lineTo(event.getX(), event.getY());
			break;
		default:
			// Any other action leaves the path unchanged and is reported as not handled.
			return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(mPath, mPaint);
	}

	public void clear() {
		mPath.reset();
		invalidate();
	}

	/** True while no stroke has been drawn. */
	public boolean isEmpty() {
		return mPath.isEmpty();
	}
}
