/*
 * ViewPager adapter that serves pages from a supplied list of fragments, with tab titles taken
 * from a separate array that can be replaced later.
 */
package com.lanverio.quran;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> mRegisteredFragments;
	private CharSequence mPageTitles[];

	public FragmentAdapter(FragmentManager fm, List<Fragment> registeredFragments, CharSequence[] pageTitles) {
		super(fm);
		mRegisteredFragments = registeredFragments;
		mPageTitles = pageTitles;
	}

	@Override
	public int getCount() {
		return mRegisteredFragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		return super.instantiateItem(container, position);
	}

	@Override
	public Fragment getItem(int position) {
		return mRegisteredFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles array may be shorter than the fragment list. An out-of-range position yields
		// an empty string, so with three fragments and two titles, position 2 returns "".
		if (position >= mPageTitles.length || position < 0) {
			return "";
		} else {
			return mPageTitles[position];
		}
	}
	
	/**
	 * Replaces the array without notifying the pager. Titles read after this call come from the
	 * new array.
	 */
	public void setTitles(CharSequence pageTitles[]) {
		mPageTitles = pageTitles;
	}
}
