/*
 * Fetches the card list over HTTP page by page and shows it in a CardDetailAdapter. initData runs
 * initEntities on a new thread and posts the result to mHandler. On the main thread, the handler
 * either replaces the list (first page) or appends to it (next page), then refreshes the adapter
 * and the list footer. Failures and missing connectivity switch to a no-network or timeout panel
 * whose buttons call initData again. The constructor also stores the instance in a static field,
 * so other classes can read the list through getCardBeanList.
 */
package com.lanverio.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanverio.BaseFragment;
import com.lanverio.R;
import com.lanverio.bitmapfetcher.ImageFetcher;
import com.lanverio.http.MuslimHttpClient;
import com.lanverio.utils.Utils;
import com.lanverio.view.CustomeListView;
import com.lanverio.view.CustomeListView.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardFreeFragment extends BaseFragment implements OnClickListener,
		OnLoadMoreListener {
	/**
	 * Set by each constructor call, so it refers to the most recently created fragment.
	 */
	public static CardFreeFragment mInstance;
	public static final int CATEGORY_ID = 29;
	private static final int MSG_ID_ADD_ENTITY = 100;
	public static final int CODE_NETERR_NONET = 65537;
	public static final int CODE_NETERR_TIMEOUT = CODE_NETERR_NONET + 1;
	public static final int CODE_NETERR_RESPONSECODE_NOTOK = 17 << 12;

	private int lastViewedPosition;

	protected CardDetailAdapter mAdapter;
	public CustomeListView mPullRefreshListView;
	ArrayList<CardEntity> mList = new ArrayList<CardEntity>();
	ImageFetcher mImageFetcher;

	private TextView mSetting_Or_Refresh;
	private TextView mSetting_Or_Retry;

	private View noNetView, outNet, noNet;
	View mLoadingView;

	boolean mIsLoadSuccess, mIsLoading;

	protected HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * arg1 is 1 for a first-page result, which replaces the list instead of adding to it. An empty
	 * successful page sets the footer's no-more-data state, and a failed fetch shows the timeout
	 * panel.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_ID_ADD_ENTITY:
				mIsLoading = false;
				if (mIsLoadSuccess) {
					Object obj = msg.obj;
					if (obj != null && ((List) obj).size() > 0) {
						if (msg.arg1 == 1) {
							mList.clear();
						}
						mList.addAll((List) obj);
						if (mAdapter == null) {
							mAdapter = new CardDetailAdapter(
									mPullRefreshListView, mActivity, mList,
									mImageFetcher, null);
						}
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.loadMoreDataEndState();
					} else {
						mPullRefreshListView.loadNoMoreDataState();
					}
				} else {
					mPullRefreshListView.loadMoreDataEndState();
					handleFailure(CODE_NETERR_TIMEOUT);
				}
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	Activity mActivity;

	public CardFreeFragment(Activity activity) {
		mActivity = activity;
		mInstance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageFetcher = ImageFetcher.getInstance();
	}

	/**
	 * The adapter wraps mList itself, so the handler's later clear and addAll show up once it
	 * calls notifyDataSetChanged.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(true);
		mAdapter = new CardDetailAdapter(mPullRefreshListView, mActivity, mList,
				mImageFetcher, mItemClickListener);
		mPullRefreshListView.setAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cardalbum_detail, null);
		mPullRefreshListView = (CustomeListView) view
				.findViewById(R.id.listview_detial1);
		mPullRefreshListView.setLoadMoreListener(this);
		initView(view);
		return view;
	}

	private void initView(View view) {
		noNetView = view.findViewById(R.id.view_nonetview);
		noNetView = view.findViewById(R.id.view_nonetview);
		noNet = noNetView.findViewById(R.id.tv_unnet_tip);
		outNet = noNetView.findViewById(R.id.tv_timeout_tip);
		mLoadingView = view.findViewById(R.id.include_loading);
		mSetting_Or_Refresh = (TextView) noNet
				.findViewById(R.id.tv_setting_ornetwork);
		mSetting_Or_Retry = (TextView) outNet
				.findViewById(R.id.tv_retry_timeout);
		mSetting_Or_Refresh.setOnClickListener(this);
		mSetting_Or_Retry.setOnClickListener(this);
	}

	private void initData(final boolean isFirst) {
		if (!Utils.isOnline(mActivity)) {
			handleFailure(CODE_NETERR_NONET);
			mIsLoading = false;
		} else {
			new Thread() {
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
	}

	/**
	 * Synchronized on the fragment, so fetch threads run their requests one at a time. A next-page
	 * request sends the last card's id as nextid and needs mList to be non-empty. On an empty
	 * list, or when the response has no data array, the exception is caught and the fetch counts
	 * as a failure with an empty list.
	 */
	final synchronized ArrayList<CardEntity> initEntities(boolean isFirst) {
		ArrayList<CardEntity> list = new ArrayList<CardEntity>();
		JSONObject jso;
		try {
			if (isFirst) {
				params.clear();
				params.put("st", "card");
				params.put("t", "new");
				params.put("type", String.valueOf(CATEGORY_ID));
			} else {
				params.clear();
				int id = mList.get(mList.size() - 1).getId();
				params.put("st", "card");
				params.put("t", "new");
				params.put("type", String.valueOf(CATEGORY_ID));
				params.put("nextid", String.valueOf(id));
			}
			String result = MuslimHttpClient.executeGetHttp(
					"http://cardhost.example/card/getAll", params);
			jso = new JSONObject(result);
			JSONArray array = jso.optJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				CardEntity entity = new CardEntity("http://cardhost.example",array.getJSONObject(i));
				list.add(entity);
			}
			mIsLoadSuccess = true;
		} catch (Exception e) {
			mIsLoadSuccess = false;
		}

		return list;
	}

	/**
	 * When the fragment becomes visible with no cards, the loading view is shown and the first
	 * page is requested again. The no-network panel is hidden first, but only if the device is
	 * online.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && getActivity() != null) {
			if (mList == null || mList.isEmpty()) {
				if (noNetView != null && noNetView.getVisibility() == View.VISIBLE
						&& Utils.isOnline(mActivity)) {
					noNetView.setVisibility(View.GONE);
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

	/**
	 * The first visible row is saved here and restored in onResume, and the ImageFetcher is paused
	 * and resumed along with the fragment.
	 */
	@Override
	public void onPause() {
		super.onPause();
		ImageFetcher.getInstance().onPause();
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

	/**
	 * Clicks are ignored while a page is loading. The tag is the card index set by the adapter,
	 * and it is sent with the parameters of the last request.
	 */
	protected OnClickListener mItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!mIsLoading) {
				int position = (Integer) v.getTag();
				Intent intent = new Intent(getActivity(),
						EditCardActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("type", 2);
				intent.putExtra("currentPage", 2);
				intent.putExtra("params", params);
				startActivity(intent);
			}
		}
	};

	/**
	 * Retry fetches the next page when some cards are already shown, and the first page otherwise.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting_ornetwork: // setting
		case R.id.tv_retry_timeout: // retry
			noNetView.setVisibility(View.GONE);
			if (mList != null && mList.size() > 0) {
				initData(false);
			} else {
				initData(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void loadMoreDataStart() {
		// Stops repeated load-more callbacks from starting several fetch threads for the same
		// page; the handler clears the flag, or initData when there is no connection.
		if (!mIsLoading) {
			mIsLoading = true;
			initData(false);
		}

	}

	/**
	 * Searches the list for the first card whose id equals the argument; it does not index by list
	 * position.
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

	/**
	 * Does nothing until onCreateView has found the panel. Timeout, a bad response code and any
	 * unknown code all show the timeout tip; only CODE_NETERR_NONET shows the no-network tip.
	 */
	protected void handleFailure(int errorCode) {

		if (noNetView != null) {
			switch (errorCode) {
			case CODE_NETERR_TIMEOUT:
			case CODE_NETERR_RESPONSECODE_NOTOK:
				noNetView.setVisibility(View.VISIBLE);
				noNet.setVisibility(View.GONE);
				outNet.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				break;
			case CODE_NETERR_NONET:
				noNetView.setVisibility(View.VISIBLE);
				noNet.setVisibility(View.VISIBLE);
				outNet.setVisibility(View.GONE);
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

	}

	/**
	 * Returns the live list of the last created fragment, or null when no fragment has been
	 * created.
	 */
	public static ArrayList<CardEntity> getCardBeanList() {
		if (mInstance != null) {
			return mInstance.mList;
		} else {
			return null;
		}
	}
}
