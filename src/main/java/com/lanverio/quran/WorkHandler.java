package com.lanverio.quran;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Delivers the background sura load to SuraFragment. The weak reference lets the fragment be
 * collected before the message arrives.
 */
class WorkHandler extends Handler{
	
	private WeakReference<Fragment> mWr=null;
	
	public WorkHandler(Fragment fragment){
		mWr=new WeakReference<Fragment>(fragment);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// If the fragment is already gone, the message is dropped.
		SuraFragment fragment =(SuraFragment) mWr.get();;
		if(fragment!=null){
			switch(msg.what){
				// all suras have been loaded
				case 0:
					{
						fragment.mSurasList=(ArrayList<Sura>) msg.obj;
						// A null result becomes an empty list, so the adapter's size() calls never
						// see null.
						if(fragment.mSurasList==null){
							fragment.mSurasList = new ArrayList<Sura>();
						}
						// The adapter is attached only once data exists, so the list stays empty
						// until loading finishes.
						fragment.mListView.setAdapter(fragment.mAdapter);
						fragment.mAdapter.notifyDataSetChanged();
					}
			}
		}
	}
}
