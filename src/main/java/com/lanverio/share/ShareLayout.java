/*
 * Shows a dialog listing the apps that can receive a share and, on a tap, launches the chosen app
 * with the stored message. The constructor builds and shows the dialog with an empty grid, so
 * showShareLayout must follow to store the message, fill mAppList and resize short grids.
 * GridAdapter renders mAppList and sends each tap to one of three intent builders. Icons loaded
 * for the grid are collected in mDrawableList and released when the dialog closes.
 */
package com.lanverio.share;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanverio.R;
import com.lanverio.utils.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareLayout {

	/**
	 * Only SHARE_TYPE_QURAN changes behaviour: with it, every tap uses startShare, and any other
	 * value acts like SHARE_TYPE_APP.
	 */
	public static final int SHARE_TYPE_APP   = 1;
	public static final int SHARE_TYPE_QURAN = 2;
	private static final String PKG_NAME_WECHAT = "com.tencent.mm";
	private static final String PKG_NAME_FACEBOOK = "com.facebook.katana";
	private static final String PKG_NAME_MOBILEQQ = "com.tencent.mobileqq";
	
	Dialog mDialog;
	Context mContext;
	int mShareType;
	private String mMsgText;
	private String mMsgTitle;
	private String mImgPath;
	List<ResolveInfo> mAppList;
	private GridAdapter mAdapter;
	private GridView mGridView;
	private View mRootView;
	private TextView mCancelView;
	/**
	 * Every icon given to a grid cell is added here so that recycleDrawable can clear its callback
	 * later.
	 */
	List<Drawable> mDrawableList = new ArrayList<Drawable>();
	
	public ShareLayout(Context context) {
		
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		
		// The grid starts bound to an empty list, so nothing is listed until showShareLayout
		// replaces mAppList.
		mDialog = new Dialog(mContext, R.style.commentDialog);
		mDialog.getWindow().setWindowAnimations(R.style.popWindow_anim_style);
		mDialog.show();
		// Both listeners release the icons, and recycleDrawable empties the list, so a second call
		// during the same close finds nothing to do.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				recycleDrawable();
			}
		});
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				recycleDrawable();
			}
		});
		
		mRootView = inflater.inflate(R.layout.share_container, null);
		mDialog.setContentView(mRootView);
		
		mGridView = (GridView)mRootView.findViewById(R.id.share_gridview);
		
		mCancelView = (TextView)mRootView.findViewById(R.id.cancel_share_txt);
		mCancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dismiss() already fires the dismiss listener, so the recycleDrawable call that
				// follows runs on an empty list.
				mDialog.dismiss();
				recycleDrawable();
			}
		});
		
		mAppList = new ArrayList<ResolveInfo>();
		mAdapter = new GridAdapter();
		mGridView.setAdapter(mAdapter);	
	}
	
	public void showShareLayout(String dialogTitle, String msgTitle, String msgText, String imgPath, int shareType){
		
		mMsgText = msgText;
		mMsgTitle = msgTitle;
		mImgPath = imgPath;
		mShareType = shareType;
		
		// A non-null, non-empty path lists apps that accept pictures, the same test startShare
		// makes with TextUtils.isEmpty; otherwise apps that accept text are listed.
		if (imgPath != null && !imgPath.equals(""))
			mAppList = ShareUtils.getSharePicApps(mContext);
		else
			mAppList = ShareUtils.getShareTextApps(mContext);
		
		mAdapter.notifyDataSetChanged();
		
		// One to four apps shrink the grid to half an item height per app. For example, 3 apps
		// with a 90px share_item_height give (int)(3*90/2) = 135px. An empty list, or five or more
		// apps, keeps the layout height.
		if(mAppList != null && mAppList.size() < 5 && mAppList.size() > 0){
			
			ViewGroup.LayoutParams param = mGridView.getLayoutParams();
			param.height = (int)(mAppList.size()*mContext.getResources().getDimension(R.dimen.share_item_height)/2);
			mGridView.setLayoutParams(param);
		}
	}
	
	/**
	 * Sends only subject and text as text/plain to the tapped activity and ignores any image path.
	 * FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an Activity.
	 */
	final void shareText(int position){
		
		ResolveInfo info = mAppList.get(position);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, mMsgTitle);
		share.putExtra(android.content.Intent.EXTRA_TEXT, mMsgText);
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(share);
	}
	
	
	/**
	 * Targets the exact tapped activity. The picture is attached as a file Uri with type image/png
	 * only when mImgPath names an existing regular file; otherwise no MIME type is set and only
	 * subject and text are sent.
	 */
	final void startShare(int position){
		
		ResolveInfo info = mAppList.get(position);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		
		if ( !TextUtils.isEmpty(mImgPath) ) {
			
			File imagePath = new File(mImgPath);
			if(imagePath.exists() && imagePath.isFile()){
				
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
			}
		}
		
		share.putExtra(android.content.Intent.EXTRA_SUBJECT, mMsgTitle);
		share.putExtra(android.content.Intent.EXTRA_TEXT, mMsgText);
		share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(share);
	}
	
	/**
	 * Ignores the message fields and shares a store link built from this app's package name,
	 * addressed by package rather than by the tapped activity. If that package is missing,
	 * getApplicationInfo throws NameNotFoundException, which is only logged, so nothing starts.
	 */
	final void shareToFacebook(){
		
		PackageManager packageManager = mContext.getPackageManager();
		try {
		   	if(packageManager.getApplicationInfo(PKG_NAME_FACEBOOK, 0) != null){
		   		
	   			//要分享的链接
		   		String url = "https://play.google.com/store/apps/details?id="+mContext.getPackageName();
	   			Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, url);
				intent.setPackage(PKG_NAME_FACEBOOK);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
		 	}
	   	} catch (PackageManager.NameNotFoundException e) {
	   		
	   		e.printStackTrace();
	   	}
	}

	class GridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mAppList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {

			// A reused cell keeps its inflated layout, but icon, label and listener are rebound on
			// each call, so it never keeps its old position.
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.share_gridview_item, null);
			
			PackageManager pm = mContext.getPackageManager();
			RelativeLayout rlAppItem = (RelativeLayout)convertView.findViewById(R.id.rlAppItem);
			ImageView itemIcon = (ImageView)convertView.findViewById(R.id.app_icon);
			TextView itemText = (TextView)convertView.findViewById(R.id.app_name);
			
			final ResolveInfo info = mAppList.get(position);
			Drawable icon = info.loadIcon(pm);
			itemIcon.setImageDrawable(icon);
			// Each bind appends, including a rebind of the same position; only recycleDrawable
			// empties the list.
			mDrawableList.add(icon);
			itemText.setText(info.loadLabel(pm));
			
			rlAppItem.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// The dialog closes before the intent starts. Outside Quran shares, the
					// PKG_NAME_FACEBOOK package gets the link, the PKG_NAME_MOBILEQQ and
					// PKG_NAME_WECHAT packages get text only, and all others go through
					// startShare. For example, a tap on the PKG_NAME_FACEBOOK entry under
					// SHARE_TYPE_QURAN sends the message and the picture.
					mDialog.dismiss();
					if(mShareType != SHARE_TYPE_QURAN && PKG_NAME_FACEBOOK.equals(info.activityInfo.packageName))
						shareToFacebook();
					else if(mShareType != SHARE_TYPE_QURAN && 
							(PKG_NAME_MOBILEQQ.equals(info.activityInfo.packageName) || 
									PKG_NAME_WECHAT.equals(info.activityInfo.packageName)))
						shareText(position);
					else
						startShare(position);
				}
			});
			
			return convertView;
		} 
	}
	
	/**
	 * Detaches each tracked icon from its view callback and then empties the list, so calling it
	 * again does nothing more.
	 */
	public void recycleDrawable(){
		
		if (mDrawableList != null){
			
			for(int i = 0; i < mDrawableList.size(); i++){
				
				Drawable drawable = mDrawableList.get(i);
				if (drawable != null){
					drawable.setCallback(null);
				}
			}
		}
		 mDrawableList.clear();
	}
}
