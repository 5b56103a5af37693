/*
 * Lets the user style a text string handed in through the launching intent's "textEntered" extra.
 * The user picks a font from a sorted list of enumerated and bundled fonts, a solid colour from a
 * grid, or a shading tab. The static preview TextView carries every choice, and saveArt renders it
 * to a cropped bitmap file whose path is returned as the "textimgurl" result. Three buttons decide
 * which of the three panels is visible, and the TabHost and ViewPager keep each other on the same
 * index. checked_pos is shared: populateFontFaceData sizes it, initFontFaceSpinner seeds it, and
 * the font adapter reads and rewrites it, so those two methods must run in that order.
 */
package com.km.photowatermark;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.photowatermark.util.freecollage.beans.FontManager;
import com.km.photowatermark.util.tabswipenew.MyTabFactory;
import com.km.photowatermark.util.tabswipenew.TabsAdapterNewSwipe;
import com.km.photowatermark.utility.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class TextArtActivity_New extends FragmentActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Assigned in onCreate and used for resources, the font adapter and the failure toast, so it
	 * is only valid after onCreate has run.
	 */
	private static Context mContext;
	private ListView mListFontFace;
	private ArrayList<String> mListFontFaceName;
	/**
	 * Maps each font display name to its font path; the font list shows the keys, and clicks and
	 * row rendering look paths up here.
	 */
	private HashMap<String, String> mHashmap;
	private String[] customFontName;
	private String[] customFontPath;
	/**
	 * One flag per entry of mListFontFaceName, in the same sorted order. After a click exactly one
	 * flag is true, and it drives the row highlight and the checkbox.
	 */
	private boolean[] checked_pos;
	/**
	 * Every styling control writes to this view's typeface, colour or paint shader, and saveArt
	 * draws it as it stands.
	 */
	public static TextView mTxtPreview;
	private String textEntered;
	private Button mBtnFont, mBtnShades, mBtnColor;
	private InputMethodManager inputManager;
	private TabHost mLayoutShades;
	private GridView gridViewColor;
	/**
	 * Holds the path of the last successful write and is null after a failed one; saveArt reads it
	 * to decide whether to return a result.
	 */
	private String mFilePath;

	/**
	 * The colour grid position indexes straight into this array, so the grid shows exactly as many
	 * swatches as there are entries. For example, position 2 gives "#9b27b0".
	 */
	private String[] mTextColor = new String[] { "#f44236", "#e91d62",
			"#9b27b0", "#3e50b4", "#2095f2", "#019587", "#4baf4f", "#fdc006" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text_art);
		mContext = this;
		inputManager = (InputMethodManager) getBaseContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		mBtnFont = (Button) findViewById(R.id.btnFonts);
		mBtnShades = (Button) findViewById(R.id.btnShader);
		mBtnColor = (Button) findViewById(R.id.btnColor);
		mListFontFace = (ListView) findViewById(R.id.lstFonts);

		mLayoutShades = (TabHost) findViewById(R.id.tabhost);
		mTxtPreview = (TextView) findViewById(R.id.txtPreview);
		gridViewColor = (GridView) findViewById(R.id.gridview_color);
		// Gives the preview an initial bundled asset typeface before the user picks a font.
		String fontPath = "fonts/2Dumb.ttf";
		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		mTxtPreview.setTypeface(tf);
		initListeners();
		// Must run before initFontFaceSpinner, which indexes the checked_pos array allocated here.
		populateFontFaceData();
		initFontFaceSpinner();
		mBtnFont.setTextColor(Color.WHITE);
		mBtnShades.setTextColor(Color.GRAY);
		mBtnFont.setBackgroundResource(R.drawable.tab_selected);
		mBtnShades.setBackgroundResource(R.drawable.tab_normal);
		mBtnColor.setBackgroundResource(R.drawable.tab_normal);

		// The tabs must exist and mViewPager must be assigned before setSelectedStateFirstTime,
		// which walks the tab widget children and moves the pager to item 0.
		initialiseTabHost();
		mAdapter = new TabsAdapterNewSwipe(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mAdapter);
		// Page changes reach onPageSelected, which selects the matching tab, and tab changes reach
		// onTabChanged, which moves the pager, so the two stay on the same index.
		mViewPager.setOnPageChangeListener(this);
	
		setSelectedStateFirstTime();
		Bundle bundle = getIntent().getExtras();
		// Without extras the activity shows an error and finishes. finish() only schedules the
		// close, so the colour and analytics setup below still runs.
		if (bundle != null) {
			textEntered = bundle.getString("textEntered");
			changePreviewText();
		} else {
			Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
			finish();
		}

		initColors();
		
		// Reports a screen view under this activity's name to the analytics tracker.
		Tracker t = ((ApplicationController) getApplication()).getTracker();
		t.setScreenName("TextArtActivity_New");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		if(AdMobManager.isReady(getApplication()))
		{
			AdMobManager.show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When an ad is ready, Back shows it, closes the screen and consumes the key. Otherwise
		// the default Back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && AdMobManager.isReady(getApplication())) 
		{
			AdMobManager.show();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initColors() {
		CustomColorGridAdapter customColorGridAdapter = new CustomColorGridAdapter();
		gridViewColor.setAdapter(customColorGridAdapter);

		gridViewColor.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A shader on the paint overrides its colour when text is drawn, so it is cleared
				// first or the chosen solid colour would not show.
				mTxtPreview.getPaint().setShader(null);
				int color = Color.parseColor(mTextColor[position]);
				mTxtPreview.setTextColor(color);
			}
		});
	}

	/**
	 * Each button shows its own panel, hides the other two, restyles the three buttons and
	 * dismisses the soft keyboard.
	 */
	private void initListeners() {
		mBtnColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gridViewColor.setVisibility(View.VISIBLE);
				mListFontFace.setVisibility(View.GONE);
				mLayoutShades.setVisibility(View.GONE);
				mBtnFont.setTextColor(Color.WHITE);
				mBtnShades.setTextColor(Color.GRAY);
				mBtnColor.setBackgroundResource(R.drawable.tab_selected);
				mBtnFont.setBackgroundResource(R.drawable.tab_normal);
				mBtnShades.setBackgroundResource(R.drawable.tab_normal);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		mBtnFont.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gridViewColor.setVisibility(View.GONE);
				mListFontFace.setVisibility(View.VISIBLE);
				mLayoutShades.setVisibility(View.GONE);
				mBtnFont.setTextColor(Color.WHITE);
				mBtnShades.setTextColor(Color.GRAY);
				mBtnColor.setBackgroundResource(R.drawable.tab_normal);
				mBtnFont.setBackgroundResource(R.drawable.tab_selected);
				mBtnShades.setBackgroundResource(R.drawable.tab_normal);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		mBtnShades.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gridViewColor.setVisibility(View.GONE);
				mListFontFace.setVisibility(View.GONE);
				mLayoutShades.setVisibility(View.VISIBLE);
				mBtnFont.setTextColor(Color.GRAY);
				mBtnShades.setTextColor(Color.WHITE);
				mBtnColor.setBackgroundResource(R.drawable.tab_normal);
				mBtnFont.setBackgroundResource(R.drawable.tab_normal);
				mBtnShades.setBackgroundResource(R.drawable.tab_selected);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Starts from the fonts FontManager enumerates and adds the bundled fonts only when the device
	 * language is "en". Names are paired with paths by index, and a bundled name that matches an
	 * enumerated name replaces its path. Keys with an empty path and three excluded names,
	 * compared case-insensitively, are dropped, and the rest are sorted with String's natural
	 * order. That order gives the positions used by checked_pos and by the saved list position.
	 */
	private void populateFontFaceData() {
		mListFontFaceName = new ArrayList<String>();
		mHashmap = FontManager.enumerateFonts();
		if(Locale.getDefault().getLanguage().equals("en"))
		{
			customFontName = mContext.getResources().getStringArray(R.array.font_names);
			customFontPath = mContext.getResources().getStringArray(R.array.font_path);
			// The loop runs over customFontName, so font_path needs at least as many entries as
			// font_names.
			for (int i = 0; i < customFontName.length; i++)
				mHashmap.put(customFontName[i], customFontPath[i]);
		}
		Set<String> keySet =  mHashmap.keySet();
		for(String key:keySet){

			String value = mHashmap.get(key);
			if (!TextUtils.isEmpty(value) && !key.equalsIgnoreCase("MIUI EX Bold") && !key.equalsIgnoreCase("MIUI EX Normal") && !key.equalsIgnoreCase("MIUI EX Light"))
			{
				mListFontFaceName.add(key);
			}
		}
		Collections.sort(mListFontFaceName);
		// A new boolean array starts all false, so no row is highlighted until initFontFaceSpinner
		// marks the saved position.
		checked_pos = new boolean[mListFontFaceName.size()];
	}

	private void initFontFaceSpinner() {

		Log.d("TextArtActivity", "Size:" + mListFontFaceName);
		// The stored position indexes checked_pos directly, so it must be below the current list
		// size or the array access throws.
		checked_pos[PreferenceUtil.getFontFaceSpinnerPosition(mContext)] = true;
		// The adapter takes its paths from the outer mHashmap rather than from a constructor
		// argument.
		CustomAdapter fontFaceAdapter = new CustomAdapter(mContext,
				R.layout.spinner_row, mListFontFaceName, true, mHashmap);
		mListFontFace.setAdapter(fontFaceAdapter);
		mListFontFace.setSelection(PreferenceUtil
				.getFontFaceSpinnerPosition(mContext));
	}

	private void changePreviewText() {
		mTxtPreview.setText(textEntered);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Draws one square swatch per mTextColor entry, reusing a recycled ImageView when one is
	 * passed in. Every item id is 0.
	 */
	private class CustomColorGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mTextColor.length;
		}

		@Override
		public Object getItem(int position) {
			return mTextColor[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(TextArtActivity_New.this);
				// Cells are a fixed 185 by 185 pixels with 5 pixels of padding on each side.
				imageView.setLayoutParams(new GridView.LayoutParams(185, 185));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(5, 5, 5, 5);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setBackgroundColor(Color.parseColor(mTextColor[position]));
			return imageView;
		}
	}

	/**
	 * Caches a font row's name and checkbox views and is stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	static class ViewHolder {
		TextView fontName;
		CheckBox checkBox;
	}

	/**
	 * Lists font names and renders each one in its own typeface when isFont is set. getView and
	 * getDropDownView both delegate to getCustomView. The context passed to each constructor is
	 * cast to Activity, so it must be one.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		LayoutInflater inflater;
		boolean isFont;
		private Activity activity;
		private ArrayList<String> data;
		ViewHolder holder;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects, boolean isFont, String[] array_paths) {
			super(context, textViewResourceId, objects);
			activity = (Activity) context;
			data = objects;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.isFont = isFont;
		}

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> listFontFaceName, boolean isFont,
				HashMap<String, String> mHashmap) {
			super(context, textViewResourceId, listFontFaceName);
			activity = (Activity) context;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = listFontFaceName;
			this.isFont = isFont;
		}

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> listFontFaceName, boolean isFont) {
			super(context, textViewResourceId, listFontFaceName);
			activity = (Activity) context;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = listFontFaceName;
			this.isFont = isFont;
		}

        @Override
        public View getDropDownView(int position, View convertView,
                ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

        @SuppressLint("InflateParams")
        public View getCustomView(final int position, View convertView,
                ViewGroup parent) {

			View row = convertView;
			Typeface tf = null;
			// A fresh holder is used only for a newly inflated row. A recycled row replaces it
			// with the holder saved in its tag.
			holder = new ViewHolder();
			final String fontname = data.get(position);
			if (row == null) {
				row = inflater.inflate(R.layout.spinner_row, null);
				holder.fontName = (TextView) row.findViewById(R.id.textViewFont);
				holder.checkBox = (CheckBox) row.findViewById(R.id.fontcheckbox);
				row.setTag(holder);

			} else {
				holder = (ViewHolder) row.getTag();
			}
			holder.fontName.setTag(position);
			holder.checkBox.setTag(position);
			// The checked row gets the selected background and a visible, ticked checkbox. Every
			// other row gets the normal background and a hidden checkbox, and the text is white
			// either way.
			if (checked_pos[position]) {
				row.setBackgroundResource(R.drawable.bg_listview_selected);
				holder.fontName.setTextColor(Color.WHITE);
				holder.checkBox.setVisibility(View.VISIBLE);
			} else {
				row.setBackgroundResource(R.drawable.bg_listview_normal);
				holder.fontName.setTextColor(Color.WHITE);
				holder.checkBox.setVisibility(View.GONE);
			}
			holder.checkBox.setChecked(checked_pos[position]);

            // The listener is rebuilt on every bind, so a recycled row always captures the
            // position and name it currently shows.
            holder.fontName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("TextArtActivity", "onClick");
					
					// A name with no mapped path falls back to the "2Dumb" entry. If FontManager
					// returns no typeface, the preview keeps its current one.
					String fontpath = mHashmap.get(fontname);
					if (	fontpath ==null) {
						fontpath = mHashmap.get("2Dumb");
					
					}
					Typeface tf = FontManager.getTypeFace(mContext,
							fontpath);
					if (tf != null) {
						mTxtPreview.setTypeface(tf);
					}
					// Sets only the clicked position to true, and the following
					// notifyDataSetChanged redraws the rows so the highlight moves to the clicked
					// font.
					for (int i = 0; i < checked_pos.length; i++) {
						if (i == position)
							checked_pos[i] = true;
						else
							checked_pos[i] = false;
					}
					notifyDataSetChanged();
				}
			});
					
			// Loads the row's typeface from the app assets using the mapped path. On a
			// RuntimeException tf stays null, and the name is shown in the TextView's default
			// typeface.
			if (isFont) {
				String fontPath = mHashmap.get(fontname);
				try {
					tf = Typeface.createFromAsset(getAssets(), fontPath);
				} catch (RuntimeException re) {
				}
				holder.fontName.setTypeface(tf);
				// Only the displayed text is trimmed; the path lookups use the untrimmed name as
				// the key.
				holder.fontName.setText(fontname.trim());
			}
			return row;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab strip on the same index as the swiped page.
		mTabHost.setCurrentTab(position);
		
	}

	private ViewPager mViewPager;
	private TabsAdapterNewSwipe mAdapter;	
	private TabHost mTabHost;

	// Manages the Tab changes, keeps track of current tab
	@Override
	public void onTabChanged(String tabId) {
		// Resets every tab to the unselected background with white 12sp centred titles, marks only
		// the current tab as selected, and moves the pager to that tab's index.
		int pos = this.mTabHost.getCurrentTab();
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.tab_normal); // unselected
			TextView title = (TextView) mTabHost.getTabWidget()
					.getChildTabViewAt(i).findViewById(android.R.id.title);
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setTextSize(12);
			title.setTextColor(Color.WHITE);
		}
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab())
				.setBackgroundResource(R.drawable.tab_subcategory_selected); // selected

		mViewPager.setCurrentItem(pos);
	}

	private static void addTab(TextArtActivity_New activity,
			TabHost tabHost, TabHost.TabSpec tabSpec) {
		// A TabHost refuses a tab spec without content, so each tab gets a MyTabFactory before
		// being added.
		tabSpec.setContent(new MyTabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	/**
	 * Adds three tabs at indices 0, 1 and 2, which are matched to pager items with the same index,
	 * and registers this activity for tab changes.
	 */
	private void initialiseTabHost() {
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup();
		TextArtActivity_New.addTab(this, mTabHost,
				mTabHost.newTabSpec("Candy").setIndicator("Candy"));
		TextArtActivity_New.addTab(this, mTabHost,
				mTabHost.newTabSpec("Hot Metal").setIndicator("Hot Metal"));
		TextArtActivity_New.addTab(this, mTabHost,
				mTabHost.newTabSpec("Text").setIndicator("Text"));
		mTabHost.setOnTabChangedListener(this);
	}
	
	/**
	 * Shrinks each tab's height by a factor of 1.6 with integer truncation, for example 96 becomes
	 * 60. It then centres and styles the titles, highlights the current tab and shows pager item
	 * 0.
	 */
	private void setSelectedStateFirstTime() {
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
		    LayoutParams layoutParams = mTabHost.getTabWidget().getChildAt(i).getLayoutParams();
		    layoutParams.height = (int) (layoutParams.height/1.6);
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(getResources().getColor(R.color.transparent)); // unselected
			TextView textView = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			textView.setGravity(Gravity.CENTER);
			textView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.tab_normal); // unselected
			View tabView = mTabHost.getTabWidget().getChildTabViewAt(i);
			TextView title = (TextView) tabView.findViewById(android.R.id.title);

			title.setTextColor(Color.WHITE);
			title.setTextSize(12);
		}
		mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab())
				.setBackgroundResource(R.drawable.tab_subcategory_selected); // selected

		mViewPager.setCurrentItem(0);
	}

	// To send the image back to the activity
	public void saveArt(View v) {
		// Empty or whitespace-only text is rejected before any bitmap work.
		if (mTxtPreview.getText() == null
				|| mTxtPreview.getText().toString().trim().length() <= 0) {
			Toast.makeText(this, getString(R.string.msg_enter_some_txt),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The bitmap takes the preview's current laid-out size, so a zero width or height makes
		// createBitmap throw. Drawing the view captures its current typeface, colour and shader.
		Bitmap bmp = Bitmap.createBitmap(mTxtPreview.getWidth(),
				mTxtPreview.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		mTxtPreview.draw(canvas);
		saveImageInBitmap(bmp);
		// A failed save was toasted; the screen stays open so the text can be saved again.
		if (mFilePath == null)
			return;
		Intent intent = new Intent();
		intent.putExtra("textimgurl", mFilePath);
		setResult(RESULT_OK, intent);
		finish();
	}

	public static final String Extra_Paint = "paint";
	public static final String Extra_TEXT = "text";

	public static final String EXTRA_TEXT_COLOR = "text color";
	public static final String EXTRA_TEXT = "text";
	public static final String EXTRA_TEXT_SHADDER = "text shadder";
	public static final String EXTRA_TEXT_TYPE_FACE = "type face";
	public static final String EXTRA_TEXT_SIZE = "text size";

	/**
	 * Crops away the transparent margin and writes the result to a TextArt folder under the
	 * external storage root. The file name comes from the current time in milliseconds, so only a
	 * save within the same millisecond reuses a name, and that file is deleted first.
	 */
	private void saveImageInBitmap(Bitmap bitmap) {

		Bitmap croppedBitmap = cropTransparentArea(bitmap);
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/TextArt/");
		// If the folder cannot be created, opening the stream below throws, and the catch clears
		// mFilePath and shows a toast.
		myDir.mkdirs();

		String fname = "MyArt_" + System.currentTimeMillis() + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The data is PNG, which is lossless, so the quality value of 90 has no effect.
			croppedBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			// mFilePath is only set after the write succeeds. If an exception occurs, it is cleared.
			mFilePath = file.getPath();
		} catch (Exception e) {
			mFilePath = null;
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Finds the bounding box of all pixels that are not fully transparent, scanning column by
	 * column with one getPixel call each, and copies that box out. For example, in a 10 by 5
	 * bitmap whose only visible pixels are at (2,1) and (6,3), minX is 2, maxX 6, minY 1 and maxY
	 * 3. That gives a 5 by 3 crop starting at (2,1).
	 */
	private static Bitmap cropTransparentArea(Bitmap source) {
		int minX = source.getWidth();
		int maxX = 0;
		int minY = source.getHeight();
		int maxY = 0;
		int width;
		int height;

		// Traversing through all pixels
		for (int x = 0; x < source.getWidth(); x++) {
			for (int y = 0; y < source.getHeight(); y++) {
				int color = source.getPixel(x, y);
				if (color != Color.TRANSPARENT) {
					if (minY > y)
						minY = y;
					if (maxY < y)
						maxY = y;
					if (minX > x)
						minX = x;
					if (maxX < x)
						maxX = x;
				}
			}
		}
		// Width and height run from min to max inclusive. If every pixel is transparent, minX
		// stays at the bitmap width and maxX at 0, the width is not positive, and the source
		// bitmap is returned uncropped.
		width = maxX - minX + 1;
		height = maxY - minY + 1;
		if (width > 0 && height > 0)
			source = Bitmap.createBitmap(source, minX, minY, width, height);
		return source;
	}
}
