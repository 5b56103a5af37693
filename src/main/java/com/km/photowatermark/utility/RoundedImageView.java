/*
 * Draws the bitmap as a circle whose diameter is the view's shorter side, painted through a
 * BitmapShader so the bitmap fills it. Drawables that are not bitmaps, and a zero-sized view, fall
 * back to ImageView's own drawing.
 */
package com.km.photowatermark.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that draws its bitmap as a circle filling the view's shorter side. */
public class RoundedImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float diameter = Math.min(getWidth(), getHeight());
		// Dividing by the bitmap's shorter side makes that side span the diameter, so the circle
		// is covered. For example, a 200x100 bitmap in a 50x80 view gets scale 0.5 and becomes
		// 100x50, then is shifted by -25 and 15 to centre it.
		float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Scale the bitmap to cover the circle and centre it on the view.
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, diameter / 2, mPaint);
	}
}
