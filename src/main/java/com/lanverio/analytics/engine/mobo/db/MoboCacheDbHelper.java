/*
 * Opens or creates the mobo_analytics.db file at version 1 and creates the single cache table that
 * the DAO reads and writes.
 */
package com.lanverio.analytics.engine.mobo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MoboCacheDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mobo_analytics.db";
    private static final int DB_VERSION = 1;

    public final static String TABLE_NAME_CACHE = "mobo_cache";

    /**
     * With id as the primary key, each cache entry needs a distinct id. The column order here
     * fixes the indexes the DAO reads by: id first, contant second.
     */
    private static final String CREATE_TABLE_CACHE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME_CACHE
            + " (id text primary key not null, contant text);";

    public MoboCacheDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CACHE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
