package com.lanverio.quran;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class JuzFragment extends Fragment {
	private static final int MSG_ID_LOAD_ALL_JUZS_FINISH = 1;
	private QuranActivity mActivity;
	JuzFragment$JuzListViewAdapter mAdapter;
	ArrayList<JuzInfo> mJuzsList;
	ListView mListView;
	JuzFragment$WorkHandler mHandler = new JuzFragment$WorkHandler(this);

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
		// The list and adapter are recreated on each resume, then the handler attaches them.
		mJuzsList = new ArrayList<JuzInfo>();
		mAdapter = new JuzFragment$JuzListViewAdapter(this);
		// The worker only posts message 1; nothing fills mJuzsList, so the list stays empty.
		new Thread(new JuzFragment$1(this)).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
