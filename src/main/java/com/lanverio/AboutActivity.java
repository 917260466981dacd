/*
 * Shows an about screen with the app name, "V" plus the manifest version name, and three buttons.
 * A single onClick routes the buttons to upgrading, sharing or sending mail. A StickyLayout is
 * given a 0.6 height limit, and this activity is registered as its give-up listener, which answers
 * from the layout's mIsTop flag. Sending mail opens a chooser for a plain-text mail with the
 * address and subject taken from string resources.
 */
package com.lanverio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanverio.utils.AppUtil;
import com.lanverio.utils.ManifestUtil;
import com.lanverio.view.StickyLayout;
import com.lanverio.view.StickyLayout.OnGiveUpTouchEventListener;

public class AboutActivity extends BaseActivity implements
		OnClickListener, OnGiveUpTouchEventListener {

	private StickyLayout mStickyLayout;
	private final static String GOOGLE_PULS_URL = "这里是google +地址";
	private final static String GPLUS_ACTIVITY = "com.google.android.apps.plus.phone.UrlGatewayActivity";
	private final static String GOOGLE_PLUS_PKG = "com.google.android.apps.plus";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitle();
		initView();
	}
	
	private void initTitle(){
		setTitle(R.string.setting_about);
		showBackBtn();
		hideRightBtn1();
		hideRightBtn2();
		hideRightBtn3();
	}
	
	private void initView(){
		((TextView)findViewById(R.id.tv_app_name)).setText(R.string.app_name);
		((TextView)findViewById(R.id.tv_version_name)).setText("V" + ManifestUtil.getVersionName(this));
		findViewById(R.id.btn_upgrade).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_sendmail).setOnClickListener(this);
		// The layout must be found before the height limit and the listener are set on it, and
		// before giveUpTouchEvent reads its mIsTop flag.
		mStickyLayout = (StickyLayout) findViewById(R.id.sticky_layout);
		mStickyLayout.setHeightLimit(0.6f);
		mStickyLayout.setOnGiveUpTouchEventListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// An id that matches none of the three buttons does nothing.
		switch(v.getId()){
		case R.id.btn_upgrade:
			upgrade();
			break;
		case R.id.btn_share:
			share();
			break;
		case R.id.btn_sendmail:
			toSendEmail();
			break;
		}
	}
	
	private void toGooglePlus(){
		// If the package is installed, the explicit activity is tried first. If that launch
		// throws, a plain VIEW intent with NEW_TASK is tried instead. Any failure of the fallback,
		// or of the direct path taken when the package is absent, is caught and ignored.
		if(AppUtil.isAppInstalled(GOOGLE_PLUS_PKG)){
			try{
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setClassName(GOOGLE_PLUS_PKG, GPLUS_ACTIVITY);
				i.setData(Uri.parse(GOOGLE_PULS_URL));
				startActivity(i);
			}catch(Exception e){
				try{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(GOOGLE_PULS_URL));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}catch(Exception ee){
				}
			}
		}else{
			try{
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(GOOGLE_PULS_URL));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}catch(Exception e){
			}
		}
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// The answer simply follows the layout's public mIsTop field, so this returns true only
		// while that flag is set.
		return mStickyLayout.mIsTop;
	}
	
	private void toSendEmail(){
		Intent mailIntent=new Intent(Intent.ACTION_SEND);  
        String[] tos={getString(R.string.set_about_email)};//定义邮件接收人  
        mailIntent.setType("text/plain");  
        mailIntent.putExtra(Intent.EXTRA_EMAIL, tos);  
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.set_about_email_subject)); 
        
        try
        {
            // The chooser lets the user pick a mail app. If no activity can take the intent, the
            // ActivityNotFoundException is caught and nothing is shown.
            startActivity(Intent.createChooser(mailIntent, getString(R.string.set_about_select))); 
        }
        catch (android.content.ActivityNotFoundException ex)
        {

        }
	}
}
