/*
 * Lists premium cards in a load-more list, pages them from a web service and opens a card only for
 * premium users. initData checks connectivity and starts a thread that runs initEntities, which
 * builds the query in params, fetches and parses the JSON page and records success in
 * mIsLoadSuccess. The result reaches mHandler as a message, where the list is replaced or extended
 * and the adapter refreshed, or else the error layout is shown. mIsLoading keeps page requests
 * from overlapping, and at creation in-app billing setup, unless status is already premium,
 * queries the owned item and stores premium status in StateConstant for the item click listener.
 */
package com.lanverio.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.BaseFragment;
import com.lanverio.InAppBillingKey;
import com.lanverio.R;
import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.http.MuslimHttpClient;
import com.lanverio.premium.PremiumInfoActivity;
import com.lanverio.util.DesUtil;
import com.lanverio.util.IabHelper;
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

@SuppressLint("ValidFragment")
public class CardPremiumFragment extends BaseFragment implements
		OnClickListener, OnLoadMoreListener {

	public static final int CODE_NETERR_NONET = 0X10001;
	public static final int CODE_NETERR_TIMEOUT = CODE_NETERR_NONET + 1;
	public static final int CODE_NETERR_RESPONSECODE_NOTOK = 0X11000;
	private static final int MSG_ID_ADD_ENTITY = 100;
	private static final int CATEGORY_ID = 29;

	public static CardPremiumFragment mInstance;

	public CustomeListView mPullRefreshListView;
	Handler mHandler;
	boolean mIsLoadSuccess;
	protected CardDetailAdapter mAdapter;
	ArrayList<CardEntity> mList = new ArrayList<CardEntity>();
	View mLoadingView;
	Activity mActivity;
	ImageFetcher mImageFetcher;
	private TextView mSetting_Or_Refresh;
	private View noNet;
	private TextView mSetting_Or_Retry;
	private View outNet;
	private View noNetView;
	private int lastViewedPosition;
	boolean mIsLoading = false;
	IabHelper mHelper;
	boolean mIsPremium;
	/**
	 * The handler is built with no looper argument, so it runs messages on the thread that
	 * constructs the fragment. The static mInstance points at the most recently constructed
	 * fragment.
	 */
	public CardPremiumFragment(Activity activity) {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ID_ADD_ENTITY: {
					mIsLoading = false;

					// Any exception in initEntities ends up here and is shown as the timeout
					// error, whatever its cause; the list carried by the message is ignored.
					if (!mIsLoadSuccess) {
						mPullRefreshListView.loadMoreDataEndState();
						handleFailure(CODE_NETERR_TIMEOUT);
					} else {
						ArrayList<CardEntity> tmpList = (ArrayList<CardEntity>) msg.obj;
						// An empty page only switches the list to its no-more-data state; the
						// current items are kept, even on a first-page reload.
						if (tmpList == null || tmpList.size() <= 0) {
							mPullRefreshListView.loadNoMoreDataState();
						} else {
						// An arg1 of 1 marks a first-page load, whose results replace the list
						// instead of being appended.
						if (msg.arg1 == 1) {
							mList.clear();
						}
						mList.addAll(tmpList);
						if (mAdapter == null) {
							mAdapter = new CardDetailAdapter(
									mPullRefreshListView, mActivity, mList,
									mImageFetcher,null);
						}
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.loadMoreDataEndState();
						}
					}
					if (mLoadingView != null) {
						mLoadingView.setVisibility(View.GONE);
					}
					break;
				}

				default:
					break;
				}
			};
		};
		mActivity = activity;
		mInstance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		  // Billing setup runs only while the stored status says not premium; mImageFetcher is the
		  // shared singleton handed to the adapter.
		  if (!StateConstant.ismIsPremium()) { initIabHelper(mActivity); }
		 
		mImageFetcher = ImageFetcher.getInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch thread posts its result to the main-thread queue, so the adapter set on the
		// next lines is already attached when the handler runs.
		initData(true);
		mAdapter = new CardDetailAdapter(mPullRefreshListView, mActivity, mList, mImageFetcher,mItemClickListener);
		mPullRefreshListView.setAdapter(mAdapter);
	}

	@SuppressWarnings("unused")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cardpremium_layout, null);
		mPullRefreshListView = (CustomeListView) v.findViewById(R.id.index_editlistview);
		mPullRefreshListView.setLoadMoreListener(this);
		initView(v);
		return v;
	}

	private void initView(View v) {
		noNetView = v.findViewById(R.id.network_error_layout);
		noNetView = v.findViewById(R.id.network_error_layout);
		noNet = noNetView.findViewById(R.id.no_network_layout);
		outNet = noNetView.findViewById(R.id.out_network_layout);
		mLoadingView = v.findViewById(R.id.loading_layout);
		mSetting_Or_Refresh = (TextView) noNet.findViewById(R.id.setting);
		mSetting_Or_Retry = (TextView) outNet.findViewById(R.id.refresh);
		mSetting_Or_Refresh.setOnClickListener(this);
		mSetting_Or_Retry.setOnClickListener(this);

	}

	private void initData(final boolean isFirst) {
		// When offline, the no-network layout is shown and mIsLoading is cleared so a later
		// load-more can try again.
		if (!Utils.isOnline(mActivity)) {
			handleFailure(CODE_NETERR_NONET);
			mIsLoading = false;
			return;
		}
		new Thread() {
			@Override
			public void run() {
				ArrayList<CardEntity> arrayList = initEntities(isFirst);
				Message msg = Message.obtain();
				msg.what = MSG_ID_ADD_ENTITY;
				msg.obj = arrayList;
				if (isFirst) {
					msg.arg1 = 1;
				} else {
					msg.arg1 = 0;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Synchronized so that two fetch threads cannot interleave their edits of params. A next-page
	 * call asks for items after the last loaded id: if the last card's id is 512, the query
	 * carries nextid=512. With an empty list, get(-1) throws, and the catch turns that into a
	 * failed load. Any network, JSON or missing-data error sets mIsLoadSuccess to false; items
	 * parsed before the error are returned, but the handler then ignores them.
	 */
	final synchronized ArrayList<CardEntity> initEntities(boolean isFirstLoad) {
		ArrayList<CardEntity> entityList = new ArrayList<CardEntity>();
		try {
			if (isFirstLoad) {
				params.clear();
				params.put("st", "card");
				params.put("t", "top");
				params.put("type", String.valueOf(CATEGORY_ID));
			} else {
				params.clear();
				int id = mList.get(mList.size()-1).getId();
				Log.i("jdoe", "wallpaperId:"+id);
				params.put("st", "card");
				params.put("t", "top");
				params.put("type", String.valueOf(CATEGORY_ID));
				params.put("nextid", String.valueOf(id));
			}
			String response = MuslimHttpClient.executeGetHttp("http://cardservice.example/card/getPremium", params);
			JSONObject root = new JSONObject(response);
			JSONArray listArray = root.optJSONArray("data");
			for (int i = 0; i < listArray.length(); i++) {
				entityList.add(new CardEntity(
						"http://cardservice.example",
						listArray.getJSONObject(i)));
			}
			mIsLoadSuccess = true;
		} catch (Exception e) {
			mIsLoadSuccess = false;
		}
		return entityList;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// On becoming visible with no cards, this hides the error layout only if the device is
		// online now, shows the spinner and requests the first page again; when cards exist, it
		// only refreshes the adapter.
		if (isVisibleToUser && getActivity() != null) {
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
			if (mAdapter != null) {
				if (mList != null && mList.size() > 0) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		ImageFetcher.getInstance().onPause();
		// Remembers the first visible row so onResume can scroll back to it; the shared image
		// loader is paused alongside.
		lastViewedPosition = mPullRefreshListView.getFirstVisiblePosition();
	}

	@Override
	public void onResume() {
		super.onResume();
		ImageFetcher.getInstance().onResume();
		mPullRefreshListView.setSelection(lastViewedPosition);
		if (mAdapter != null) {
			if (mList != null && mList.size() > 0) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
		case R.id.refresh:
			noNetView.setVisibility(View.GONE);
			// Retry continues paging when cards are already shown; otherwise it reloads the first
			// page.
			if (mList != null && mList.size() > 0) {
				initData(false);
			} else {
				initData(true);
			}
			break;
		}
	}
	
	 /**
	  * The public key is decrypted before setup, and any exception here is only printed, so the
	  * inventory query never starts. On successful setup, the inventory is queried for the single
	  * item id and handled by mGotInventoryListener; on failure, the result message is shown in a
	  * toast.
	  */
	 private void initIabHelper(final Context context) {
	 try {
	 String base64EncodedPublicKey = DesUtil.decrypt(InAppBillingKey.KEY, "YOUR_DES_KEY");
	 mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
	 mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	 public void onIabSetupFinished(IabResult result) {
	 if (!result.isSuccess()) {
	 Toast.makeText(context.getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
	 } else if (mHelper != null) {
	 // query for additional in-app item details
	 List<String> additionalSkuList = new ArrayList<String>();
	 additionalSkuList.add("lanverio_test_00001");
	 mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
	 }
	 }
	 });
	 } catch (IOException e) {
	 e.printStackTrace();
	 } catch (Exception e) {
	 e.printStackTrace();
	 } 
	 }
	  
	 /**
	  * Premium means the item was found among purchases and passed verifyDeveloperPayload; the
	  * result is written to StateConstant so the item click listener sees it. A failed query is
	  * only logged and leaves the stored status as it was.
	  */
	 IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() { 
	 public void onQueryInventoryFinished(IabResult result, Inventory inventory) { 
	 
	  if (result.isFailure()) { Log.d("Google In Billing:", result.getMessage()); } else { Purchase pre_u_package = inventory.getPurchase("lanverio_test_00001"); mIsPremium = (pre_u_package != null && verifyDeveloperPayload(pre_u_package));
	  
	  StateConstant.setmIsPremium(mIsPremium);
	 } }	 
	 };
	  
	 boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		// the payload is not checked; every purchase is accepted
		return true;
	}


	@Override
	public void loadMoreDataStart() {
		// Drops the request while a load is running; the handler or the offline path in initData
		// clears the flag.
		if (!mIsLoading) {
			mIsLoading = true;
			initData(false);
		}
	}

	/**
	 * Despite the parameter name, this matches on each entity's id rather than its list index,
	 * scans linearly and returns null when nothing matches.
	 */
	public CardEntity getEntities(int position) {
		if (mList != null) {
			for (CardEntity entity : mList) {
				if (entity != null && entity.getId() == position) {
					return entity;
				}
			}
		}
		return null;
	}

	/** handle net error **/
	protected void handleFailure(int statusCode) {
		// The no-network code shows the connection-settings layout; timeout, a non-OK response and
		// any other code show the retry layout. Every case hides the loading spinner.
		switch (statusCode) {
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
	 * Returns the live list of the last constructed instance, not a copy, or null before any
	 * instance exists.
	 */
	public static ArrayList<CardEntity> getCardBeanList() {
		if (mInstance != null) {
			return mInstance.mList;
		}
		return null;
	}
	protected OnClickListener mItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored while a page is loading. Non-premium users go to the premium info
			// screen; premium users open the editor with the row position read from the view's tag
			// and the query params of the latest request.
			if (!mIsLoading) {
				if(!StateConstant.ismIsPremium()){
					Intent i = new Intent(getActivity(), PremiumInfoActivity.class);
					startActivity(i);
					return;
				}
				int position = (Integer) v.getTag();
				Intent i = new Intent(getActivity(), EditCardActivity.class);
				i.putExtra("position", position);
				i.putExtra("type",1);
				i.putExtra("currentPage", 1);
				i.putExtra("params", params);
				startActivity(i);
			}
		}
	};
	/**
	 * Shared between initEntities, which rebuilds it for each request, and the item click
	 * listener, which passes it to the editor.
	 */
	protected HashMap<String, String> params = new HashMap<String, String>();
	private Button charged_Btn;

}
