/*
 * On each resume, creates an empty juz list and adapter, then starts a thread whose only job is to
 * post a finished message. The handler then attaches the adapter to the list view on the main
 * thread. Nothing adds entries to the list, and getView binds no data to its rows.
 */
package com.lanverio.quran;

import com.lanverio.R;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import android.widget.BaseAdapter;
import android.os.Handler;
import android.os.Message;
import java.lang.ref.WeakReference;

public class JuzFragment extends Fragment {
	private static final int MSG_ID_LOAD_ALL_JUZS_FINISH = 1;
	/**
	 * Set in onAttach, and the cast there requires the host activity to be a QuranActivity.
	 */
	private QuranActivity mActivity;
	JuzListViewAdapter mAdapter;
	ArrayList<JuzInfo> mJuzsList;
	ListView mListView;
	WorkHandler mHandler = new WorkHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (QuranActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.common_single_list, null);
		mListView = (ListView) layout.findViewById(R.id.listview);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh list and adapter are made on each resume, so a returning fragment starts from an
		// empty list.
		mJuzsList = new ArrayList<JuzInfo>();
		mAdapter = new JuzListViewAdapter(this);
		new Thread(new JuzLoader(this)).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	static class JuzLoader implements Runnable {
		final JuzFragment mFragment;

		JuzLoader(JuzFragment fragment) {
			mFragment = fragment;
		}

		/**
		 * Does no data work; it only signals the handler.
		 */
		@Override
		public void run() {
			// all juzs loaded
			mFragment.mHandler.sendEmptyMessage(MSG_ID_LOAD_ALL_JUZS_FINISH);
		}
	}

	static class JuzListViewAdapter extends BaseAdapter {
		final JuzFragment mFragment;

		JuzListViewAdapter(JuzFragment fragment) {
			super();
			mFragment = fragment;
		}

		@Override
		public int getCount() {
			return mFragment.mJuzsList.size();
		}

		@Override
		public JuzInfo getItem(int position) {
			return mFragment.mJuzsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The juz id serves as the row id, with -1 used when the entry is null.
			JuzInfo info = mFragment.mJuzsList.get(position);
			return (info != null) ? info.getJuzId() : -1L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the recycled view exactly as given, without binding any JuzInfo to it.
			return convertView;
		}
	}

	/**
	 * Holds only a weak reference, so a message still pending does not keep a destroyed fragment
	 * alive.
	 */
	static class WorkHandler extends Handler {
		private WeakReference<Fragment> mWr = null;

		public WorkHandler(Fragment fragment) {
			mWr = new WeakReference<Fragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JuzFragment fragment = (JuzFragment) mWr.get();
			if (fragment != null) {
				switch (msg.what) {
				// all juzs loaded
				case MSG_ID_LOAD_ALL_JUZS_FINISH:
					// The adapter is attached here and not in onCreateView, so the list has no
					// adapter until the loader's message arrives.
					fragment.mListView.setAdapter(fragment.mAdapter);
					fragment.mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	}
}
