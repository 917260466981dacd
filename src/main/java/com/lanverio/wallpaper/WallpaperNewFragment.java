/*
 * Shows a growing list of wallpaper entries for one fixed category. Each page is fetched on a
 * background thread and applied on the main thread. initData checks connectivity, then starts a
 * worker thread that calls initEntities. initEntities builds the query in params, issues a GET,
 * parses the "data" array into ImageEntity objects and records the outcome in mIsLoadSuccess. The
 * result is posted to mHandler, which clears mList first on a first load, appends the page and
 * refreshes the adapter. A load-more passes the last entry's id so the next page follows it, and
 * failures show one of two panels inside noNetView whose buttons start the load again.
 */
package com.lanverio.wallpaper;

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

/**
 * Receives retry-button clicks and the list's load-more callback, and also supplies
 * mItemClickListener for the cells.
 */
public class WallpaperNewFragment extends BaseFragment implements OnClickListener,OnLoadMoreListener{
	
	/**
	 * The same list instance is handed to the adapter and returned by getWallpaperBeanList. The
	 * worker thread reads its last entry while building a load-more request.
	 */
	ArrayList<ImageEntity> mList = new ArrayList<ImageEntity>();
	
	public CustomeListView mPullRefreshListView;
	
	Activity mActivity;
	
	/**
	 * Holds the most recently constructed fragment, so the static getWallpaperBeanList reads that
	 * instance's list.
	 */
	public static WallpaperNewFragment mInstance;
	
	/**
	 * Written by the worker thread in initEntities and read by mHandler once the message for that
	 * load arrives.
	 */
	boolean mIsLoadSuccess;
	
	View mLoadingView;
	
	/**
	 * Set only by loadMoreDataStart and cleared when any load result arrives or no connection lets
	 * the load start; while true, item clicks are ignored and further load-more requests are dropped.
	 */
	boolean mIsLoading;
	
	public final static int CATEGORY_ID=29;

	private TextView mSetting_Or_Refresh;
	private TextView mSetting_Or_Retry;
	
	private View noNetView;
	private View noNet,outNet;
	
	public final static int CODE_NETERR_NONET = 0x00010001;
	public final static int CODE_NETERR_TIMEOUT = 0x00010002;
	public final static int CODE_NETERR_RESPONSECODE_NOTOK = 0x00011000;
	
	/**
	 * Saved in onPause and restored in onResume so the list returns to the same first visible row.
	 */
	private int lastViewedPosition;
	
	/**
	 * Rebuilt on every fetch and also sent to the detail screen, so that screen gets the query of
	 * the most recent fetch.
	 */
	protected HashMap<String, String> params = new HashMap<String, String>();
	
	protected WallpaperFreeDetailAdapter mAdapter;
	
	ImageFetcher mImageFetcher;

	
	private static final int MSG_ID_ADD_ENTITY = 100;
	
