/*
 * Keeps one instance for the whole process. It picks an Arabic typeface from the font index stored
 * in QuranSharedPref and can reshape Arabic strings. The font is loaded when the instance is built
 * and cached in a static field. After the stored index changes, resetArabicFont must be called
 * again, because arabicFont reloads only while the cached value is null.
 */
package com.lanverio.arabic;

import android.content.Context;
import android.graphics.Typeface;

import com.lanverio.sharedpreference.QuranSharedPref;

public class ArabicText {

    private static ArabicText mInstance;
    private static Typeface mArabicFont;

    /**
     * Keeps the application context of the first context passed in for the life of the process;
     * later getInstance calls ignore their context.
     */
    private static Context mContext;

    private ArabicText(Context context) {
        mContext = context.getApplicationContext();
        resetArabicFont();
    }

    public static ArabicText getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ArabicText(context);
        return mInstance;
    }

    public Typeface arabicFont() {
        if (mArabicFont == null)
            resetArabicFont();
        return mArabicFont;
    }

    /**
     * Strings pass through unchanged unless isArabic is true; then ArabicUtilities.reshapeSentence
     * produces the result.
     */
    public String arabicString(String string, boolean isArabic) {
        return isArabic ? ArabicUtilities.reshapeSentence(string)
                : string;
    }

    /**
     * Index 0, or any value outside 1 to 4, gives the system default typeface. Indexes 1 to 4 each
     * load a bundled font from assets; for example, 3 loads fonts/me_quran.ttf. If loading that
     * asset throws, the default typeface is used instead.
     */
    public void resetArabicFont() {
        switch (QuranSharedPref.getInstanse(mContext).getSelectedIndex()) {
            case 0:
                mArabicFont = Typeface.DEFAULT;
                break;
            case 1:
                try {
                    mArabicFont = Typeface.createFromAsset(
                            mContext.getAssets(),
                            "fonts/DroidSansArabic.ttf");
                } catch (Exception e) {

                    mArabicFont = Typeface.DEFAULT;
                }
                break;
            case 2:
                try {
                    mArabicFont = Typeface
                            .createFromAsset(mContext.getAssets(),
                                    "fonts/DejaVuSans.ttf");
                } catch (Exception e) {

                    mArabicFont = Typeface.DEFAULT;
                }
                break;

            case 3:
                try {
                    mArabicFont = Typeface
                            .createFromAsset(mContext.getAssets(),
                                    "fonts/me_quran.ttf");
                } catch (Exception e) {

                    mArabicFont = Typeface.DEFAULT;
                }
                break;
            case 4:
                try {
                    mArabicFont = Typeface
                            .createFromAsset(mContext.getAssets(),
                                    "fonts/suruma.ttf");
                } catch (Exception e) {

                    mArabicFont = Typeface.DEFAULT;
                }
                break;
            default:
                mArabicFont = Typeface.DEFAULT;
                break;
        }
    }
}
