/*
 * Gives access to the bundled Quran SQLite database: sura metadata, aya text in a chosen Arabic
 * script joined with an optional translation table, and user bookmarks. A single instance, built
 * by getInst, copies quran_v2.db from the assets on first run, opens it into a static handle and
 * loads the sura list once. Reads run on the caller's thread, while bookmark inserts and deletes
 * are posted to a background looper thread that the constructor starts. sLOCK guards instance
 * creation, the sura list, bookmark reads and close; the background writes and getAyas do not take
 * it.
 */
package com.lanverio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanverio.MuslimApplication;
import com.lanverio.quran.Aya;
import com.lanverio.quran.Bookmark;
import com.lanverio.quran.Sura;
import com.lanverio.sharedpreference.QuranSharedPref;
import com.lanverio.utils.AssetsUtil;
import com.lanverio.utils.FileUtil;
import com.lanverio.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class QuranDatabase {

	private static QuranDatabase sInstance =null;
	/**
	 * Used only as a monitor for synchronized blocks.
	 */
	private static final byte[] sLOCK = new byte[]{};
	/**
	 * Static and null until the file opens; while it is null the methods below skip the database
	 * and give an empty list, null, false or -1.
	 */
	private static SQLiteDatabase mQuranDb = null;
	private static final String TABLE_CHAPTER = "chapters";
	public static final String TABLE_BOOKMARK = "bookmark";
	public static final String TABLE_ARABIC_UTHMANI = "quran_uthmani";
	public static final String TABLE_ARABIC_SIMPLE = "quran_simple";
	public static final String TABLE_ARABIC_SIMPLE_CLEAN = "quran_simple_clean";
	public static final String TABLE_ARABIC_NULL = "";
	public static final String TABLE_DEAULT_TRANSLATION = "";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_SURA = "sura";
	public static final String COLUNM_AYA = "aya";
	public static final String COLUNM_ADD_DATE = "add_date";
	/**
	 * Filled once by the constructor; it stays empty if the database never opened and becomes null
	 * if the chapter query throws.
	 */
	private ArrayList<Sura> mSuraList = new ArrayList<Sura>();
	private Context mContext;

	private QuranDatabase() {
		// Starts the bookmark thread first; addBookmark and removeBookmark block until that thread
		// has published its handler.
		initThread();
		if (mQuranDb == null) {
			mContext = MuslimApplication.getInstance();
			String path = FileUtil.addSlash(mContext.getFilesDir().getAbsolutePath()) + "quran_v2.db";
			File f = new File(path);

			// On first run the asset is copied into the files directory; if the copy fails the
			// handle stays null.
			if (f.exists() == false) {
				boolean isSuccess = AssetsUtil.copyFileFromApk(AssetsUtil.FILE_NAME_QURAN, FileUtil.addSlash(mContext.getFilesDir().getAbsolutePath()) + "quran_v2.db");
				if (isSuccess)
					mQuranDb = SQLiteDatabase.openOrCreateDatabase(path, null);
			}else
				mQuranDb = SQLiteDatabase.openOrCreateDatabase(path, null);	
		}

		if (mQuranDb != null)
			mSuraList = getAllSuras();

	}

	public static QuranDatabase getInst(){
		synchronized(sLOCK){
			// Only the first call, or the first after close, builds an instance, and each new
			// instance starts its own handler thread.
			if ( sInstance == null  )
				sInstance = new QuranDatabase();
			return sInstance;
		}
	}

	/**
	 * Volatile so the handler written by the background thread is seen by the polling loops in
	 * addBookmark and removeBookmark.
	 */
	volatile Handler mHandler;
	private static final int MSG_ID_ADD_BOOKMARK = 1;
	private static final int MSG_ID_REMOVE_BOOKMARK = 2;

	private void initThread(){
		new Thread(){
			@Override
			public void run() {
				// Looper.prepare must come before the Handler is created so the Handler binds to
				// this thread's queue; Looper.loop then blocks here and handles messages in the
				// order they were sent.
				Looper.prepare();

				mHandler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						// arg1 carries the sura number and arg2 the aya number; other message ids
						// are ignored.
						switch (msg.what) {
						case MSG_ID_ADD_BOOKMARK:
							execAddBookmark(msg.arg1, msg.arg2);
							break;
						case MSG_ID_REMOVE_BOOKMARK:
							execRemoveBookmark(msg.arg1, msg.arg2);
							break;
						}
					};
				};
				Looper.loop();                
			}
		}.start();
	}

	public ArrayList<Sura> getSuraList() {
		synchronized(sLOCK){
			// Returns the cached list itself, so changes a caller makes are seen by every other
			// caller.
			return mSuraList;			
		}
	}

	public void executeQuery(String query){
		// Runs the given SQL as is, with no result and no binding of values.
		if(mQuranDb != null)
			mQuranDb.execSQL(query);
	}

	public ArrayList<Sura> getAllSuras() {

		ArrayList<Sura> suas = new ArrayList<Sura>();
		if (mQuranDb != null) {
			Cursor cursor = null;
			String[] columns = {"sura", "ayas_count", "type", "name_arabic", "name_transliteration"};
			try {
				// Rows come back ordered by sura number, and the column order fixes indexes 0 to 4
				// read below.
				cursor = mQuranDb.query(TABLE_CHAPTER, columns, null, null, null, null, "sura asc");

				cursor.moveToFirst();
				while (cursor != null && (cursor.isAfterLast() == false)) {
					int suraNum = cursor.getInt(0);
					int ayasCount = cursor.getInt(1);
					// The Sura constructor takes the type before the ayas count, so the value at
					// index 2 is passed ahead of the one from index 1.
					Sura sura = new Sura(suraNum, cursor.getString(2),
							ayasCount, cursor.getString(3), cursor.getString(4), null, mContext);
					suas.add(sura);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				// On exception the method returns null rather than a partial list.
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return suas;
	}

	public ArrayList<Aya> getAyas(int sura){
			ArrayList<Aya> ayas = new ArrayList<Aya>();		
			if(mQuranDb != null){
				Cursor cursor = null;
				// Translation and Arabic table names come from shared preferences; translation
				// text is used only if a table of that name exists.
				String translationLaunage = QuranSharedPref.getInstanse(mContext).getTranslationLaunage();
				boolean isTranslationTableExist =  tableExists(translationLaunage);
				String arabicTable = QuranSharedPref.getInstanse(mContext).getArabicTable();
				boolean arabicExist = false;
				StringBuffer query = new StringBuffer();
				if(arabicTable.equals("") == false)
					arabicExist = true;

				// This base form, with the later where clause on sura only, stays as the query
				// when Arabic text exists but no translation table does.
				query.append("select a.aya aya, a.text arabicContent ");



				query.append("from " + arabicTable + " a");							  

				if(isTranslationTableExist){
					query.append(", ").append(translationLaunage + " t ");
					query.append("where a.aya = t.aya and a.sura = t.sura and a.sura = " + sura);	
				}else
					query.append(" where sura = " + sura);

				if(arabicExist){
					// With both tables present the query is rebuilt to also select t.text; for
					// sura 2, Arabic table quran_uthmani and translation table T it reads select
					// a.aya aya, a.text arabicContent, t.text translationContent from
					// quran_uthmani a, T t where a.aya = t.aya and a.sura = t.sura and a.sura = 2.
					if(isTranslationTableExist)
						query  = new StringBuffer("select a.aya aya, a.text arabicContent, t.text translationContent ").append("from " + arabicTable + " a").append(", ").append(translationLaunage + " t ").append("where a.aya = t.aya and a.sura = t.sura and a.sura = " + sura);	
				}else{
					// Without Arabic text, the translation table alone is read under alias a and
					// its text is labelled translationContent; with neither table the query is
					// left empty.
					if(isTranslationTableExist){
						query= new StringBuffer("select a.aya aya, a.text translationContent ");	
						query.append("from " + translationLaunage + " a");	 
						query.append(" where sura = " + sura);
					}else
						query = new StringBuffer("");

				}

				try {
					// Rows are read in the order SQLite returns them, since the query has no order
					// by clause.
					cursor = mQuranDb.rawQuery(query.toString(), null);
					cursor.moveToFirst();
					while(cursor != null  && (cursor.isAfterLast() == false) ){
						// Columns are found by their aliases, so each case above must label its
						// columns aya, arabicContent and translationContent as needed.
						int aya = cursor.getInt(cursor.getColumnIndex("aya"));
						String textArabic =  null;
						if(arabicExist)
							textArabic = cursor.getString(cursor.getColumnIndex("arabicContent"));
						String textTranslation = null;
						if(isTranslationTableExist)
							textTranslation = cursor.getString(cursor.getColumnIndex("translationContent"));
						ayas.add(new Aya(aya, textArabic, textTranslation));
						cursor.moveToNext();
					}
				} catch (Exception e) {
					// Errors are only logged; the ayas gathered before the failure are still
					// returned.
					Logger.d("DB", "Quran Database Error: " + e.getMessage());
				} finally {
					if(cursor != null){
						cursor.close();
					}
				}				
			}
		return ayas;
	}

	public ArrayList<Bookmark> getBookmarks(){
		synchronized(sLOCK){
			if(mQuranDb == null)
				return null;		
			Cursor cursor = null;
			// Creates the table on first use so a fresh database gives an empty list instead of an
			// error.
			if(tableExists(TABLE_BOOKMARK) == false)
				createBookmarkTable();
			cursor = mQuranDb.query(TABLE_BOOKMARK, null, null, null, null, null, COLUNM_ADD_DATE + " ASC");			
			if(cursor == null)
				return null;

			ArrayList<Bookmark> list = new ArrayList<Bookmark>();
			while(cursor.moveToNext()){
				// Reads by position, matching the layout _id, sura, aya, add_date that
				// createBookmarkTable makes.
				int sura = cursor.getInt(1);
				int aya = cursor.getInt(2);
				list.add(new Bookmark(sura, aya));			
			}
			cursor.close();
			return list;
		}

	}

	public boolean tableExists(String tableName){
		boolean result = false;
		Cursor cursor = null;
		if(mQuranDb != null){
			try{
				// sqlite_master lists the schema; the name is bound as a parameter, and any error
				// counts as the table not existing.
				String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
				cursor = mQuranDb.rawQuery(query , new String[]{tableName});
				if(cursor.getCount()>0){
					result = true;
				}
			}catch (Exception e) {
				Logger.d("DB", "Quran Database Error: " + e.getMessage());
			}finally {
				if(cursor != null)
					cursor.close();
			}
		}
		return result;		 
	}

	public void createBookmarkTable(){
		if(mQuranDb != null){
			// A handle that was closed underneath this object is reopened from the same path
			// before the create statement runs.
			if(mQuranDb.isOpen() == false){
				String quranDatabaseName = "quran_v2.db";
				String databasePath = FileUtil.addSlash(mContext.getFilesDir().getAbsolutePath()) + quranDatabaseName;
				mQuranDb = SQLiteDatabase.openOrCreateDatabase(databasePath, null);				
			}

			if(mQuranDb.isOpen()){
				StringBuffer buffer = new StringBuffer();
				buffer.append("CREATE TABLE IF NOT EXISTS bookmark(");		
				buffer.append(COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
				buffer.append(COLUMN_SURA + " INTEGER,");
				buffer.append(COLUNM_AYA + " INTEGER,");
				// add_date defaults to the insert time, which gives getBookmarks its oldest-first
				// order.
				buffer.append(COLUNM_ADD_DATE + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP");
				buffer.append(")");
				mQuranDb.execSQL(buffer.toString());
			}
		}
	}

	public void addBookmark(Integer sura, Integer aya) {
		// Waits in 50 ms steps until the handler thread has set mHandler; interruptions are
		// ignored and the wait goes on.
		while (mHandler == null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
		}
		Message message = mHandler.obtainMessage();
		message.what = MSG_ID_ADD_BOOKMARK;
		// Unboxing here throws NullPointerException if sura or aya is null.
		message.arg1 = sura;
		message.arg2 = aya;
		// Returns at once; the insert runs later on the handler thread and its result is not
		// reported back.
		mHandler.sendMessage(message);
	}


	public void removeBookmark(int sura, int aya) {
		while (mHandler == null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
		}
		Message message = mHandler.obtainMessage();
		message.what = MSG_ID_REMOVE_BOOKMARK;
		message.arg1 = sura;
		message.arg2 = aya;
		mHandler.sendMessage(message);
	}

	/**
	 * Runs on the handler thread without sLOCK; returns the new row id, or -1 when the database is
	 * not open or the insert fails.
	 */
	final long execAddBookmark(Integer sura, Integer aya){
		if(mQuranDb == null)
			return -1;

		if(tableExists(TABLE_BOOKMARK) == false)
			createBookmarkTable();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_SURA, sura);
		contentValues.put(COLUNM_AYA, aya);
		return mQuranDb.insert(TABLE_BOOKMARK, null, contentValues);
	}


	public boolean execRemoveBookmark(int sura, int aya){
		boolean result = false;

		if(mQuranDb != null){
			String[] whereArgs = {sura + "", aya + ""};
			try{
				// Deletes every bookmark matching the pair; the result is true only when exactly
				// one row went, so no match, duplicates or an error all give false.
				int count = mQuranDb.delete(TABLE_BOOKMARK, COLUMN_SURA + "=? and " + COLUNM_AYA + "=?", whereArgs);
				if(count == 1)
					result = true;
			}catch (Exception e) {
			}
		}

		return result;
	}

	
	public boolean close()
    {
        synchronized (sLOCK)
        {
        	// Clearing sInstance makes the next getInst call reopen the file and reload the sura
        	// list.
        	if(mQuranDb != null){
        		mQuranDb.close();
                mQuranDb = null;
                sInstance = null;
        		return true;
        	}else
        		return false;        	
        }
    }
}
