/*
 * Computes daily prayer times from a stored location and stored preferences, turns them into epoch
 * milliseconds for one calendar date, schedules alarms for them, and formats Hijri calendar values
 * with Joda-Time. The static factories keep one long-lived today instance and build fresh
 * instances for other dates, and all instances share the static preferences handle, cached
 * location, Hijri correction and per-zone DST map. getPrayerTimesLong sets latitude, longitude,
 * zone offset and a longitude-shifted Julian date. computeDayTimesLong then runs the astronomical
 * pass in computeTimes, replaces failed values, shifts them to clock time in adjustTimes, applies
 * per-prayer and DST minutes, and converts each hour value to milliseconds with floatToLong.
 * setLocation stores a location, resets the calculation preferences and reschedules the six alarms
 * from today's and tomorrow's results.
 */
package com.lanverio.pray;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanverio.MuslimApplication;
import com.lanverio.crash.MyCrashHandler;
import com.lanverio.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.IslamicChronology;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.json.JSONObject;

/**
 * The constructor is private, so instances come only from the static factories.
 */
public class PrayTime {

    public static final String TAG = PrayTime.class.getSimpleName();


    /**
     * Created lazily by getTodayInstance and then reused for the life of the process. Every other
     * factory creates it first, and scheduleNextPrayerTimeNotification moves its date to the
     * current moment.
     */
    private static PrayTime mTodayInstance = null;
    /**
     * Shared by all instances. getLocation fills it from preferences once and setLocation replaces
     * it, so null means no coordinates have been stored yet.
     */
    public static LocationBean mLocation;

    /**
     * Days added when converting a Gregorian date to Hijri and subtracted when converting a Hijri
     * holiday back. Each constructor reads it again from preferences.
     */
    private static int mHijriCorrection;


    /**
     * Key into methodParams, one of the method values assigned in init.
     */
    private int calcMethod;

    /**
     * 0 or 1; computeAsr uses 1 plus this value as the shadow factor.
     */
    private int asrJuristic;

    private int dhuhrMinutes;

    private int adjustHighLats;

    /**
     * Maps a time zone ID to a DST correction in seconds. updateDSTAdjustments fills it from the
     * settings asset and getDstTimeZone reads it.
     */
    private static Map<String,Integer> dstAdjustments;

    /**
     * High-latitude mode values, assigned in init as 0 to 3 and compared against adjustHighLats.
     */
    private int None, MidNight, OneSeventh, AngleBased;

    private int Jafari, Karachi, ISNA, MWL, Makkah, Egypt, Tehran, Custom;

    private HashMap<Integer, double[]> methodParams;


    /**
     * Julian date of the calendar day at 0h, shifted back by longitude/360 days in
     * getPrayerTimesLong. The sun-position helpers add day fractions to it.
     */
    private double JDate;

    /**
     * Static handle, created lazily by the constructor, getPrayerNameResourceId or
     * hasLocationPlaceName. Static helpers such as getTimeFormatCustom read it without that check,
     * so one of those must have run first.
     */
    private static SharedPreferences mPreference;


    private double lat;
    private double lng;
    private double timeZone;

    private Calendar mCalendar;


    /**
     * The first call fixes the date to the moment of creation. Later calls return the same object
     * whatever the current day is, until setDate changes it.
     */
    public static PrayTime getTodayInstance(Context context) {
        if (mTodayInstance == null)
            mTodayInstance = new PrayTime(context, new Date());
        return mTodayInstance ;
    }


    /**
     * Dated one day before the device clock, not one day before the today instance's date; the
     * today instance is created first if missing.
     */
    public static PrayTime getYesterdayInstance(Context context){
        if (mTodayInstance == null)
            mTodayInstance = getTodayInstance(context);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        return new PrayTime(context, calendar.getTime());

    }

    public static PrayTime getTomorrowInstance(Context context){
        if (mTodayInstance == null)
            mTodayInstance = getTodayInstance(context);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return new PrayTime(context, calendar.getTime());



    }


    /**
     * Returns a new instance for any date and makes sure the today instance exists first.
     */
    public static PrayTime getInstance(Context context, Date date){
        if (mTodayInstance == null)
            mTodayInstance = getTodayInstance(context);

        return new PrayTime(context, date);
    }


