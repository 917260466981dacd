/*
 * Stores cache entries in one SQLite table through the helper, opening a database for each call
 * and closing it in finally. Reads map column 0 to the id and column 1 to the contant, so they
 * rely on the column order the helper creates. Writes bind their values as arguments. Errors are
 * swallowed: reads return null and writes return false.
 */
package com.lanverio.analytics.engine.mobo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanverio.analytics.engine.mobo.domain.MoboCache;

import java.util.HashSet;
import java.util.Set;

public class MoboCacheDaoImpl implements MoboCacheDao {

    private MoboCacheDbHelper dbHelper;
    private static final String TABLE_NAME = MoboCacheDbHelper.TABLE_NAME_CACHE;

    /**
     * Building the helper does not open the database; each method below opens it when it runs.
     */
    public MoboCacheDaoImpl(final Context context) {
        dbHelper = new MoboCacheDbHelper(context);
    }

    @Override
    public Set<MoboCache> findAllCache() {

        // Returns null when the database is not open, when the query gives no cursor, or when
        // reading any row throws. An empty table gives an empty set.
        SQLiteDatabase db = null;
        Cursor c = null;
        Set<MoboCache> cacheSet = null;

        try {

            db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
                if (c == null)
                    return null;
                // only published once every row has been read
                Set<MoboCache> found = new HashSet<MoboCache>();
                while (c.moveToNext()) {

                    MoboCache m = new MoboCache(c.getString(0), c.getString(1));
                    found.add(m);
                }
                cacheSet = found;
            }
        } catch (Exception e) {

        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return cacheSet;
    }

    @Override
    public MoboCache findNextCache() {

        SQLiteDatabase db = null;
        Cursor c = null;

        try {

            db = dbHelper.getReadableDatabase();
            if (db.isOpen()) {
                c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
                if (c == null)
                    return null;
                // Takes only the first row the query returns. No ORDER BY is given, so SQLite
                // decides which row comes first. An empty table returns null.
                if (c.moveToNext()) {

                    return new MoboCache(c.getString(0), c.getString(1));
                }
            }
        } catch (Exception e) {

        } finally {
            if (c != null && !c.isClosed())
                c.close();
            if (db != null && db.isOpen())
                db.close();
        }
        return null;
    }

    @Override
    public boolean deleteCache(MoboCache moboCache) {

        SQLiteDatabase db = null;
        // Deletes by id alone. An id that matches no row still returns true, because execSQL
        // raises no error when no rows are affected.
        final String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + ID + "=?;";
        final Object[] args = new Object[]{moboCache.getId()};

        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql, args);
        } catch (Exception e) {

            return false;
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
        return true;
    }

    @Override
    public boolean insertCache(MoboCache moboCache) {

        SQLiteDatabase db = null;
        // id is the primary key, so inserting an id that already exists breaks the constraint,
        // throws, and returns false.
        final String sql = "INSERT INTO " + TABLE_NAME + " (" + ID + ", "
                + CONTANT + ") VALUES (?, ?);";
        final Object[] args = new Object[]{moboCache.getId(),
                moboCache.getContant()};

        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL(sql, args);
        } catch (Exception e) {

            return false;
        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
        return true;
    }
}
