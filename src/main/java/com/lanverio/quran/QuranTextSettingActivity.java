/*
 * Lets the user pick the Arabic script table and the font size type, both stored in
 * QuranSharedPref, and manage translation packs shown in a list. Selecting an installed pack
 * toggles it as the active translation; selecting one that is not installed opens a confirmation
 * dialog, which queues a zip download through DownloadTaskManager. DownloadTaskListener callbacks
 * and a worker thread post Messages to WorkHandler, which runs on the main thread and updates the
 * shared mTranslationList beans and the adapter. A row's progress starts at 5 when queued, rises
 * to 50 during download, reaches 60 after unzip, and the pack is marked installed and active once
 * its SQL has run against QuranDatabase.
 */
package com.lanverio.quran;

import com.lanverio.R;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.BaseActivity;
import com.lanverio.database.QuranDatabase;
import com.lanverio.download.DownloadBean;
import com.lanverio.download.DownloadManager;
import com.lanverio.download.DownloadTask;
import com.lanverio.download.DownloadTaskListener;
import com.lanverio.download.DownloadTaskManager;
import com.lanverio.sharedpreference.QuranSharedPref;
import com.lanverio.utils.HardwareAccelerate;
import com.lanverio.utils.Logger;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.utils.SdcardUtil;
import com.lanverio.utils.SizeUtil;
import com.lanverio.utils.ZipHelper;
import com.lanverio.view.MyAlertDialog;
import com.lanverio.view.RoundProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Scanner;

public class QuranTextSettingActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DownloadTaskListener {

	/**
	 * Stored in mDialogId so that clicks on the shared dialog rows in onClick know whether they
	 * choose a script table or a font size type.
	 */
	private static final int DLG_ID_ARABIC_TEXT = 10;
	private static final int DLG_ID_FONT_SIZE = 11;

	/**
	 * Message codes handled by WorkHandler. arg1 carries a list position, except for
	 * MSG_ID_DOWNLOAD_PROC, where arg1 is a percentage and obj is the download URL.
	 */
	private static final int MSG_ID_DOWNLOAD_START = 1;
	private static final int MSG_ID_DOWNLOAD_ERROR = 2;
	private static final int MSG_ID_DOWNLOAD_SUCC = 3;
	private static final int MSG_ID_DOWNLOAD_PROC = 4;
	private static final int MSG_ID_COMPILE_PROC = 5;
	private static final int MSG_ID_CREATE_TABLE_SUCC = 6;

