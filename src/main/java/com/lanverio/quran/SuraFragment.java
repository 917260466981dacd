/*
 * Shows every sura in a list and opens ReadActivity for the one tapped. onCreate starts a
 * background thread that reads all suras from QuranDatabase and posts them to WorkHandler. On the
 * handler's thread the handler stores them in mSurasList and only then binds SuraListViewAdapter
 * to the ListView, so the adapter reads the list after it has been filled. A tap passes the sura
 * id and name to ReadActivity. When MediaModuleManager's current audio bean is on the same sura,
 * the tap also passes that bean's aya id.
 */
package com.lanverio.quran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanverio.BaseFragment;
import com.lanverio.R;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.database.QuranDatabase;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.mediaplay.QuranAudioBean;

import java.util.ArrayList;
import android.os.Handler;
import android.support.v4.app.Fragment;
import java.lang.ref.WeakReference;

public class SuraFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
	private static final int MSG_ID_LOAD_ALL_SURAS_FINISH=0;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. It keeps only a weak
	 * reference, so a pending message does not keep the fragment alive.
	 */
	WorkHandler mHandler=new WorkHandler(this);
	ListView mListView;
	ArrayList<Sura> mSurasList;
	SuraListViewAdapter mAdapter;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (QuranActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty list is set before loading begins, so the adapter's count is zero rather than
		// failing until the loaded list replaces it.
		mSurasList = new ArrayList<Sura>();
		mAdapter = new SuraListViewAdapter(this);
		// The database read runs off the calling thread. Its result, which may be null, reaches
		// the handler as msg.obj.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<Sura> surasList=QuranDatabase.getInst().getSuraList();
				Message msg=mHandler.obtainMessage();
				msg.what=MSG_ID_LOAD_ALL_SURAS_FINISH;
				msg.obj=surasList;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout layoutContainer = (RelativeLayout) inflater.inflate(R.layout.quran_content, null);
		mListView=(ListView) layoutContainer.findViewById(R.id.lvSurasList);
		mListView.setOnItemClickListener(SuraFragment.this);
		return layoutContainer;
	}
	@Override
	public void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach. onItemClick and the adapter's getView both dereference mActivity, so
		// they rely on the fragment being attached.
		mActivity=null;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Sura sura = mAdapter.getItem(position);
		if (sura != null) {
			Intent intent = new Intent();
			intent.putExtra("suraId", sura.getSuraId());
			intent.putExtra("suraName", sura.getNameTransliteration());

			MediaModuleManager manager = MediaModuleManager
					.getInstance(mActivity.getApplicationContext());
			QuranAudioBean bean = manager.getCurrentBean();

			// With no current bean, neither ayaId nor scollPosition is added. If sura 2 is playing
			// at aya 5 and sura 2 is tapped, both extras are 5. If a different sura is tapped,
			// both are 0.
			if (bean != null) {
				if (bean.getSuraId() == sura.getSuraId()) {
					intent.putExtra("ayaId", bean.getAyaId());
					intent.putExtra("scollPosition", bean.getAyaId());
				} else {
					intent.putExtra("ayaId", 0);
					intent.putExtra("scollPosition", 0);
				}
			}
			intent.setClass(mActivity, ReadActivity.class);
			mActivity.startActivity(intent);
			
			EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
	                .sendEventAnalysics("ui_action", "quran_chapter", null, 1);
		}
	}

	static class WorkHandler extends Handler{
	
		private WeakReference<Fragment> mWr=null;
	
		public WorkHandler(Fragment fragment){
			mWr=new WeakReference<Fragment>(fragment);
		}
	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null once the fragment has been garbage-collected, in which case the message is
			// ignored.
			SuraFragment fragment =(SuraFragment) mWr.get();;
			if(fragment!=null){
				switch(msg.what){
					// all suras have been loaded
					case MSG_ID_LOAD_ALL_SURAS_FINISH:
						{
							fragment.mSurasList=(ArrayList<Sura>) msg.obj;
							// A null database result becomes an empty list, so getCount and
							// getView have a list to read.
							if(fragment.mSurasList==null){
								fragment.mSurasList = new ArrayList<Sura>();
							}
							// The adapter is attached only here, after the data arrives. This
							// relies on onCreateView having already assigned mListView.
							fragment.mListView.setAdapter(fragment.mAdapter);
							fragment.mAdapter.notifyDataSetChanged();
						}
				}
			}
		}
	}
}
