/*
 * Shows one card image in a zoomable image view and reports its load and category-visibility state
 * to the host. newInstance packs the image path, card entity and album id into the arguments
 * bundle, which onCreate reads back, while the listeners are assigned straight to fields.
 * onCreateView wires those listeners into the image view and, only when hosted by
 * CardDetailActivity, asks that activity's ImageFetcher for the image at the screen width; the
 * loading indicator stays visible until imageSetted fires. The category flag is static, so
 * showCategory and hideCategory change it for every instance.
 */
package com.lanverio.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanverio.R;
import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.view.WallpaperDetailItemImageView;
import com.lanverio.view.WallpaperDetailItemImageView.IImageViewDrawableSetListener;
import com.lanverio.view.WallpaperDetailItemImageView.ImageViewScaleListener;
import com.lanverio.view.WallpaperDetailItemImageView.OnMatrixChangedListener;

public class CardManageFragment extends Fragment implements OnClickListener, IImageViewDrawableSetListener {

	public static final int mSexyTypeCode=27;
	
	private OnClickListener listener;
	public String mImageUrl;
	/**
	 * Set only by setCurrentImageSuccess; it stays false until that is called.
	 */
	public boolean loadedSuccess=false;
	/**
	 * Becomes the image view's tag in onCreateView, so callers must assign it before the view is
	 * created; otherwise the tag is -1.
	 */
	public int pos=-1;
	private View mLoadingView;
	private WallpaperDetailItemImageView mImageView;
	private OnMatrixChangedListener mOnMatrixChangedListener;
	private int mWidth;
	private int mWallpaperTypeCode;
	private String mCategory;
	private ImageFetcher mImageFetcher;
	private String mAlbumId;
	private ImageViewScaleListener onScaleListener;
	private CategoryDisplayListener mCategoryListener;
	public static boolean mIsShowCategory=false;
	private CardEntity mEntity;
	public static CardManageFragment newInstance(String imagePath,CategoryDisplayListener categoryListener,
			ImageViewScaleListener onScaleListener,OnClickListener listener,OnMatrixChangedListener onMatrixChangedListener,CardEntity entity,String albumId){
		CardManageFragment fragment = new CardManageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("IMAGE_PATH", imagePath);
		bundle.putSerializable("INTENT_ENTITY", entity);
		bundle.putString("AlbumID", albumId);
		fragment.setArguments(bundle);
		fragment.listener= listener;
		fragment.mOnMatrixChangedListener=onMatrixChangedListener;
		fragment.onScaleListener=onScaleListener;
		fragment.mCategoryListener=categoryListener;
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			mImageUrl = bundle.getString("IMAGE_PATH");
			mEntity = (CardEntity)bundle.getSerializable("INTENT_ENTITY");
			mAlbumId = bundle.getString("AlbumID");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.avatar_category, container, false);
		mLoadingView = view.findViewById(R.id.loading_view);
		mImageView = (WallpaperDetailItemImageView) view.findViewById(R.id.detail_item_iv);
		mImageView.setImageSetListener(this);
		mImageView.setTag(pos);
		mImageView.setOnMatrixChangedListener(mOnMatrixChangedListener);
		mImageView.setOnClickListener(listener);
		mImageView.setOnScaleListener(onScaleListener);
		// mWidth and mImageFetcher are set only inside this branch, so loadWallpaperImage relies
		// on the fragment having been created under CardDetailActivity.
		if(CardDetailActivity.class.isInstance(getActivity())){
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			mWidth = dm.widthPixels;
			mImageFetcher = ((CardDetailActivity)getActivity()).getImageFetcher();
			mImageFetcher.loadImage(mImageUrl, mImageView, mWidth, 0, null, false);
		}
		// If the view already holds a drawable at this point, the indicator is hidden at once;
		// otherwise it stays visible until imageSetted runs.
		mLoadingView.setVisibility(mImageView.getDrawable() == null ? View.VISIBLE : View.GONE);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void imageSetted() {
		mLoadingView.setVisibility(View.GONE);
	}
	
	public void loadWallpaperImage(){
		mImageFetcher.loadImage(mImageUrl, mImageView, mWidth, 0, null, false);
	}
	
	
	public void setCurrentImageSuccess(ImageView iv) {
		// Overwrites rather than accumulates: passing another fragment's view sets the flag back
		// to false, and passing this fragment's own view sets it to true.
		loadedSuccess=(iv==mImageView);
	}
	
	
	public void resetIv(float scale){
		mImageView.reset(scale);
	}
	

	public void postTranslate2Iv(float distance){
		mImageView.postTranslate(distance);
	}
	
	public WallpaperDetailItemImageView getImageView() {
		return mImageView;
	}
	
	public interface CategoryDisplayListener{
		void onVisible(boolean visible);
	}
	
	public void hideCategory(){
		// The shared flag is updated before the listener is notified, so a listener that reads
		// mIsShowCategory sees the new value; a null listener is skipped.
		mIsShowCategory=false;
		if(mCategoryListener!=null){
			mCategoryListener.onVisible(false);
		}
	}
	
	public void showCategory(){
		mIsShowCategory=true;
		if(mCategoryListener!=null){
			mCategoryListener.onVisible(true);
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	public void destroyBitmap(){
		// Evicts this card's bitmap from the shared memory cache, keyed by its URL; does nothing
		// when the URL is null or empty.
		if(!TextUtils.isEmpty(mImageUrl)){
			ImageFetcher.getInstance().getImageCache().removeBitmapFromMemCache(mImageUrl);
		}
	}
}
