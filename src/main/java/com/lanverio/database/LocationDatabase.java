/*
 * Serves place lookups from a bundled SQLite geography database kept in the app's files directory.
 * The private constructor makes sure the file is present and matches a fixed MD5 digest, unpacking
 * it from a zip asset when it is absent or differs. It then opens the file into a static handle
 * that every instance shares. getInstance hands out one instance and builds a fresh one once close
 * has cleared that handle. getPlaces searches place and country names for a substring, and
 * locationWithCoordinates finds the closest row inside a small box around a point; both query
 * under the lock that getInstance and close use, map rows to LocationBean, and return null if
 * anything throws.
 */
package com.lanverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.lanverio.MuslimApplication;
import com.lanverio.pray.LocationBean;
import com.lanverio.utils.AssetsUtil;
import com.lanverio.utils.FileUtil;
import com.lanverio.utils.MD5Util;
import com.lanverio.utils.ZipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class LocationDatabase{

    /**
     * Expected digest of the unpacked database file; the constructor compares it, ignoring case,
     * with the digest it computes, and a mismatch triggers a fresh extract.
     */
    public static final String GEOGRAPHY_DB_MD5 = "7046B5F15BA7E7A180697629853C0316";
    private static LocationDatabase instance=null;
    private static Context mContext;
    public static final String DATABASE_FILE = "geography.db";
    /**
     * Static, so every instance and isDatabaseClosed see the same handle, as does the static
     * mContext above; it is null until the constructor opens the file and again after close.
     */
    private static SQLiteDatabase mDb;
    /**
     * Guards instance creation, close and both queries, so a query cannot run while close is
     * releasing the handle.
     */
    private static final Object sLOCK = new Object();

    private boolean isDatabaseClosed()
    {
        // Reflects the shared static handle, so it is true after close or when the last
        // construction could not unpack the file.
        return mDb == null;
    }

    public static LocationDatabase getInstance()
    {
        synchronized(sLOCK)
        {
            // Rebuilding whenever the handle is null retries extraction after an earlier failed
            // construction and reopens the file after close.
            if(instance == null || instance.isDatabaseClosed() == true)
            {
                instance = new LocationDatabase();
            }
            return instance;
        }
    }
    private static final String LOCATIONS_TABLE = "locations";
    private static final String LOCATIONS_COL_LATITUDE = "latitude";
    private static final String LOCATIONS_COL_LONGITUDE = "longitude";
    private static final String LOCATIONS_COL_PLACENAME = "name";
    private static final String LOCATIONS_COL_STATENAME = "region";
    private static final String LOCATIONS_COL_COUNTRYNAME = "country_name";
    private static final String LOCATIONS_COL_COUNTRYCODE = "country_code";
    private static final String LOCATIONS_COL_TIMEZONE = "timezone";
    private static final String LOCATIONS_COL_ALTITUDE = "elevation";

    private boolean initGeographyDb() {
        // Copies the zip asset into the files directory and unpacks it there as geography.db; the
        // value returned is the unzip outcome only.
        String path = FileUtil.addSlash(mContext.getFilesDir().getAbsolutePath());
        AssetsUtil.copyFileFromApk("geography.zip", path+"geography.zip");
        return ZipHelper.unzip(path + "geography.zip", path + "geography.db");
    }

    private LocationDatabase()
    {
        mContext = MuslimApplication.getInstance();
        String path = FileUtil.addSlash(mContext.getFilesDir().getAbsolutePath()) + DATABASE_FILE;
        File databaseFile = new File(path);
        // If the file is missing and unpacking fails, the constructor returns with mDb still null,
        // so the next getInstance call tries again.
        if (!databaseFile.exists()) {
            if (!initGeographyDb())
                return;
        } else {
            // A file that exists but whose digest differs is deleted and unpacked again before the
            // open below.
            String md5 =  MD5Util.getFileMD5(databaseFile);
            if (!GEOGRAPHY_DB_MD5.equalsIgnoreCase(md5)) {
                databaseFile.delete();
                initGeographyDb();
            }
        }
        mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
    }

    public boolean close()
    {
        synchronized (sLOCK)
        {
            // After this, instance is null, so the next getInstance call runs the constructor
            // again, which re-verifies and reopens the file.
            mDb.close();
            mDb = null;
            instance = null;
        }
        return true;
    }

    public List<LocationBean> getPlaces(String word)
    {
        Cursor cursor = null;
        List<LocationBean> locations = new ArrayList<LocationBean>();
        // Doubling single quotes keeps the word inside the SQL string literal; for example O'Hare
        // becomes O''Hare.
        word = word.replace("'", "''");
		word = word.replace("\\", "\\\\");
		// Backslashes are escaped before percent signs so the backslash added for a percent sign
		// is not itself doubled; 50% becomes 50\%, then %50\%% after wrapping, and the statement
		// holds '%%50\%%%'.
		word = word.replace("%", "\\%");
		word = "%" + word + "%";
		// ESCAPE makes the backslash mark a literal percent sign (or backslash) in the word.
		String statement = "name like "+"'%"+word+"%' ESCAPE '\\'"+ " OR " +
				"country_name like " + "'%"+word+"%' ESCAPE '\\' "+
				"limit 50";
        // This order fixes the indexes read below: 0 latitude, 1 longitude, 2 elevation, 3
        // timezone, 4 name, 5 region, 6 country name, 7 country code.
        String[] columns = {
                LOCATIONS_COL_LATITUDE,
                LOCATIONS_COL_LONGITUDE,
                LOCATIONS_COL_ALTITUDE,
                LOCATIONS_COL_TIMEZONE,
                LOCATIONS_COL_PLACENAME,
                LOCATIONS_COL_STATENAME,
                LOCATIONS_COL_COUNTRYNAME,
                LOCATIONS_COL_COUNTRYCODE};
        synchronized(sLOCK)
        {
            try {
                 // The whole statement, including its limit 50 clause, is passed as the selection,
                 // so at most 50 rows come back, in no set order.
                 cursor = mDb.query(LOCATIONS_TABLE, columns, statement,
                        null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do
                    {
                        LocationBean location = new LocationBean();
                        location.setLatitude(cursor.getDouble(0));
                        location.setLongitude(cursor.getDouble(1));
                        location.setAltitude(cursor.getDouble(2));
                        // The stored timezone string is resolved with TimeZone.getTimeZone, which
                        // yields GMT for an ID it does not know.
                        location.setTimeZone(TimeZone.getTimeZone(cursor.getString(3)));
                        location.setPlaceName(cursor.getString(4));
                        location.setCountryName(cursor.getString(6));
                        location.setCountryCode(cursor.getString(7));

                        // Region is kept only for rows whose country code is US, ignoring case;
                        // other places leave the state name unset.
                        if(cursor.getString(7).equalsIgnoreCase("US"))
                            location.setStateName(cursor.getString(5));

                        locations.add(location);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any exception discards partial results and returns null, whereas no matches give
                // an empty list.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return locations;
        }
    }

    public LocationBean locationWithCoordinates(double latitude, double longitude)
    {
        Cursor cursor = null;
        LocationBean location = null;

        // Half-width of the search box in degrees; for latitude 10 and longitude 20 the bounds are
        // 9.9 to 10.1 and 19.9 to 20.1, and a point with no row inside that box gets null.
        double delta = 0.1;
        String maxLatitude = String.valueOf(latitude + delta);
        String minLatitude = String.valueOf(latitude - delta);
        String maxLongitude = String.valueOf(longitude + delta);
        String minLongitude = String.valueOf(longitude - delta);

        String[] columns = {
                LOCATIONS_COL_LATITUDE,
                LOCATIONS_COL_LONGITUDE,
                LOCATIONS_COL_ALTITUDE,
                LOCATIONS_COL_TIMEZONE,
                LOCATIONS_COL_PLACENAME,
                LOCATIONS_COL_STATENAME,
                LOCATIONS_COL_COUNTRYNAME,
                LOCATIONS_COL_COUNTRYCODE};
        // Placeholders are bound in the order of params below: max latitude, min latitude, max
        // longitude, min longitude.
        String where = LOCATIONS_COL_LATITUDE + " <= ? AND " +
                LOCATIONS_COL_LATITUDE + " >= ? AND " +
                LOCATIONS_COL_LONGITUDE + " <= ? AND " +
                LOCATIONS_COL_LONGITUDE + " >= ?";
        String[] params = new String[] { maxLatitude, minLatitude, maxLongitude, minLongitude };
        synchronized(sLOCK) {
            try {
                // Every row inside the box is a candidate, so the nearest one is always found.
                cursor = mDb.query(LOCATIONS_TABLE, columns, where, params, null, null, null);

                // Starts far above any distance in metres between two points on Earth, so the
                // first row always becomes the current best.
                double minimum = Integer.MAX_VALUE;
                // A value of -1 means no row was chosen, which leaves location null.
                int savedSlot = -1;

                LocationBean origin = new LocationBean();
                origin.setLatitude(latitude);
                origin.setLongitude(longitude);
                // pick the nearest of the candidate rows
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    Location candidate = new LocationBean();
                    candidate.setLatitude(cursor.getDouble(0));
                    candidate.setLongitude(cursor.getDouble(1));
                    // Android's Location.distanceTo gives metres over the Earth's surface, so rows
                    // are ranked by ground distance rather than by raw degree differences.
                    double distance = origin.distanceTo(candidate);
                    if (distance < minimum) {
                        minimum = distance;
                        // Only the cursor position is remembered; on a tie the earlier row wins
                        // because the comparison is strict.
                        savedSlot = cursor.getPosition();
                    }
                }
                if (savedSlot >= 0) {
                    cursor.moveToPosition(savedSlot);
                    location = new LocationBean();
                    // Columns are looked up by name here and give the same values as the fixed
                    // indexes used in getPlaces.
                    location.setLatitude(cursor.getDouble(cursor.getColumnIndex(LOCATIONS_COL_LATITUDE)));
                    location.setLongitude(cursor.getDouble(cursor.getColumnIndex(LOCATIONS_COL_LONGITUDE)));
                    location.setAltitude(cursor.getDouble(cursor.getColumnIndex(LOCATIONS_COL_ALTITUDE)));
                    location.setTimeZone(TimeZone.getTimeZone(cursor.getString(cursor.getColumnIndex(LOCATIONS_COL_TIMEZONE))));
                    location.setPlaceName(cursor.getString(cursor.getColumnIndex(LOCATIONS_COL_PLACENAME)));
                    location.setCountryName(cursor.getString(cursor.getColumnIndex(LOCATIONS_COL_COUNTRYNAME)));
                    location.setCountryCode(cursor.getString(cursor.getColumnIndex(LOCATIONS_COL_COUNTRYCODE)));
                    if(cursor.getString(cursor.getColumnIndex(LOCATIONS_COL_COUNTRYCODE)).equalsIgnoreCase("US"))
                        location.setStateName(cursor.getString(cursor.getColumnIndex(LOCATIONS_COL_STATENAME)));
                }
            } catch (Exception e) {
                // Errors return null, the same as finding nothing, so callers cannot tell the two
                // apart.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return location;
    }
}
