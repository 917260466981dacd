/*
 * Gives every screen a shared title bar and "more" menu, and runs the app's share and self-upgrade
 * flows. When a subclass sets its layout by resource id, the title text and three right-side image
 * slots are looked up and given default share and menu actions. A background thread writes a
 * launcher-icon PNG to a temp path and reports back through mHandler, which sets
 * mIsShareImageSaved so share() only builds the file itself when that report has not arrived. The
 * popup menu exists only while mMenuWindow is non-null, and touch and key dispatch close it before
 * doing anything else. Upgrades go from a sync or cached result to showUpgradeDialog, then
 * updateBySelf, then either a cached APK install or showDownloadDialog.
 */
package com.lanverio;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.UpAndAuLib.UlibDownloadListener;
import com.lanverio.UpAndAuLib.UpgradeAndAuxiliaryCallback;
import com.lanverio.UpAndAuLib.UpgradeAndAuxiliaryLib;
import com.lanverio.UpAndAuLib.protocol.ULibResponse;
import com.lanverio.UpAndAuLib.utils.ManifestUtil;
import com.lanverio.UpAndAuLib.utils.NetworkUtil;
import com.lanverio.UpAndAuLib.utils.PackageUtil;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.premium.PremiumInfoActivity;
import com.lanverio.settings.SettingsActivity;
import com.lanverio.utils.AppUtil;
import com.lanverio.utils.BitmapUtil;
import com.lanverio.utils.FileUtil;
import com.lanverio.utils.Logger;
import com.lanverio.utils.ShareUtils;
import com.lanverio.utils.SharedPreferenceUtil;
import com.lanverio.utils.SizeUtil;
import com.lanverio.view.MyAlertDialog;

