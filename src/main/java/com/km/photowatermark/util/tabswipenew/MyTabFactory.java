package com.km.photowatermark.util.tabswipenew;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/** The tabs' content is the ViewPager beside them, so each tab's own content is an empty view. */
public class MyTabFactory implements TabHost.TabContentFactory {
	private final Context mContext;

	public MyTabFactory(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		// A new empty view on every call. The tag is not read.
		return new View(mContext);
	}
}
