/*
 * Shows a list whose first row is the last reading position from shared preferences and whose
 * other rows are bookmarks from QuranDatabase. Each onResume starts a thread that reads the
 * bookmarks and posts them to WorkHandler. The handler builds a fresh adapter on the main thread,
 * which copies sura names into each bookmark. Tapping a row opens ReadActivity with sura, aya,
 * name and scroll extras. Long-pressing a bookmark row asks for confirmation, and the deletion is
 * again applied through the handler. Throughout, list row p above 0 maps to bookmark index p-1.
 */
package com.lanverio.quran;

import com.lanverio.R;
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
import com.lanverio.view.MyAlertDialog;

import java.util.ArrayList;
import android.os.Message;
import com.lanverio.database.QuranDatabase;
import android.content.DialogInterface;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.lanverio.arabic.ArabicUtilities;
import android.os.Handler;
import android.support.v4.app.Fragment;
import java.lang.ref.WeakReference;

public class BookmarkFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Message codes for WorkHandler. The load code carries the bookmark list in obj, and the
	 * delete code carries a bookmark index in arg1.
	 */
	private static final int MSG_ID_LOAD_ALL_BOOKMARK_FINISH = 0;
	private static final int MSG_ID_DELETE_BOOKMARK = 1;	

	/**
	 * Created empty in onCreate and replaced by the loaded list on each resume. Bookmark i is
	 * shown at list row i+1.
	 */
	ArrayList<Bookmark> mBookmarksList;
	ListView mListView;
	BookmarkListViewAdapter mAdapter;
	/**
	 * Set in onAttach. The cast there requires the host activity to be a QuranActivity.
	 */
	QuranActivity mActivity;
	/**
	 * Holds only a weak reference to this fragment, so a message still pending does not keep a
	 * destroyed fragment alive.
	 */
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
		// Reloading on every resume picks up bookmarks added while another screen was open. The
		// adapter itself is rebuilt later, in the handler.
		new Thread(new BookmarkLoader(this)).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent newIntent = new Intent(mActivity, ReadActivity.class);
		if (pos == 0) {
			int suraIndex = QuranSharedPref.getInstanse(mActivity.getApplicationContext())
					.getLastReadingPositionSura();
			// The stored sura index is 1-based, and 0 means no position has been recorded. In that
			// case ReadActivity is started without extras. A stored value of 2 reads
			// mSuraList.get(1).
			if (suraIndex > 0) {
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
			// Row 1 is bookmark 0, because row 0 is taken by the last-read entry.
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
		if(pos > 0){
			onLongClickDialog(pos);
		}	
		// A bookmark row consumes the long press, so no normal click opens the reader behind the
		// dialog; on row 0 the long press still falls through to a click.
		return pos > 0;
	}
	
	private void onLongClickDialog(int position){
		//AlertDialog is not activity safe, so we need to check the activity still exist or not
		if(!mActivity.isFinishing()){
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mActivity);
			builder.setTitle(R.string.bookmarks_list);
			builder.setMessage(R.string.delete_bookmark_confirm);
			// The listener receives the list row, not the bookmark index, and subtracts one
			// itself.
			builder.setPositiveButton(R.string.OK, new DeleteClickListener(this, position));
			builder.setNegativeButton(R.string.Cancel, new CancelClickListener(this));
			builder.create().show();
		}

	}	

	/**
	 * Runs on a worker thread. It only reads the database and posts the result, leaving every view
	 * change to the handler. If getInst returns null, no message is sent and the list keeps
	 * whatever adapter it had before.
	 */
	static class BookmarkLoader implements Runnable {
		final BookmarkFragment mFragment;

		BookmarkLoader(BookmarkFragment fragment) {
			mFragment = fragment;
		}

		@Override
		public void run() {
			QuranDatabase db = QuranDatabase.getInst();
			if (db != null) {
				ArrayList<Bookmark> bookmarks = db.getBookmarks();
				Message msg = mFragment.mHandler.obtainMessage();
				// all bookmarks loaded
				msg.what = MSG_ID_LOAD_ALL_BOOKMARK_FINISH;
				msg.obj = bookmarks;
				mFragment.mHandler.sendMessage(msg);
			}
		}
	}

	static class DeleteClickListener implements DialogInterface.OnClickListener {
		final BookmarkFragment mFragment;
		final int mPosition;

		DeleteClickListener(BookmarkFragment fragment, int position) {
			mFragment = fragment;
			mPosition = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Message msg = mFragment.mHandler.obtainMessage();
			// delete bookmark
			msg.what = MSG_ID_DELETE_BOOKMARK;
			// Converts the list row into a bookmark index, so row 3 becomes bookmark 2.
			msg.arg1 = mPosition - 1;
			mFragment.mHandler.sendMessage(msg);
			dialog.dismiss();
		}
	}

	/**
	 * Only dismisses the dialog; the fragment reference is never read.
	 */
	static class CancelClickListener implements DialogInterface.OnClickListener {
		final BookmarkFragment mFragment;

		CancelClickListener(BookmarkFragment fragment) {
			mFragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Binds row 0 to the last reading position and every later row to a bookmark.
	 */
	static class BookmarkListViewAdapter extends BaseAdapter {
		final BookmarkFragment mFragment;
		public ArrayList<Sura> mSuraList;

		public BookmarkListViewAdapter(BookmarkFragment fragment, ArrayList suraList) {
			super();
			mFragment = fragment;
			mSuraList = suraList;
			// Sura ids are 1-based, so sura 114 reads mSuraList.get(113). This loop writes the
			// names into the same Bookmark objects the fragment holds.
			for (Bookmark bm : fragment.mBookmarksList) {
				int id = bm.getSuraId();
				Sura sura = mSuraList.get(id - 1);
				bm.setSuraName(sura.getNameTransliteration());
				bm.setSuraNameArabic(sura.getNameArabic());
			}
		}

		@Override
		public int getCount() {
			// The extra row is the last-read entry, so an empty bookmark list still shows one row.
			return mFragment.mBookmarksList.size() + 1;
		}

		@Override
		public Bookmark getItem(int position) {
			Bookmark bookmark = null;
			// Row 0 has no Bookmark, so getItem returns null for it.
			if (position > 0) {
				bookmark = mFragment.mBookmarksList.get(position - 1);
			}
			return bookmark;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mFragment.mActivity.getLayoutInflater().inflate(R.layout.surarow, parent, false);
			}
			ImageView icon;
			TextView titleView;
			TextView ayaNumberView;
			TextView arabicNameView;
			TextView arabicNumberView;
			int suraIndex = 0;
			icon = (ImageView) convertView.findViewById(R.id.icon);
			titleView = (TextView) convertView.findViewById(R.id.text1);
			ayaNumberView = (TextView) convertView.findViewById(R.id.text2);
			arabicNameView = (TextView) convertView.findViewById(R.id.arabicText);
			// Both Arabic text views get their font on every call, because any row may be a
			// recycled one.
			arabicNameView.setTypeface(QuranActivity.mArabicText.arabicFont());
			arabicNumberView = (TextView) convertView.findViewById(R.id.arabicNumber);
			arabicNumberView.setTypeface(QuranActivity.mArabicText.arabicFont());

			if (position == 0) {
				suraIndex = QuranSharedPref.getInstanse(mFragment.mActivity.getApplicationContext())
						.getLastReadingPositionSura();
				// With no recorded position (0), the row falls back to sura 1, which is
				// mSuraList.get(0).
				if (suraIndex == 0) {
					suraIndex++;
				}
				icon.setVisibility(View.INVISIBLE);
				titleView.setText(R.string.last_read_mark);
				ayaNumberView.setVisibility(View.GONE);
				// The names are set only when the sura list exists and holds that index.
				if (mSuraList != null && mSuraList.size() >= suraIndex) {
					arabicNameView.setText(QuranActivity.mArabicText.arabicString(mSuraList.get(suraIndex - 1).getNameArabic(), false));
					arabicNumberView.setText(mSuraList.get(suraIndex - 1).getNameTransliteration());
				}
			} else {
				Bookmark bookmark = mFragment.mBookmarksList.get(position - 1);
				// Restore the visibility here, because a recycled row 0 had the icon and ayaNumberView hidden.
				icon.setVisibility(View.VISIBLE);
				icon.setImageResource(R.drawable.icon);
				ayaNumberView.setVisibility(View.VISIBLE);
				titleView.setText(bookmark.getSuraName());
				arabicNameView.setText(QuranActivity.mArabicText.arabicString(bookmark.getSuraNameArabic(), false));
				// The aya number is shown twice: as a formatted aya_num_prefix string, and in
				// Arabic digits in the second text view.
				ayaNumberView.setText(mFragment.mActivity.getResources().getString(R.string.aya_num_prefix, bookmark.getAyaId()));
				arabicNumberView.setText(QuranActivity.mArabicText.arabicString(ArabicUtilities.getArabicNumberString(bookmark.getAyaId()), false));
			}

			return convertView;
		}
	}

	/**
	 * Runs on the thread that created the fragment. If the weak reference has already been
	 * cleared, every message is dropped.
	 */
	static class WorkHandler extends Handler {
		private WeakReference<Fragment> mWr = null;

		public WorkHandler(Fragment fragment) {
			mWr = new WeakReference<Fragment>(fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BookmarkFragment fragment = (BookmarkFragment) mWr.get();
			if (fragment != null) {
				switch (msg.what) {
				// all bookmarks loaded
				case MSG_ID_LOAD_ALL_BOOKMARK_FINISH:
					// A null result becomes an empty list, so getCount and the name loop still
					// work.
					fragment.mBookmarksList = (ArrayList<Bookmark>) msg.obj;
					if (fragment.mBookmarksList == null) {
						fragment.mBookmarksList = new ArrayList<Bookmark>();
					}
					// A new adapter is built on each load, and its constructor copies the sura
					// names into the freshly loaded bookmarks.
					fragment.mAdapter = new BookmarkListViewAdapter(fragment, QuranDatabase.getInst().getSuraList());
					fragment.mListView.setAdapter(fragment.mAdapter);
					fragment.mAdapter.notifyDataSetChanged();
					break;
				// delete bookmark
				case MSG_ID_DELETE_BOOKMARK:
					// The bookmark is removed from the database first, using the list entry's ids,
					// and then from the in-memory list. arg1 is already a bookmark index.
					QuranDatabase.getInst().removeBookmark(fragment.mBookmarksList.get(msg.arg1).getSuraId(), fragment.mBookmarksList.get(msg.arg1).getAyaId());
					fragment.mBookmarksList.remove(msg.arg1);
					fragment.mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		}
	}
}