    /**
     * mContext is stored first because the preference handle and settingsDict both read through
     * it.
     */
    private PrayTime(Context context, Date date){
        mContext = context;
        if(mPreference == null){
            mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        mCalendar = Calendar.getInstance();

        setDate(date);

        // isFistInstanceExists is an instance field that starts false, so this block runs on every
        // constructor call. init comes first because it fills methodParams and the mode values
        // that the stored indexes are later compared against.
        if(isFistInstanceExists == false){
            init();

            mLocation = getLocation();
            mHijriCorrection = getHijriCorrection();

            updateDSTAdjustments();

            setAsrJuristic(getJuristicMethod());
            setCalcMethod(getCalculationMethod());
            setAdjustHighLats(getHigherLatitudeMethod());
            setDhuhrMinutes(0);

            isFistInstanceExists = true;
        }

    }


    /**
     * getPrayerTimesLong takes only the year, month and day from this date; floatToLong builds
     * midnight from the same calendar.
     */
    public void setDate(Date date){
        mCalendar.setTime(date);
    }

    public Date getDate(){
        return mCalendar.getTime();
    }

    /**
     * Clears and refills the shared map on every constructor call, so zones removed from the asset
     * disappear. If parsing fails part way, only the entries read before the failure stay, and a
     * missing asset leaves the map empty.
     */
    public void updateDSTAdjustments()
    {
        if (dstAdjustments == null)
        {
            dstAdjustments = new HashMap<>();
        }
        dstAdjustments.clear();
        JSONObject settings = settingsDict();

        if (settings != null)
        {
            try
            {
                // Each key is a time zone ID and each value a whole number of seconds.
                JSONObject adjustments = settings.getJSONObject("dst_adjustments");
                for (Iterator<String> keys = adjustments.keys();
                     keys.hasNext(); )
                {
                    String key = keys.next();
                    dstAdjustments.put(key, adjustments.getInt(key));
                }
            }
            catch (Exception e)
            {
                Logger.exceptionPrint(TAG, e);
            }
        }
    }


    /**
     * Reads the whole settings.json asset into memory and parses it; any read or parse failure is
     * logged and null is returned.
     */
    public JSONObject settingsDict()
    {
        JSONObject toreturn = null;
        try
        {
            InputStream is = mContext.getAssets().open("settings.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            toreturn = new JSONObject(new String(buffer));
        }
        catch (Exception e)
        {
            Logger.exceptionPrint(TAG, e);
        }
        return toreturn;
    }


    // DST setting (hours) as minutes, one entry per computed time
    private int[] getSettingDSTMinutes(){
        // Seven slots so it lines up with the computed times. A stored "1" puts 60 in every slot,
        // and tuneDST turns that back into +1.0 hour. A non-numeric stored string makes
        // Integer.valueOf throw NumberFormatException.
        int[] numbers = new int[7];
        int dst = getSettingDST();

        for (int i = 0; i < numbers.length; i++) {

            numbers[i] = dst * 60;

        }

        return numbers;

    }


    // Per-prayer minute adjustments; the sunset slot is never adjusted
    private int[] getAdjuestPrayTimes(){

        // Slots follow computeTimes order (fajr, sunrise, dhuhr, asr, sunset, maghrib, isha), so
        // preferences 1 to 6 fill slots 0 to 3, 5 and 6. Values are whole minutes stored as
        // strings, so "-5" moves that time five minutes earlier.
        int[] adjuestNumbers = new int[]{
                Integer.valueOf(mPreference.getString("prayer_times_adjuest_1", "0")),
                Integer.valueOf(mPreference.getString("prayer_times_adjuest_2", "0")),
                Integer.valueOf(mPreference.getString("prayer_times_adjuest_3", "0")),
                Integer.valueOf(mPreference.getString("prayer_times_adjuest_4", "0")),
                0,
                Integer.valueOf(mPreference.getString("prayer_times_adjuest_5", "0")),
                Integer.valueOf(mPreference.getString("prayer_times_adjuest_6", "0"))
        };


        return adjuestNumbers;
    }




    /**
     * 0 selects 24-hour output in prayerTimelongToTime24; any other value gives 12-hour output
     * with an AM or PM suffix.
     */
    public static int getTimeFormatCustom(){
        return mPreference.getInt("prayer_times_format", 0);
    }


    public int getJuristicMethod(){
        return mPreference.getInt("prayer_times_asr_juristic", 0);
    }


    /**
     * The default 3 is the key init gives the MWL parameters.
     */
    public int getCalculationMethod(){
        return mPreference.getInt("prayer_times_calculation", 3);
    }

    public int getHigherLatitudeMethod(){
        return mPreference.getInt("prayer_times_higher_latitude", 0);
    }

    /**
     * Stored as a string. A value of 1 makes the Hijri getters report the day after the plain
     * Islamic chronology date.
     */
    public int getHijriCorrection(){
        return Integer.valueOf(mPreference.getString("prayer_times_hijri_adjuest", "0"));
    }


    public int getSettingDST(){
        return Integer.valueOf(mPreference.getString("prayer_times_dst", "0"));
    }


    /**
     * Returns 2 when no value has been stored for this prayer number.
     */
    public int getAlarmId(int prayer){
        return mPreference.getInt("prayer_times_alarmid_"+prayer, 2);
    }


    private Context mContext;

    /**
     * Instance field, so each new instance starts with false.
     */
    private boolean isFistInstanceExists = false;




    /**
     * Writes the same defaults the getters fall back to, with one commit per key. Keys not listed
     * here, such as the Hijri correction and alarm IDs, keep their values.
     */
    private void resetPrayerTimeSetting(){
        if(mPreference == null){
            mPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        }

        for (int i = 1; i < 7; i++) {
            putStringSharedPrefs("prayer_times_adjuest_"+i, "0");
        }

        putIntSharedPrefs("prayer_times_asr_juristic", 0);
        putIntSharedPrefs("prayer_times_calculation", 3);
        putIntSharedPrefs("prayer_times_higher_latitude", 0);
        putStringSharedPrefs("prayer_times_dst", "0");
    }

    private void putStringSharedPrefs(String key, String value){
        mPreference.edit().putString(key, value).commit();
    }

    private void putIntSharedPrefs(String key, int value){
        mPreference.edit().putInt(key, value).commit();
    }

    /**
     * The mode values are compared with adjustHighLats in adjustTimes and nightPortion, and the
     * method values become the keys of methodParams below.
     */
    private void init() {
        None = 0;
        MidNight = 1;
        OneSeventh = 2;
        AngleBased = 3;

        Jafari = 0;
        Karachi = 1;
        ISNA = 2;
        
        setMWL(3);
        
        Makkah = 4;
        Egypt = 5;
        Tehran = 6;
        Custom = 7;

        // One pass of computeTimes. Each extra pass would feed the previous results back in as the
        // day fractions.
        this.numIterations = 1;


        // {fajr angle, maghrib selector, maghrib value, isha selector, isha value}
        methodParams = new HashMap<>();

        // A 1 in slot 1 or slot 3 means the next value is minutes after sunset or after maghrib
        // rather than an angle, so the Makkah row puts isha 90 minutes after maghrib.
        methodParams.put(getJafari(), new double[] { 16.0, 0.0, 4.0, 0.0, 14.0 });
        methodParams.put(getKarachi(), new double[] { 18.0, 1.0, 0.0, 0.0, 18.0 });
        methodParams.put(getISNA(), new double[] { 15.0, 1.0, 0.0, 0.0, 15.0 });
        methodParams.put(getMWL(), new double[] { 18.0, 1.0, 0.0, 0.0, 17.0 });
        methodParams.put(getMakkah(), new double[] { 18.5, 1.0, 0.0, 1.0, 90.0 });
        methodParams.put(getEgypt(), new double[] { 19.5, 1.0, 0.0, 0.0, 17.5 });
        methodParams.put(getTehran(), new double[] { 17.7, 0.0, 4.5, 0.0, 14.0 });
        methodParams.put(getCustom(), new double[] { 18.0, 1.0, 0.0, 0.0, 17.0 });

    }




    /**
     * Wraps any angle into [0, 360). For -30 the floor term is -1, giving -30 + 360 = 330.
     */
    private double fixangle(double a) {

        a = a - 360.0 * (Math.floor(a / 360.0));

        a = a < 0 ? a + 360.0 : a;

        return a;
    }

    /**
     * Same wrap for hours into [0, 24): 25.5 becomes 1.5 and -2 becomes 22.
     */
    private double fixhour(double a) {
        a = a - 24.0 * (Math.floor(a / 24.0));
        a = a < 0 ? a + 24.0 : a;
        return a;
    }

    private double radiansToDegrees(double alpha) {
        return ((alpha * 180.0) / Math.PI);
    }

    private double DegreesToRadians(double alpha) {
        return ((alpha * Math.PI) / 180.0);
    }

    private double dsin(double d) {
        return (Math.sin(DegreesToRadians(d)));
    }

    private double dcos(double d) {
        return (Math.cos(DegreesToRadians(d)));
    }

    private double dtan(double d) {
        return (Math.tan(DegreesToRadians(d)));
    }

    private double darcsin(double x) {
        double val = Math.asin(x);
        return radiansToDegrees(val);
    }

    private double darccos(double x) {
        double val = Math.acos(x);
        return radiansToDegrees(val);
    }

    private double darctan(double x) {
        double val = Math.atan(x);
        return radiansToDegrees(val);
    }

    private double darctan2(double y, double x) {
        double val = Math.atan2(y, x);
        return radiansToDegrees(val);
    }

    /**
     * atan2(1, x) keeps the result within (0, 180) degrees for any finite x, with 90 for x = 0.
     */
    private double darccot(double x) {
        double val = Math.atan2(1.0, x);
        return radiansToDegrees(val);
    }






    /**
     * Converts a Gregorian date to the Julian date at 0h UT. January and February count as months
     * 13 and 14 of the previous year, and b applies the Gregorian leap-century correction.
     */
    private double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;

        }
        double a = Math.floor(year / 100.0);

        double b = 2 - a + Math.floor(a / 4.0);

        // Trace for 2000-01-01: year 1999, month 13, a = 19, b = -13, so 2452653 + 428 + 1 - 13 -
        // 1524.5 = 2451544.5.
        double jd = Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;

        return jd;

    }