	/**
	 * Registers itself as mInstance, replacing any earlier instance.
	 */
	public WallpaperNewFragment(Activity activity) {
		this.mActivity = activity;
		mInstance = this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageFetcher = ImageFetcher.getInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load starts before mAdapter exists, but its result arrives later as a message,
		// and mHandler creates an adapter with no click listener if none exists yet.
		initData(true);
		mAdapter = new WallpaperFreeDetailAdapter(mPullRefreshListView,mActivity,mList, mImageFetcher,mItemClickListener);
		mPullRefreshListView.setAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wallpaper_new, null);
		mPullRefreshListView=(CustomeListView) view.findViewById(R.id.listview);
		// Scrolling to the end calls loadMoreDataStart.
		mPullRefreshListView.setLoadMoreListener(this);
		initView(view);
		return view;
	}
	
	private void initView(View parent){
		noNetView = parent.findViewById(R.id.ll_nonet);
		noNetView = parent.findViewById(R.id.ll_nonet);
		noNet = noNetView.findViewById(R.id.ll_default);
		outNet = noNetView.findViewById(R.id.ll_connect_failed);
		mLoadingView = parent.findViewById(R.id.ll_loading_content);
		
		mSetting_Or_Refresh = (TextView) noNet.findViewById(R.id.tv_goto_set);
		mSetting_Or_Retry  = (TextView)outNet.findViewById(R.id.tv_refresh);
		mSetting_Or_Refresh.setOnClickListener(this);
		mSetting_Or_Retry.setOnClickListener(this);
	}
	
	
	private void initData(final boolean isFirst) {
		// When offline, no thread starts. Clearing mIsLoading lets a later load-more try again.
		if (!Utils.isOnline(mActivity)) {
			handleFailure(CODE_NETERR_NONET);
			mIsLoading = false;
		} else {
			Thread thread = new Thread() {
				@Override
				public void run() {
					ArrayList<ImageEntity> list = null;
					// The network request runs off the main thread. initEntities is synchronized,
					// so two overlapping loads run one after the other and never share a
					// half-built params.
					list = initEntities(isFirst);

					Message msg = Message.obtain();
					msg.what = MSG_ID_ADD_ENTITY;
					msg.obj = list;
					// arg1 tells the handler whether to clear mList before appending: 1 means a
					// first load.
					if (isFirst) {
						msg.arg1 = 1;
					} else {
						msg.arg1 = 0;
					}
					mHandler.sendMessage(msg);
				}
			};
			thread.start();
		}
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_ADD_ENTITY:
				mIsLoading = false;
				// On failure the returned list is ignored, even if it is partly filled, and the
				// connection-failed panel is shown.
				if (!mIsLoadSuccess) {
					mPullRefreshListView.loadMoreDataEndState();
					handleFailure(CODE_NETERR_TIMEOUT);
				}else{
					List<ImageEntity> list = (List<ImageEntity>) msg.obj;
					// An empty page ends paging through the no-more-data state and leaves mList
					// unchanged.
					if (list == null || list.size() <=0) {
						mPullRefreshListView.loadNoMoreDataState();
					}else{
						// Clearing only on a first load makes a retry from scratch replace the
						// entries rather than duplicate them.
						if (msg.arg1 == 1) {
							mList.clear();
						}
						mList.addAll(list);
						if (mAdapter == null) {
							mAdapter = new WallpaperFreeDetailAdapter(mPullRefreshListView,mActivity,mList, mImageFetcher,null);		
						}
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.loadMoreDataEndState();
					}
				}
				// The loading indicator is hidden after every outcome.
				if (mLoadingView != null) {
					mLoadingView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	/**
	 * Returns the parsed page and sets mIsLoadSuccess as a side effect. Callers must read that
	 * flag, because an empty list can mean either failure or no more data.
	 */
	final synchronized ArrayList<ImageEntity> initEntities(boolean isFirst) {
		ArrayList<ImageEntity> list = new ArrayList<ImageEntity>();

		String resp = null;
		try {
			// 拼接URL
			if (isFirst) {
				params.clear();
				params.put("st", "wallpaper");
				params.put("t", "new");
				params.put("type", String.valueOf(CATEGORY_ID));
			} else {
				params.clear();
				// For load-more the request continues after the last shown entry: with 20 entries,
				// the id of mList.get(19) is sent as nextid. This needs mList to be non-empty.
				int position = mList.size() - 1;
				int id = mList.get(position).getId();
				params.put("st", "wallpaper");
				params.put("t", "new");
				params.put("type", String.valueOf(CATEGORY_ID));
				params.put("nextid", String.valueOf(id));
			}
			// 发送GET请求
			resp = MuslimHttpClient.executeGetHttp("http://content.example/wallpaper/getAll", params);

			// 解析JSON
			JSONObject entry = new JSONObject(resp);
			// optJSONArray returns null when "data" is missing or not an array. The length() call
			// then throws, and the catch marks the load as failed.
			JSONArray jsonEntities = entry.optJSONArray("data");
			for (int i = 0; i < jsonEntities.length(); i++) {
					list.add(new ImageEntity("http://content.example", jsonEntities.getJSONObject(i)));
			}
			// Reached only when the request and every element parsed without an exception.
			mIsLoadSuccess = true;
		} catch (Exception e) {
			mIsLoadSuccess = false;
		}
		return list;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Triggers the first load lazily when the page becomes visible and nothing is loaded yet;
		// getActivity is checked because this can be called before the fragment is attached.
		if (isVisibleToUser && getActivity() != null) {
			if (mList == null || mList.isEmpty()) {
				// The panel is hidden only once back online. When still offline, initData shows it
				// again.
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
		if (mAdapter != null && mList != null && mList.size() >0) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_goto_set:
		// Both panel buttons retry. They continue paging when entries already exist and otherwise
		// start a first load.
		case R.id.tv_refresh: {
			noNetView.setVisibility(View.GONE);
			if (mList != null && mList.size() > 0) {
				initData(false);
			} else {
				initData(true);
			}
			break;
		}
		default:
			break;
		}
	}
	
	
	protected View.OnClickListener  mItemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Clicks are ignored while a load-more is in flight. The tag must hold an Integer
			// position.
			if(!mIsLoading){
				int position = (Integer) view.getTag();
				Intent intent = new Intent(getActivity(),WallpaperNewDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("type", 2);
				intent.putExtra("currentPage", 2);
				intent.putExtra("params", params);
				startActivity(intent);
			}
		}
	};

	@Override
	public void loadMoreDataStart() {
		// Drops repeated load-more callbacks while one request is still pending.
		if (!mIsLoading) {
			mIsLoading = true;
			initData(false);
		}
		
	}

	/**
	 * Linear search that returns the first entity with a matching id, or null when none matches or
	 * the list is empty.
	 */
	public ImageEntity getEntities(int id) {
		if (mList != null) {
			for (ImageEntity entity : mList) {
				if (entity != null && entity.getId() == id) {
					return entity;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Does nothing before onCreateView has found noNetView. The no-network code shows the settings
	 * panel, and every other code, known or not, shows the connection-failed panel.
	 */
	protected void handleFailure(int errcode) {
		if (noNetView != null) {
			switch (errcode) {
			case CODE_NETERR_NONET: {
				noNetView.setVisibility(View.VISIBLE);
				noNet.setVisibility(View.VISIBLE);
				outNet.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				break;
			}
			case CODE_NETERR_TIMEOUT:
			case CODE_NETERR_RESPONSECODE_NOTOK: {
				noNetView.setVisibility(View.VISIBLE);
				noNet.setVisibility(View.GONE);
				outNet.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				break;
			}
			default: {
				noNetView.setVisibility(View.VISIBLE);
				noNet.setVisibility(View.GONE);
				outNet.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				break;
			}
			}
		}
	}
	
	
	
	/**
	 * Returns the live list itself, or null when no fragment has been constructed.
	 */
	public static ArrayList<ImageEntity> getWallpaperBeanList() {
		return mInstance!=null?mInstance.mList:null;
	}

}
