package com.lanverio.quran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanverio.BaseFragment;
import com.lanverio.sharedpreference.QuranSharedPref;
import com.lanverio.view.MyAlertDialog$Builder;

import java.util.ArrayList;

/**
 * List of bookmarks. Row 0 is always the last-read position, and row n is bookmark n-1.
 */
public class BookmarkFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private static final int MSG_ID_LOAD_ALL_BOOKMARK_FINISH = 0;
	private static final int MSG_ID_DELETE_BOOKMARK = 1;	

	ArrayList<Bookmark> mBookmarksList;
	ListView mListView;
	BookmarkFragment$BookmarkListViewAdapter mAdapter;
	QuranActivity mActivity;
	BookmarkFragment$WorkHandler mHandler = new BookmarkFragment$WorkHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the fragment is hosted by a QuranActivity.
		mActivity = (QuranActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.common_single_list, null);
		mListView = (ListView) layout.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		
		mListView.setOnItemLongClickListener(this);
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBookmarksList = new ArrayList<Bookmark>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload the bookmarks on every resume so changes made in the reader appear. The result
		// comes back through mHandler on the UI thread.
		new Thread(new BookmarkFragment$1(this)).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent newIntent = new Intent(mActivity, ReadActivity.class);
		// Row 0 opens the last read position. If the stored sura is 0 (none yet), no extras are
		// added and the reader opens without a position.
		if (pos == 0) {
			int suraIndex = QuranSharedPref.getInstanse(mActivity.getApplicationContext())
					.getLastReadingPositionSura();
			if (suraIndex > 0) {
				// Sura ids start at 1, so the 0-based list needs id - 1; for example sura 2 is
				// index 1. mAdapter must already be set by the load handler.
				Sura sura = mAdapter.mSuraList.get(suraIndex - 1);
				newIntent.putExtra("suraId",
						QuranSharedPref.getInstanse(mActivity.getApplicationContext()).getLastReadingPositionSura());
				newIntent.putExtra("ayaId",
						QuranSharedPref.getInstanse(mActivity.getApplicationContext()).getLastReadingPositionAya());
				newIntent.putExtra("suraName", sura.getNameTransliteration());
				newIntent.putExtra("scollPosition", QuranSharedPref
						.getInstanse(mActivity.getApplicationContext()).getLastPositionScolled());
			}
		} else {
			// Shift by one to skip the last-read row.
			Bookmark item = mBookmarksList.get(pos-1);
			newIntent.putExtra("suraId", item.getSuraId());
			newIntent.putExtra("ayaId", item.getAyaId());
			newIntent.putExtra("suraName", item.getSuraName());
			// The scroll position is the 0-based aya index, so aya 5 scrolls to 4.
			newIntent.putExtra("scollPosition", item.getAyaId() - 1);
		}
		startActivity(newIntent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		// Row 0 cannot be deleted.
		if(pos > 0){
			onLongClickDialog(pos);
		}	
		// Returning false also delivers a normal click after the long press.
		return false;
	}
	
	private void onLongClickDialog(int position){
		//AlertDialog is not activity safe, so we need to check the activity still exist or not
		if(!mActivity.isFinishing()){
			MyAlertDialog$Builder builder = new MyAlertDialog$Builder(mActivity);
			builder.setTitle(R.string.bookmarks_list);
			builder.setMessage(R.string.delete_bookmark_confirm);
			builder.setPositiveButton(R.string.OK, new BookmarkFragment$2(this, position));
			builder.setNegativeButton(R.string.Cancel, new BookmarkFragment$3(this));
			builder.create().show();
		}

	}	
}