    private double calcJD(int year, int month, int day) {
        double k=Math.floor(new Date(year, month - 1, day).getTime() / 86400000.0) + 2440588 - 0.5;
        return k;

    }


    // Returns {declination, equation of time} for the given Julian date
    private double[] sunPosition(double jd) {
        // D counts days from the epoch 2451545.0. g is the mean anomaly, q the mean longitude and
        // L the ecliptic longitude, all in degrees.
        double D = jd - 2451545.0;
        double g = fixangle(357.529 + 0.98560028 * D);
        double q = fixangle(280.459 + 0.98564736 * D);
        double L = fixangle(q + (1.915 * dsin(g)) + (0.020 * dsin(2 * g)));

        // e is the obliquity of the ecliptic. d is the declination, and RA is the right ascension
        // converted to hours by dividing by 15.
        double e = 23.439 - (0.00000036 * D);
        double d = darcsin(dsin(e) * dsin(L));
        double RA = (darctan2((dcos(e) * dsin(L)), (dcos(L)))) / 15.0;
        RA = fixhour(RA);
        // Equation of time in hours. It can come out near ±24 when q/15 and RA wrap at different
        // points, and computeMidDay absorbs this with fixhour.
        double EqT = q / 15.0 - RA;
        double[] sPosition = new double[2];
        sPosition[0] = d;
        sPosition[1] = EqT;

        return sPosition;
    }

    private double equationOfTime(double jd) {
        double eot = sunPosition(jd)[1];
        return eot;
    }

    private double sunDeclination(double jd) {
        double d = sunPosition(jd)[0];
        return d;
    }

    /**
     * Solar noon in hours at longitude 0 for the Julian date plus day fraction t; adjustTimes
     * later shifts it to clock time.
     */
    private double computeMidDay(double t) {
        double T = equationOfTime(this.getJDate() + t);
        double Z = fixhour(12 - T);
        return Z;
    }

    /**
     * dsin(180 - a) equals dsin(a), so 179.167 and 0.833 yield the same hour angle. G above 90
     * places the result before noon (sunrise, fajr at 180 minus its angle), and G up to 90 places
     * it after noon (sunset, maghrib, isha).
     */
    private double computeTime(double G, double t) {

        double D = sunDeclination(this.getJDate() + t);
        double Z = computeMidDay(t);
        // V is the hour angle in hours. When the sun never reaches that depression, the acos
        // argument falls outside [-1, 1] and V becomes NaN, which computeDayTimesLong detects
        // later.
        double V = darccos((-dsin(G) - dsin(D) * dsin(this.getLat())) / (dcos(D) * dcos(this.getLat()))) / 15.0;
        return Z + (G > 90 ? -V : V);
    }

    /**
     * step is the shadow factor: 1 when asrJuristic is 0 and 2 when it is 1.
     */
    private double computeAsr(double step, double t) {
        double D = sunDeclination(this.getJDate() + t);
        // The asr altitude is arccot(step + tan|lat - D|). Negating it gives a G below 90, so
        // computeTime places asr after noon.
        double G = -darccot(step + dtan(Math.abs(this.getLat() - D)));
        return computeTime(G, t);
    }


    // Time zone offset in hours for the current date, plus any configured DST correction (seconds)
    private float getDstTimeZone() {
        // mLocation must be non-null here; getPrayerTimesLong checks that first.
        TimeZone timeZone = mLocation.getTimeZone();
        // getOffset includes daylight saving for this date; 10800000 ms becomes 3.0 hours.
        float offset = timeZone.getOffset(getDate().getTime()) / 3600000F;
        if (dstAdjustments != null && dstAdjustments.containsKey(timeZone.getID())) {
            // The asset correction is in seconds, so 3600 adds one hour on top of the zone's own
            // offset.
            return dstAdjustments.get(timeZone.getID()) / 3600.0F + offset;
        }
        return offset;
    }





    /**
     * Returns null when no location is stored. Otherwise it returns six epoch-millisecond values
     * in the order fajr, sunrise, dhuhr, asr, maghrib, isha.
     */
    public ArrayList<Long> getPrayerTimesLong(){

        if(getLocation() == null){
            return null;
        }

        // The today instance lives as long as the process, so it reads the stored settings again
        if(this == mTodayInstance){
            setAsrJuristic(getJuristicMethod());
            setCalcMethod(getCalculationMethod());
            setAdjustHighLats(getHigherLatitudeMethod());
        }

        // Calendar.MONTH is zero-based, so one is added to give the 1 to 12 month that julianDate
        // expects.
        int year = mCalendar.get(Calendar.YEAR);
        int month = 1 + mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DATE);

        setLat(mLocation.getLatitude());
        setLng(mLocation.getLongitude());


        setTimeZone(getDstTimeZone());
        setJDate(julianDate(year, month, day));

        // Longitude divided by 360 gives days: 120 degrees east moves the Julian date back a third
        // of a day, so later day fractions count from local mean midnight at that longitude.
        double lonDiff = mLocation.getLongitude()/(15.0 * 24.0);
        setJDate(getJDate() - lonDiff);

        ArrayList<Long> timesLong = computeDayTimesLong();