	/**
	 * Static monitor shared by every instance, so SQL imports from concurrent createDateTable
	 * threads run one at a time, even across activity instances.
	 */
	private static final byte[] sLock = new byte[0];

	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * Looper and handleMessage may touch views even when messages come from download or worker
	 * threads.
	 */
	WorkHandler mHandler = new WorkHandler(this);
	private int mDialogId;
	/**
	 * Single dialog slot. onClick and the cancel buttons dismiss and null it, so the next show
	 * call builds a fresh dialog.
	 */
	MyAlertDialog mAlertDialog;
	/**
	 * One bean per row, in the same order as the resource arrays; positions carried in messages
	 * index into this list.
	 */
	ArrayList<TranslationBean> mTranslationList;
	TranslationListViewAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, because initView hands mAdapter to the ListView.
		super.onCreate(savedInstanceState);
		HardwareAccelerate.enableWindowHardwareAcce(this);
		setContentView(R.layout.activity_quran_text_setting);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		// The listener is registered only while resumed, so progress reported while paused is not
		// seen; the redraw below picks up installed and active state from preferences.
		super.onResume();
		DownloadManager.getInstance().addListener(this);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		// Pairs with onResume so DownloadManager holds no listener reference to a paused activity.
		super.onPause();
		DownloadManager.getInstance().removeListener(this);
	}

	private void initView() {
		ScrollView scrollView = (ScrollView) findViewById(R.id.activity_quran_text_setting_scrollview);
		scrollView.smoothScrollTo(0, 0);
		findViewById(R.id.activity_quran_text_setting_arabic_text_layout).setOnClickListener(this);
		findViewById(R.id.activity_quran_text_setting_arabic_text_detail_layout).setOnClickListener(this);
		findViewById(R.id.activity_quran_text_setting_translation_text_layout).setOnClickListener(this);
		findViewById(R.id.layout_actionbar_back).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.activity_quran_text_setting_listview);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		refreshView();
	}

	/**
	 * Marks the first bean whose url equals the reported URL as downloading at the given
	 * percentage. When no bean matches, only the redraw happens.
	 */
	final void refreshDownloadProc(String url, int proc) {
		int count = mTranslationList.size();
		for (int i = 0; i < count; i++) {
			if (url.equals(mTranslationList.get(i).url)) {
				TranslationBean bean = mTranslationList.get(i);
				bean.progress = proc;
				bean.status = Status.DOWNLOADING;
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * pos must be a valid index into mTranslationList, otherwise get throws.
	 */
	final void refreshCompileProc(int pos, int proc) {
		TranslationBean bean = mTranslationList.get(pos);
		bean.progress = proc;
		bean.status = Status.DOWNLOADING;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Writes the stored script choice and font size type into the two description rows. A font
	 * size type other than 0 or 1 leaves the previous text in place.
	 */
	private void refreshView() {
		int arabicTextIndex = this.getArabicArrayIndex();

		String[] arabicTextArray = getResources().getStringArray(R.array.arabic_text);
		((TextView) findViewById(R.id.activity_quran_text_setting_arabic_text_descr)).setText(arabicTextArray[arabicTextIndex]);

		int fontSizeType = QuranSharedPref.getInstanse(getApplicationContext()).getFontSizeType();
		String[] fontSizeTypeArray = getResources().getStringArray(R.array.font_size_type);
		if (fontSizeType == 0) {
			((TextView) findViewById(R.id.activity_quran_text_setting_arabic_text_detail_descr))
					.setText(fontSizeTypeArray[0]);
		} else if (fontSizeType == 1) {
			((TextView) findViewById(R.id.activity_quran_text_setting_arabic_text_detail_descr))
					.setText(fontSizeTypeArray[1]);
		}
	}

	/**
	 * Builds beans from parallel resource arrays. The count comes from country_language, so the
	 * other three arrays need at least as many entries. For a country_addr entry "xx", the bean
	 * gets fileName "xx.sql.zip" and a url of the base path plus that name; onCompleted and
	 * onException match against that url by string equality.
	 */
	private void initData() {
		if (mTranslationList == null) {
			mTranslationList = new ArrayList<TranslationBean>();
		}
		// Clearing first keeps repeated calls from duplicating rows.
		mTranslationList.clear();

		String[] countryLanguageArray = getResources().getStringArray(R.array.country_language);
		String[] countryAddrArray = getResources().getStringArray(R.array.country_addr);
		String[] countryDrawableResArray = getResources().getStringArray(R.array.country_drawable_res);
		int[] fileSizeArray = getResources().getIntArray(R.array.file_size);
		int count = countryLanguageArray.length;
		for (int i = 0; i < count; i++) {
			TranslationBean bean = new TranslationBean();
			bean.countryLanguage = countryLanguageArray[i];
			bean.countruAddr = countryAddrArray[i];
			bean.countryIconRes = countryDrawableResArray[i];
			bean.fileSize = fileSizeArray[i];
			bean.fileName = bean.countruAddr + ".sql.zip";
			bean.url = "https://quran-files.example/download/quran/translation/" + bean.fileName;
			bean.progress = 0;
			bean.status = Status.INIT;
			mTranslationList.add(bean);
		}
		// The adapter reads mTranslationList directly rather than holding its own copy.
		mAdapter = new TranslationListViewAdapter();
	}

	/**
	 * Maps the stored table name to an index 0 to 2 into the arabic_text array; any other name
	 * falls back to 0.
	 */
	private int getArabicArrayIndex() {
		String quranTableName = QuranSharedPref.getInstanse(getApplicationContext()).getArabicTable();
		int index = 0;
		if (quranTableName.equals("quran_simple")) {
			index = 0;
		} else if (quranTableName.equals("quran_simple_clean")) {
			index = 1;
		} else if (quranTableName.equals("quran_uthmani")) {
			index = 2;
		}
		return index;
	}

	/**
	 * Runs unzip and the SQL import off the main thread and reports back only through mHandler.
	 * pos is the row index, passed along in every message.
	 */
	final void createDateTable(final int pos) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String zipFileName = mTranslationList.get(pos).fileName;
				// Splitting "xx.sql.zip" on literal dots gives ["xx", "sql", "zip"], so fileName
				// becomes "xx.sql", the unzip target placed beside the archive in the translation
				// folder under the audio dir.
				String[] tmp = zipFileName.split("\\.");
				String fileName = tmp[0] + "." + tmp[1];
				String rootDir = SdcardUtil.getAudioDir() + "translation" + File.separator;
				boolean unzipSucc = ZipHelper.unzip(rootDir + zipFileName, rootDir + fileName);
				// On success the row jumps to 60 before the statements run; a failed unzip is
				// reported as MSG_ID_DOWNLOAD_ERROR for the same row.
				if (unzipSucc) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_ID_COMPILE_PROC;
					msg.arg1 = pos;
					msg.arg2 = 60;
					mHandler.sendMessage(msg);

					// Blocks this thread, possibly waiting on sLock; the success message is posted
					// only after every statement has been passed through.
					executeQuery(rootDir + fileName, pos);

					// send message to notify java layer.
					msg = mHandler.obtainMessage();
					msg.what = MSG_ID_CREATE_TABLE_SUCC;
					msg.arg1 = pos;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_ID_DOWNLOAD_ERROR;
					msg.arg1 = pos;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Reads the whole extracted file, splits it into statements and executes them in order.
	 * Nothing happens when there is no database instance or the file is absent.
	 */
	final void executeQuery(String path, int pos) {
		synchronized (sLock) {
			QuranDatabase sqliteDb = QuranDatabase.getInst();
			if (sqliteDb != null) {
				File sqlFile = new File(path);
				if (sqlFile.exists()) {
					Scanner scanner;
					try {
						scanner = new Scanner(sqlFile, "UTF-8");
						// The "\\A" delimiter matches only at the start of input, so next()
						// returns the entire file as one token.
						String fileTxt = scanner.useDelimiter("\\A").next();
						// A statement must end with ";" directly followed by "\n"; a ";" followed
						// by anything else stays inside the same chunk.
						String[] commands = fileTxt.split(";\n");
						int length = commands.length;
						// Gives about 20 checkpoints. With 100 statements, step is 5. With fewer
						// than 20, length / 20 is 0, and max keeps step at 1 so the modulo below
						// never divides by zero.
						int step = Math.max(1, length / 20);
						int i = 0;
						for (i = 0; i < length; i++) {
							String command = commands[i];
							// Skips chunks of five characters or fewer, such as blank tails, and
							// any chunk containing a commented CREATE or USE line.
							if (command.length() > 5 && !command.contains("-- CREATE") && !command.contains("-- USE")) {
								sqliteDb.executeQuery(command);
							}

							if ((i % step) == 0) {
								Message msg = mHandler.obtainMessage();
								msg.what = MSG_ID_COMPILE_PROC;
								msg.arg1 = pos;
								msg.arg2 = mTranslationList.get(pos).progress + 2;
							}
						}

						// After a full loop i equals length, so the extracted file is deleted. A
						// FileNotFoundException on opening jumps past the deletion.
						if (i >= length)
							sqlFile.delete();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Reuses the shared selection layout with three visible rows, one per script table, and
	 * pre-checks the row matching the stored table. Row clicks reach onClick, which closes the
	 * dialog and saves the choice.
	 */
	private void showArabicTextSelecteDlg() {
		if (!isFinishing()) {
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(QuranTextSettingActivity.this);
			View dialogView = LayoutInflater.from(QuranTextSettingActivity.this).inflate(
					R.layout.dialog_arabic_text_selection_layout, null);
			String[] arabicTextArray = getResources().getStringArray(R.array.arabic_text);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_item_layout1).setOnClickListener(this);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_item_layout2).setOnClickListener(this);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_item_layout3).setOnClickListener(this);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_item_layout4).setVisibility(View.GONE);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_adminstor).setVisibility(View.GONE);
			((TextView) dialogView.findViewById(R.id.dialog_arabic_text_selection_item_descr1))
					.setText(arabicTextArray[0]);
			((TextView) dialogView.findViewById(R.id.dialog_arabic_text_selection_item_descr2))
					.setText(arabicTextArray[1]);
			((TextView) dialogView.findViewById(R.id.dialog_arabic_text_selection_item_descr3))
					.setText(arabicTextArray[2]);

			String quranTableName = QuranSharedPref.getInstanse(getApplicationContext()).getArabicTable();
			if (quranTableName.equals("quran_simple")) {
				((CheckBox) dialogView.findViewById(R.id.dialog_arabic_text_selection_radiobutton_choose1))
						.setChecked(true);
			} else if (quranTableName.equals("quran_simple_clean")) {
				((CheckBox) dialogView.findViewById(R.id.dialog_arabic_text_selection_radiobutton_choose2))
						.setChecked(true);
			} else if (quranTableName.equals("quran_uthmani")) {
				((CheckBox) dialogView.findViewById(R.id.dialog_arabic_text_selection_radiobutton_choose3))
						.setChecked(true);
			}

			builder.setTitle(R.string.select_language);
			builder.setView(dialogView);
			builder.setCancelable(true);
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mAlertDialog = null;
				}
			});

			// Builds only when the slot is empty; onClick clears the slot before opening a dialog,
			// so a fresh one is normally built.
			if (mAlertDialog == null) {
				mAlertDialog = builder.create();
			}
			mAlertDialog.show();
			// Set so that later row clicks are read as script choices.
			mDialogId = DLG_ID_ARABIC_TEXT;
		}
	}

	/**
	 * Uses the same layout trimmed to two rows, for font size types 0 and 1. Rows 3 and 4 are
	 * hidden, so only row 1 and row 2 clicks can arrive from this dialog.
	 */
	private void showQuranFontSizeSettingDlg() {
		if (!isFinishing()) {
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(QuranTextSettingActivity.this);
			View dialogView = LayoutInflater.from(QuranTextSettingActivity.this).inflate(
					R.layout.dialog_arabic_text_selection_layout, null);
			String[] arabicTextArray = getResources().getStringArray(R.array.font_size_type);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_item_layout1).setOnClickListener(this);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_item_layout2).setOnClickListener(this);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_item_layout3).setVisibility(View.GONE);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_item_layout4).setVisibility(View.GONE);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_text_show_setting).setVisibility(View.GONE);
			dialogView.findViewById(R.id.dialog_arabic_text_selection_adminstor).setVisibility(View.GONE);
			((TextView) dialogView.findViewById(R.id.dialog_arabic_text_selection_item_descr1))
					.setText(arabicTextArray[0]);
			((TextView) dialogView.findViewById(R.id.dialog_arabic_text_selection_item_descr2))
					.setText(arabicTextArray[1]);

			int fontSizeType = QuranSharedPref.getInstanse(getApplicationContext()).getFontSizeType();
			if (fontSizeType == 0) {
				((CheckBox) dialogView.findViewById(R.id.dialog_arabic_text_selection_radiobutton_choose1))
						.setChecked(true);
			} else if (fontSizeType == 1) {
				((CheckBox) dialogView.findViewById(R.id.dialog_arabic_text_selection_radiobutton_choose2))
						.setChecked(true);
			}

			builder.setTitle(R.string.select_language);
			builder.setView(dialogView);
			builder.setCancelable(true);
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mAlertDialog = null;
				}
			});

			if (mAlertDialog == null) {
				mAlertDialog = builder.create();
			}
			mAlertDialog.show();
			// Routes row 1 and row 2 clicks to putFontSizeType instead of putArabicTable.
			mDialogId = DLG_ID_FONT_SIZE;
		}
	}

	@Override
	public void onClick(View v) {
		// Any click first dismisses and forgets the open dialog, so choosing a row also closes the
		// dialog that offered it.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		switch(v.getId()){
		case R.id.activity_quran_text_setting_arabic_text_layout:
		{
			showArabicTextSelecteDlg();
		}
			break;
		case R.id.activity_quran_text_setting_arabic_text_detail_layout:
		{
			// This row opens ArabicTextSettingActivity rather than a dialog.
			startActivity(new Intent(QuranTextSettingActivity.this, ArabicTextSettingActivity.class));
		}
			break;
		case R.id.activity_quran_text_setting_translation_text_layout:
		{
			// The row with the translation_text id opens the font size dialog.
			showQuranFontSizeSettingDlg();
		}
			break;
		// Row 1 means "quran_simple" or font size type 0, depending on which dialog last set
		// mDialogId.
		case R.id.dialog_arabic_text_selection_item_layout1:
		{
			if (mDialogId == DLG_ID_ARABIC_TEXT) {
				QuranSharedPref.getInstanse(this.getApplicationContext()).putArabicTable("quran_simple");
			} else if (mDialogId == DLG_ID_FONT_SIZE) {
				QuranSharedPref.getInstanse(this.getApplicationContext()).putFontSizeType(0);
			}
			
			refreshView();
		}
			break;
		case R.id.dialog_arabic_text_selection_item_layout2:
		{
			if (mDialogId == DLG_ID_ARABIC_TEXT) {
				QuranSharedPref.getInstanse(this.getApplicationContext()).putArabicTable("quran_simple_clean");
			} else if (mDialogId == DLG_ID_FONT_SIZE) {
				QuranSharedPref.getInstanse(this.getApplicationContext()).putFontSizeType(1);
			}
			
			refreshView();
		}
			break;
		case R.id.dialog_arabic_text_selection_item_layout3:
		{
			// Row 3 is visible only in the script dialog, so it writes the script table without
			// checking mDialogId.
			QuranSharedPref.getInstanse(this.getApplicationContext()).putArabicTable("quran_uthmani");
			refreshView();
		}
			break;
		case R.id.layout_actionbar_back:
		{
			this.finish();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For an installed pack, clicking the active language clears it to "" and clicking another
		// makes that one active. For a pack not installed, a download is offered only when the
		// network is available and this row is not already downloading; without network a toast is
		// shown.
		TranslationBean bean = mTranslationList.get(position);
		if (QuranSharedPref.getInstanse(getApplicationContext()).getTranslationTable(bean.countruAddr)) {
			if (QuranSharedPref.getInstanse(this.getApplicationContext()).getTranslationLaunage().equals(bean.countruAddr)) {
				QuranSharedPref.getInstanse(this.getApplicationContext()).putTranslationLaunage("");
			} else {
				QuranSharedPref.getInstanse(this.getApplicationContext()).putTranslationLaunage(bean.countruAddr);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			if (NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
				if (bean.status != Status.DOWNLOADING)
					showDownloadTipDlg(mTranslationList.get(position).countruAddr);
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Looks up the pack's index in country_addr to read its size from file_size; an unmatched
	 * address falls back to index 0. That index is later used as the list position, which holds
	 * because initData builds mTranslationList in the same array order.
	 */
	private void showDownloadTipDlg(final String countryAddr) {
		if (!isFinishing()) {
			MyAlertDialog.Builder builder = new MyAlertDialog.Builder(QuranTextSettingActivity.this);
			TextView textview = (TextView) LayoutInflater.from(QuranTextSettingActivity.this).inflate(
					R.layout.dialog_translation_text_download_tip, null);
			String[] countryAddrArray = getResources().getStringArray(R.array.country_addr);
			int length = countryAddrArray.length;
			int selectedId = 0;
			for (int i = 0; i < length; i++) {
				if (countryAddr.equals(countryAddrArray[i])) {
					selectedId = i;
					break;
				}
			}

			final int id = selectedId;
			int[] fileSizeArray = getResources().getIntArray(R.array.file_size);
			int totleFileSize = fileSizeArray[selectedId];
			textview.setText(getString(R.string.translation_text_download_tip_message, SizeUtil.formatSize(totleFileSize, 1)));

			builder.setTitle(R.string.select_language);
			builder.setView(textview);
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.download), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String fileName = countryAddr + ".sql.zip";
					// The file name is rebuilt from the address with the same ".sql.zip" suffix
					// that initData used, so the finished download's URL matches the bean's url.
					downloadTranslationText(fileName, id);
				}
			});

			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			final MyAlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}

	/**
	 * Queues a one-file download task, then posts MSG_ID_DOWNLOAD_START with progress 5 so the row
	 * shows its progress ring at once.
	 */
	final void downloadTranslationText(String fileName, int pos) {
		ArrayList<DownloadBean> downloadFileList = new ArrayList<DownloadBean>();
		DownloadBean downloadBean = null;
		downloadBean = new DownloadBean(fileName);
		downloadFileList.add(downloadBean);

		StringBuilder rootDir = new StringBuilder(SdcardUtil.getAudioDir());
		rootDir.append("translation");
		// Creates only the audio directory itself, one level with mkdir, and only when external
		// storage is valid.
		if (SdcardUtil.isValidExternalStorage()) {
			File rootFile = new File(SdcardUtil.getAudioDir());
			if (!rootFile.exists()) {
				rootFile.mkdir();
			}
		}

		DownloadTask downloadTask = new DownloadTask(rootDir.toString(), "https://quran-files.example/download/quran/translation/",
				downloadFileList);
		DownloadTaskManager.getInstance().addTask(downloadTask);

		// send message to notify java layer.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_ID_DOWNLOAD_START;
		msg.arg1 = pos;
		msg.arg2 = 5;
		mHandler.sendMessage(msg);
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive; messages
	 * that arrive after it is collected are dropped.
	 */
	static class WorkHandler extends Handler {
		private WeakReference<Activity> mWr = null;

		public WorkHandler(Activity act) {
			mWr = new WeakReference<Activity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			QuranTextSettingActivity theAct = (QuranTextSettingActivity) mWr.get();
			if (theAct != null) {
				switch (msg.what) {
				case MSG_ID_DOWNLOAD_SUCC: {
					// A finished download starts unzip and import on a new thread.
					theAct.createDateTable(msg.arg1);
				}
					break;
				case MSG_ID_CREATE_TABLE_SUCC: {
					TranslationBean bean = theAct.mTranslationList.get(msg.arg1);
					// Sets both the active language and the installed flag, so the adapter draws
					// the check mark for this row.
					bean.status = Status.FINISH;
					QuranSharedPref.getInstanse(theAct.getApplicationContext()).putTranslationLaunage(bean.countruAddr);
					QuranSharedPref.getInstanse(theAct.getApplicationContext()).putTranslationTable(bean.countruAddr);
					theAct.mAdapter.notifyDataSetChanged();
					Toast.makeText(theAct.getApplicationContext(), theAct.getString(R.string.download_success),
							Toast.LENGTH_SHORT).show();
				}
					break;
				case MSG_ID_DOWNLOAD_PROC: {
					String url = (String) msg.obj;
					int proc = msg.arg1;
					theAct.refreshDownloadProc(url, proc);
				}
					break;
				case MSG_ID_COMPILE_PROC: {
					theAct.refreshCompileProc(msg.arg1, msg.arg2);
				}
					break;
				case MSG_ID_DOWNLOAD_ERROR: {
					// Reached both from a failed download and from a failed unzip.
					TranslationBean bean = theAct.mTranslationList.get(msg.arg1);
					bean.status = Status.FINISH;
					theAct.mAdapter.notifyDataSetChanged();
					Toast.makeText(theAct.getApplicationContext(), theAct.getString(R.string.download_error),
							Toast.LENGTH_SHORT).show();
				}
					break;
				case MSG_ID_DOWNLOAD_START: {
					TranslationBean bean = theAct.mTranslationList.get(msg.arg1);
					bean.status = Status.DOWNLOADING;
					bean.progress = msg.arg2;
					theAct.mAdapter.notifyDataSetChanged();
				}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onProgressChanged(String url, int offset, int size) {
		int percentage = offset * 100 / (size * 2);
		if (percentage % 4 == 0 && percentage > 5) {
			// send message to notify java layer.
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_ID_DOWNLOAD_PROC;
			msg.obj = url;
			msg.arg1 = percentage;
			mHandler.sendMessage(msg);
		}

		Logger.d("onProgressChanged", "offset = " + offset + ",size=" + size + "progress=:" + percentage);
	}

	@Override
	public void onCompleted(String url, boolean succ) {
		int length = mTranslationList.size();
		for (int i = 0; i < length; i++) {
			if (mTranslationList.get(i).url.equals(url)) {
				// send message to notify java layer.
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_ID_DOWNLOAD_SUCC;
				msg.arg1 = i;
				mHandler.sendMessage(msg);
				break;
			}
		}

		// send message to notify java layer.
		Message msg = mHandler.obtainMessage();
		msg.what = MSG_ID_DOWNLOAD_PROC;
		msg.obj = url;
		msg.arg1 = 50;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onException(String url, Exception e, int offset, int size) {
		int length = mTranslationList.size();
		for (int i = 0; i < length; i++) {
			if (mTranslationList.get(i).url.equals(url)) {
				// send message to notify java layer.
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_ID_DOWNLOAD_ERROR;
				msg.arg1 = i;
				mHandler.sendMessage(msg);
				break;
			}
		}
	}

	/**
	 * DOWNLOADING shows the progress ring in getView. FINISH is set both after a successful import
	 * and after an error.
	 */
	enum Status {
		INIT,

		DOWNLOADING,

		FINISH;
	}

	/**
	 * Row state shared between callbacks and the adapter; countruAddr is the key used for
	 * preferences and file names.
	 */
	class TranslationBean {
		String countryLanguage;
		String countruAddr;
		String countryIconRes;
		String url;
		String fileName;
		Status status;
		int progress;
		int fileSize;
	}

	class TranslationListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list yields zero rows.
			return mTranslationList != null ? mTranslationList.size() : 0;
		}

		@Override
		public TranslationBean getItem(int position) {
			return mTranslationList != null ? mTranslationList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listview_translation_text_item, parent, false);
			}

			TranslationBean bean = mTranslationList.get(position);
			((ImageView) convertView.findViewById(R.id.listview_translation_text_item_country_icon)).setImageResource(getResources()
					.getIdentifier(bean.countryIconRes, "drawable", getPackageName()));
			((TextView) convertView.findViewById(R.id.listview_translation_text_item_descr)).setText(bean.countryLanguage);

			if (QuranSharedPref.getInstanse(getApplicationContext()).getTranslationTable(bean.countruAddr)) {
				if (bean.countruAddr.equals(QuranSharedPref.getInstanse(getApplicationContext()).getTranslationLaunage())) {
					((ImageView) convertView.findViewById(R.id.listview_translation_text_item_status))
							.setImageResource(R.drawable.live_follow_check);
				} else {
					((ImageView) convertView.findViewById(R.id.listview_translation_text_item_status))
							.setImageDrawable(null);
				}
			} else {
				((ImageView) convertView.findViewById(R.id.listview_translation_text_item_status))
						.setImageResource(R.drawable.more_next);
			}

			RoundProgressBar roundProgBar = (RoundProgressBar) convertView.findViewById(R.id.listview_translation_text_item_status_progressbar);
			// Visibility is set in both branches because a recycled row may carry a visible ring
			// from another row.
			if (bean.status == Status.DOWNLOADING) {
				((ImageView) convertView.findViewById(R.id.listview_translation_text_item_status)).setImageResource(R.drawable.more_next);
				roundProgBar.setVisibility(View.VISIBLE);
				roundProgBar.setProgress(bean.progress);
			} else {
				convertView.findViewById(R.id.listview_translation_text_item_status_progressbar)
						.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

}
