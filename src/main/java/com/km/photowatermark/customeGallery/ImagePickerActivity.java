/*
 * Walks external storage recursively for .jpg, .jpeg and .png files and sorts them by
 * last-modified time, newest first. It shows them as fixed-size thumbnails through an ImageLoader
 * whose cache is cleared when the activity is destroyed. A tap returns the tapped file's absolute
 * path. The grid position indexes straight into mPhotos, the same list the adapter was given, so
 * the two must keep one order.
 */
package com.km.photowatermark.customeGallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.km.photowatermark.R;
import com.km.photowatermark.util.lazyimageloader.ImageLoader;
import com.km.photowatermark.utility.ThumbnailLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A grid of the photos on external storage, newest first. A tap returns the photo's path as the
 * "path" extra with RESULT_OK; Back returns RESULT_CANCELED.
 */
public class ImagePickerActivity extends Activity implements OnItemClickListener {
	private static final int THUMBNAIL_SIZE = 150;
	private ArrayList<File> mPhotos;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_picker);
		mImageLoader = new ImageLoader(new ThumbnailLoader(this, THUMBNAIL_SIZE, THUMBNAIL_SIZE));
		mPhotos = new ArrayList<File>();
		findPhotos(Environment.getExternalStorageDirectory(), mPhotos);
		Collections.sort(mPhotos, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// The comparison is reversed, f2 against f1, so larger timestamps come first: a
				// file modified at 2000 ms sorts before one at 1000 ms.
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			}
		});
		GridView grid = (GridView) findViewById(R.id.gridGallery);
		grid.setColumnWidth(THUMBNAIL_SIZE);
		grid.setAdapter(new ArrayAdapter<File>(this, 0, mPhotos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(ImagePickerActivity.this);
					imageView.setLayoutParams(new GridView.LayoutParams(THUMBNAIL_SIZE,
							THUMBNAIL_SIZE));
				}
				// Called on every bind, including for recycled views, so a reused cell always gets
				// the new position's thumbnail.
				mImageLoader.displayImage(getItem(position).getAbsolutePath(), imageView);
				return imageView;
			}
		});
		grid.setOnItemClickListener(this);
	}

	private static void findPhotos(File dir, ArrayList<File> photos) {
		File[] files = dir.listFiles();
		// listFiles returns null for an unreadable directory or on an I/O error, and that
		// directory is then skipped.
		if (files == null)
			return;
		for (File file : files) {
			// Lower-casing makes the extension match ignore case, so PHOTO.JPG counts.
			String name = file.getName().toLowerCase();
			if (file.isDirectory())
				findPhotos(file, photos);
			else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
				photos.add(file);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		result.putExtra("path", mPhotos.get(position).getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops the cached thumbnails together with the activity.
		mImageLoader.clearCache();
		super.onDestroy();
	}
}
