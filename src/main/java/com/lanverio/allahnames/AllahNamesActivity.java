/*
 * Shows a scrolling list of names read from a bundled JSON asset, each with its rank, Arabic text,
 * a simplified transliteration and a meaning taken by position from a string-array resource.
 * onCreate fills the static mNamesHusna before attaching NamesListViewAdapter, which reads that
 * static field directly instead of keeping its own copy, so loading has to finish before the
 * adapter is set. getView reuses rows through a ViewHolder stored in each row's tag and renders
 * the Arabic text through ArabicText with its Arabic typeface.
 */
package com.lanverio.allahnames;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanverio.BaseActivity;
import com.lanverio.R;
import com.lanverio.arabic.ArabicText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllahNamesActivity extends BaseActivity {
	/**
	 * Asset path under the app's assets folder; the file must hold a JSON array of objects, each
	 * carrying the keys NAMES_ARABIC and ALLAH_TRANSLITERATION.
	 */
	public static final String ALLAH_NAMES = "allahnames.json";

	public static final String NAMES_ARABIC = "arabic";
	public static final String ALLAH_TRANSLITERATION = "transliteration";

	/**
	 * Shared by every adapter instance and replaced on each onCreate; getCount, getItem and
	 * getView all index into it, so it must be non-null before the list asks for rows.
	 */
	static List<HolyName> mNamesHusna;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.allah_names);
		initHeadTitle();
		// Must run before setAdapter below, because the adapter's getCount reads mNamesHusna as
		// soon as the list attaches it.
		mNamesHusna = loadNames();
		ListView listView = (ListView) findViewById(R.id.allah_names_list);
		listView.setAdapter(new NamesListViewAdapter(this));
		// Rows are display-only; no click or long-click handler is installed.
		listView.setOnItemClickListener(null);
		listView.setOnLongClickListener(null);

	}

	private void initHeadTitle() {
		setTitle(R.string.allah_holy_names);
		showBackBtn();
		hideRightBtn1();
	}
	
	/**
	 * Reads the whole asset with one read sized by available(), parses it as a JSON array and
	 * builds one HolyName per element. Any exception (missing asset, malformed JSON, a missing
	 * key, fewer meanings than entries) is caught and the names added so far are returned, so the
	 * result can be partial or empty but is never null.
	 */
	private List<HolyName> loadNames() {
		List<HolyName> names= new ArrayList<HolyName>();
		try {
		    InputStream is = getAssets().open(ALLAH_NAMES);
		    int size = is.available();
		    byte[] buffer = new byte[size];
		    is.read(buffer);
		    is.close();
		    JSONArray json = new JSONArray(new String(buffer));
		    // Meanings pair up by index: JSON element i takes meanings[i]. If the array is
		    // shorter, the out-of-bounds exception ends the loop through the catch below.
		    String[] meanings = getResources().getStringArray(R.array.allah_names_meanings);
		    for (int i = 0; i < json.length(); i++) {
		    	String phoneticName;
				JSONObject jsonObject = json.getJSONObject(i);
		    	String arabicName = jsonObject.getString(NAMES_ARABIC);
				phoneticName = jsonObject.getString(ALLAH_TRANSLITERATION);
				String meaning = meanings[i];
				// Replace dotted transliteration letters with plain ASCII ones
				phoneticName = phoneticName.replace('\u1e25', 'h').replace('\u1e63', 's');
				// replace(char, char) matches case exactly, so each capital form needs its own
				// call.
				phoneticName = phoneticName.replace('\u1e24', 'H').replace('\u1e62', 'S');
				phoneticName = phoneticName.replace('\u1e0d', 'd').replace('\u1e0c', 'D');
				phoneticName = phoneticName.replace('\u1e6d', 't').replace('\u1e93', 'z');
				phoneticName = phoneticName.replace('\u1e92', 'Z');
				// Ranks are 1-based: element 0 gets rank 1 and is shown as "1. ".
				names.add(new HolyName(i + 1, arabicName, phoneticName, meaning));
			}
		} catch (Exception e) {
		}
		return names;
	}

	/**
	 * Not static, so each instance keeps a reference to the activity that created it.
	 */
	public class HolyName {
		public int rank;
		public String arabicName;
		public String phoneticName;
	    public String meaning;
	    
	    public HolyName(int rank, String arabicName, String phoneticName, String meaning) {
	    	this.rank = rank;
	    	this.arabicName = arabicName;
	    	this.phoneticName = phoneticName;
	    	this.meaning = meaning;
	    }
	}

	public static class NamesListViewAdapter extends BaseAdapter {

	    private Context mContext;

	    public NamesListViewAdapter(Context context) {
	        mContext = context;
	    }

	    @Override
		public int getCount() {
	        return AllahNamesActivity.mNamesHusna.size();
	    }

	    @Override
		public Object getItem(int position) {
	        return AllahNamesActivity.mNamesHusna.get(position);
	    }

	    @Override
		public long getItemId(int position) {
	        // The id is the rank, which is position + 1 (position 0 gives id 1).
	        return AllahNamesActivity.mNamesHusna.get(position).rank;
	    }

	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {

	        ViewHolder holder;
	        // Only a freshly inflated row needs its four views looked up; recycled rows carry
	        // their holder in the tag.
	        if (convertView == null) {
	        	holder = new ViewHolder();
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.allah_names_list_item, null);
	            holder.arabicNameTV = (TextView) convertView.findViewById(R.id.allah_arabic_name);
	            holder.meaningTV = (TextView) convertView.findViewById(R.id.meaning);
	            holder.phoneticNameTV = (TextView) convertView.findViewById(R.id.phonetic_name);
	            holder.rankTV = (TextView) convertView.findViewById(R.id.rank);
	            // Set once per inflated row; a recycled row keeps this typeface, so getView does
	            // not set it again.
	            holder.arabicNameTV.setTypeface(ArabicText.getInstance(mContext)
	    				.arabicFont());
	            convertView.setTag(holder);
	        } else {
	        	// Recycled views come from this adapter, so their tag is always the ViewHolder set
	        	// above.
	        	holder = (ViewHolder) convertView.getTag();
	        }
	        HolyName name = AllahNamesActivity.mNamesHusna.get(position);
	        holder.rankTV.setText(name.rank + ". ");
	        holder.phoneticNameTV.setText(name.phoneticName);
	        holder.arabicNameTV.setText(ArabicText.getInstance(mContext)
					.arabicString(name.arabicName, false));
	        holder.meaningTV.setText(name.meaning);

	        return convertView;
	    }
	}

	/**
	 * Caches the four TextViews of one row so binding skips findViewById.
	 */
	public static class ViewHolder {
		public TextView rankTV;
		public TextView phoneticNameTV;
		public TextView arabicNameTV;
	    public TextView meaningTV;
	}
}
