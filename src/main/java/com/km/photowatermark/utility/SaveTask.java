/*
 * Saves a bitmap as a PNG off the UI thread behind a non-cancelable progress dialog. The bitmap is
 * first cropped to its non-transparent bounds, then written under a timestamped name in a folder
 * on external storage, then recycled. Afterwards the context, acting as listener, gets the file
 * path, and a toast reports success or failure.
 */
package com.km.photowatermark.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.km.photowatermark.util.freecollage.beans.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class SaveTask extends AsyncTask<Void, Void, Void> {
	private static Context mContext;
	private ProgressDialog mProgressDialog;
	private OnImageSavedListener mImageSavedListener;
	private Bitmap mBitmap;
	private String savedfilePath;
	private boolean isSaved;

	public SaveTask(Context context, Bitmap bmp) {
		mContext = context;
		mBitmap = bmp;
		// The context must implement OnImageSavedListener, or this cast throws ClassCastException.
		mImageSavedListener = (OnImageSavedListener) context;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("Saving your creation");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		isSaved = saveImage();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mProgressDialog.dismiss();
		// The listener gets the path on both branches; only the toast text differs.
		if (isSaved) {
			mImageSavedListener.onImageSaved(savedfilePath);
			Toast.makeText(mContext, "Saving Success", Toast.LENGTH_SHORT).show();
		} else {
			mImageSavedListener.onImageSaved(savedfilePath);
			Toast.makeText(mContext, "Saving Failed", Toast.LENGTH_SHORT).show();
		}

		super.onPostExecute(result);
	}

	public boolean saveImage() {
		mBitmap = cropTransparentArea(mBitmap);

		File dir = new File(Environment.getExternalStorageDirectory(),
				Constants.SIGN_FOLDER);
		// Current epoch milliseconds keep the names of saves made at different moments distinct.
		String filename = "PhotoWatermark_"
				+ Calendar.getInstance().getTimeInMillis();

		 if(!dir.exists()){
			 dir.mkdirs();
		 }
		File mFile = new File(dir, filename + "." + Constants.FILE_EXTENSION);

		FileOutputStream out = null;
		try {
			savedfilePath = mFile.getAbsolutePath();
			
			out = new FileOutputStream(mFile);
			// The quality value 90 has no effect for PNG, which is lossless.
			mBitmap.compress(Bitmap.CompressFormat.PNG , 90, out);
			
			out.flush();
			out.close();
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		return isSaved;
	}

	// crops the bitmap to the bounding box of its non-transparent pixels
	private static Bitmap cropTransparentArea(Bitmap bitmap) {
		// Bounds start inverted, so any non-transparent pixel pulls them inward. If no such pixel
		// is found, w = 0 - width + 1 is not positive and the input is returned unchanged. For
		// example, a 4x4 bitmap with opaque pixels only at (1,2) and (3,2) gives w = 3 and h = 1,
		// starting at (1,2).
		int minx = bitmap.getWidth();
		int miny = bitmap.getHeight();
		int maxy = 0, maxx = 0;
		
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int color = bitmap.getPixel(x, y);
				if (color != Color.TRANSPARENT) {
					if (miny > y)
						miny = y;
					if (maxy < y)
						maxy = y;
					if (minx > x)
						minx = x;
					if (maxx < x)
						maxx = x;
				}
			}
		}
		int w = maxx - minx + 1;
		int h = maxy - miny + 1;
		if(w > 0 && h > 0) {
			return Bitmap.createBitmap(bitmap, minx, miny, w, h);
		}
		
		
		return bitmap;
	}
}
