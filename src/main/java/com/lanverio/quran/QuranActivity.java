/*
 * Hosts the Quran screen: a ViewPager with two pages, the sura list and the bookmarks, bound to a
 * PagerSlidingTabStrip that shows their titles. It also sends analytics events for opening the
 * screen, switching to the bookmarks page, and how long the screen stayed open. onCreate must load
 * the shared ArabicText and create both fragments before initViewPager, because
 * getRegisterFragments passes those fragment fields to the FragmentAdapter. The time stored at
 * creation is turned into whole seconds in onDestroy and sorted into one of five buckets. The
 * static mArabicText is read by SuraListViewAdapter to style each row's Arabic name.
 */
package com.lanverio.quran;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.lanverio.BaseFragmentActivity;
import com.lanverio.MainActivity;
import com.lanverio.R;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.arabic.ArabicText;
import com.lanverio.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class QuranActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	public static final int FRAG_SURA=0;
	public static final int FRAG_BOOKMARK=1;
	public static final int FRAG_NUMS=2;
	
	protected FragmentAdapter mAdapter;
	protected ViewPager mPager;
	protected PagerSlidingTabStrip mTab;
	
	private SuraFragment mSuraFragment;
	private BookmarkFragment mBookmarkFragment;
	
	/**
	 * Index of the selected page. It starts at 0, so the pager opens on the sura list, and
	 * onPageSelected updates it.
	 */
	private int mCurrentTab=0;
	/**
	 * Position of the page whose fragment onResume marks as visible to the user. It starts at 0,
	 * the sura list.
	 */
	protected int currentPosition =0;
	
	/**
	 * Static so that SuraListViewAdapter can call arabicFont and arabicString without holding this
	 * activity. It is assigned in onCreate.
	 */
	public static ArabicText mArabicText;
	/**
	 * Holds the creation time in milliseconds until onDestroy overwrites it with the elapsed whole
	 * seconds.
	 */
	private long stayTime;
	/**
	 * The limits are one above each bucket edge, so that "stayTime < 31" covers whole seconds up
	 * to 30.
	 */
	public static final long TIME_THIRTY_SECONDS=31;
	public static final long TIME_SIXTY_SECONDS=61;
	public static final long TIME_ONE_HUNDRED_AND_TWENTY_SECONDS=121;
	public static final long TIME_ONE_HUNDRED_AND_EIGHTY_SECONDS=181;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quran_page);
        mArabicText=ArabicText.getInstance(this);
        mSuraFragment=new SuraFragment();
        mBookmarkFragment=new BookmarkFragment();
        initTitle();
        initViewPager();
        stayTime=System.currentTimeMillis();
        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                .sendEventAnalysics("ui_action", "view_quran", null, 1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// report how many seconds the page stayed open
		stayTime=(System.currentTimeMillis()-stayTime)/1000;
		// Example: a screen open for 95,400 ms gives 95 s. That value fails the 31 and 61 checks
		// and passes the 121 check, so "61~120s" is sent.
		if(stayTime<TIME_THIRTY_SECONDS && stayTime>=0){
			 EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "1~30s", null, 1); 
		}else if(stayTime<TIME_SIXTY_SECONDS){
			 EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "31~60s", null, 1);
		}else if(stayTime<TIME_ONE_HUNDRED_AND_TWENTY_SECONDS){
			 EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "61~120s", null, 1);
		}else if(stayTime<TIME_ONE_HUNDRED_AND_EIGHTY_SECONDS){
			 EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "121~180s", null, 1);
		}else if(stayTime>=TIME_ONE_HUNDRED_AND_EIGHTY_SECONDS){
			 EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", ">180s", null, 1);
		}
		// Sent on every destroy, after the duration event.
		EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "quran_backmain", null, 1);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Once the default back handling has run, MainActivity is started explicitly.
		startActivity(new Intent(this,MainActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the current page's fragment as visible to the user again each time the activity
		// returns to the foreground.
		mAdapter.getItem(currentPosition).setUserVisibleHint(true);
	}
	private void initTitle(){
		setTitle(R.string.the_quran);
    	showBackBtn();
    	hideRightBtn1();
    	showShareBtn();
    	showMoreBtn();
	}
	protected void initViewPager(){
		// The fragment list and the title array are matched by index. Page 0 is the sura list
		// titled tab_surah, and page 1 is the bookmarks page titled tab_bookmarks.
		mAdapter = new FragmentAdapter(getSupportFragmentManager(),getRegisterFragments(),getPageTitle());
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mTab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// The same listener is given to both the tab strip and the pager, so page changes from
		// either one reach onPageSelected.
		mTab.setOnPageChangeListener(this);
		//设置适配器
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		//将ViewPager和PagerSlidingTabStrip绑定
		mTab.setViewPager(mPager);
		
		//设置Tab是自动填充满屏幕的
		mTab.setShouldExpand(true);
		mTab.setTextColor(getResources().getColor(R.color.quran_tab_title_color_disabled));
		mTab.setTabSelectTextColor(getResources().getColor(R.color.quran_tab_title_color));
		mTab.setIndicatorColor(getResources().getColor(R.color.quran_tab_title_color));
        mTab.setIndicatorHeight(2);
        mTab.setDividerPadding(0);
		mPager.setCurrentItem(mCurrentTab);
	}
	
	protected List<Fragment> getRegisterFragments() {
		List<Fragment> fragments=new ArrayList<Fragment>();
		fragments.add(mSuraFragment);fragments.add(mBookmarkFragment);
		return fragments;
	}
	protected String[] getPageTitle(){
		return new String[]{
				getResources().getString(R.string.tab_surah),
				getResources().getString(R.string.tab_bookmarks)
		};
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentTab=position;
		mPager.setCurrentItem(mCurrentTab);
        // Index 1 is the bookmarks page, following the order set in getRegisterFragments.
        if(mCurrentTab==1){
        	EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                    .sendEventAnalysics("ui_action", "quran_bookmarks", null, 1);
        }
	}

}
