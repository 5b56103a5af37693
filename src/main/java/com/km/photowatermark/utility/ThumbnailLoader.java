package com.km.photowatermark.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/** Decodes image files to thumbnails of one size. */
public class ThumbnailLoader {
	private final Context mContext;
	private final int mWidth, mHeight;

	public ThumbnailLoader(Context context, int width, int height) {
		mContext = context;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * The file fitted within the thumbnail size or, with fill, filling it and cropped about the
	 * centre; null when it does not decode.
	 */
	public Bitmap getBitmap(String path, boolean fill) {
		// The decode only fits within the size. With fill, extractThumbnail then scales and crops
		// it to exactly mWidth x mHeight.
		Bitmap bitmap = BitmapUtil.getBitmap(mContext, path, mWidth, mHeight);
		if (fill && bitmap != null)
			return ThumbnailUtils.extractThumbnail(bitmap, mWidth, mHeight);
		return bitmap;
	}
}
