/*
 * Looks a path up in a map before decoding it through ThumbnailLoader in fill mode, so each path
 * decodes once until clearCache. A failed decode is not cached and is tried again on the next
 * display.
 */
package com.km.photowatermark.util.lazyimageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.km.photowatermark.utility.ThumbnailLoader;

import java.util.HashMap;

/** Shows thumbnails, decoding each file once and keeping it in a memory cache. */
public class ImageLoader {
	private final ThumbnailLoader mLoader;
	private final HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();

	public ImageLoader(ThumbnailLoader loader) {
		mLoader = loader;
	}

	public void displayImage(String path, ImageView imageView) {
		Bitmap bitmap = mCache.get(path);
		if (bitmap == null) {
			bitmap = mLoader.getBitmap(path, true);
			if (bitmap != null)
				mCache.put(path, bitmap);
		}
		// A null bitmap clears the view's image.
		imageView.setImageBitmap(bitmap);
	}

	public void clearCache() {
		mCache.clear();
	}
}
