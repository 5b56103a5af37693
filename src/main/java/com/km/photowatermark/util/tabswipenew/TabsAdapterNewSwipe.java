/*
 * Supplies a swipeable pager with exactly three pages, each a new TextureFragment built from its
 * position plus one, so pages receive 1, 2 and 3.
 */
package com.km.photowatermark.util.tabswipenew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.km.photowatermark.TextureFragment;

public class TabsAdapterNewSwipe extends FragmentPagerAdapter {

	public TabsAdapterNewSwipe(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		return new TextureFragment(index + 1);
	}

	@Override
	public int getCount() {
		return 3;
	}
}