import java.io.File;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Store page prefix; upgrade() appends the package name when the store app itself is not
     * available.
     */
    public final static String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Web address opened by toFaceBook and openFaceBook when the app page cannot be used.
     */
    public static final String ABOUT_FACEBOOK_URL = "这里是facebook";

    /**
     * The title views are filled by setContentView via findViewById and stay null if the layout
     * lacks that id, which is why every helper checks for null first.
     */
    private ImageView mRightIv3;
    private ImageView mRightIv2;
    private ImageView mRightIv1;
    private TextView mTitleTv;
    /**
     * True only while slot 3 holds the "more" icon; onKeyDown reads it so the menu key opens the
     * popup only on screens that offer it.
     */
    private boolean mIsShowMore = false;

    /**
     * Non-null from showPopupWindow until dismissPopupWindow, and used everywhere as the "popup is
     * open" flag.
     */
    PopupWindow mMenuWindow;

	/**
	 * Shared listener for all six popup items: each branch starts a screen or action, and every
	 * branch except feedback also logs a ui_action event.
	 */
	private OnClickListener mPopupListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
            switch(v.getId())
            {
                case R.id.btn_popup_line:
                    Intent premiumIntent = new Intent(BaseActivity.this,PremiumInfoActivity.class);
                    BaseActivity.this.startActivity(premiumIntent);
                    EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action","goto_premium",null,1);
                    break;
                case R.id.btn_popup_upgrade:
                    upgrade();
                    EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action","set_upgrade",null,1);
                    break;
                case R.id.btn_popup_set:
                    Intent settingsIntent = new Intent(BaseActivity.this,SettingsActivity.class);
                    BaseActivity.this.startActivity(settingsIntent);
                    EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action","set_settings",null,1);
                    break;
                case R.id.btn_popup_about:
                    Intent aboutIntent = new Intent(BaseActivity.this,AboutActivity.class);
                    BaseActivity.this.startActivity(aboutIntent);
                    EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action","set_about",null,1);
                    break;
                case R.id.btn_popup_feedback:
                    Intent feedbackIntent = new Intent(BaseActivity.this,FeedBackActivity.class);
                    BaseActivity.this.startActivity(feedbackIntent);
                    break;
                case R.id.btn_popup_totalshare:
                    showQrcode();
                    EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action","total_share",null,1);
                    break;

            }
            // Runs after any click, including ids not listed, so mMenuWindow is cleared and the
            // next tap on "more" opens a fresh popup.
            dismissPopupWindow();
		}
	};

    /**
     * Only the layout-id overload is overridden, so subclasses get the title bar wiring just by
     * calling setContentView(int); setting a View directly skips all of it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        mRightIv1 = (ImageView)findViewById(R.id.right_iv1);
        mRightIv2 = (ImageView)findViewById(R.id.right_iv2);
        mRightIv3 = (ImageView)findViewById(R.id.right_iv3);
        mTitleTv = (TextView)findViewById(R.id.title_tv);

        // These are defaults; a subclass can replace slot 2 or 3 afterwards with showRightBtn2/3
        // or hide them.
        showShareBtn();
        showMoreBtn();

        // Starts building the share image as soon as a layout exists, so share() usually finds the
        // file ready.
        saveShareBitmapInThread();
    }

    /**
     * Neither calls super nor writes anything, so the activity puts no view or fragment state into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Sets the custom title view rather than the window title; does nothing before setContentView
     * or when the layout has no title_tv.
     */
    @Override
    public void setTitle(int resId) {
        if (mTitleTv != null)
            mTitleTv.setText(resId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the onStop call below, so each visible period counts as one analytics
        // session for this activity.
        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).onStop(this);
    }

    /**
     * @category return
     */
    protected void showBackBtn() {
        // The back arrow is a left drawable on the title text, and the whole title becomes the tap
        // target that finishes the activity.
        if (mTitleTv != null) {
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_title_img, 0, 0, 0);
            mTitleTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }
    }
    
    /**
     * @category 首页进入 logo
     */
    protected void showLogo() {
        // Replaces any left drawable, such as the back arrow, but leaves any click listener
        // already on the title in place.
        if (mTitleTv != null)
            mTitleTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.logo_title_img, 0, 0, 0);
    }

    protected void hideRightBtn1() {
        if (null != mRightIv1)
            mRightIv1.setVisibility(View.GONE);
    }
    
    protected void hideRightBtn2()
    {
        if (null != mRightIv2)
            mRightIv2.setVisibility(View.GONE);
    }
    
    /**
     * Clearing mIsShowMore also stops the menu key from opening the popup on this screen.
     */
    protected void hideRightBtn3()
    {
        if (null != mRightIv3)
        {
            mIsShowMore = false;
            mRightIv3.setVisibility(View.GONE);
        }
    }
    
    /**
     * Changes only the image and listener, not visibility, so a slot hidden earlier stays GONE.
     */
    protected void showRightBtn1(int resId , OnClickListener listener)
    {
        if (null != mRightIv1)
        {
            mRightIv1.setImageResource(resId);
            mRightIv1.setOnClickListener(listener);
        }
    }

    protected void showRightBtn2(int resId , OnClickListener listener)
    {
        if (null != mRightIv2)
        {
            mRightIv2.setImageResource(resId);
            mRightIv2.setOnClickListener(listener);
        }
    }
    
    /**
     * mIsShowMore is left unchanged, so if showMoreBtn ran earlier the menu key still opens the
     * popup even though slot 3 now has another action.
     */
    protected void showRightBtn3(int resId , OnClickListener listener)
    {
        if (null != mRightIv3)
        {
            mRightIv3.setImageResource(resId);
            mRightIv3.setOnClickListener(listener);
        }
    }



    protected void showMoreBtn()
    {
        if (null != mRightIv3)
        {
        	mIsShowMore = true;
            mRightIv3.setImageResource(R.drawable.more_img);
            mRightIv3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the popup when none is tracked and closes it otherwise; the analytics
					// event is sent only on opening.
					if (null == mMenuWindow)
					{
						showPopupWindow();
                        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action","main_setting",null,1);
					}
					else
					{
						dismissPopupWindow();
					}
				}
			});
        }
    }
    
    /**
     * Builds a new popup on every call, popup_width wide and wrap-content tall, placed at the
     * top-right of the window holding mRightIv3 with the margin dimensions as x and y offsets.
     */
    final void showPopupWindow() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_window_layout, null);
        mMenuWindow = new PopupWindow(view, (int)getResources().getDimension(R.dimen.popup_width), LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.btn_popup_line).setOnClickListener(mPopupListener);
        view.findViewById(R.id.btn_popup_upgrade).setOnClickListener(mPopupListener);
        view.findViewById(R.id.btn_popup_set).setOnClickListener(mPopupListener);
        view.findViewById(R.id.btn_popup_about).setOnClickListener(mPopupListener);
        view.findViewById(R.id.btn_popup_totalshare).setOnClickListener(mPopupListener);
        view.findViewById(R.id.btn_popup_feedback).setOnClickListener(mPopupListener);

        mMenuWindow.setAnimationStyle(R.style.popwindow_anim_style);
        mMenuWindow.showAtLocation(mRightIv3, Gravity.TOP|Gravity.RIGHT, 
        		(int)getResources().getDimension(R.dimen.popup_margin_right), 
        		(int)getResources().getDimension(R.dimen.popup_margin_top));
        // A popup that is neither focusable nor outside-touchable lets touches reach the activity,
        // where dispatchTouchEvent closes it; update() applies these settings to the already shown
        // window.
        mMenuWindow.setFocusable(false);
        mMenuWindow.setOutsideTouchable(false);
        mMenuWindow.update();
        if (null != view) {
            // Adds a fade-in on the content on top of the window's own animation style.
            Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            view.startAnimation(anim);
        }
    }

    /**
     * Returns true only if a popup was tracked and dismissed, which callers use to decide whether
     * to consume the event.
     */
    final boolean dismissPopupWindow() {
        boolean hasShowing = false;
        if (null != mMenuWindow)
        {
            mMenuWindow.dismiss();
            mMenuWindow = null;
            hasShowing = true;
        }
        return hasShowing;
    }
    
    /**
     * While the popup is open, the first touch on the activity only closes it and is consumed; a
     * second touch reaches the views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean hasShowing = dismissPopupWindow();
        if (hasShowing)
            return true;
        else
            return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The menu key toggles the popup and still falls through to super; any other key, back
    	// included, first closes an open popup and is consumed, so back with the menu open closes
    	// the menu without finishing.
    	if (keyCode == KeyEvent.KEYCODE_MENU)
    	{
    		// When no popup is tracked but mIsShowMore is false, the else branch runs
    		// dismissPopupWindow, which then does nothing.
    		if  (null == mMenuWindow && mIsShowMore)
    		{
    			showPopupWindow();
    		}
    		else
    		{
    			dismissPopupWindow();
    		}
    	}
        else {
            boolean hasShowing = dismissPopupWindow();
            if (hasShowing)
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    
    protected void showShareBtn()
    {
        if (null != mRightIv2)
        {
        	mRightIv2.setImageResource(R.drawable.share);
        	mRightIv2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// share() itself does not log, so the event is sent here, after the share
					// intent is started.
					share();	
					EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action","main_share",null,1);
				}
			});
        }
    }
    
    /**
     * Shares title and app text with an empty body, attaching the PNG at the same path that
     * saveShareBitmapInThread writes, with ".png" appended to the saved name.
     */
    protected void share()
    {
    	String msgTitle = getString(R.string.msgTitle);
		String msgText = "";
		String msgShare = getResources().getString(R.string.appShare);
		// If the background thread has not reported yet, the image is decoded, composed and saved
		// here on the UI thread before sharing.
		if(!mIsShareImageSaved){
			Bitmap originBitmap =
				BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);

			// One layer, the icon itself at offset (0,0), on a canvas of the icon's own width and
			// height.
			Bitmap newBitmap = BitmapUtil.composeBitmap(
					originBitmap.getWidth(), originBitmap.getHeight(),
	                new Bitmap[] {originBitmap}, new int[] {0}, new int[] {0},
	                null, null, null, null);
			FileUtil.saveBitmapFile(FileUtil.getSaveTempBitmapPath(), FileUtil.getSaveAppBitmapName(), newBitmap);
		}
		ShareUtils.shareMsg(this, msgTitle, msgText, msgShare, FileUtil.getSaveTempBitmapPath() + "/" + FileUtil.getSaveAppBitmapName() + ".png", 1);
    }
    
    /**
     * Message code sent by the save thread once the share image file is in place.
     */
    private static final int MSG_SAVED_SHARE_PIC = 100;
    /**
     * Set only by mHandler on the UI thread and read by share(); false until the background save
     * reports success.
     */
    boolean mIsShareImageSaved;

	/**
	 * Created with no Looper argument while the activity is built on the main thread, so
	 * handleMessage, and the flag change, run on the UI thread.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
	            case MSG_SAVED_SHARE_PIC:
	            	mIsShareImageSaved = true;
	                break;
                default:
            }
        }
    };

	/**
	 * Decoding and writing run off the UI thread; if the file already exists nothing is written,
	 * but the message is still sent, so the flag becomes true either way. On any exception no
	 * message is sent and share() builds the file itself.
	 */
	private void saveShareBitmapInThread(){
		new Thread(){
			public void run() {
				try{
					File icFile = new File(FileUtil.getSaveTempBitmapPath() + "/" + FileUtil.getSaveAppBitmapName() + ".png");
					if(!icFile.exists()){
						Bitmap originBitmap =
								BitmapFactory.decodeResource(BaseActivity.this.getResources(), R.drawable.ic_launcher);
						Bitmap newBitmap = BitmapUtil.composeBitmap(
								originBitmap.getWidth(), originBitmap.getHeight(),
				                new Bitmap[] {originBitmap}, new int[] {0}, new int[] {0},
				                null, null, null, null);
						FileUtil.saveBitmapFile(FileUtil.getSaveTempBitmapPath(), FileUtil.getSaveAppBitmapName(), newBitmap);
					}
					mHandler.sendEmptyMessage(MSG_SAVED_SHARE_PIC);
				}catch(Exception e){
					Logger.i(e.toString());
				}
			}

		}.start();
	}

	protected void checkUpdateCache(){
		// Skipped for channel 1001, which upgrade() sends to the store instead; the dialog is
		// posted to the UI thread and shown only while upgrade alerts are still on for the current
		// version code.
		if(ManifestUtil.getChannelID(this) != 1001)
			UpgradeAndAuxiliaryLib.getInstance().loadSyncCache(this, new UpgradeAndAuxiliaryCallback() {

				@Override
				public void onCallback(final ULibResponse response) {
					if(response != null)
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								if(SharedPreferenceUtil.isUpgradeAlert(ManifestUtil.getVersionCode(BaseActivity.this))){
									showUpgradeDialog(response);
								}
							}
						});
				}

			});
	}

	/**
	 * Id returned by download(); the download dialog's Cancel passes it to shutoff. Stays -1 until
	 * a download starts.
	 */
	long downloadThreadId = -1;

    /**
     * Told to the user when a manual check finds nothing newer; shown only while the activity is
     * not finishing.
     */
    final void showNoUpgradeDialog(){
    	if(!isFinishing()){
	    	MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
	    	builder.setTitle(R.string.dialog_version_title);
	    	builder.setMessage(R.string.dialog_message_latestest);
	    	builder.setCancelable(true);
	    	builder.setPositiveButton(R.string.got_it, null);
	    	builder.create().show();
    	}
    }

    final void showUpgradeDialog(final ULibResponse response){
    	if(!isFinishing()){
    		if(isFinishing())
    			return ;
	        // Shows nothing when offline, even though a response is in hand.
	        if(NetworkUtil.isNetworkAvailable(this)){
		    	MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);

		    	builder.setTitle(R.string.dialog_version_title);
		    	View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_upgrade, null);
		    	builder.setView(contentView);
		    	final CheckBox box = (CheckBox)contentView.findViewById(R.id.upgrade_dialog_cb_notification_iicon);
		    	box.setOnCheckedChangeListener(new OnCheckedChangeListener(){

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						// Stores the negation: a checked box means "don't alert again" for this
						// version code, the value checkUpdateCache reads.
						SharedPreferenceUtil.setUpgradeAlert(ManifestUtil.getVersionCode(BaseActivity.this), !isChecked);
					}

		    	});
		    	// Tapping the whole row flips the checkbox, which fires the listener above.
		    	contentView.findViewById(R.id.upgrade_dialog_notification_ll).setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						box.setChecked(!box.isChecked());
					}

		    	});
		    	((TextView)contentView.findViewById(R.id.upgrade_dialog_version_tv)).setText(getResources().getString(R.string.version_scale) + getResources().getString(R.string.version_scale_newest1) + ":" + response.getmVersionName());
		    	((TextView)contentView.findViewById(R.id.upgrade_dialog_size_tv)).setText(SizeUtil.formatFileSize(response.getmSize()));
		    	((TextView)contentView.findViewById(R.id.upgrade_dialog_content_tv)).setText(response.getmDescription());
				// When the response is marked as a forced update, Cancel ends the process right
				// after closing the dialog.
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(response.isForceUpdate())
							android.os.Process.killProcess(android.os.Process.myPid());
					}

				});
				builder.setPositiveButton(R.string.upgrade_state_upgrade, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						updateBySelf(response);
					}

				});

				// Counts how often this version's dialog has been shown: the stored count goes
				// 0→1→2→3 and then stays at 3; both branches make upgrade_dialog_ll visible.
				long versionCode = ManifestUtil.getVersionCode(this);
				int ignoreTime = SharedPreferenceUtil.getAlertUpgradeIngoredTime(versionCode);
				if (ignoreTime > 2) {
					contentView.findViewById(R.id.upgrade_dialog_ll).setVisibility(View.VISIBLE);
				}else {
					contentView.findViewById(R.id.upgrade_dialog_ll).setVisibility(View.VISIBLE);
					ignoreTime++;
					SharedPreferenceUtil.setAlertUpgradeIgnored(versionCode, ignoreTime);

				}

		    	// Not cancelable, so back or outside taps do nothing and the user must press a
		    	// button.
		    	builder.setCancelable(false);
		    	builder.create().show();
	        }
    	}
    }

    final void updateBySelf(final ULibResponse response){
		// A non-empty path means an APK for this response was already downloaded and is installed
		// directly; otherwise the download dialog is shown.
		String path = UpgradeAndAuxiliaryLib.getInstance().findApkCache(this, response);
		if(TextUtils.isEmpty(path)){
			// Called from a dialog button on the UI thread, so runOnUiThread runs the dialog right
			// away.
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
			    	showDownloadDialog(response);
				}

			});
		}else{
        	PackageUtil.installLocalApk(this, path);
		}
    }

    final void showDownloadDialog(final ULibResponse response){
    	if(!isFinishing()){
    		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
			View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
			builder.setView(contentView);
			// Reuses the progress layout with the spinner hidden, leaving only the bar and text.
			contentView.findViewById(R.id.progress_dialog_loading).setVisibility(View.GONE);
			((TextView)contentView.findViewById(R.id.progress_dialog_tv)).setText(R.string.dialog_tips_download);
			builder.setIcon(R.drawable.logo_dialog_img);
			builder.setTitle(R.string.dialog_title_download);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					UpgradeAndAuxiliaryLib.getInstance().shutoff(downloadThreadId);
				}

			});

			// The dialog is built before the download starts so the listener can dismiss it when
			// it finishes.
			final Dialog dialog = builder.create();
			final ProgressBar bar = (ProgressBar)contentView.findViewById(R.id.progress_dialog_progress);
			downloadThreadId = UpgradeAndAuxiliaryLib.getInstance().download(this, response, new UlibDownloadListener(){

				@Override
				public void onPublish(long progress, long max) {
					// Both values are cast to int, so a size above Integer.MAX_VALUE bytes would
					// wrap.
					bar.setMax((int)max);
					bar.setProgress((int)progress);
				}

				@Override
				public void onFinish(final String path) {
					// An empty or null path means the download failed, and a toast is posted
					// instead of installing.
					dialog.dismiss();
					if(!TextUtils.isEmpty(path))
			        	PackageUtil.installLocalApk(BaseActivity.this,    path);
					else
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								Toast.makeText(BaseActivity.this, R.string.tips_download_failed, Toast.LENGTH_SHORT).show();
							}

						});
				}

			});

			// Not cancelable, so only the Cancel button, which stops the download by its id,
			// closes it early.
			dialog.setCancelable(false);
			dialog.show();
    	}
    }

    /**
     * Three paths: offline opens the network-settings prompt; channel 1001 goes to the store app
     * or store web page; any other channel runs a server check behind a spinner dialog.
     */
    protected void upgrade(){
    	if(!NetworkUtil.isNetworkAvailable(this)){
    		showNetSettingDialog();
    	}else{
			if(ManifestUtil.getChannelID(this) == 1001){
				if(PackageUtil.isGPAvailable(this)){
					PackageUtil.gotoGP(this);
				}
				else {
			        Uri uri = Uri.parse(GOOGLE_PLAY_URL + getPackageName());
			        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			        // Any exception, such as no app able to open the link, is swallowed and the
			        // tap does nothing.
			        try {
			        	startActivity(intent);
					} catch (Exception e) {
					}

				}
			}
			else{
				MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
				View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
				builder.setView(contentView);
				// Same layout as the download dialog, but here the bar is hidden and the rotating
				// spinner is shown.
				contentView.findViewById(R.id.progress_dialog_progress).setVisibility(View.GONE);
				((TextView)contentView.findViewById(R.id.progress_dialog_tv)).setText(R.string.dialog_tips_loading);

		    	ImageView animView = ((ImageView)contentView.findViewById(R.id.progress_dialog_loading));
		    	Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_img);
				 //动画插值器
		    	rotateAnim.setInterpolator(new LinearInterpolator());
				animView.startAnimation(rotateAnim);


				builder.setIcon(R.drawable.logo_dialog_img);
				builder.setTitle(getString(R.string.dialog_title_download));

				// The dialog is built before sync starts so the callback can dismiss it; sync
				// returns the id that Cancel uses.
				final MyAlertDialog dialog = builder.create();
				final long syncId = UpgradeAndAuxiliaryLib.getInstance().sync(this, new UpgradeAndAuxiliaryCallback(){

					@Override
					public void onCallback(ULibResponse response) {

						// The dialog is dismissed straight from the callback, then the result UI
						// is posted: null gives a failure toast, isUpdate the upgrade dialog,
						// anything else the "latest version" notice.
						dialog.dismiss();

						if (response == null) {
							runOnUiThread(new Runnable(){

								@Override
								public void run() {
									Toast.makeText(BaseActivity.this, R.string.tips_download_failed, Toast.LENGTH_SHORT).show();
								}

							});
						}else{
							if(response != null && response.isUpdate()){
								runOnUiThread(new Runnable(){

									@Override
									public void run() {
										showUpgradeDialog(response);
									}

								});
							}else{
								//No Update
								runOnUiThread(new Runnable(){

									@Override
									public void run() {
										showNoUpgradeDialog();
									}

								});
							}
						}
					}

				});
				// Cancel and the non-cancelable flag are set after create(), and reApply is then
				// called with the built dialog before it is shown.
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface di, int which) {
						di.dismiss();
						 UpgradeAndAuxiliaryLib.getInstance().shutoff(syncId);
					}

				});

			    builder.setCancelable(false);
			    builder.reApply(dialog);
				dialog.show();
	    	}
    	}
    }

    private void showNetSettingDialog(){
    	if(!isFinishing()){
	    	MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
	    	builder.setMessage(R.string.dialog_message_setting_network);
	    	// Opens the system network settings; Cancel closes the prompt with no other effect.
	    	builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			        AppUtil.startNetworkSettting(getApplicationContext());
				}

	    	});
	    	builder.setNegativeButton(R.string.cancel, null);
	    	builder.create().show();
    	}
    }
    /**
     * @category 调用facebook
     */
    protected void toFaceBook()
    {
    	// With the app installed, openFaceBook tries its page intent; otherwise the web address is
    	// opened and a toast appears if no app can handle it.
    	if (AppUtil.isFBAvailable(this))
    	{
    		 openFaceBook();
    	}
    	else {
    		Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ABOUT_FACEBOOK_URL));
            try {
            	this.startActivity(fbIntent);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.warn_not_install_chrome), Toast.LENGTH_SHORT).show();
			}
		}
    }
    
    private void openFaceBook() {
	  // Each intent is checked with queryIntentActivities before starting, so startActivity is
	  // called only when something handles it; if neither the app URI nor the web address
	  // resolves, nothing happens.
	  Intent pageIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse("fb://page/100000000000001"));
	  List<ResolveInfo> pageActivities = getPackageManager().queryIntentActivities(pageIntent, PackageManager.MATCH_DEFAULT_ONLY);
	  if(pageActivities!=null&&pageActivities.size()>0){
	   startActivity(pageIntent);
	   return;
	  }
		Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ABOUT_FACEBOOK_URL));
	  List<ResolveInfo> webActivities = getPackageManager().queryIntentActivities(fbIntent, PackageManager.MATCH_DEFAULT_ONLY);
	  if(webActivities!=null&&webActivities.size()>0)
	   startActivity(fbIntent);

    }
    final void showQrcode() {
		if(!isFinishing()){
	    	EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action","view_totalshare",null,1);
	    	// The content view is set on the window after show(), because AlertDialog installs its
	    	// own layout when first shown and would replace one set earlier; tapping the QR image
	    	// closes the dialog.
	    	final AlertDialog dialog = new AlertDialog.Builder(BaseActivity.this).create();
	    	View view = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_qr, null);
	    	dialog.show();
	    	dialog.getWindow().setContentView(view);
			dialog.getWindow().findViewById(R.id.qr_iv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
			});
		}
	}
    /**
     * Clears the title text; unlike the other helpers it has no null check, so it needs a layout
     * with title_tv already set.
     */
    protected void mainInit(){
		mTitleTv.setText("");
    }
}
