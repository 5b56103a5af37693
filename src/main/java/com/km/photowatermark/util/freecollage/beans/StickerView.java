/*
 * Fits a background bitmap to the view, then paints a mixed list of Image, TextObject and
 * ImageObject items and freehand strokes over it, clipped to the bitmap area. Touches go either to
 * the freehand stroke handlers, when free-hand mode is on, or to a CustomTouch controller. That
 * controller calls back through the CommonListener methods here to find the item under a finger,
 * bring it to the front, and read or write its position, scale and angle. The item list is shared
 * state: its order sets paint order and reverse hit-test order, and loadImages acts on its last
 * entry, so an item must be added with init(Object) first. Finished strokes move between a drawn
 * list and an undone list for undo and redo.
 */
package com.km.photowatermark.util.freecollage.beans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class StickerView extends View implements CustomTouch.CommonListener {
	private Context context;
	/**
	 * Holds Image, ImageObject and TextObject items together; a later index paints over an earlier
	 * one within the same draw pass.
	 */
	private ArrayList<Object> mImages = new ArrayList<Object>();
	/**
	 * The controller gets this view as its listener and calls back into getDraggableObjectAtPoint,
	 * selectObject, getPositionAndScale and setPositionAndScale.
	 */
	private CustomTouch multiTouchController = new CustomTouch(this);
	/**
	 * Copy of the latest touch, set by selectObject and setPositionAndScale and read by
	 * printOnScreen.
	 */
	private CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();
	// Ui mode
	private static final int UI_MODE_ROTATE = 1,
			UI_MODE_ANISOTROPIC_SCALE = 2;
	private boolean mShowDebugInfo = true;
	/**
	 * Read as bit flags: bit 1 allows rotation and bit 2 switches to separate x/y scaling.
	 * trackballClicked cycles 0, 1, 2, so mode 1 rotates with uniform scale, mode 2 scales per
	 * axis without rotation, and mode 0 allows neither.
	 */
	private int mUIMode = UI_MODE_ROTATE;
	private Paint mPaint = new Paint();

	/**
	 * Margins around the fitted bitmap, filled in by onDraw; only the top/bottom pair or the
	 * left/right pair is ever non-zero.
	 */
	public RectF gapRect = new RectF();
	private ActionListener mListener;

	private ArrayList<PointF> mPoints = new ArrayList<PointF>();
	public Bitmap mbitmap;
	public Rect dest;
	/**
	 * mDrawingList and undonePaths work as two stacks: undo pops from the first onto the second,
	 * and redo pops back.
	 */
	public ArrayList<Drawing> mDrawingList;
	private ArrayList<Drawing> undonePaths;
	private float mOldX;
	private float mOldY;
	private float x1;
	private float y1;
	public Paint drawPaint;
	public Path path;
	PointF last = new PointF();
	PointF start = new PointF();
	private RectF bounds = new RectF();
	private boolean isFreeHandDrawMode;
	public int opacityValue = 255;
	private int drawColor = Color.WHITE;
	private int strokeWidth = 10;

	/**
	 * Each flag is a distinct power of two (1, 2, 4, 8, 16, 32), so they can be combined with
	 * bitwise OR and tested with AND.
	 */
	public static final int GROW_NONE = 1;
	public static final int GROW_LEFT_EDGE = (1 << 1);
	public static final int GROW_RIGHT_EDGE = (GROW_LEFT_EDGE << 1);
	public static final int GROW_TOP_EDGE = (GROW_RIGHT_EDGE << 1);
	public static final int GROW_BOTTOM_EDGE = (GROW_TOP_EDGE << 1);
	public static final int MOVE = (GROW_BOTTOM_EDGE << 1);

	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public StickerView(Context context) {
		this(context, null);
		setBackgroundColor(Color.BLACK);
		this.context = context;
		init();
	}

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		init();
	}

	public interface ActionListener {
		public void onCutActionListener(RectF bounds, Path path,
				ArrayList<PointF> points);

		public void onDoubleTapListener(Object object,
				CustomTouch.PointInfo currTouchPoint);
	}

	@SuppressLint("NewApi")
	void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		drawPaint = new Paint();
		drawPaint.setStrokeWidth(strokeWidth);
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setColor(drawColor);
		drawPaint.setAlpha(255);
		mPaint.setAlpha(255);

		path = new Path();
		mDrawingList = new ArrayList<Drawing>();
		undonePaths = new ArrayList<Drawing>();
	}

	/**
	 * Appends an item on top of the stack; loadImages then loads this newest entry.
	 */
	public void init(Object obj) {
		mImages.add(obj);
	}

	/**
	 * With null bounds only an Image is loaded; otherwise anything that isn't an Image is cast to
	 * ImageObject. On an empty list get(size - 1) throws IndexOutOfBoundsException.
	 */
	public void loadImages(Context context, RectF bounds) {
		Resources res = context.getResources();
		int size = mImages.size();
		if (bounds == null) {
			if (mImages.get(size - 1) instanceof Image) {
				((Image) mImages.get(size - 1)).load(res);
			}
		} else {
			if (mImages.get(size - 1) instanceof Image) {
				((Image) mImages.get(size - 1)).load(res, bounds);
			} else {
				((ImageObject) mImages.get(size - 1)).load(res, bounds);
			}
		}
	}

	public void loadImages(Context context, boolean isSticker, int[] result) {
		Resources res = context.getResources();
		int size = mImages.size();
		if (isSticker) {
			if (mImages.get(size - 1) instanceof ImageObject) {
				((ImageObject) mImages.get(size - 1)).load(res, result);
			}
		} else {

			// The loop stops at the first sticker, or at the last element. It then loads the item
			// just before the sticker (index 0 if the sticker is first), or the last element when
			// there is no sticker. Only an ImageObject takes a top-left; an Image is never a sticker.
			for (int i = 0; i < mImages.size(); i++) {
				boolean sticker = mImages.get(i) instanceof ImageObject
						&& ((ImageObject) mImages.get(i)).isSticker();
				if (sticker || mImages.size() == i + 1) {
					Object item = mImages.get(sticker && i > 0 ? i - 1 : i);
					if (item instanceof ImageObject)
						((ImageObject) item).load(res, result);
					break;
				}
			}

		}
	}

	public void setOnActionListener(ActionListener listener) {
		mListener = listener;
	}

	public void unloadImages() {
		int size = mImages.size();
		for (int i = 0; i < size; i++) {
			if (mImages.get(i) instanceof Image) {
				((Image) mImages.get(i)).unload();
			} else {
				((ImageObject) mImages.get(i)).unload();
			}
		}
	}

	/**
	 * Drops the top item from the list without calling unload on it.
	 */
	public void unloadImage() {
		int size = mImages.size();
		if (size > 0)
			mImages.remove(size - 1);
	}

	public void setBackground() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mbitmap != null) {
			// Example for a 1080x1920 view: a 2000x1000 bitmap (ratio 2.0) gets height 540 and
			// top/bottom gaps of 690; a 1000x2000 bitmap (ratio 0.5) would need height 2160, so it
			// is capped at 1920 with width 960 and side gaps of 60.
			float bitmapRatio = (1.0f * mbitmap.getWidth())
					/ mbitmap.getHeight();
			float newHeight = ((1.0f * getWidth()) / bitmapRatio);
			float newWidth = getWidth();
			gapRect.top = (getHeight() - newHeight) / 2.0f;
			gapRect.bottom = (getHeight() - newHeight) / 2.0f;
			gapRect.left = 0;
			gapRect.right = 0;
			if (newHeight > (1.0f * getHeight())) {
				newHeight = getHeight();
				newWidth = (getHeight() * 1.0f) * bitmapRatio;

				gapRect.left = (getWidth() - newWidth) / 2.0f;
				gapRect.right = (getWidth() - newWidth) / 2.0f;
				gapRect.top = 0;
				gapRect.bottom = 0;
				Log.e("View", getHeight() + " height : newHeight" + newHeight);
			}

			dest = new Rect((int) gapRect.left, (int) gapRect.top,
					(int) (gapRect.left + newWidth),
					(int) (gapRect.top + newHeight));
			canvas.drawBitmap(mbitmap, null, dest, null);
			mPaint.setColor(Color.BLUE);
		}

		// The save/restore pair limits the clip to the items and strokes; the debug overlay is
		// drawn after restore and is not clipped.
		canvas.save();

		if (dest != null) {
			// Keep everything drawn inside the image area
			if (dest.width() > 10)
				canvas.clipRect(dest);
		}
		int n = mImages.size();
		for (int i = 0; i < n; i++) {
			// Each Image is drawn in its own try block, so one failing item is logged and the rest
			// still paint.
			try {
				if (mImages.get(i) instanceof Image) {
					((Image) mImages.get(i)).draw(canvas);
				}
			} catch (Exception e) {
				Log.v("KM", "Error drawing");
			}
		}
		// This second pass runs after all Images, so text and ImageObject items always sit above
		// every Image, whatever their list order.
		for (int i = 0; i < n; i++) {
			if (mImages.get(i) instanceof TextObject) {
				((TextObject) mImages.get(i)).draw(canvas);
			} else if (mImages.get(i) instanceof ImageObject) {
				((ImageObject) mImages.get(i)).draw(canvas);
			}
		}

		for (Drawing drawing : mDrawingList) {
			Path p = drawing.getPath();
			Paint paint = drawing.getPaint();
			// Each frame resets every stored stroke's alpha to opacityValue, so an opacity change
			// also applies to finished strokes.
			paint.setAlpha(opacityValue);
			canvas.drawPath(p, paint);
		}
		// The stroke still being drawn uses the live brush paint.
		canvas.drawPath(path, drawPaint);
		canvas.restore();
		if (mShowDebugInfo)
			printOnScreen(canvas);
	}

	public void trackballClicked() {
		mUIMode = (mUIMode + 1) % 3;
		invalidate();
	}


	private void printOnScreen(Canvas canvas) {
		if (currTouchPoint.isDown()) {
			mPaint.setColor(0xff00ff00);
			mPaint.setStrokeWidth(1);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setAntiAlias(true);

			float[] xs = currTouchPoint.getXs();
			float[] ys = currTouchPoint.getYs();
			float[] pressures = currTouchPoint.getPressures();

			// Draw the circles
			final int n = Math.min(currTouchPoint.getNumTouchPoints(), 2);
			for (int i = 0; i < n; i++) {
				canvas.drawCircle(xs[i], ys[i], 20.0f * pressures[i] * 2, mPaint);
			}
			// Draw the line between the two fingers
			if (n == 2) {
				mPaint.setStrokeWidth(2);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
			}
		}
	}

	/**
	 * Resets only the bounds and point list; the freehand path and stored strokes are left as they
	 * are.
	 */
	public void clearPath() {
		bounds.setEmpty();
		mPoints.clear();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// In free-hand mode every event is consumed and redrawn, and objects can't be dragged.
		if (isFreeHandDrawMode) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				onTouchMove(event);
				break;
			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
			default:
				break;
			}
			invalidate();
			handled = true;
		} else {

			handled = multiTouchController.onTouchEvent(event);
		}

		return handled;
	}

	private void onTouchUp(MotionEvent event) {
		// Stores a copy of drawPaint, so later brush changes leave this stroke unchanged. A fresh
		// Path is needed because onTouchDown resets path, which would otherwise wipe the stored
		// stroke.
		path.lineTo(mOldX, mOldY);
		mDrawingList.add(new Drawing(path, strokeWidth, drawColor, new Paint(
				drawPaint)));
		path = new Path();
	}

	private void onTouchMove(MotionEvent event) {
		// Smooths the line: the previous point is the control point and the curve ends halfway to
		// the new point. Example: old (10,10), new (20,30) gives quadTo(10,10,15,20).
		path.quadTo(mOldX, mOldY, (event.getX() + mOldX) / 2,
				(event.getY() + mOldY) / 2);
		mOldX = event.getX();
		mOldY = event.getY();
	}

	private void onTouchDown(MotionEvent event) {

		path.reset();
		path.moveTo(event.getX(), event.getY());
		mOldX = event.getX();
		mOldY = event.getY();
	}

	/**
	 * Find and return an object being dragged. Return null if the touch
	 * position doesn't select an object.
	 */
	@Override
	public Object getDraggableObjectAtPoint(CustomTouch.PointInfo touchPoint) {
		float x = touchPoint.getX(), y = touchPoint.getY();
		int n = mImages.size();
		// Searches top-down. Text and ImageObject items win over any Image, even an Image later in
		// the list.
		for (int i = n - 1; i >= 0; i--) {
			Object im = mImages.get(i);
			if (im instanceof TextObject) {
				if (((TextObject) im).containsPoint(x, y))
					return im;
			} else if (im instanceof ImageObject) {
				if (((ImageObject) im).containsPoint(x, y))
					return im;
			}
		}
		for (int i = n - 1; i >= 0; i--) {
			Object im = mImages.get(i);
			if (im instanceof Image) {
				if (((Image) im).containsPoint(x, y))
					return im;
			}
		}
		return null;
	}

	@Override
	public void selectObject(Object obj, CustomTouch.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		// Removing and re-adding moves the item to the end, so it paints on top and is found first
		// by the next hit test.
		if (obj != null) {
			mImages.remove(obj);
			mImages.add(obj);
		}
		invalidate();
	}

	@Override
	public void getPositionAndScale(Object obj,
			Image.PositionAndScale objPosAndScaleOut) {
		if (obj instanceof TextObject) {
			TextObject in = (TextObject) obj;
			// The uniform scale is the mean of both axes; for example, scaleX 1.0 and scaleY 2.0
			// give 1.5.
			objPosAndScaleOut.set(in.getCenterX(), in.getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(in.getScaleX() + in.getScaleY()) / 2, (mUIMode
							& UI_MODE_ANISOTROPIC_SCALE) != 0, in.getScaleX(),
					in.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
					in.getAngle());
		} else if (obj instanceof ImageObject) {
			ImageObject in = (ImageObject) obj;
			objPosAndScaleOut.set(in.getCenterX(), in.getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(in.getScaleX() + in.getScaleY()) / 2, (mUIMode
							& UI_MODE_ANISOTROPIC_SCALE) != 0, in.getScaleX(),
					in.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
					in.getAngle());
		} else {
			Image in = (Image) obj;
			objPosAndScaleOut.set(in.getCenterX(), in.getCenterY(),
					(mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
					(in.getScaleX() + in.getScaleY()) / 2, (mUIMode
							& UI_MODE_ANISOTROPIC_SCALE) != 0, in.getScaleX(),
					in.getScaleY(), (mUIMode & UI_MODE_ROTATE) != 0,
					in.getAngle());
		}
	}

	@Override
	public boolean setPositionAndScale(Object obj,
			Image.PositionAndScale newImgPosAndScale,
			CustomTouch.PointInfo touchPoint) {
		currTouchPoint.set(touchPoint);
		boolean ok;
		if (obj instanceof ImageObject)
			ok = ((ImageObject) obj).setPos(newImgPosAndScale);
		else if (obj instanceof Image)
			ok = ((Image) obj).setPos(newImgPosAndScale);
		else
			ok = ((TextObject) obj).setPos(newImgPosAndScale);
		// Redraws only when the item accepts the new position.
		if (ok) {
			invalidate();
		}
		return ok;
	}

	public boolean isStickerAdded() {
		// True once any item has been added, whether or not it is a sticker.
		return mImages != null && mImages.size() > 0;
	}

	public Bitmap getBitmap() {
		return mbitmap;
	}

	public int setBitmap(Bitmap bitmap) {
		// Assigns the bitmap either way; returns 0 for a landscape bitmap and 1 for a portrait or
		// square one.
		if (bitmap.getWidth() > bitmap.getHeight()) {
			mbitmap = bitmap;
			return 0;
		} else {
			this.mbitmap = bitmap;
			return 1;
		}
	}

	public ArrayList<Object> getImages() {
		return mImages;
	}

	public void delete(Object obj) {
		mImages.remove(obj);
		invalidate();
	}

	public enum ModifyMode {
		None, Move, Grow
	}

	public Bitmap getTextureBitmap() {
		// Renders the whole view, including background colour and the debug overlay, at view size;
		// before layout the width or height is 0 and createBitmap throws IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		this.draw(c);
		return bitmap;

	}

	@Override
	public void onDoubleTap(Object obj, CustomTouch.PointInfo touchPoint) {
		// Needs setOnActionListener to have been called first, or mListener is null here.
		mListener.onDoubleTapListener(obj, touchPoint);
	}

	public void setChangeOpacity(int value) {
		opacityValue = value;
		// Takes effect on the live brush at once, and on stored strokes at the next onDraw.
		drawPaint.setAlpha(opacityValue);
		invalidate();

	}

	public void setFreeHandDrawMode(boolean b) {
		isFreeHandDrawMode = b;
	}

	public void setBrushSize(int size) {
		this.strokeWidth = size;
		// Only the live brush changes; finished strokes keep the width in their copied paint.
		drawPaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setDrawColor(int color) {
		this.drawColor = color;
		drawPaint.setColor(drawColor);
		// setColor also replaces the paint's alpha with the colour's own, so the chosen opacity is
		// set again afterwards.
		drawPaint.setAlpha(opacityValue);
		mPaint.setAlpha(opacityValue);
		invalidate();
	}

	public boolean isSomethingDrawn() {
		return mDrawingList.size() > 0;
	}

	public void clearDrawingList() {
		for (int i = 0; i < mDrawingList.size(); i++) {
			mDrawingList.remove(i);
		}
		// Empties the drawn list; undonePaths is kept, so redo can still bring strokes back.
		mDrawingList.clear();
	}

	public void onClickUndo() {

		// Drawing a new stroke doesn't empty undonePaths, so redo can later restore an older
		// stroke after newer ones.
		if (mDrawingList.size() > 0) {

			undonePaths.add(mDrawingList.remove(mDrawingList.size() - 1));
			invalidate();
		}

	}

	public void onClickRedo() {
		if (undonePaths.size() > 0) {
			mDrawingList.add(undonePaths.remove(undonePaths.size() - 1));
			invalidate();
		}
	}

	public void onDestroy() {
		// Frees the bitmap's pixels; mbitmap still refers to it afterwards.
		if (mbitmap != null)
			mbitmap.recycle();
	}



}