        // Sunset (index 4) is left out
        ArrayList<Long> toreturn = new ArrayList<>();
        toreturn.add(timesLong.get(0));
        toreturn.add(timesLong.get(1));
        toreturn.add(timesLong.get(2));
        toreturn.add(timesLong.get(3));
        toreturn.add(timesLong.get(5));
        toreturn.add(timesLong.get(6));


        return toreturn;
    }


    /**
     * The passed array itself is stored as the Custom entry; each setter below builds a fresh one.
     */
    private void setCustomParams(double[] customparamters){
        for (int i = 0; i < 5; i++) {

            // A -1 entry keeps the value from the active method. Index 1 and index 3 are
            // selectors: 0 means an angle, 1 means minutes. The result always becomes the Custom
            // method; it is stored after the loop, so the active entry is read whole even when it
            // is the Custom one.
            if(customparamters[i] == -1) {
                customparamters[i] = methodParams.get(getCalcMethod())[i];
            }
            else
                methodParams.get(getCustom())[i] = customparamters[i];

        }
        methodParams.put(getCustom(), customparamters);
        this.setCalcMethod(getCustom());
    }

    /**
     * With MWL {18, 1, 0, 0, 17} active, setFajrAngle(19.5) stores Custom as {19.5, 1, 0, 0, 17}.
     * On the today instance, the next getPrayerTimesLong reads the stored calculation method again
     * and replaces the Custom selection.
     */
    public void setFajrAngle(double angle) {
        double[] customparamters = {angle, -1, -1, -1, -1};
        setCustomParams(customparamters);
    }

    public void setMaghribAngle(double angle) {
        double[] customparamters = {-1, 0, angle, -1, -1};

        setCustomParams(customparamters);


    }

    public void setIshaAngle(double angle) {
        double[] customparamters = {-1, -1, -1, 0, angle};

        setCustomParams(customparamters);
    }


    /**
     * Selector 1 makes adjustTimes place maghrib this many minutes after sunset, so 10 gives
     * sunset plus 10/60 hours.
     */
    public void setMaghribMinutes(double minutes) {
        double[] customparamters = {-1, 1, minutes, -1, -1};

        setCustomParams(customparamters);
    }



    public void setIshaMinutes(double minutes) {
        double[] customparamters = {-1, -1, -1, 1, minutes};

        setCustomParams(customparamters);
    }


    // Adds half a minute so the result rounds to the nearest minute
    public Long floatToLong(double time){


        // 0.008333 h is 30 seconds. 5.245 h (05:14:42) becomes 5.2533 h (05:15:12), so HH:mm shows
        // 05:15 instead of 05:14.
        double dayHours = time + 0.008333333333333333;
        dayHours = fixhour(dayHours);
        // fixhour wraps values pushed past midnight by the zone or minute shifts back onto this
        // calendar day, so -0.5 h becomes 23:30 of this date.
        long millisOfDay = Math.round (dayHours * (60 * 60 *1000));
        // Cloned so setting the fields leaves this instance's own date unchanged. Midnight is
        // taken in the calendar's time zone.
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis() + millisOfDay;
    }

    /**
     * Takes hours, converts them in place to day fractions, and returns seven times in hours in
     * the slot order fajr, sunrise, dhuhr, asr, sunset, maghrib, isha.
     */
    private double [] computeTimes(double[] times)
    {
        double [] dayTimes = dayPortion( times );

        double fajr = computeTime( 180 - methodParams.get( getCalcMethod() )[0], dayTimes[0] );
        double sunrise = computeTime( 179.167, dayTimes[1] );
        double dhuhr = computeMidDay( dayTimes[2] );
        double asr = computeAsr( 1 + getAsrJuristic(), dayTimes[3] );
        double sunset = computeTime( 0.833, dayTimes[4] );
        // When the method's maghrib or isha selector is 1, the value passed here is a number of
        // minutes, not an angle. The result is still computed, and adjustTimes overwrites it.
        double maghrib = computeTime( methodParams.get( getCalcMethod() )[2], dayTimes[5] );
        double isha = computeTime( methodParams.get( getCalcMethod() )[4], dayTimes[6] );

        double [] CTimes = new double[7];
        CTimes[ 0 ] = fajr;
        CTimes[ 1 ] = sunrise;
        CTimes[ 2 ] = dhuhr;
        CTimes[ 3 ] = asr;
        CTimes[ 4 ] = sunset;
        CTimes[ 5 ] = maghrib;
        CTimes[ 6 ] = isha;

        return CTimes;
    }




    /**
     * Returns seven millisecond times including sunset, which getPrayerTimesLong drops.
     */
    private ArrayList<Long> computeDayTimesLong()
    {

        // A separate copy of the starting guesses is kept because dayPortion divides dayTimes in
        // place.
        double [] defaultTimes = { 5, 6, 12, 13, 18, 18, 18 };

        double [] dayTimes = { 5, 6, 12, 13, 18, 18, 18 };

        for ( int i = 1; i <= getNumIterations(); i++ )
        {
            dayTimes = computeTimes( dayTimes );
        }


        // Times that could not be computed fall back to defaults and switch to angle-based high latitude handling
        List<Integer> nanIndexes = new ArrayList<>();
        // isNaN also treats infinities as failures. Each failed slot takes its starting guess in
        // hours and still passes through the zone shift and the tuning below.
        for ( int i = 0; i < dayTimes.length; i++ )
        {
            if ( isNaN( dayTimes[i] ))
            {
                dayTimes[i] = defaultTimes[i];
                nanIndexes.add( i );
            }
        }
        if( !nanIndexes.isEmpty() ){
            // Instances built afterwards and the today instance's next calculation read this value.
            // This calculation keeps its own setting.
            putIntSharedPrefs( "prayer_times_higher_latitude", 3 );
            saveExceptionLog( nanIndexes );
        }

        // Order matters: the zone shift and high-latitude handling work on raw times, then user
        // minutes are added, then the DST setting, all in hours before floatToLong.
        dayTimes = adjustTimes( dayTimes );
        dayTimes = tuneTimes( dayTimes );
        dayTimes = tuneDST( dayTimes );

        ArrayList<Long> returnLongs = adjustTimesFormatLong( dayTimes );
        return returnLongs;
    }

    /**
     * On each call, overwrites one file under the crash handler's ANR path with the inputs that
     * produced NaN times. IO failures are printed and otherwise ignored.
     */
    private void saveExceptionLog( List<Integer> nanIndexes ) {
        File temp = new File(MyCrashHandler.getANRPath());
        File tempFile = new File (MyCrashHandler.getANRPath() + "anr_pray_time" + ".txt");

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(tempFile);

            String logs="";
            logs += "lat(纬度):" + getLat() + "\n";
            logs += "lng(经度):" + getLng() + "\n";
            logs += "timezone:" + getTimeZone() + "\n";
            logs += "time:" + getDate() + "\n";
            for( int index : nanIndexes )
                logs += "pray_index(Nan Index):" + index + "\n";

            fileWriter.write(logs);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public boolean isNaN(double value){
        return Double.isNaN( value ) || ( Double.isInfinite( value ));
    }


    /**
     * timeZone minus lng/15 turns longitude-0 solar hours into clock hours. At lng 116.4 with zone
     * +8, each time moves 8 - 7.76 = 0.24 h, about 14 minutes, later.
     */
    private double [] adjustTimes( double [] dayTimes )
    {
        for ( int i = 0; i < dayTimes.length; i++ )
        {
            dayTimes[i] += getTimeZone() - getLng() / 15;
        }

        dayTimes[ 2 ] += getDhuhrMinutes() / 60.0;
        // Maghrib is replaced before isha, so an isha given in minutes counts from the final
        // maghrib; with the Makkah row, isha becomes maghrib + 90/60 = 1.5 h.
        if ( methodParams.get( getCalcMethod() )[1] == 1 )
        {
            dayTimes[ 5 ] = dayTimes[ 4 ] + methodParams.get( getCalcMethod() )[2] / 60;
        }
        if ( methodParams.get( getCalcMethod() )[3] == 1 )
        {
            dayTimes[ 6 ] = dayTimes[ 5 ] + methodParams.get( getCalcMethod() )[4] / 60;
        }

        // Skipped when the high-latitude mode equals None (0), which is the stored default.
        if ( getAdjustHighLats() != getNone() )
        {
            dayTimes = adjustHighLatTimes( dayTimes );
        }
        return dayTimes;
    }



    private ArrayList<Long> adjustTimesFormatLong(double[] times) {

        ArrayList<Long> longTimes = new ArrayList<Long>();
        for (int i = 0; i < 7; i++) {

            Long tmeLong = floatToLong(times[i]);
            longTimes.add(tmeLong);



        }


        return longTimes;
    }

    /**
     * Caps the gaps around the night: fajr may lie no further before sunrise, and isha and maghrib
     * no further after sunset, than the mode's share of the night.
     */
    private double[] adjustHighLatTimes(double[] times) {
        // Night length runs from sunset to the next sunrise. Sunset 20.0 and sunrise 4.0 give
        // fixhour(-16) = 8 hours.
        double nightTime = timeDiff(times[4], times[1]);

        // With AngleBased and an 18 degree fajr angle, the share is 18/60 = 0.3, so in an 8-hour
        // night fajr stays within 2.4 hours of sunrise.
        double FajrDiff = nightPortion(methodParams.get(getCalcMethod())[0]) * nightTime;

        if (Double.isNaN(times[0]) || timeDiff(times[0], times[1]) > FajrDiff) {
            times[0] = times[1] - FajrDiff;
        }

        // When isha or maghrib is given in minutes, fixed angles of 18 and 4 are used for the
        // share calculation instead.
        double IshaAngle = (methodParams.get(getCalcMethod())[3] == 0) ? methodParams.get(getCalcMethod())[4] : 18;
        double IshaDiff = nightPortion(IshaAngle) * nightTime;

        if (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > IshaDiff) {
            times[6] = times[4] + IshaDiff;
        }

        double MaghribAngle = (methodParams.get(getCalcMethod())[1] == 0) ? methodParams.get(getCalcMethod())[2] : 4;
        double MaghribDiff = nightPortion(MaghribAngle) * nightTime;

        if (Double.isNaN(times[5]) || timeDiff(times[4], times[5]) > MaghribDiff) {
            times[5] = times[4] + MaghribDiff;
        }

        return times;
    }

    /**
     * Returns 0 for any mode other than AngleBased, MidNight and OneSeventh; 0.14286 is one
     * seventh.
     */
    private double nightPortion(double angle) {
        double calc = 0;

        if (adjustHighLats == AngleBased)
            calc = (angle) / 60;
        else if (adjustHighLats == MidNight)
            calc = 0.5;
        else if (adjustHighLats == OneSeventh)
            calc = 0.14286;

        return calc;
    }





    /**
     * Mutates and returns the same array, so 6 hours becomes 0.25 of a day.
     */
    private double [] dayPortion(double [] times)
    {
        for ( int i = 0; i < 7; i++ )
        {
            times[i] /= 24;
        }
        return times;
    }



    private double [] tuneDST( double [] toTune )
    {
        int[] numbers = getSettingDSTMinutes();
        for ( int i = 0; i < toTune.length; i++ )
        {
            // Cast before dividing, so 90 minutes gives 1.5 hours instead of integer 1.
            toTune[i] += ( double ) numbers[i] / 60;
        }
        return toTune;
    }

    private double [] tuneTimes( double [] toTune )
    {
        int[] numbers = getAdjuestPrayTimes();
        for ( int i = 0; i < toTune.length; i++ )
        {
            toTune[i] += ( double ) numbers[i] / 60;
        }
        return toTune;
    }


    /**
     * Hours from time1 forward to time2, wrapped across midnight: timeDiff(22, 2) is 4.
     */
    private double timeDiff(double time1, double time2) {
        return fixhour(time2 - time1);
    }


    public int getCalcMethod() {
        return calcMethod;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public int getAsrJuristic() {
        return asrJuristic;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public int getDhuhrMinutes() {
        return dhuhrMinutes;
    }

    public void setDhuhrMinutes(int dhuhrMinutes) {
        this.dhuhrMinutes = dhuhrMinutes;
    }

    public int getAdjustHighLats() {
        return adjustHighLats;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }



    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }


    public double getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(double timeZone) {
        this.timeZone = timeZone;
    }

    public double getJDate() {
        return JDate;
    }

    public void setJDate(double JDate) {
        this.JDate = JDate;
    }

    private int getJafari() {
        return Jafari;
    }

    private void setJafari(int jafari) {
        Jafari = jafari;
    }

    private int getKarachi() {
        return Karachi;
    }

    private void setKarachi(int karachi) {
        Karachi = karachi;
    }

    private int getISNA() {
        return ISNA;
    }

    private void setISNA(int iSNA) {
        ISNA = iSNA;
    }

    public int getMWL() {
        return MWL;
    }

    public void setMWL(int mWL) {
        MWL = mWL;
    }

    private int getMakkah() {
        return Makkah;
    }

    private void setMakkah(int makkah) {
        Makkah = makkah;
    }

    private int getEgypt() {
        return Egypt;
    }

    private void setEgypt(int egypt) {
        Egypt = egypt;
    }

    private int getCustom() {
        return Custom;
    }

    private void setCustom(int custom) {
        Custom = custom;
    }

    private int getTehran() {
        return Tehran;
    }

    private void setTehran(int tehran) {
        Tehran = tehran;
    }

    private int getNone() {
        return None;
    }

    private void setNone(int none) {
        None = none;
    }

    private void setMidNight(int midNight) {
        MidNight = midNight;
    }

    private void setOneSeventh(int oneSeventh) {
        OneSeventh = oneSeventh;
    }

    private void setAngleBased(int angleBased) {
        AngleBased = angleBased;
    }

    private int getNumIterations() {
        return numIterations;
    }

    private void setNumIterations(int numIterations) {
        this.numIterations = numIterations;
    }


    /**
     * Set to 1 in init; controls how many times computeDayTimesLong runs computeTimes.
     */
    private int numIterations;


    /**
     * Returns -1 for a non-positive item. Otherwise it returns a string resource ID, which
     * getIdentifier gives as 0 when no such resource exists.
     */
    public static int getPrayerNameResourceId(Context context, int nameItemId){

        if(nameItemId <= 0) return -1;

        if(mPreference == null){
        mPreference = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // When a value is stored, each language re-read below returns it unchanged, so the language
    // defaults apply only while prayer_names is unset. Later checks override earlier ones.
    String prayer_names_key = mPreference.getString("prayer_names",
            "generic");
    if (prayer_names_key.equalsIgnoreCase("generic"))
    {
        Locale locale = context.getResources().getConfiguration().locale;
        String currentLangCode = locale.getLanguage();
        if ("zh".equalsIgnoreCase(currentLangCode))
        {
            prayer_names_key = mPreference.getString("prayer_names",
                    "zh");
        }
        if ("ar".equalsIgnoreCase(currentLangCode))
        {
            prayer_names_key = mPreference.getString("prayer_names",
                    "ar");
        }
        if ("fr".equalsIgnoreCase(currentLangCode))
        {
            prayer_names_key = mPreference.getString("prayer_names",
                    "fr");
        }
        // Indonesia is matched by country code rather than by language.
        if ("id".equalsIgnoreCase(locale.getCountry()))
        {
            prayer_names_key = mPreference.getString("prayer_names",
                    "id");
        }
        if ("ru".equalsIgnoreCase(currentLangCode))
        {
            prayer_names_key = mPreference.getString("prayer_names",
                    "ru");
        }
    }

        // For key "ar" and item 3 this looks up prayer_names_ar_3.
        String resourceName = "prayer_names_"+prayer_names_key+"_"+nameItemId;
    return context.getResources().getIdentifier(resourceName, "string", context.getPackageName());




    }


    /**
     * Returns the index of the first of today's times still in the future, or 6 when the moment
     * lies after today's index 5 and before tomorrow's first time. Otherwise, or for an empty
     * list, it returns -1.
     */
    public static int getWhichPrayerTimeItem(ArrayList<Long> todayPrayerTimeLongs, ArrayList<Long>  nextDayPrayTimeLongs, long currentTimeMillis){

        if(todayPrayerTimeLongs == null || todayPrayerTimeLongs.size() == 0) return -1;

        for (int i = 0; i < todayPrayerTimeLongs.size(); i++) {


            // Strict comparison, so at exactly a prayer's millisecond the next index is returned.
            if(currentTimeMillis < todayPrayerTimeLongs.get(i)) return i;
        }

        // Between today's isha and tomorrow's fajr
        if(nextDayPrayTimeLongs != null && nextDayPrayTimeLongs.size() > 0){
            Calendar tomorrowCalendar = Calendar.getInstance();
            tomorrowCalendar.setTimeInMillis(nextDayPrayTimeLongs.get(0));
            // Reaching this line needs at least six entries in today's list, because index 5 is
            // read.
            if(currentTimeMillis > todayPrayerTimeLongs.get(5) && currentTimeMillis < tomorrowCalendar.getTimeInMillis())
                    return 6;
        }

        return -1;
    }

    /**
     * Formats each time in the device's default time zone and locale. The 12-hour branch takes AM
     * or PM from a Calendar in that same zone, so 13:05 becomes "1:05 PM".
     */
    public static ArrayList<String> prayerTimelongToTime24(ArrayList<Long> todayPrayerTimeLongs){

        if(todayPrayerTimeLongs == null || todayPrayerTimeLongs.size() == 0) return null;

        ArrayList<String> toReturns = new ArrayList<String>();

        int timeFormat = getTimeFormatCustom();


        if(timeFormat == 0){
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            for (int i = 0; i < todayPrayerTimeLongs.size(); i++) {
                toReturns.add(simpleDateFormat.format(new Date(todayPrayerTimeLongs.get(i))));
            }

        }else{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm");

            for (int i = 0; i < todayPrayerTimeLongs.size(); i++) {

                Date date = new Date(todayPrayerTimeLongs.get(i));
                String toFormat = simpleDateFormat.format(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                toFormat = toFormat + (calendar.get(Calendar.AM_PM) == Calendar.AM ? " AM" : " PM");
                toReturns.add(toFormat);
            }

        }

        return toReturns;
    }

    /**
     * True when either the stored place name or the stored country name is non-empty.
     */
    public static boolean hasLocationPlaceName(Context context) {
        if(mPreference == null){
            mPreference = PreferenceManager.getDefaultSharedPreferences(context);
        }

        String placeName = mPreference.getString("location_placename", "");
        String countryName = mPreference.getString("location_countryname", "" );
        if (TextUtils.isEmpty(placeName) && TextUtils.isEmpty(countryName)){
            return false;
        }

        return true;
    }

    /**
     * Returns the cached location if there is one. Otherwise it builds one from preferences, or
     * returns null when coordinates were never stored.
     */
    public LocationBean getLocation(){

        if(mLocation != null) return mLocation;


        String countryCode = mPreference.getString("location_countrycode", null);
        float latfloat = mPreference.getFloat("location_latitude", 999.0F);
        float lonfloat = mPreference.getFloat("location_longitude", 999.0F);
        String placeName = mPreference.getString("location_placename", "");
        String timezoneId = mPreference.getString("location_timezone_id", null);
        float altitude = mPreference.getFloat("location_altitude", 0);
        String countryName = mPreference.getString("location_countryname", "");

        TimeZone timeZone = null;

        // TimeZone.getTimeZone returns GMT for an unknown ID, so an unrecognised stored ID gives
        // offset 0 rather than an error.
        if(timezoneId != null)
            timeZone = TimeZone.getTimeZone(timezoneId);
        else timeZone = TimeZone.getDefault();


        // 999 marks a coordinate that was never stored
        if(latfloat < 999.0F && lonfloat < 999.0F){
            mLocation = new LocationBean();
            mLocation.setLatitude (latfloat);
            mLocation.setLongitude(lonfloat);
            mLocation.setAltitude(altitude);
            mLocation.setCountryName(countryName);
            mLocation.setCountryCode(countryCode);
            mLocation.setPlaceName(placeName);
            mLocation.setTimeZone(timeZone);
        }


        return mLocation;
    }

    /**
     * The location's time zone must be non-null, since its ID is written below.
     */
    public void setLocation(LocationBean locationBean){


            // commit writes synchronously, so the values are stored before the static cache and
            // the alarms change.
            SharedPreferences.Editor editor = mPreference.edit();


            editor.putFloat("location_latitude", (float) locationBean.getLatitude());
            editor.putFloat("location_longitude", (float) locationBean.getLongitude());
            editor.putFloat("location_altitude", (float) locationBean.getAltitude());
            editor.putString("location_countryname", locationBean.getCountryName());
            editor.putString("location_countrycode", locationBean.getCountryCode());
            editor.putString("location_placename", locationBean.getPlaceName());
            editor.putString("location_timezone_id", locationBean.getTimeZone().getID());
            editor.commit();


            // The cache is replaced before scheduling so getPrayerTimesLong computes with the new
            // coordinates.
            mLocation = locationBean;

            // A new location resets per-prayer minutes, juristic method, calculation method,
            // high-latitude method and DST in preferences. The today instance reads them again
            // when it computes.
            resetPrayerTimeSetting();

            scheduleAllPrayerTimesNotification();

    }


    /**
     * Tomorrow's list comes from an instance dated one day after the device clock, not one day
     * after this instance's date.
     */
    public void scheduleAllPrayerTimesNotification(){

        ArrayList<Long> todayPrayerTimeLongs = getPrayerTimesLong();
        // Both lists depend on the same stored location, so when today's list is non-null,
        // tomorrow's is too.
        ArrayList<Long> tomorrowPrayerTimeLongs = PrayTime.getTomorrowInstance(mContext).getPrayerTimesLong();

        if(todayPrayerTimeLongs == null || todayPrayerTimeLongs.size() == 0) return;

        MuslimApplication.getInstance().sendBroadcast(new Intent(PrayerTimeNotificationReceiver.ACTION_APPWIDGET_UPDATE));

        // Alarm numbers 1 to 6 match list indexes 0 to 5.
        for (int i = 0; i < 6; i++) {


            scheduleNextPrayerTimeNotification(i+1, todayPrayerTimeLongs.get(i), tomorrowPrayerTimeLongs.get(i));
        }
    }




    /**
     * which doubles as the request code, so each prayer has its own PendingIntent.
     * FLAG_UPDATE_CURRENT replaces its extras, and cancel drops any earlier alarm before the new
     * one is set.
     */
    public void scheduleNextPrayerTimeNotification(int which, long todayLong, long tomorowLong){

        AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);


        Intent intent = new Intent(PrayerTimeNotificationReceiver.ACTION_PRAYER_TIMES_ALARM);
        intent.putExtra("prayer_times", which);

        int requestCode = which;


        PendingIntent alarmIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmMgr.cancel(alarmIntent);



        Date nowDate = new Date();
        // Side effect: the shared today instance is moved to the current moment, so mTodayInstance
        // must already exist.
        mTodayInstance.setDate( nowDate );

        // Picks today's time while it is still ahead, else tomorrow's; a time equal to now also
        // uses tomorrow's.
        long nextPrayTime = (todayLong > nowDate.getTime() ? todayLong : tomorowLong);

        alarmMgr.set(AlarmManager.RTC_WAKEUP, nextPrayTime, alarmIntent);

    }


    /**
     * Uses request code 0 and extra 0, which no prayer alarm uses, and fires five seconds from
     * now.
     */
    public void scheduleTestNotification(){

        AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);


        Intent intent = new Intent(PrayerTimeNotificationReceiver.ACTION_PRAYER_TIMES_ALARM);
        intent.putExtra("prayer_times", 0);

        int requestCode = 0;


        PendingIntent alarmIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmMgr.cancel(alarmIntent);



        Date nowDate = new Date();

        long time = nowDate.getTime() +  5*1000;
        nowDate = new Date(time);
        long nextPrayTime = nowDate.getTime();


        alarmMgr.set(AlarmManager.RTC_WAKEUP, nextPrayTime, alarmIntent);

    }



    /**
     * Same key choice as getPrayerNameResourceId, using this instance's context.
     */
    public String getLocalizationKey(){

        String prayer_names_key = mPreference.getString("prayer_names", "generic");
        if (prayer_names_key.equalsIgnoreCase("generic"))
        {
            Locale locale = mContext.getResources().getConfiguration().locale;
            String currentLangCode = locale.getLanguage();

            if ("zh".equalsIgnoreCase(currentLangCode))
                prayer_names_key = mPreference.getString("prayer_names", "zh");
            if ("ar".equalsIgnoreCase(currentLangCode))
                prayer_names_key = mPreference.getString("prayer_names", "ar");
            if ("fr".equalsIgnoreCase(currentLangCode))
                prayer_names_key = mPreference.getString("prayer_names", "fr");
            if ("id".equalsIgnoreCase(locale.getCountry()))
                prayer_names_key = mPreference.getString("prayer_names", "id");
            if ("ru".equalsIgnoreCase(currentLangCode))
                prayer_names_key = mPreference.getString("prayer_names", "ru");
        }
        return prayer_names_key;
    }





    /**
     * The holiday lookups use each constant's ordinal, not its name, so this list sets how many
     * holidays there are and their positions.
     */
    public enum PrayersHolidays {
        AlBaraat, AlMiraj, Ashura, Arafa, Haji, IdulFitri, ProphetBirthday, RamadanStart, NewYear
    }

    private Date getDateForHoliday(int hIndex, int year){
        // Ordinal 0 becomes case 1. An index outside 0 to 8 leaves date null, and the method
        // returns null.
        hIndex += 1;

        DateTime date = null;

        IslamicChronology islamicChronology = IslamicChronology.getInstance(obtainDateTimeZone());
        switch (hIndex){
            case 1:
                // Each date is built at noon in the location's zone. toDate returns that instant,
                // so viewing it in a zone within twelve hours either way keeps the same day.
                date = new DateTime(year, 1, 1, 12, 0, islamicChronology);
                break;
            case 2:
                date = new DateTime(year, 1,10,12,0,islamicChronology);
                break;
            case 3:
                date = new DateTime(year, 3,12,12,0,islamicChronology);
                break;
            case 4:
                date = new DateTime(year, 7,27,12,0,islamicChronology);
                break;
            case 5:
                date = new DateTime(year, 8,15,12,0,islamicChronology);
                break;
            case 6:
                date = new DateTime(year, 9,1,12,0,islamicChronology);
                break;
            case 7:
                date = new DateTime(year, 10,1,12,0,islamicChronology);
                break;
            case 8:
                date = new DateTime(year, 12,9,12,0,islamicChronology);
                break;
            case 9:
                date = new DateTime(year, 12,10,12,0,islamicChronology);
                break;
            default:
                break;
        }

        if (date != null)
        {
            // Subtracts the correction because this converts from Hijri to Gregorian, the reverse
            // of the getters that add it.
            date = date.minusDays(mHijriCorrection);
            return date.toDate();
        }

        return null;

    }


    /**
     * Returns one single-entry map per holiday, mapping its name to its Gregorian date, in enum
     * order. The list is empty when no holiday_names array exists for the localization key.
     */
    public List<Map<String,Date>> getHolidaysForIslamicYear(int year){
        List<Map<String,Date>> toReturn = new LinkedList<>();

        String localizationKey = getLocalizationKey();
        String attrArrayName = "holiday_names_"+localizationKey;
        // The resource name is lower-cased, so key "AR" finds holiday_names_ar. The array needs at
        // least nine names, in the same order as the switch cases.
        int attrArray = mContext.getResources().getIdentifier(attrArrayName.toLowerCase(), "array", mContext.getPackageName());
        if(attrArray != 0){
            String[] holidaysNames = mContext.getResources().getStringArray(attrArray);
            for (int i = 0; i < PrayersHolidays.values().length; i++) {
                Date date = getDateForHoliday(i, year);
                Map<String,Date> addMap = new HashMap<>();
                addMap.put(holidaysNames[i], date);
                toReturn.add(addMap);

            }
        }
        return toReturn;
    }


    /**
     * Uses the current moment rather than this instance's date, and applies no Hijri correction.
     */
    public int getCurrentIslamicYear(){


        Date d = new Date();


        IslamicChronology islamicChronology = IslamicChronology.getInstance(obtainDateTimeZone());

        DateTime dateTime = new DateTime(d, islamicChronology);

        return dateTime.getYear();
    }

    /**
     * Falls back to the device zone when no location is cached or Joda-Time rejects the location's
     * zone.
     */
    public DateTimeZone obtainDateTimeZone(){
        DateTimeZone dtz;
        if (mLocation != null) {
            try {
                dtz = DateTimeZone.forTimeZone(mLocation.getTimeZone());
            } catch (IllegalArgumentException e) {
                dtz = DateTimeZone.getDefault();
            }
        } else {
            dtz = DateTimeZone.getDefault();
        }
        return dtz;
    }


    /**
     * Treats the same clock reading t as local time in both zones and returns the difference in
     * milliseconds. With the device at UTC+3 and the location at UTC+8, it is (t - 8h) - (t - 3h)
     * = -18,000,000.
     */
    public long getOffectLocatlTime(){
        long time = new Date().getTime();


        long offectTimeSystem = DateTimeZone.forTimeZone(TimeZone.getDefault()).convertLocalToUTC(time, true);
        Log.e("UTC TIME1:",""+offectTimeSystem);
        long offectTimePrayerTime = obtainDateTimeZone().convertLocalToUTC(time, true);
        Log.e("UTC TIME2:",""+offectTimePrayerTime);
        long changeOffsetTime = offectTimePrayerTime - offectTimeSystem;


        return changeOffsetTime;
    }

    /**
     * Returns month, slash, year, such as 9/1445; the month is read first and added as literal
     * text.
     */
    public String getHijriDateString(){

        IslamicChronology islamicChronology = IslamicChronology.getInstance(obtainDateTimeZone());
        DateTime dateTime = new DateTime(mCalendar.getTimeInMillis(), islamicChronology);
        dateTime = dateTime.plusDays(mHijriCorrection);

        int month = dateTime.getMonthOfYear();

        DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                .appendLiteral(String.valueOf(month)).appendLiteral('/').appendYear(0,4).toFormatter();
        CharSequence charSequence = dateTime.toString(formatter);

        return charSequence.toString();

    }

    public String getCurrentHijriDay(){

        IslamicChronology islamicChronology = IslamicChronology.getInstance(obtainDateTimeZone());

        DateTime dateTime = new DateTime(mCalendar.getTimeInMillis(), islamicChronology);
        dateTime = dateTime.plusDays(mHijriCorrection);
        // Minimum of one digit, so the fifth day prints as 5, not 05.
        DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendDayOfMonth(1).toFormatter();
        CharSequence charSequence = dateTime.toString(formatter);

        return charSequence.toString();

    }

    public String getCurrentHijriWeekDay(){
        // Uses the Gregorian weekday of this instance's date (1 = Sunday to 7 = Saturday), without
        // the Hijri correction, to pick islamic_day_1 to islamic_day_7.
        int day = mCalendar.get(Calendar.DAY_OF_WEEK);
        int resourceId = mContext.getResources().getIdentifier("islamic_day_"+ (day),  "string", mContext.getPackageName());
        if(resourceId > 0) return mContext.getString(resourceId);

        return "-";
    }



    public CharSequence getCurrentHijriMonth(){
        IslamicChronology islamicChronology = IslamicChronology.getInstance(obtainDateTimeZone());

        DateTime dateTime = new DateTime(mCalendar.getTimeInMillis(), islamicChronology);
        dateTime = dateTime.plusDays(mHijriCorrection);

        int month = dateTime.getMonthOfYear();

        // Months run 1 to 12, giving islamic_month_1 to islamic_month_12; "-" is returned when the
        // resource is missing.
        int resourceId = mContext.getResources().getIdentifier("islamic_month_"+month,  "string", mContext.getPackageName());
        if(resourceId > 0) return mContext.getString(resourceId);

        return "-";
    }

    public CharSequence getCurrentHijriYear(){
        IslamicChronology islamicChronology = IslamicChronology.getInstance(obtainDateTimeZone());

        DateTime dateTime = new DateTime(mCalendar.getTimeInMillis(), islamicChronology);
        dateTime = dateTime.plusDays(mHijriCorrection);
        int year = dateTime.getYear();
        DateTimeFormatter formatter = new DateTimeFormatterBuilder().appendLiteral(String.valueOf(year)).toFormatter();
        CharSequence charSequence = dateTime.toString(formatter);

        return charSequence.toString();

    }



}
