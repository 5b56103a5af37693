/*
 * Hosts the watermark editor. A photo path from the launching intent is decoded off the main
 * thread, rotated to its EXIF orientation, downsampled and shown in a StickerView. The user can
 * then add gallery images, saved signatures, rendered text images or free-hand strokes on top.
 * Added images go through stickerSelect or setSelectedBitmap, which size the decode from the
 * view's dest rectangle and hand the result to mView. Button handlers switch which tool bar is
 * visible, and onBackPressed undoes those switches in order. Saving takes the view's texture
 * bitmap, crops its transparent border and writes a timestamped PNG on a background task.
 */
package com.km.photowatermark;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.photowatermark.customeGallery.ImagePickerActivity;
import com.km.photowatermark.signature.SignatureScreen;
import com.km.photowatermark.util.freecollage.beans.Constants;
import com.km.photowatermark.util.freecollage.beans.CustomTouch.PointInfo;
import com.km.photowatermark.util.freecollage.beans.Image;
import com.km.photowatermark.util.freecollage.beans.ImageObject;
import com.km.photowatermark.util.freecollage.beans.StickerView;
import com.km.photowatermark.util.freecollage.beans.StickerView.ActionListener;
import com.km.photowatermark.util.lazyimageloader.ImageLoader;
import com.km.photowatermark.utility.BitmapUtil;
import com.km.photowatermark.utility.RoundedImageView;
import com.km.photowatermark.utility.Signature;
import com.km.photowatermark.utility.SortComparator;
import com.km.photowatermark.utility.ThumbnailLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Serves as the StickerView action listener, receiving double-tap and cut callbacks, and as the
 * click handler that onClick routes tool buttons through.
 */
