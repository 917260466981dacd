/*
 * Displays a single wallpaper in a zoomable image view, as one page of the detail screen.
 * newInstance puts the image URL, entity and album id in the arguments bundle, which onCreate
 * reads back, and stores the click, scale, matrix and category listeners straight into fields.
 * onCreateView loads the image through the host detail activity's ImageFetcher at screen width. A
 * spinner stays visible until the view reports through imageSetted that a drawable is set. The
 * remaining public methods let the host drive zoom, translation, category visibility and cache
 * removal.
 */
package com.lanverio.wallpaper;

import com.lanverio.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.view.WallpaperDetailItemImageView;
import com.lanverio.view.WallpaperDetailItemImageView.IImageViewDrawableSetListener;
import com.lanverio.view.WallpaperDetailItemImageView.ImageViewScaleListener;
import com.lanverio.view.WallpaperDetailItemImageView.OnMatrixChangedListener;

public class WallpaperManageFragment extends Fragment implements View.OnClickListener,IImageViewDrawableSetListener{
	private WallpaperDetailItemImageView mImageView;
	public String mImageUrl;
	public boolean loadedSuccess = false;
	private int mWidth;
	/**
	 * Must be set by the caller before the view is created; onCreateView stores it as the image
	 * view's tag, or -1 when unset.
	 */
	public int pos = -1;
	public static final int mSexyTypeCode = 27;
	private int mWallpaperTypeCode;
	private String mCategory;
	/**
	 * Static, so every instance shares one category visibility state.
	 */
	public static boolean mIsShowCategory = false;
	/**
	 * Listeners are kept only in fields, not in the bundle, so getArguments brings back only the
	 * URL, entity and album id.
	 */
	public static WallpaperManageFragment newInstance(String imageURL,CategoryDisplayListener listener,ImageViewScaleListener onScaleListener,
			android.view.View.OnClickListener clickListener,OnMatrixChangedListener onMatrixChangedListener,ImageEntity entity,String albumId){
		WallpaperManageFragment fragment = new WallpaperManageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("IMAGE_PATH", imageURL);
		bundle.putSerializable("INTENT_ENTITY", entity);
		bundle.putString("AlbumID", albumId);
		fragment.setArguments(bundle);
		fragment.listener = clickListener;
		fragment.mOnMatrixChangedListener = onMatrixChangedListener;
		fragment.onScaleListener = onScaleListener;
		fragment.mCategoryListener = listener;
		return fragment;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mImageUrl = bundle.getString("IMAGE_PATH");
			mEntity = (ImageEntity) bundle.getSerializable("INTENT_ENTITY");
			mAlbumId = bundle.getString("AlbumID");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.wallpaper_manage_fragment,container,false);
		mLoadingView = rootview.findViewById(R.id.entity_loading_view);
		mImageView = (WallpaperDetailItemImageView)rootview.findViewById(R.id.wallpaper_iamge);
		mImageView.setImageSetListener(this);
		mImageView.setTag(pos);
		mImageView.setOnMatrixChangedListener(mOnMatrixChangedListener);
		mImageView.setOnClickListener(listener);
		mImageView.setOnScaleListener(onScaleListener);
	
		
		// The image is loaded only when the host is the detail activity, using its fetcher and the
		// screen width in pixels.
		if(WallpaperNewDetailActivity.class.isInstance(getActivity())){
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			mWidth = dm.widthPixels;
			mImageFetcher = ((WallpaperNewDetailActivity)getActivity()).getImageFetcher();
			mImageFetcher.loadImage(mImageUrl, mImageView, mWidth,0, null,false);
		}
		// If loadImage has already set a drawable, the spinner is hidden at once; otherwise
		// imageSetted hides it later.
		mLoadingView.setVisibility(mImageView.getDrawable() == null ? View.VISIBLE : View.GONE);
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Callback from the image view once its drawable is set.
	 */
	public void imageSetted() {
		mLoadingView.setVisibility(View.GONE);
	}
	/**
	 * Reloads using the fetcher and width captured in onCreateView.
	 */
	public void loadWallpaperImage(){
		mImageFetcher.loadImage(mImageUrl, mImageView, mWidth,0, null,false);
	}
	@Override
	public void onClick(View v) {
	}
	
	public interface CategoryDisplayListener{
		public void onVisible(boolean isVisible);
	}
	
	private CategoryDisplayListener mCategoryListener;
	private ImageEntity mEntity;
	private View mLoadingView;
	private ImageViewScaleListener onScaleListener;
	private android.view.View.OnClickListener listener;
	private String mAlbumId;
	/**
	 * Marks this page as loaded only when the reported view is its own image view; any other view
	 * sets the flag back to false.
	 */
	public  void setCurrentImageSuccess(ImageView v){
		loadedSuccess = v ==mImageView?true:false;
	}
	
	public void resetIv(float scalce){
		mImageView.reset(scalce);
	}
	public void postTranslate2Iv(float distance){
		mImageView.postTranslate(distance);
	}
	private OnMatrixChangedListener mOnMatrixChangedListener;
	private ImageFetcher mImageFetcher;
	
	public WallpaperDetailItemImageView getImageView(){
		return mImageView;
	}
	/**
	 * Updates the shared flag and notifies this page's category listener, if one is set.
	 */
	public void hideCategory(){
		mIsShowCategory =false;
		if(mCategoryListener != null){
			mCategoryListener.onVisible(mIsShowCategory);
		}
	}
	public void showCategory(){
		mIsShowCategory = true;
		if(mCategoryListener != null){
			mCategoryListener.onVisible(mIsShowCategory);
		}
	}
	/**
	 * Drops this page's bitmap from the shared ImageFetcher memory cache, keyed by the image URL;
	 * does nothing when the URL is null or empty.
	 */
	public void destroyBitmap(){
		if(!TextUtils.isEmpty(mImageUrl))
			ImageFetcher.getInstance().getImageCache().removeBitmapFromMemCache(mImageUrl);
	}
	
	
}
