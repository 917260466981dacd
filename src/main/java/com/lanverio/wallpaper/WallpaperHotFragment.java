/*
 * Shows a paged list of premium wallpapers fetched from a JSON endpoint, and gates taps on its
 * items behind a premium flag. Loads run on a worker thread through initEntities, which posts the
 * parsed entities to mHandler. The handler then replaces or extends mList and refreshes the
 * adapter, or shows an error panel through handleFailure. mIsLoading and mIsLoadSuccess are shared
 * between these steps. When the user is not premium, onCreate also starts in-app billing setup,
 * and its inventory callback stores the premium result in StateConstant.
 */
package com.lanverio.wallpaper;

import com.lanverio.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.BaseFragment;
import com.lanverio.InAppBillingKey;
import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.http.MuslimHttpClient;
import com.lanverio.premium.PremiumInfoActivity;
import com.lanverio.util.DesUtil;
import com.lanverio.util.IabHelper;
import com.lanverio.util.IabHelper.OnIabSetupFinishedListener;
import com.lanverio.util.IabHelper.QueryInventoryFinishedListener;
import com.lanverio.util.IabResult;
import com.lanverio.util.Inventory;
import com.lanverio.util.Purchase;
import com.lanverio.util.StateConstant;
import com.lanverio.utils.Utils;
import com.lanverio.view.CustomeListView;
import com.lanverio.view.CustomeListView.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperHotFragment extends BaseFragment implements
		View.OnClickListener, OnLoadMoreListener {
	/**
	 * Sent as the "type" query parameter on every request.
	 */
	private static final int CATEGORY_ID = 29;
	private static final int MSG_ID_ADD_ENTITY = 100;
	/**
	 * Codes that handleFailure maps to the no-network panel or the out-of-network panel.
	 */
	public static final int CODE_NETERR_NONET = 65537;
	public static final int CODE_NETERR_RESPONSECODE_NOTOK = 69632;
	public static final int CODE_NETERR_TIMEOUT = 65538;
	private static final String API_DOMAIN = "http://api.example";
	private static final String API_CATEGORY = "http://api.example/wallpaper/getPremium";
	ImageFetcher mImageFetcher;
	/**
	 * Backing list shared with the adapter and, through getWallpaperBeanList, with other screens;
	 * only mHandler changes it, while initEntities reads its last item on the worker thread.
	 */
	ArrayList<ImageEntity> mList = new ArrayList<ImageEntity>();
	private View noNetView;
	private View noNet;
	private View outNet;
	private Button charged_Btn;

	private TextView mSetting_Or_Refresh;
	private TextView mSetting_Or_Retry;
	private int lastViewedPosition;
	/**
	 * Query parameters of the most recent request, rebuilt by initEntities and passed to the
	 * detail screen on a tap.
	 */
	protected HashMap<String, String> params = new HashMap<String, String>();

	public CustomeListView mPullRefreshListView;
	protected WallpaperPremiumDetailAdapter mAdapter;
	/**
	 * Opens the premium info screen for non-premium users, and otherwise the detail screen at the
	 * tapped row; the adapter must have stored that row as an Integer tag on the view. Taps are
	 * ignored while mIsLoading is set.
	 */
	protected View.OnClickListener mItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!mIsLoading) {

				if (!StateConstant.ismIsPremium()) {
					Intent intent = new Intent(getActivity(),
							PremiumInfoActivity.class);
					startActivity(intent);
				} else {
					int position = (Integer) v.getTag();
					Intent intent = new Intent(getActivity(),
							WallpaperNewDetailActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("type", 1);
					intent.putExtra("currentPage", 1);
					intent.putExtra("params", params);
					startActivity(intent);
				}
			}
		}
	};

	boolean mIsPremium;
	boolean mIsLoading;
	public static WallpaperHotFragment mInstance;
	Activity mActivity;

	/**
	 * Keeps the host activity for context and records this fragment in the static mInstance, so
	 * getWallpaperBeanList serves the list of the most recently constructed fragment.
	 */
	public WallpaperHotFragment(Activity activity) {
		this.mActivity = activity;
		mInstance = WallpaperHotFragment.this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StateConstant.ismIsPremium()) {
			initIabHelper(mActivity);
		}
		mImageFetcher = ImageFetcher.getInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the first-page load before the adapter is built, and the result arrives later as
		// a message; when offline, handleFailure runs at once and relies on the views found in
		// onCreateView.
		initData(true);

		mAdapter = new WallpaperPremiumDetailAdapter(mPullRefreshListView,
				mActivity, mList, mImageFetcher, mItemClickListener);
		mPullRefreshListView.setAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.carton_book_list_fragment, null);
		mPullRefreshListView = (CustomeListView) view
				.findViewById(R.id.book_list);
		mPullRefreshListView.setLoadMoreListener(this);
		initView(view);
		return view;
	}

	private void initView(View view) {
		noNetView = view.findViewById(R.id.net_exception);
		noNet = noNetView.findViewById(R.id.no_net_layout);
		outNet = noNetView.findViewById(R.id.out_net_layout);

		mLoadingView = view.findViewById(R.id.entity_loading_view);

		mSetting_Or_Refresh = (TextView) noNet
				.findViewById(R.id.setting_or_refresh);
		mSetting_Or_Retry = (TextView) outNet
				.findViewById(R.id.setting_or_retry);
		mSetting_Or_Refresh.setOnClickListener(this);
		mSetting_Or_Retry.setOnClickListener(this);

	}

	/**
	 * The online check runs on the calling thread and, when it fails, shows the no-network panel
	 * without loading; otherwise a new thread fetches and posts MSG_ID_ADD_ENTITY, with arg1 set
	 * to 1 for a first page (replace) and 0 for a next page (append).
	 */
	private void initData(final boolean isFirst) {
		if (!Utils.isOnline(mActivity)) {
			handleFailure(CODE_NETERR_NONET);
			return;
		}
		new Thread() {
			public void run() {
				ArrayList<ImageEntity> entities = initEntities(isFirst);
				Message msg = Message.obtain();
				msg.what = MSG_ID_ADD_ENTITY;
				msg.obj = entities;
				msg.arg1 = isFirst ? 1 : 0;
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Builds the request parameters, fetches the JSON and turns each element of its data array
	 * into an ImageEntity. A next-page request adds nextid, the id of the last entity in mList; if
	 * the last shown wallpaper has id 512, the request carries nextid=512. Any exception sets
	 * mIsLoadSuccess to false for the handler and returns whatever was parsed so far. This
	 * includes an empty mList on a next-page call and a response with no data array.
	 */
	final synchronized ArrayList<ImageEntity> initEntities(boolean isFirst) {
		ArrayList<ImageEntity> entities = new ArrayList<ImageEntity>();
		try {

			if (isFirst){
				params.clear();
				params.put("st", "wallpaper");
				params.put("t", "top");
				params.put("type", String.valueOf(CATEGORY_ID));
				
			}else{
				params.clear();
				ImageEntity imageEntity = mList.get(mList.size() - 1);
				int wallpaperId = imageEntity.getId();
				Log.i("dev_log", "wallpaperId:" + wallpaperId);
				params.put("st", "wallpaper");
				params.put("t", "top");
				params.put("type", String.valueOf(CATEGORY_ID));
				params.put("nextid", String.valueOf(wallpaperId));
				
				
			}
			
			String jsonStr = null;
		
			jsonStr = MuslimHttpClient.executeGetHttp(API_CATEGORY, params);

			JSONObject jObject = new JSONObject(jsonStr);

			JSONArray jArray = jObject.optJSONArray("data");
			for (int i = 0; i < jArray.length(); i++) {
				ImageEntity entity = new ImageEntity(API_DOMAIN,
						jArray.getJSONObject(i));
				entities.add(entity);
			}

			mIsLoadSuccess = true;
		} catch (Exception e) {
			mIsLoadSuccess = false;
		}
		return entities;
	}

	/**
	 * When the page becomes visible with nothing loaded, this hides a stale error panel if the
	 * device is back online, shows the spinner and reloads the first page; when data exists it
	 * only refreshes the adapter.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if ((isVisibleToUser && getActivity() != null)) {
			if (mList == null || mList.isEmpty()) {
				if (noNetView != null && noNetView.getVisibility() == View.VISIBLE) {
					if (Utils.isOnline(mActivity)) {
						noNetView.setVisibility(View.GONE);
					}
				}
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.VISIBLE);
				}
				initData(true);
			}
			if (mAdapter != null && mList != null && mList.size() > 0) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	View mLoadingView;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		ImageFetcher.getInstance().onPause();
		// Remembered so that onResume can scroll back to the same first visible row.
		lastViewedPosition = mPullRefreshListView.getFirstVisiblePosition();
	}

	@Override
	public void onResume() {
		super.onResume();
		ImageFetcher.getInstance().onResume();
		mPullRefreshListView.setSelection(lastViewedPosition);
		if (mAdapter != null && mList != null && mList.size() > 0) {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		// The retry case falls through to the refresh case, so both hide the error panel and
		// reload: the first page when nothing is shown, otherwise the next page.
		switch (v.getId()) {
		case R.id.setting_or_retry:

		case R.id.setting_or_refresh:
			noNetView.setVisibility(View.GONE);
			if (mList == null || mList.size() <= 0) {
				initData(true);
			} else {
				initData(false);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Decrypts the billing key, creates mHelper and starts setup. A failed setup shows its message
	 * as a toast. A successful setup queries inventory for a single SKU, answered by
	 * mGotInventoryListener. Exceptions are only printed, which leaves the premium flag unchanged.
	 */
	private void initIabHelper(final Context context) {
		try {
			String key = DesUtil.decrypt(InAppBillingKey.KEY,
					"com.lanverio");
			mHelper = new IabHelper(getActivity(), key);
			mHelper.startSetup(new OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Toast.makeText(context.getApplicationContext(),
								result.getMessage(), Toast.LENGTH_SHORT)
								.show();

						return;
					} else {
						if (mHelper != null) {
							ArrayList<String> moreSkus = new ArrayList<String>();
							moreSkus.add("lanverio_test_00001");
							mHelper.queryInventoryAsync(true, moreSkus,
									mGotInventoryListener);
						}
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	IabHelper mHelper;
	/**
	 * On success, sets mIsPremium when the inventory holds a purchase for the SKU that passes
	 * verifyDeveloperPayload, and stores the result in StateConstant, which the item click reads.
	 */
	QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (result.isFailure()) {

				Log.d("Google In Billing:", result.getMessage());
				mIsLoading = false;
			} else {
				Purchase premiumPurchase = inventory
						.getPurchase("lanverio_test_00001");

				mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
				mIsLoading = true;
				StateConstant.setmIsPremium(mIsPremium);

			}
		}
	};

	@Override
	public void loadMoreDataStart() {
		// mIsLoading keeps next-page loads from overlapping; the handler clears it when the result
		// arrives.
		if (!mIsLoading) {
			mIsLoading = true;
			initData(false);
		}
	}

	boolean mIsLoadSuccess;

	/**
	 * Shows the error panel and hides the spinner. CODE_NETERR_NONET shows the no-network layout,
	 * and every other code shows the out-of-network layout. All four views must already be found
	 * by initView.
	 */
	protected void handleFailure(int code) {
		switch (code) {
		case CODE_NETERR_NONET:
			noNetView.setVisibility(View.VISIBLE);
			noNet.setVisibility(View.VISIBLE);
			outNet.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
			break;
		case CODE_NETERR_TIMEOUT:
		case CODE_NETERR_RESPONSECODE_NOTOK:
			noNetView.setVisibility(View.VISIBLE);
			noNet.setVisibility(View.GONE);
			outNet.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			break;
		default:
			noNetView.setVisibility(View.VISIBLE);
			noNet.setVisibility(View.GONE);
			outNet.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Applies a load result. On failure it ends the load-more state and shows the error panel. A
	 * non-empty result clears mList first when arg1 is 1 and then appends, so a first page of 20
	 * replaces the list while a next page of 20 grows it from 20 to 40. An empty result puts the
	 * list into its no-more-data state. The spinner is hidden in every case.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ID_ADD_ENTITY:
				mIsLoading = false;
				if (!mIsLoadSuccess) {
					mPullRefreshListView.loadMoreDataEndState();
					handleFailure(CODE_NETERR_TIMEOUT);
				} else {
					Object entities = msg.obj;
					if (entities != null && ((List<?>) entities).size() > 0) {
						if (msg.arg1 == 1) {
							mList.clear();
						}
						mList.addAll((List<ImageEntity>) entities);
						// Only reached when a result arrives before onActivityCreated has built
						// the adapter; this adapter gets no item click listener and is not passed
						// to setAdapter here.
						if (mAdapter == null)
							mAdapter = new WallpaperPremiumDetailAdapter(
									mPullRefreshListView, mActivity, mList,
									mImageFetcher, null);
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.loadMoreDataEndState();
					} else {
						mPullRefreshListView.loadNoMoreDataState();
					}
				}
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};

	boolean verifyDeveloperPayload(Purchase purchase) {

		String payload = purchase.getDeveloperPayload();

		// The payload is not checked; every purchase is accepted.
		return true;
	}

	/**
	 * Returns the live list of the last constructed fragment, or null if none exists; callers see
	 * later appends and clears.
	 */
	public static ArrayList<ImageEntity> getWallpaperBeanList() {
		
		if (mInstance != null) {
			return mInstance.mList;
		} else {
			return null;
		}
	}

	/**
	 * Linear search that returns the first non-null entity whose id equals pos, or null when none
	 * matches.
	 */
	public ImageEntity getEntities(int pos) {
			if (mList != null) {
				for (ImageEntity entity : mList) {
					if (null != entity && entity.getId() == pos) {
						return entity;
					}
				}
			}
		return null;
	}

}