public class StickerActivity extends Activity implements ActionListener,
		OnClickListener {

	public static final String EXTRA_OPEN_ADVANCE_EDIT = "open advance edit";
	/**
	 * Request code for the launch of TextArtActivity_New from the text dialog; the rendered image
	 * path comes back in the textimgurl extra.
	 */
	private static final int REQUEST_ADD_TEXT = 1001;
	/**
	 * Request code for the image picker, whose result carries the chosen file in the path extra.
	 */
	public static final int REQUEST_IMAGE_GALLERY = 201;
	public static final String EXTRA_RESULT_RETURN = "result return";
	private StickerView mView;
	/**
	 * Alpha chosen in the transparency dialog. onProgressChanged updates it on every move, but the
	 * sticker only receives it when the drag ends.
	 */
	private int mProgress = 255;
	/**
	 * Created in BackgroundTask.onPreExecute only while null and cleared in onPostExecute, so a
	 * second save started during a running one does not open a second dialog.
	 */
	public ProgressDialog pd;
	private LinearLayout linearLayoutBottomTools, layoutWatermark,
			layoutSave, layoutDrawDone, linearLayoutdraw;
	private SeekBar seekbarBrushSize, seekbarOpacity;
	LinearLayout mBottomBar;
	ImageView mChooseTexture;
	private String url;
	/**
	 * Set by decodeUri on each decode; it stays 0 when the EXIF data cannot be read.
	 */
	private int angle;
	public ImageLoader imageLoader;
	private LinearLayout mSeekbar_layout, seekbar_opacity_layout;
	/**
	 * Matches the brush seek bar's starting progress and its clamped minimum of 10.
	 */
	private int mBrushSize = 10;
	private LinearLayout signature_selection, containerSignature;
	RelativeLayout mLayoutPaste;
	/**
	 * At most one of these two holds the double-tapped sticker, chosen by its runtime type;
	 * onDoubleTapListener clears both first so the dialog does not act on a sticker from an
	 * earlier tap.
	 */
	ImageObject imageObject;
	Image imgObject;
	private int opacityChange;
	private static final int REQUEST_FOR_SIGNATURE=1900;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);

		// Registering this activity as the listener is what routes double-tap callbacks to
		// onDoubleTapListener.
		mView = (StickerView) findViewById(R.id.sticker);
		mView.setOnActionListener(this);

		linearLayoutBottomTools = (LinearLayout) findViewById(R.id.linearLayoutBottomTools);
		layoutWatermark = (LinearLayout) findViewById(R.id.layoutWatermark);
		linearLayoutdraw = (LinearLayout) findViewById(R.id.linearLayoutdraw);
		layoutSave = (LinearLayout) findViewById(R.id.layoutSave);
		layoutDrawDone = (LinearLayout) findViewById(R.id.layoutDrawDone);
		mSeekbar_layout = (LinearLayout) findViewById(R.id.seekbar_layout);
		seekbar_opacity_layout = (LinearLayout) findViewById(R.id.seekbar_opacity_layout);

		seekbarBrushSize = (SeekBar) findViewById(R.id.seekbar_brushsize);
		// The bar runs from 0 to 50, but the listener raises anything below 10 to 10, so the brush
		// size stays within 10..50; for example, dragging to 4 still sets 10.
		seekbarBrushSize.setMax(50);
		seekbarBrushSize.setProgress(10);
		seekbarBrushSize
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						int i = progress;
						if (i < 10) {
							i = 10;
						}
						mBrushSize = i;
						mView.setBrushSize(mBrushSize);
					}
				});

		seekbarOpacity = (SeekBar) findViewById(R.id.seekbar_opaacity);
		// Range is 0..255 and the bar starts at 250; as with the brush, values under 10 are raised
		// to 10 before reaching the view.
		seekbarOpacity.setMax(255);
		seekbarOpacity.setProgress(250);
		seekbarOpacity
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						int i = progress;
						if (i < 10) {
							i = 10;
						}

						opacityChange = i;
						mView.setChangeOpacity(opacityChange);
					}
				});
		// Without extras nothing is loaded. With them, loadBitmap decodes the url path
		// asynchronously and closes the activity if decoding fails.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			url = b.getString("url");
			b.getBoolean("iscollage");
			loadBitmap(url);
		}

		signature_selection = (LinearLayout) findViewById(R.id.signature_selection);
		containerSignature = (LinearLayout) findViewById(R.id.containerSignature);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Reads the colour that showColorPickerDialog saves under the same key. The default -1 is
		// the int colour 0xFFFFFFFF, opaque white.
		int initialcolor = prefs.getInt("color_" + 1, -1);
		mView.setDrawColor(initialcolor);
		// for analytics
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		// Set screen name.
		t.setScreenName("StickerActivity");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		// advertisement
		if (AdMobManager.isReady(this.getApplication())) {
			AdMobManager.show();
		}

	}

	/**
	 * Back is consumed here only when the ad manager reports ready: the ad is shown and the
	 * activity finishes at once, without onBackPressed's tool-bar handling. In every other case
	 * the key goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent mEvent) {
		boolean mResult = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AdMobManager.isReady(this.getApplication())) {
				AdMobManager.show();
				this.finish();
				mResult = true;
			}
		}
		if (!mResult) {
			mResult = super.onKeyDown(keyCode, mEvent);
		}
		return mResult;
	}

	/**
	 * Scans every pixel column by column and keeps the bounding box of pixels whose ARGB value is
	 * not 0, then copies that box out. For example, a 100x100 bitmap whose only visible pixels
	 * span x 10..19 and y 5..7 becomes 10x3. This makes one getPixel call per pixel, about two
	 * million for 1920x1080, and it runs on the save task's background thread.
	 */
	private Bitmap cropTransparentArea(Bitmap mBitmap) {

		int minX = mBitmap.getWidth(), minY = mBitmap.getHeight(), maxX = 0, maxY = 0;
		for (int i = 0; i < mBitmap.getWidth(); ++i) {
			for (int j = 0; j < mBitmap.getHeight(); ++j) {
				int color = mBitmap.getPixel(i, j);
				if (color != Color.TRANSPARENT) {
					minY = minY > j ? j : minY;
					maxY = maxY < j ? j : maxY;
					minX = minX > i ? i : minX;
					maxX = maxX < i ? i : maxX;
				}
			}
		}

		// The width and height run from min to max inclusive. If nothing is opaque, minX stays
		// above maxX, the size is not positive, and the bitmap is returned unchanged.
		int width = maxX - minX + 1, height = maxY - minY + 1;
		if (width > 0 && height > 0)
			mBitmap = Bitmap.createBitmap(mBitmap, minX, minY, width, height);
		return mBitmap;
	}

	/**
	 * Builds one Signature per plain file in the signature folder on external storage, skipping
	 * subdirectories and recording each path and modification time, then orders them with
	 * SortComparator. A missing folder or a failed listing gives an empty list.
	 */
	private ArrayList<Signature> getSignature() {
		String mPath = Environment.getExternalStorageDirectory()
				+ File.separator + Constants.SIGN_FOLDER;
		ArrayList<Signature> mList = new ArrayList<Signature>();
		File dir = new File(mPath);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isFile()) {
					Signature background = new Signature();
					background.setModifiedDate(files[i].lastModified());
					background.setUrl(files[i].getAbsolutePath());
					mList.add(background);
				}
			}
		}
		Collections.sort(mList, new SortComparator());
		return mList;
	}

	/**
	 * Clears the strip before rebuilding it, so reopening the signature bar does not append
	 * duplicates. Each item's tag holds its file path, which the click handler passes to
	 * stickerSelect; the view id is just the list index. Thumbnails load on the calling thread as
	 * each item is built.
	 */
	private void populateSignatureList(ArrayList<Signature> mList) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (containerSignature.getChildCount() > 0) {
			containerSignature.removeAllViews();
		}
		for (int i = 0; i < mList.size(); i++) {
			RelativeLayout icon = (RelativeLayout) inflater.inflate(
					R.layout.signature_selection_item, null);
			icon.setId(i);
			icon.setTag(mList.get(i).getUrl());

			icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String path = (String) v.getTag();
					// An empty or null tag is ignored, so only items with a real path add a
					// sticker.
					if (!TextUtils.isEmpty(path)) {
						stickerSelect(path);
					}
				}
			});
			ThumbnailLoader mloader = new ThumbnailLoader(this, 150, 150);
			RoundedImageView imgIcon = (RoundedImageView) icon
					.findViewById(R.id.circularImageView);
			imgIcon.setImageBitmap(mloader.getBitmap(mList.get(i).getUrl(),
					true));
			containerSignature.addView(icon);
		}

	}

	private void loadBitmap(final String path) {

		// The spinner is shown in onPreExecute and dismissed in onPostExecute, both on the main
		// thread, around the decode in doInBackground.
		AsyncTask<String, Integer, Bitmap> task = new AsyncTask<String, Integer, Bitmap>() {

			ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {

				progressDialog = new ProgressDialog(StickerActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Loading...");
				progressDialog.show();
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap = null;
				try {
					// Any exception from decoding becomes a null result, which onPostExecute
					// treats the same as an undecodable file.
					bitmap = decodeUri(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				progressDialog.dismiss();
				// A null bitmap ends the editor with a toast, because there is no base photo to
				// draw stickers on.
				if (result != null) {
					mView.setBitmap(result);
					mView.invalidate();
				}
				else {
					Toast.makeText(StickerActivity.this,
							"Unable to load the Photo. Please try another photo.",
							Toast.LENGTH_LONG).show();
					finish();
				}

			}
		};
		task.execute(path);

	}

	/**
	 * Toggles the watermark bar and always hides the opacity bar, so the two never stay open
	 * together from this button.
	 */
	public void onClickimageButtonWatermark(View v) {
		seekbar_opacity_layout.setVisibility(View.GONE);
		if (layoutWatermark.isShown()) {

			layoutWatermark.setVisibility(View.INVISIBLE);
		} else

			layoutWatermark.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads only the bounds first, then picks a power-of-two sample size against the shorter
	 * display side before the real decode. Example: a 4000x3000 photo on a 1080x1920 display gives
	 * REQUIRED_SIZE 1080. The first check sees 2000 and 1500, both at least 1080, so it halves to
	 * 2000x1500 with scale 2. The next check sees 1000, below 1080, and stops, so the file decodes
	 * at about 2000x1500.
	 */
	private Bitmap decodeUri(String path) throws FileNotFoundException {

		Display mDef = getWindowManager().getDefaultDisplay();

		int mWidth = mDef.getWidth();
		int mHeight = mDef.getHeight();
		// Decode image size

		File f = new File(path);

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		angle = 0;
		try {
			ExifInterface exifReader = new ExifInterface(path);
			int rot = exifReader.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			// Only the three plain rotations are recognised; any other orientation value leaves
			// angle at 0 and the image unrotated.
			if (rot == ExifInterface.ORIENTATION_ROTATE_90) {
				angle = 90;
			} else if (rot == ExifInterface.ORIENTATION_ROTATE_180) {
				angle = 180;
			} else if (rot == ExifInterface.ORIENTATION_ROTATE_270) {
				angle = 270;
			}
			Log.v("KM", "Angle =" + angle);
		} catch (IOException e) {
		}
		int REQUIRED_SIZE;

		// The target is the smaller display side, so both decoded sides stay at least that large
		// whenever the source allows it.
		if (mWidth < mHeight) {
			REQUIRED_SIZE = mWidth;
		} else
			REQUIRED_SIZE = mHeight;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// The loop stops as soon as either halved side would fall below the target, so an image
		// already smaller than the display keeps scale 1.
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE
					|| height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap bmp = BitmapFactory.decodeFile(f.getPath(), o2);
		// The sample size was worked out from unrotated bounds. Rotation happens after decoding,
		// and the decoded copy is recycled once the rotated one exists.
		if (angle != 0) {
			Matrix mat = new Matrix();
			mat.postRotate(angle);
			Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), mat, true);
			bmp.recycle();
			bmp = newBmp;
		}

		return bmp;
	}

	public void onTextureChoose(View v) {

	}

	/**
	 * Creates missing parent folders, then writes under a timestamp name with one-second
	 * resolution, so two saves in the same second target the same path. A recycled bitmap returns
	 * null, which saveOutput reports as a failed save.
	 */
	private File saveFile(Bitmap bmp) throws FileNotFoundException {
		String path = Constants.OUTPUT + File.separatorChar
				+ getCurrentImageName();
		File file = new File(path);
		file.getParentFile().mkdirs();

		FileOutputStream fos = new FileOutputStream(file);
		if (bmp.isRecycled()) {
			file = null;
		} else {
			// PNG is lossless, so the quality argument has no effect here.
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Fourteen digits from year down to second, followed by .png.
	 */
	public static String getCurrentImageName() {
		DateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");

		return fmt.format(new Date()) + ".png";

	}

	/**
	 * The transparent border is cropped before writing, so the saved PNG covers only the visible
	 * content. Returns whether a file was written.
	 */
	private boolean saveOutput(Bitmap result) {
		try {
			Log.e("lp", "step2");
			return saveFile(cropTransparentArea(result)) != null;
		} catch (FileNotFoundException e) {
			return false;
		}
	}

	/**
	 * Routes bottom-bar buttons. Every branch except save first turns free-hand drawing off or on,
	 * so touches on the view match the visible tool set.
	 */
	public void onClick(final View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageButtonIcSave:
			// Saving is refused only when there is neither a sticker nor a stroke; otherwise each
			// click starts a fresh BackgroundTask.
			if (!mView.isStickerAdded() && !mView.isSomethingDrawn()) {
				Toast.makeText(this, getString(R.string.msg_pls_add_sticker),
						Toast.LENGTH_SHORT).show();
			} else {
				new BackgroundTask().execute();
			}
			break;

		// Leaving draw mode brings back the bottom tools and the save button and hides the draw
		// and signature bars.
		case R.id.imageButtonDrawDone:
			mView.setFreeHandDrawMode(false);
			linearLayoutdraw.setVisibility(View.INVISIBLE);
			linearLayoutBottomTools.setVisibility(View.VISIBLE);
			layoutDrawDone.setVisibility(View.INVISIBLE);
			signature_selection.setVisibility(View.INVISIBLE);
			layoutSave.setVisibility(View.VISIBLE);

			break;

		case R.id.imageButtonAddText:
			mView.setFreeHandDrawMode(false);
			showAddTextDialog();
			break;

		// Entering draw mode swaps the bottom tools and the save button for the draw bar and its
		// done button.
		case R.id.imageButtonDrawText:
			mView.setFreeHandDrawMode(true);
			linearLayoutdraw.setVisibility(View.VISIBLE);
			linearLayoutBottomTools.setVisibility(View.INVISIBLE);
			layoutDrawDone.setVisibility(View.VISIBLE);
			layoutSave.setVisibility(View.INVISIBLE);
			signature_selection.setVisibility(View.INVISIBLE);

			break;

		case R.id.imageButtonImage:
			mView.setFreeHandDrawMode(false);
			Intent pickerIntent = new Intent(StickerActivity.this, ImagePickerActivity.class);
			startActivityForResult(pickerIntent, REQUEST_IMAGE_GALLERY);
			break;
		// Reloads the signature list from storage on every opening, so signatures saved elsewhere
		// show up, and leaves only the signature strip visible.
		case R.id.imageButtonSignature:
			mView.setFreeHandDrawMode(false);
			populateSignatureList(getSignature());
			linearLayoutdraw.setVisibility(View.INVISIBLE);
			linearLayoutBottomTools.setVisibility(View.INVISIBLE);
			layoutDrawDone.setVisibility(View.INVISIBLE);
			layoutSave.setVisibility(View.INVISIBLE);
			signature_selection.setVisibility(View.VISIBLE);
			break;
		// The new signature comes back through onActivityResult under REQUEST_FOR_SIGNATURE.
		case R.id.imageViewAddSignature:
			mView.setFreeHandDrawMode(false);
			Intent signatureIntent = new Intent(StickerActivity.this, SignatureScreen.class);
			startActivityForResult(signatureIntent, REQUEST_FOR_SIGNATURE);
			break;

		default:
			break;
		}
	}

	/**
	 * Blank or whitespace-only text keeps the dialog open with a toast. Otherwise the untrimmed
	 * text and the base photo path go to TextArtActivity_New, and the dialog closes once the
	 * launch is requested.
	 */
	private void showAddTextDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		dialog.setCancelable(true);

		dialog.setContentView(R.layout.layout_dialog_textart_input);
		final EditText mTxtContent = (EditText) dialog
				.findViewById(R.id.txtContent);

		ImageView buttonDialogDone = (ImageView) dialog
				.findViewById(R.id.buttonDialogDone);
		ImageView buttonDialogCancel = (ImageView) dialog
				.findViewById(R.id.buttonDialogCancel);
		buttonDialogDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTxtContent.getText() != null
						&& mTxtContent.getText().toString().trim().length() > 0) {

					Intent intent = new Intent(StickerActivity.this,
							TextArtActivity_New.class);
					intent.putExtra("url", url);
					intent.putExtra("textEntered", mTxtContent.getText()
							.toString());
					startActivityForResult(intent, REQUEST_ADD_TEXT);
					dialog.dismiss();
				} else {
					Toast.makeText(StickerActivity.this,
							getString(R.string.msg_enter_some_txt),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		buttonDialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Undo and redo close both seek bars and switch drawing on before acting. The opacity button
	 * only toggles its bar and leaves the drawing mode as it was.
	 */
	public void onClickDraw(final View v) {
		int id = v.getId();
		switch (id) {
		// Re-sends the current brush size each time, so the view has the clamped value even before
		// the bar is dragged.
		case R.id.imageButtonBrushSize:
			mView.setFreeHandDrawMode(true);
			seekbar_opacity_layout.setVisibility(View.GONE);
			if (mSeekbar_layout.isShown()) {
				mSeekbar_layout.setVisibility(View.INVISIBLE);
			} else {
				mSeekbar_layout.setVisibility(View.VISIBLE);
			}
			mView.setBrushSize(mBrushSize);
			break;
		case R.id.imageButtonColor:
			mSeekbar_layout.setVisibility(View.INVISIBLE);
			seekbar_opacity_layout.setVisibility(View.GONE);
			mView.setFreeHandDrawMode(true);
			showColorPickerDialog();
			break;

		case R.id.imageButtonundo:
			mSeekbar_layout.setVisibility(View.INVISIBLE);
			seekbar_opacity_layout.setVisibility(View.GONE);
			mView.setFreeHandDrawMode(true);
			mView.onClickUndo();
			break;
		case R.id.imageButtonredo:
			mSeekbar_layout.setVisibility(View.INVISIBLE);
			seekbar_opacity_layout.setVisibility(View.GONE);
			mView.setFreeHandDrawMode(true);
			mView.onClickRedo();
			break;

		case R.id.imageButtonOpacity:
			mSeekbar_layout.setVisibility(View.GONE);
			if (seekbar_opacity_layout.isShown()) {
				seekbar_opacity_layout.setVisibility(View.GONE);
			} else {
				seekbar_opacity_layout.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * OK both saves the colour under the key onCreate reads, so it persists across launches, and
	 * applies it to the brush. Cancel leaves both the preference and the brush unchanged.
	 */
	public void showColorPickerDialog() {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		int initialcolor = prefs.getInt("color_" + 1, -1);
		final ColorPickerDialog colorDialog = new ColorPickerDialog(this,
				initialcolor);
		colorDialog.setTitle("Pick a Color!");
		colorDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("color_" + 1, colorDialog.getColor());
						editor.commit();
						mView.setDrawColor(colorDialog.getColor());
					}
				});
		colorDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		colorDialog.show();

	}

	@Override
	protected void onDestroy() {
		if (imageLoader != null)
			imageLoader.clearCache();
		super.onDestroy();
	}

	@Override
	public void onCutActionListener(RectF mRectF, Path mPath,
			ArrayList<PointF> mPoints) {

	}

	/**
	 * Any other object type leaves both fields null, but the dialog still opens, and then neither
	 * its slider nor its delete button affects a sticker.
	 */
	@Override
	public void onDoubleTapListener(Object mObject, PointInfo mInfo) {
		imageObject = null;
		imgObject = null;
		if (mObject != null) {
			if (mObject instanceof Image) {
				imgObject = (Image) mObject;
			} else if (mObject instanceof ImageObject) {
				imageObject = (ImageObject) mObject;
			}
			showConfirmationDialog();
		}
	}

	/**
	 * Sizes the decode from the view's dest rectangle, or to a square of half its height when
	 * either source side exceeds 1000 px; for example, with dest.bottom 1600, a 2000x1500 file is
	 * requested at 800x800. The target rectangle is centred horizontally on the view and runs from
	 * one bitmap height above the vertical centre to one height below it.
	 */
	private void stickerSelect(final String mUri) {
		Bitmap mStickerBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mUri, options);

		int tempDisplayWidth = mView.dest.right;
		int tempDisplayHeight = mView.dest.bottom;

		if (options.outWidth > 1000 || options.outHeight > 1000) {
			tempDisplayWidth = mView.dest.bottom / 2;
			tempDisplayHeight = mView.dest.bottom / 2;

		}
		mStickerBitmap = BitmapUtil.getBitmap(StickerActivity.this, mUri,
				tempDisplayWidth, tempDisplayHeight);
        
		// Clipping is turned off before init, so the whole sticker bitmap is used as loaded.
		Image image = new Image(mStickerBitmap, this.getResources());
		image.setClipping(false);
		mView.init(image);
		int width = mView.getWidth() / 2;
		int height = mView.getHeight() / 2;
		RectF rect = new RectF(width - (mStickerBitmap.getWidth() / 2), height
				- (mStickerBitmap.getHeight()),
				(mStickerBitmap.getWidth() / 2) + width,
				(mStickerBitmap.getHeight()) + height);
		
		mView.loadImages(StickerActivity.this, rect);
		mView.invalidate();

		
	}
	/**
	 * Handles the gallery pick, a newly drawn signature, and any other OK result whose intent
	 * carries textimgurl. The signature branch adds the sticker, then reloads the list so the new
	 * file appears, and keeps only the signature strip visible.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_GALLERY) {

				if (data != null) {

					final String path = data.getStringExtra("path");
					setSelectedBitmap(path);
				} else {
					// A gallery result without data marks this activity's own result as cancelled
					// and adds nothing.
					setResult(RESULT_CANCELED);
				}
			}
		}
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOR_SIGNATURE)
		{
			String signaturePath= data.getStringExtra("signaturePath");
			if(signaturePath!=null){
				 
				        stickerSelect(signaturePath);
				populateSignatureList(getSignature());
			linearLayoutdraw.setVisibility(View.INVISIBLE);
			linearLayoutBottomTools.setVisibility(View.INVISIBLE);
			layoutDrawDone.setVisibility(View.INVISIBLE);
			layoutSave.setVisibility(View.INVISIBLE);
			signature_selection.setVisibility(View.VISIBLE);
			}
		}else{	
		if (resultCode == Activity.RESULT_OK && data != null) {

			String textUrl = data.getStringExtra("textimgurl");
			if (textUrl != null) {
				stickerSelect(textUrl);

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Uses the same size choice as stickerSelect, but halved again: with dest 1080x1600, a small
	 * file is requested at 540x800 and a large one at 400x400. The bitmap is wrapped in
	 * ImageObject rather than Image and is placed using dest size minus bitmap size. A failed
	 * decode is logged and leads to a toast.
	 */
	private void setSelectedBitmap(final String path) {
		Bitmap bmp = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			int tempDisplayWidth = mView.dest.right;
			int tempDisplayHeight = mView.dest.bottom;

			if (options.outWidth > 1000 || options.outHeight > 1000) {
				tempDisplayWidth = mView.dest.bottom / 2;
				tempDisplayHeight = mView.dest.bottom / 2;

			}
			bmp = BitmapUtil.getBitmap(this, path, tempDisplayWidth / 2,
					tempDisplayHeight / 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (bmp != null) {
				ImageObject img = new ImageObject(bmp, getResources());
				mView.init(img);

				int dWidth = mView.dest.right;
				int dHeight = mView.dest.bottom;

				int cx = dWidth - bmp.getWidth();
				int cy = dHeight - bmp.getHeight();

				int[] pointInfo = new int[] { cx, cy };

				mView.loadImages(this, true, pointInfo);
				mView.invalidate();
			} else {
				Toast.makeText(this, getString(R.string.not_supported_file),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * Unwinds one level per press: first the draw bar, then the signature strip. Only when neither
	 * is showing does it show the ad if ready and close the editor.
	 */
	@Override
	public void onBackPressed() {

		if (linearLayoutdraw.isShown()) {
			mView.setFreeHandDrawMode(false);
			linearLayoutdraw.setVisibility(View.INVISIBLE);
			linearLayoutBottomTools.setVisibility(View.VISIBLE);
			layoutDrawDone.setVisibility(View.INVISIBLE);
			layoutSave.setVisibility(View.VISIBLE);
		} else if(signature_selection.isShown()){
			signature_selection.setVisibility(View.INVISIBLE);
			linearLayoutBottomTools.setVisibility(View.VISIBLE);
			layoutSave.setVisibility(View.VISIBLE);
		}else {
			if (AdMobManager.isReady(this.getApplication())) {
				AdMobManager.show();
			}
			this.finish();
			super.onBackPressed();
		}
	}
	/**
	 * The slider starts at the selected sticker's alpha, and mProgress is seeded from it, so a tap
	 * without dragging re-applies the same value. Changes take effect when each drag ends, so the
	 * done button only has to dismiss. Delete removes whichever of the two stickers is set.
	 */
	private  void showConfirmationDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		dialog.setCancelable(true);

		dialog.setContentView(R.layout.dialog_transparancy);

		ImageView delete = (ImageView) dialog.findViewById(R.id.imageView_done_dialog);
		ImageView done = (ImageView) dialog.findViewById(R.id.imageView_done);
		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekbar_brushsize);
		if (imgObject != null) {
			seekBar.setProgress(imgObject.getAlpha());

		}
		if (imageObject != null) {
			seekBar.setProgress(imageObject.getAlpha());
		}
		mProgress = seekBar.getProgress();

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (imgObject != null) {
					imgObject.setAlpha(mProgress);
				}
				if (imageObject != null) {
					imageObject.setAlpha(mProgress);
				}
				mView.invalidate();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mProgress = progress;
			}
		});
		done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imgObject != null) {
					mView.delete(imgObject);
					mView.invalidate();
				} else if (imageObject != null) {
					mView.delete(imageObject);
					mView.invalidate();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a blocking progress dialog, renders and saves on the worker thread, then reports
	 * success or failure in a toast after giving the ad manager a chance to show.
	 */
	class BackgroundTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			if (pd == null) {
				pd = new ProgressDialog(StickerActivity.this);
				pd.setCancelable(false);
				pd.setTitle("Please Wait");
				pd.setMessage("Save process in progress....");
				pd.show();
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// getTextureBitmap is called from the worker thread; cropping and PNG encoding also
			// run here, off the main thread.
			Bitmap originalBitmap = mView.getTextureBitmap();
			return saveOutput(originalBitmap);
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			// The dialog is nulled after dismissal so the next save's onPreExecute creates a new
			// one.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}

			if (AdMobManager.isReady(StickerActivity.this.getApplication())) {
				AdMobManager.show();
				
			}
			Toast.makeText(
					StickerActivity.this,
					saved ? "Photo Saved. Can be viewed from \"Your Creations\" anytime."
							: "Unable to save the Photo. Please try again.",
					Toast.LENGTH_LONG).show();
		}
	}
}
