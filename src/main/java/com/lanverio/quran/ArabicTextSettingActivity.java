package com.lanverio.quran;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanverio.BaseActivity;
import com.lanverio.arabic.ArabicText;
import com.lanverio.sharedpreference.QuranSharedPref;

/**
 * Settings screen listing the Arabic fonts, each row with a check box, one of which is selected.
 * The choice is kept in memory and only saved when the screen pauses.
 */
public class ArabicTextSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ListView mListView;
	private ArabicTextSettingActivity$FontListViewAdapter mAdpter = new ArabicTextSettingActivity$FontListViewAdapter(this);
	int mSelectedFontIndex;	
	private final int FONT_COUNT = 5;	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arabic_text_setting);
		// Load the stored index before initView so the first draw of the list checks the right
		// row.
		mSelectedFontIndex = QuranSharedPref.getInstanse(getApplicationContext()).getSelectedIndex();
		initView();				
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Save first and then reset the font, so the shared ArabicText is rebuilt from the index
		// just written.
		QuranSharedPref.getInstanse(getApplicationContext()).putSelectedIndex(mSelectedFontIndex);
		ArabicText.getInstance(getApplicationContext()).resetArabicFont();
	}
	
	private void initView(){	
		mListView = (ListView) findViewById(2131296311);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdpter);
		mAdpter.notifyDataSetChanged();
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is the font index; row 0 is the default font.
		mSelectedFontIndex = position;
		mAdpter.notifyDataSetChanged();
	}
}
