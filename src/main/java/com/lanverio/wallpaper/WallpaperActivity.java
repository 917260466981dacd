/*
 * Shows two wallpaper tabs, new and hot, as pages of a ViewPager that a tab strip drives. onCreate
 * prepares the shared image fetcher and the text helper, builds both fragments, then calls
 * initViewPager. That order matters because getRegisterFragments reads the fragment fields to fill
 * the adapter, and they would be null if the pager were built first. Page selection from either
 * the pager or the tab strip updates mCurrentTab, which onResume uses to mark the current page
 * visible.
 */
package com.lanverio.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.lanverio.BaseFragmentActivity;
import com.lanverio.R;
import com.lanverio.arabic.ArabicText;
import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.quran.FragmentAdapter;
import com.lanverio.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class WallpaperActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	public static final int FRAG_SURA = 0;
	public static final int FRAG_BOOKMARK = 1;
	public static final int FRAG_NUMS = 2;
	private int mCurrentTab = 0;
	protected ViewPager mPager;
	protected PagerSlidingTabStrip mTab;
	protected FragmentAdapter mAdapter;
	private WallpaperNewFragment mWallPaperNewFragment;
	private WallpaperHotFragment mWallPaperHotFragment;
	/**
	 * Static, and replaced with the ArabicText instance on every onCreate.
	 */
	public static ArabicText mArabicText;
	protected int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wallpaper);
		// Prepares the shared ImageFetcher with a cache path before the fragments are built.
		ImageFetcher.prepare(getApplication(), "lanveRio/imagecache");
		mArabicText = ArabicText.getInstance(this);
		mWallPaperNewFragment = new WallpaperNewFragment(this);
		mWallPaperHotFragment = new WallpaperHotFragment(this);
		setTitle(R.string.wallpaper_title);
		showBackBtn();
		hideRightBtn1();
		initViewPager();

	}	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the selected page visible again after resume.
		mAdapter.getItem(mCurrentTab).setUserVisibleHint(true);
	}
	protected void initViewPager() {
		// The fragment list and the titles array must line up by index: page 0 is new and page 1
		// is hot.
		mAdapter = new FragmentAdapter(getSupportFragmentManager(), getRegisterFragments(), getPageTitle());
		mPager = (ViewPager) findViewById(R.id.pager);
		mTab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// Both the tab strip and the pager report page changes to this activity.
		mTab.setOnPageChangeListener(this);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		mTab.setViewPager(mPager);
		mTab.setShouldExpand(true);
		mTab.setTextColor(getResources().getColor(R.color.tab_un_select));
		mTab.setTabSelectTextColor(getResources().getColor(R.color.tab_selected));
		mTab.setIndicatorColor(getResources().getColor(R.color.tab_selected));
		mTab.setIndicatorHeight(2);
		mTab.setDividerPadding(0);
		// Starts on mCurrentTab, which is 0 for a freshly created activity.
		mPager.setCurrentItem(mCurrentTab);
	}

	protected List<Fragment> getRegisterFragments() {
		List<Fragment> listFragments = new ArrayList<Fragment>();
		listFragments.add(mWallPaperNewFragment);
		listFragments.add(mWallPaperHotFragment);
		return listFragments;
	}

	protected String[] getPageTitle() {
		String[] pageTitles = new String[2];
		pageTitles[0] = getResources().getString(R.string.wallpaper_tab_new);
		pageTitles[1] = getResources().getString(R.string.wallpaper_tab_hot);
		return pageTitles;

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Records the selected page for onResume; the index follows the order in
		// getRegisterFragments, so 1 means the hot tab.
		mCurrentTab = position;
		mPager.setCurrentItem(mCurrentTab);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
