/*
 * Shows a tab strip over a ViewPager that pages between two card fragments, one free and one
 * premium. onCreate prepares the card image cache, the shared ArabicText instance and both
 * fragments before building the pager, because the adapter's fragment list is read from those
 * fields. The selected page index is kept in mCurrentTab and used on resume to mark that fragment
 * visible.
 */
package com.lanverio.card;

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

/**
 * 卡片界面，包括免费与付费两类
 */

public class CardActivity extends BaseFragmentActivity
								implements ViewPager.OnPageChangeListener,View.OnClickListener{


	/**
	 * Public and static, reassigned from ArabicText.getInstance on every onCreate.
	 */
	public static ArabicText mArabicText;

	protected PagerSlidingTabStrip mTab;
	protected ViewPager mPager;
	protected FragmentAdapter mAdapter;
	/**
	 * Page index following the order of getRegisterFragments: 0 is the free fragment, 1 the
	 * premium one.
	 */
	private int	mCurrentTab = 0;

	protected int currentPosition=0;

	public static final int FRAG_SURA=0;
	public static final int FRAG_BOOKMARK=1;
	public static final int FRAG_NUMS=2;

	private CardFreeFragment mCardFreeFragment;
	private CardPremiumFragment mCardPremiumFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903043);
		// 新建卡片图片的缓存目录
		ImageFetcher.prepare(this.getApplication(), "lanveRio/cardcache");
		mArabicText = ArabicText.getInstance(this);


		// Both fragments receive this activity and must exist before initViewPager, or the
		// adapter's list would hold nulls.
		mCardFreeFragment= new CardFreeFragment(this);
		mCardPremiumFragment= new CardPremiumFragment(this);
		setTitle(2131230957);
		showBackBtn();
		hideRightBtn1();
		initViewPager();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the selected page as visible on return.
		mAdapter.getItem(mCurrentTab).setUserVisibleHint(true);
	}


	protected void initViewPager() {

		//确定显示的UI界面
		mAdapter = new FragmentAdapter(getSupportFragmentManager(),
				getRegisterFragments(),
				getPageTitle());
		//通过FragmentAdapter 进行自动处理Fragment
		mPager = (ViewPager) findViewById(R.id.fragmentpager);
		mTab = (PagerSlidingTabStrip)findViewById(R.id.fragmenttabs);
		mTab.setOnPageChangeListener(this);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		mTab.setViewPager(mPager);
		mTab.setShouldExpand(true);

		//设置标签栏的文字颜色与指示器
		mTab.setTextColor(getResources().getColor(2131361845));
		mTab.setTabSelectTextColor(getResources().getColor(2131361857));
		mTab.setIndicatorColor(getResources().getColor(2131361857));
		mTab.setIndicatorHeight(2);
		mTab.setDividerPadding(0);
		// Opens on mCurrentTab, which is 0 on a fresh create.
		mPager.setCurrentItem(mCurrentTab);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Stored so onResume marks the page the user last selected.
		this.mCurrentTab = position;
		mPager.setCurrentItem(mCurrentTab);
	}

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * List order sets page order and must match the two titles from getPageTitle.
	 */
	protected List<Fragment> getRegisterFragments(){
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(mCardFreeFragment);
		fragments.add(mCardPremiumFragment);
		return fragments;
	}
	protected String[] getPageTitle(){
		return new String[] {
				this.getResources().getString(2131230968),
				this.getResources().getString(2131230969)};
	}
}
