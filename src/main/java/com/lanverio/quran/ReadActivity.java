/*
 * Shows one sura as a scrollable list of ayas and controls Quran audio playback, audio downloads
 * and bookmarks for it. Text and bookmarks are read from QuranDatabase by loadSura, which runs on
 * a worker thread started in onResume and on the UI thread for new intents and the next/previous
 * sura buttons. The results are posted to WorkHandler, which fills mAyaList and mBookmarks and
 * then refreshes the list, title, highlight and scroll position on the main thread. Callbacks from
 * MediaModuleManager are also turned into handler messages that update the play button, loading
 * bar and highlighted aya. Before playing, startDownload sets mIsCouldPlay, which decides whether
 * playback starts at once or waits for the mobile-data dialog.
 */
package com.lanverio.quran;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.BaseActivity;
import com.lanverio.MuslimApplication;
import com.lanverio.R;
import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.arabic.ArabicText;
import com.lanverio.database.QuranDatabase;
import com.lanverio.download.DownloadBean;
import com.lanverio.download.DownloadTask;
import com.lanverio.download.DownloadTask.DownloadType;
import com.lanverio.download.DownloadTaskManager;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.mediaplay.MediaModuleManager.PlayStatus;
import com.lanverio.mediaplay.MediaPlayerListener;
import com.lanverio.mediaplay.QuranAudioBean;
import com.lanverio.sharedpreference.QuranSharedPref;
import com.lanverio.utils.BitmapUtil;
import com.lanverio.utils.FileUtil;
import com.lanverio.utils.Logger;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.utils.SdcardUtil;
import com.lanverio.utils.ShareUtils;
import com.lanverio.view.MyAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import android.os.Handler;
import java.lang.ref.WeakReference;

public class ReadActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnItemLongClickListener,
        MediaPlayerListener {
    private static final String TAG = "ReadActivity";
    public static final int MSG_ID_DATA_LOAD_FINISH = 0;
    public static final int MSG_ID_PLAY_PREPARED = 1;
    public static final int MSG_ID_PLAY_PAUSE = 2;
    public static final int MSG_ID_PLAY_CONTINUE = 3;
    public static final int MSG_ID_PLAY_STOP = 4;
    public static final int MSG_ID_PLAY_LOADING = 5;
    public static final int MSG_ID_PLAY_PREVIOUS = 6;
    public static final int MSG_ID_PLAY_NEXT = 7;
    public static final int MSG_ID_PLAY_COMPLETE = 8;
    public static final int MSG_ID_PLAY_NEXT_SURA = 9;
    public static final int MSG_ID_ERROR_NETWORK = 10;
    public static final int MSG_ID_BOOKMARK_LOAD_FINISH = 11;
    /**
     * Intent extra keys read by loadSura(Intent); missing values default to 0.
     */
    public static final String INTENT_SURA_ID = "suraId";
    public static final String INTENT_AYA_ID = "ayaId";
    public static final String INTENT_SURA_NAME = "suraName";
    public static final String INTENT_SCROLL_POSITION = "scollPosition";
    private static final byte[] sLock = new byte[0];
    /**
     * Replaced as a whole by each MSG_ID_BOOKMARK_LOAD_FINISH. It is null until the first load,
     * which isBookmark and removeBookmark allow for.
     */
    ArrayList<Bookmark> mBookmarks;
    /**
     * One entry per list row, shared with AyaListViewAdapter. For suras other than 1 and 9, entry
     * 0 is the blank title placeholder, so the row index equals the aya id; in suras 1 and 9 it is
     * the aya id minus 1. WorkHandler refills this same object instead of replacing it.
     */
    ArrayList<Aya> mAyaList;
    private ListView mSuraListView;
    int mSuraId;
    AyaListViewAdapter mAyaListViewAdapter;
    /**
     * Index of the last tapped row. The click handlers only store values above 0.
     */
    private int mSelectedPosition;
    ImageButton mPlayBtn;
    private ImageButton mPreviousBtn;
    private ImageButton mStopBtn;
    private ImageButton mNextBtn;

    private Sura mCurrSura;
    private View mClickedItem;
    private boolean mIsAddBookmark = true;
    /**
     * Pixel size of the aya text. It stays 0 until the adapter measures the first aya row;
     * adjustFont rescales it afterwards.
     */
    float mArabicFontSize = 0;
    float mTranslationFontSize = 0;
    private float mArabicTitleFontSize = 0;
    private float mTranslationTitleFontSize = 0;
    /**
     * Body text is scaled by 1.5 and both titles by 1.2 when the size type is 1.
     */
    private static final float ARABIC_LARGE_FONT_FACTOR = 1.5f;
    private static final float ROMAN_LARGE_FONT_FACTOR = 1.2f;
    /**
     * Set by onPlayNextSura and used up by the next MSG_ID_DATA_LOAD_FINISH, which then starts the
     * newly loaded sura from row 0.
     */
    boolean mIsNextSura = false;
    /**
     * Result of the last startDownload. It is false while the mobile-data dialog must decide
     * whether playback starts.
     */
    boolean mIsCouldPlay = true;
    /**
     * True between onPause and onResume. While it is set, a finished data load skips the UI
     * refresh, and startDownload does not ask about mobile data.
     */
    boolean mWasPause;
    /**
     * Only the first onResume loads the sura from the intent; later resumes reload mSuraId.
     */
    boolean mIsCreate = true;
    /**
     * Font size type last applied. adjustFont rescales only when the stored preference differs
     * from it.
     */
    float mLastFontSize;
    private ImageView mTranslateSetBtn;
    ArabicText mArabicText;
    /**
     * Created while the activity is being constructed on the main thread, so its messages are
     * handled there.
     */
    private WorkHandler mHandler = new WorkHandler(this);
    MediaModuleManager mMediaModuleManager;
    /**
     * The action of the latest intent. onBackPressed checks it for the notification entry.
     */
    private String mAction;
    MyAlertDialog mAlertDialog;
    private String mSuraName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mAction = intent.getAction();
        MuslimApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quran_reading);

        // The service is bound and this activity registered under the key "quran" before any data
        // loads, so player callbacks reach it. onDestroy removes the same key.
        mMediaModuleManager = MediaModuleManager.getInstance(getApplicationContext());
        mMediaModuleManager.bindService();
        mMediaModuleManager.addListener("quran", this);
        mArabicText = ArabicText.getInstance(this);
        // initView must run first because it looks up mSuraListView, which the adapter is set on
        // below.
        initView();

        // The list starts empty; the sura itself is loaded in onResume.
        mAyaList = new ArrayList<Aya>();
        mAyaListViewAdapter = new AyaListViewAdapter(this);
        mSuraListView.setAdapter(mAyaListViewAdapter);
        // Recorded after initView has already applied the stored size to the titles, so the first
        // adjustFont sees no change and does not scale them a second time.
        mLastFontSize = QuranSharedPref.getInstanse(this.getApplicationContext()).getFontSizeType();
        Logger.d(TAG, "on Create");
        sendFlurry(intent);

    }

    /**
     * Sends one analytics event, choosing its name by whether the activity was opened through the
     * notification action.
     */
    private void sendFlurry(Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equalsIgnoreCase("action_notification_quran")) {
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                    .sendEventAnalysics("ui_action", "notification_quran", null, 1);
        } else {
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "view_quranplay", null, 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mAction = intent.getAction();
        Logger.d(TAG, "onNewIntent");
        loadSura(intent);
        sendFlurry(intent);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Cleared before the loading thread starts, so the data message it posts refreshes the UI.
        mWasPause = false;

        // A resource id of 0 means no flag is configured for the chosen translation language, so
        // the default flag is shown.
        int resId = getCountryResId();
        if (resId != 0) {
            mTranslateSetBtn.setImageResource(resId);
        } else {
            mTranslateSetBtn.setImageResource(R.drawable.britain_flag);
        }
        // The database is read off the main thread. After the first resume, the scroll row is
        // chosen as follows: if the audio being played belongs to this sura, its aya id minus 1 is
        // used (aya 12 playing gives row 11); otherwise the first visible row saved by onPause is
        // used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsCreate) {
                    mIsCreate = false;
                    loadSura(getIntent());
                } else {
                    if (mMediaModuleManager.getCurrentBean() != null) {
                        if (mMediaModuleManager.getCurrentBean().getSuraId() == mSuraId) {
                            loadSura(mSuraId, 0, mMediaModuleManager.getCurrentBean().getAyaId() - 1);
                        } else {
                            loadSura(mSuraId, 0, QuranSharedPref.getInstanse(getApplicationContext())
                                    .getLastPositionScolled());
                        }
                    } else {
                        loadSura(mSuraId, 0, QuranSharedPref.getInstanse(getApplicationContext())
                                .getLastPositionScolled());
                    }
                }
            }

        }).start();

        // The screen is kept on only when both the auto-scroll and the screen-on preferences are
        // set. onPause clears the flag again.
        if (QuranSharedPref.getInstanse(this.getApplicationContext()).getAutoScroll()) {
            if (QuranSharedPref.getInstanse(this.getApplicationContext()).getScreenOn()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Reads the list's mFastScroller and its mThumbDrawable through reflection and writes the same
     * drawable back. Any reflection failure is ignored.
     */
    private void changeFastScollbar() {
        try {
            Field f = AbsListView.class.getDeclaredField("mFastScroller");
            f.setAccessible(true);
            Object fastScroller = f.get(mSuraListView);
            f = f.getType().getDeclaredField("mThumbDrawable");
            f.setAccessible(true);
            Drawable drawable = (Drawable) f.get(fastScroller);
            f.set(fastScroller, drawable);

        } catch (Exception e) {

        }

    }

    /**
     * Rescales the stored sizes only when the size type has changed since the last call. For
     * example, switching from 0 to 1 turns a 20 px body into 30 px and a 25 px title into 30 px,
     * and switching back divides again. A body size that is still 0 stays 0, so the adapter will
     * measure it.
     */
    final void adjustFont() {
        int size = QuranSharedPref.getInstanse(this.getApplicationContext()).getFontSizeType();
        if (size != mLastFontSize) {
            mLastFontSize = size;
            if (size == 0) {
                mArabicFontSize = mArabicFontSize / ARABIC_LARGE_FONT_FACTOR;
                mArabicTitleFontSize = mArabicTitleFontSize / ROMAN_LARGE_FONT_FACTOR;
                mTranslationFontSize = mTranslationFontSize / ARABIC_LARGE_FONT_FACTOR;
                mTranslationTitleFontSize = mTranslationTitleFontSize / ROMAN_LARGE_FONT_FACTOR;
            } else if (size == 1) {
                mArabicFontSize = mArabicFontSize * ARABIC_LARGE_FONT_FACTOR;
                mArabicTitleFontSize = mArabicTitleFontSize * ROMAN_LARGE_FONT_FACTOR;
                mTranslationFontSize = mTranslationFontSize * ARABIC_LARGE_FONT_FACTOR;
                mTranslationTitleFontSize = mTranslationTitleFontSize * ROMAN_LARGE_FONT_FACTOR;
            }

        }
        Logger.d(TAG, "mArabicFontSize = " + mArabicFontSize + ",mLastFontSize=" + mLastFontSize + ",size=" + size);
    }

    @Override
    protected void onPause() {
        // Sets the pause flag and saves the first visible row and the sura before the activity
        // leaves the screen.
        super.onPause();
        mWasPause = true;
        saveLastReadPosition();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "quranplay_backquran", null, 1);
        MuslimApplication.getInstance().removeActivity(this);
        // With Quran audio stopped, or the FM radio playing or paused in its place, the closed
        // reader is let go; while Quran plays or is paused it stays the listener that carries the
        // "play next sura" rule on to the next sura.
        if (mMediaModuleManager.mStatus == PlayStatus.STOP || (mMediaModuleManager.mService != null
                && MediaModuleManager.MEDIA_TYPE_FM.equals(mMediaModuleManager.mService.getMediaType()))) {
            mMediaModuleManager.removeListener("quran");
        }
    }

    /**
     * When the activity was opened from the notification, going back opens QuranActivity and then
     * asks the application to finish every activity it tracks.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mAction != null && mAction.equals("action_notification_quran")) {
            startActivity(new Intent(this, QuranActivity.class));
            Stack<Activity> stack = MuslimApplication.getInstance().getActivityStack();
            if (stack != null && stack.size() > 0) {
                MuslimApplication.getInstance().finishAllActivity();
            }
        }
    }

    /**
     * Title sizes are read in pixels from the layout and scaled by 1.2 for size type 1, so 25 px
     * becomes 30 px. The aya text sizes are measured later by the adapter.
     */
    private void initView() {
        mSuraListView = (ListView) findViewById(R.id.sura_list_view);

        mPlayBtn = (ImageButton) findViewById(R.id.btn_play);
        mPreviousBtn = (ImageButton) findViewById(R.id.btn_previous);
        mStopBtn = (ImageButton) findViewById(R.id.btn_stop);
        mNextBtn = (ImageButton) findViewById(R.id.btn_next);
        mTranslateSetBtn = (ImageView) findViewById(R.id.btn_translate_setting);

        mSuraListView.setFastScrollEnabled(true);
        mSuraListView.setOnItemClickListener(this);
        mSuraListView.setOnItemLongClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mPreviousBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mTranslateSetBtn.setOnClickListener(this);
        findViewById(R.id.btn_next_sura).setOnClickListener(this);
        findViewById(R.id.btn_previous_sura).setOnClickListener(this);
        findViewById(R.id.btn_reciation).setOnClickListener(this);
        findViewById(R.id.return_main).setOnClickListener(this);
        TextView mArabicTitle = (TextView) findViewById(R.id.sura_name);
        TextView mRemanTitle = (TextView) findViewById(R.id.sura_roman_name);
        mArabicTitleFontSize = mArabicTitle.getTextSize();
        mTranslationTitleFontSize = mRemanTitle.getTextSize();
        if (QuranSharedPref.getInstanse(this.getApplicationContext()).getFontSizeType() == 1) {
            mArabicTitleFontSize = mArabicTitleFontSize * ROMAN_LARGE_FONT_FACTOR;
            mTranslationTitleFontSize = mTranslationTitleFontSize * ROMAN_LARGE_FONT_FACTOR;
        }
        Logger.d(TAG, "mArabicTitleFontSize = " + mArabicTitleFontSize + ",mLastFontSize=" + mLastFontSize + ",size="
                + QuranSharedPref.getInstanse(this.getApplicationContext()).getFontSizeType());

    }

    /**
     * Finds the saved translation code in lanaguage_code and uses the same index in
     * lanaguage_code_image to look up a drawable by name. It returns 0 for an empty preference, an
     * unknown code or a drawable name that does not resolve.
     */
    private int getCountryResId() {
        String translation = QuranSharedPref.getInstanse(this.getApplicationContext()).getTranslationLaunage();
        if (!TextUtils.isEmpty(translation)) {
            String[] lanaguageCodes = getResources().getStringArray(R.array.lanaguage_code);
            int len = lanaguageCodes.length;
            int pos = -1;
            for (int i = 0; i < len; i++) {
                if (translation.equals(lanaguageCodes[i])) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0 && pos < len) {
                String[] resIdentifiers = getResources().getStringArray(R.array.lanaguage_code_image);
                String resIdentifier = resIdentifiers[pos];
                return getResources().getIdentifier(resIdentifier, "drawable", this.getPackageName());
            }
        }
        return 0;
    }

    /**
     * True when nothing is loaded in the player or the loaded audio is from the sura on screen.
     * Play-related UI updates are applied only then, so audio from another sura does not move this
     * list.
     */
    final boolean isRefreshView() {
        return mMediaModuleManager.getCurrentBean() == null
                || mMediaModuleManager.getCurrentBean().getSuraId() == mSuraId;
    }

    /**
     * While the player is preparing, the loading bar takes the play button's place. Otherwise the
     * pause icon appears only when Quran audio, not the FM radio, is playing.
     */
    final void refreshPlayControlView() {
        if (mMediaModuleManager.mStatus == PlayStatus.PREPARE) {
            mPlayBtn.setVisibility(View.INVISIBLE);
            findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
        } else {
            mPlayBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
            if (mMediaModuleManager.isPlaying() && mMediaModuleManager.mService.getMediaType().equals("quran")) {
                mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause_selector));

            } else {
                mPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.btn_play_selector));
            }
        }
    }

    /**
     * Depends on mCurrSura having been set by loadSura. The transliterated title gets the sura
     * number in front, for example "2." followed by the name.
     */
    final void refreshSuraTitle() {
        TextView mArabicTitle = (TextView) findViewById(R.id.sura_name);
        TextView mRemanTitle = (TextView) findViewById(R.id.sura_roman_name);
        mArabicTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mArabicTitleFontSize);
        mArabicTitle.setTypeface(mArabicText.arabicFont());
        mArabicTitle.setText(mCurrSura.getNameArabic());
        mRemanTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTranslationTitleFontSize);
        mRemanTitle.setText(mSuraId + "." + mCurrSura.getNameTransliteration());
    }

    /**
     * A missing sura id defaults to 0, which loadSura turns into sura 1.
     */
    final void loadSura(Intent intent) {
        int suraId = intent.getIntExtra(INTENT_SURA_ID, 0);
        int ayaId = intent.getIntExtra(INTENT_AYA_ID, 0);
        mSuraName = intent.getStringExtra(INTENT_SURA_NAME);
        int scollPosition = intent.getIntExtra(INTENT_SCROLL_POSITION, 0);
        loadSura(suraId, ayaId, scollPosition);
    }

    /**
     * Clamps the sura id to 1..114, so 0 becomes 1 and 120 becomes 114, and next sura on 114
     * reloads 114. Results are not applied here; they are posted to mHandler.
     */
    final void loadSura(int suraId, int ayaId, int scollPosition) {
        if (suraId <= 0) {
            suraId = 1;
        } else if (suraId > 114) {
            suraId = 114;
        }
        int len = 0;
        // Finds mCurrSura by scanning the whole list. With no list, len stays 0 and only the
        // bookmarks are posted.
        ArrayList<Sura> suraList = QuranDatabase.getInst().getSuraList();
        if (suraList != null) {
            len = suraList.size();
            for (final Sura sura : suraList) {
                if (sura.getSuraId() == suraId) {
                    mCurrSura = sura;
                }
            }
        }

        // The bookmarks are posted before the ayas. Both messages go to the same handler and are
        // handled in order, so mBookmarks is already replaced when the rows are redrawn with their
        // bookmark icons.
        final ArrayList<Bookmark> bookmarks = QuranDatabase.getInst().getBookmarks();
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_ID_BOOKMARK_LOAD_FINISH;
        msg.obj = bookmarks;
        mHandler.sendMessage(msg);
        // The ayas are loaded only when the database lists at least suraId suras; otherwise
        // mSuraId and the list keep their previous contents.
        if (len >= suraId) {
            mSuraId = suraId;
            ArrayList<Aya> ayas = QuranDatabase.getInst().getAyas(suraId);
            // Inserts the blank entry for the title row. This is what keeps the row index equal to
            // the aya id in these suras.
            if (suraId != 1 && suraId != 9) {
                Aya aya = new Aya(0, "", "");
                ayas.add(0, aya);
            }
            Message dataMsg = mHandler.obtainMessage();
            dataMsg.what = MSG_ID_DATA_LOAD_FINISH;
            // While Quran audio plays, the aya being played is sent for highlighting and scrolling
            // instead of the requested aya.
            if (mMediaModuleManager.isPlaying() && mMediaModuleManager.mService.getMediaType().equals("quran")) {
                dataMsg.arg1 = mMediaModuleManager.getCurrentBean().getAyaId();
            } else {
                dataMsg.arg1 = ayaId;
            }
            dataMsg.arg2 = scollPosition;
            dataMsg.obj = ayas;
            mHandler.sendMessage(dataMsg);
        }

    }

    /**
     * Only the scroll position is used: the list is redrawn and that row is placed at the top.
     */
    public void refreshSura(int suraId, int ayaId, int scollPosition) {
        mAyaListViewAdapter.notifyDataSetChanged();
        mSuraListView.setSelectionFromTop(scollPosition, 0);
    }

    /**
     * Stores the first visible row and the current sura. onResume reads the stored row back when
     * no audio from this sura is loaded.
     */
    private void saveLastReadPosition() {
        if (mSuraListView != null) {
            int scollPosition = mSuraListView.getFirstVisiblePosition();
            QuranSharedPref.getInstanse(getApplicationContext()).putLastPositionScolled(scollPosition);
        }
        QuranSharedPref.getInstanse(getApplicationContext()).putLastReadingPositionSura(mSuraId);
    }

    /**
     * The aya is always saved as the last reading position. The list scrolls only when the player
     * holds a current item.
     */
    final void scrollToAya(int ayaId) {
        QuranSharedPref.getInstanse(getApplicationContext()).putLastReadingPositionAya(ayaId);
        if (mMediaModuleManager.getCurrentBean() != null) {
            // suras 1 and 9 have no leading bismillah row, so their ayas sit one row earlier
            if (ayaId > 0) {
                if (mSuraId == 1 || mSuraId == 9) {
                    ayaId = ayaId - 1;
                }
            }
            // deffPos counts how far the target row lies outside the visible range and is 0 inside
            // it. With rows 5..12 visible, row 15 gives 12-15 = -3 and row 2 gives 2-5 = -3.
            int start = mSuraListView.getFirstVisiblePosition();
            int end = mSuraListView.getLastVisiblePosition();
            int deffPos;
            if (ayaId > end) {
                deffPos = end - ayaId;
            } else if (ayaId < start) {
                deffPos = ayaId - start;
            } else {
                deffPos = 0;
            }

            // Targets more than 10 rows away, or API levels before 8, jump straight to the row
            // with a 10 px top offset instead of scrolling smoothly.
            if (Math.abs(deffPos) > 10 || Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                mSuraListView.setSelectionFromTop(ayaId, 10);
            } else {
                // Targets above the view, and targets below it outside sura 2, scroll smoothly to
                // the row. In the remaining cases the list scrolls toward the next row while
                // keeping the target row on screen.
                if (start - ayaId >= 0 || (deffPos < 0 && mSuraId != 2)) {
                    mSuraListView.smoothScrollToPosition(ayaId);
                } else {
                    if (ayaId == 0) {
                        mSuraListView.smoothScrollToPosition(ayaId, ayaId);

                    } else {
                        mSuraListView.smoothScrollToPosition(ayaId + 1, ayaId);
                    }
                }
            }
        }
    }

    /**
     * Linear scan for a bookmark matching the current sura and the given aya id.
     */
    final boolean isBookmark(int ayaId) {
        if (mBookmarks != null && mBookmarks.size() != 0) {
            int len = mBookmarks.size();
            for (int i = 0; i < len; i++) {
                if (mBookmarks.get(i).getSuraId() == mSuraId && mBookmarks.get(i).getAyaId() == ayaId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans from the end and removes only the first match it finds, returning whether anything was
     * removed.
     */
    private boolean removeBookmark(int ayaId) {
        if (mBookmarks != null && mBookmarks.size() != 0) {
            for (int i = mBookmarks.size() - 1; i >= 0; i--) {
                if (mBookmarks.get(i).getSuraId() == mSuraId && mBookmarks.get(i).getAyaId() == ayaId) {
                    mBookmarks.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Nothing is shown once the activity is finishing.
     */
    private void showAyaClickDialog() {
        if (isFinishing())
            return;

        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "quranplay_middle", null, 1);
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View layout = inflater.inflate(R.layout.menu_list, null);
        layout.findViewById(R.id.dialog_play).setOnClickListener(this);
        layout.findViewById(R.id.dialog_bookmark).setOnClickListener(this);
        layout.findViewById(R.id.dialog_share).setOnClickListener(this);
        layout.findViewById(R.id.dialog_copy).setOnClickListener(this);
        // The add-or-remove choice is stored now because the bookmark item's tap is handled later
        // in onClick.
        boolean isBookmark = isBookmark(mAyaList.get(mSelectedPosition).getAyaId());
        if (isBookmark) {
            ((TextView) layout.findViewById(R.id.dialog_bookmark)).setText(R.string.dialog_remove_bookmark);
            mIsAddBookmark = false;
        } else {
            ((TextView) layout.findViewById(R.id.dialog_bookmark)).setText(R.string.dialog_bookmark);
            mIsAddBookmark = true;
        }
        builder.setTitle(R.string.dialog_title);
        builder.setView(layout);
        builder.setCancelable(true);
        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                mAlertDialog = null;
            }
        });
        // A dialog still showing is reused rather than replaced. The cancel button and onClick
        // clear mAlertDialog, but the back key or an outside tap leaves it set, so a closed one
        // is built anew.
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            mAlertDialog = builder.create();
        }
        mAlertDialog.show();

    }

    /**
     * The button labelled with dialog_cancel only closes the dialog. The tip_message_download_now
     * button queues the sura's missing audio when isDownload is set and the list is not empty, and
     * in either case then plays row 0.
     */
    private void showMobileNetworkTip(final ArrayList<DownloadBean> downloadDatas, final String localPath,
            final String serverPath, final boolean isDownload) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        TextView tipsView = (TextView) inflater.inflate(R.layout.tip_message, null);
        builder.setTitle(R.string.dialog_title);
        tipsView.setText(R.string.tip_message_download_zip);
        builder.setView(tipsView);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                mAlertDialog = null;
            }
        });
        builder.setNegativeButton(getString(R.string.tip_message_download_now), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                mAlertDialog = null;
                if (isDownload) {
                    if (downloadDatas != null && downloadDatas.size() > 0) {
                        final DownloadTask task = new DownloadTask(localPath, "http://audio-host.example/download/quran/"
                                + Uri.encode(serverPath), downloadDatas);
                        task.downloadType = DownloadType.QURAN_AUDIO;
                        DownloadTaskManager.getInstance().addTask(task);
                    }
                }
                play(0);
            }
        });
        if (mAlertDialog == null || !mAlertDialog.isShowing()) {
            mAlertDialog = builder.create();
        }
        mAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        switch (id) {
        case R.id.return_main:
            finish();
            break;
        case R.id.btn_play:
            // The reader setting is compared with the last reader used. If they match, the button
            // follows the player state; if not, the new reader is recorded and playback starts at
            // the selected row.
            int serverType = QuranSharedPref.getInstanse(getApplicationContext()).getQuranReader();
            if (QuranSharedPref.getInstanse(getApplicationContext()).getLastQuranReader() == serverType) {
                if (mMediaModuleManager.mStatus == PlayStatus.PLAY) {
                    pause();
                    EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                            .sendEventAnalysics("ui_action", "quranplay_play", null, 1);
                } else if (mMediaModuleManager.mStatus == PlayStatus.PAUSE) {
                    continuePlay();
                } else if (mMediaModuleManager.mStatus == PlayStatus.STOP) {
                    // When startDownload leaves mIsCouldPlay false, playback is started later by
                    // the mobile-data dialog.
                    startDownload();
                    if (mIsCouldPlay) {
                        play(0);
                        EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                                .sendEventAnalysics("ui_action", "quranplay_pause", null, 1);
                    }
                }
            } else {
                QuranSharedPref.getInstanse(getApplicationContext()).putLastQuranReader(serverType);
                startDownload();
                if (mIsCouldPlay) {
                    play(mSelectedPosition);
                }

            }
            break;
        case R.id.btn_translate_setting:
            startActivity(new Intent(this, QuranTextSettingActivity.class));
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                    .sendEventAnalysics("ui_action", "quranplay_text_setting", null, 1);
            break;
        case R.id.btn_next_sura:
            // loadSura clamps the id, so pressing next on sura 114 and previous on sura 1 reload
            // the same sura.
            loadSura(mSuraId + 1, 0, 0);
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "quranplay_right", null, 1);

            break;
        case R.id.btn_previous_sura:
            loadSura(mSuraId - 1, 0, 0);
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "quranplay_left", null, 1);
            break;
        case R.id.btn_previous:
            // Acts only while Quran audio from this sura plays. The current item's flag is cleared
            // before playLast, and the MSG_ID_PLAY_PREVIOUS message then highlights the new aya.
            if (mMediaModuleManager.isPlaying() && mMediaModuleManager.mService.getMediaType().equals("quran")
                    && isRefreshView()) {
                QuranAudioBean bean = mMediaModuleManager.getCurrentBean();
                if (bean != null) {
                    int ayaId = bean.getAyaId();
                    if (ayaId > 0) {
                        if (mAyaList.size() > ayaId - 1) {
                            mAyaList.get(ayaId - 1).setSelect(false);
                        }
                    } else {
                        if (ayaId == 0 && mAyaList.size() > ayaId) {
                            mAyaList.get(ayaId).setSelect(false);
                        }
                    }
                }
                mMediaModuleManager.playLast();
                EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "quranplay_back", null, 1);
            }
            break;
        case R.id.btn_stop:
            if (mMediaModuleManager.isPlaying() && mMediaModuleManager.mService.getMediaType() == "quran"
                    && isRefreshView()) {
                // After stopping, the current item's flag is cleared; the stop callback then
                // clears all rows through setItemSelect(0).
                stop();
                QuranAudioBean bean = mMediaModuleManager.getCurrentBean();
                if (bean != null) {
                    int ayaId = bean.getAyaId();
                    if (ayaId > 0) {
                        if (mAyaList.size() > ayaId - 1) {
                            mAyaList.get(ayaId - 1).setSelect(false);
                        }
                    } else {
                        if (ayaId == 0 && mAyaList.size() > ayaId) {
                            mAyaList.get(ayaId).setSelect(false);
                        }
                    }
                }
            }
            break;
        case R.id.btn_next:
            if (mMediaModuleManager.isPlaying() && isRefreshView()) {
                QuranAudioBean bean = mMediaModuleManager.getCurrentBean();
                if (bean != null) {
                    int ayaId = bean.getAyaId();
                    if (ayaId > 0) {
                        if (mAyaList.size() > ayaId - 1) {
                            mAyaList.get(ayaId - 1).setSelect(false);
                        }
                    } else {
                        if (ayaId == 0 && mAyaList.size() > ayaId) {
                            mAyaList.get(ayaId).setSelect(false);
                        }
                    }
                }
                mMediaModuleManager.playNext();
                EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                        .sendEventAnalysics("ui_action", "quranplay_fast_forward", null, 1);
            }
            break;
        case R.id.btn_reciation:
            startActivity(new Intent(this, QuranAudioSettingActivity.class));
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY)
                    .sendEventAnalysics("ui_action", "quranplay_recitation", null, 1);
            break;
        case R.id.dialog_bookmark:
            // The bookmark is added to the in-memory list and to the database, and the list is
            // redrawn so the icon appears at once.
            if (mIsAddBookmark) {
                if (mAyaList.size() > mSelectedPosition) {
                    mBookmarks.add(new Bookmark(mSuraId, mAyaList.get(mSelectedPosition).getAyaId()));
                    mAyaListViewAdapter.notifyDataSetChanged();
                    QuranDatabase.getInst().addBookmark(mSuraId, mAyaList.get(mSelectedPosition).getAyaId());
                    Toast.makeText(getApplicationContext(), getString(R.string.bookmark_add_success), Toast.LENGTH_SHORT)
                            .show();
                }

            } else {
                if (mAyaList.size() > mSelectedPosition) {
                    removeBookmark(mAyaList.get(mSelectedPosition).getAyaId());
                    mAyaListViewAdapter.notifyDataSetChanged();
                    QuranDatabase.getInst().removeBookmark(mSuraId, mAyaList.get(mSelectedPosition).getAyaId());
                    Toast.makeText(getApplicationContext(), getString(R.string.bookmark_remove_success),
                            Toast.LENGTH_SHORT).show();
                }

            }
            break;
        case R.id.dialog_share:
            String msg = "";
            // The pressed row is drawn into a bitmap with extra height for a footer carrying the
            // signature text, and saved as the temporary share image.
            if (mClickedItem != null) {
                String name = mCurrSura.getNameTransliteration() + "(" + mCurrSura.getSuraId() + ":"
                        + mAyaList.get(mSelectedPosition).getAyaId() + ")";
                msg = getString(R.string.share_fmt, name);
                String content = getString(R.string.share_sign, name);
                int marginSide = (int) getResources().getDimension(R.dimen.share_margin);
                int padding = (int) getResources().getDimension(R.dimen.share_footer_padding);
                Bitmap bitmap = BitmapUtil.viewToBitmap((ViewGroup) mClickedItem, mClickedItem.getWidth(),
                        mClickedItem.getHeight() + padding, content, marginSide);
                if (bitmap != null) {
                    FileUtil.saveBitmapFile(FileUtil.getSaveTempBitmapPath(), FileUtil.getSaveTempBitmapName(), bitmap);
                }
            }
            // Shares the message together with the temporary PNG path built from the same FileUtil
            // names.
            ShareUtils.shareMsg(ReadActivity.this, getString(R.string.dialog_share), "", msg, FileUtil.getSaveTempBitmapPath()
                    + "/" + FileUtil.getSaveTempBitmapName() + ".png", 2);
            break;
        case R.id.dialog_play:
            int reader = QuranSharedPref.getInstanse(getApplicationContext()).getQuranReader();
            if (QuranSharedPref.getInstanse(getApplicationContext()).getLastQuranReader() == reader) {
                // If audio from the shown sura is already loaded, its play list is reused (built
                // from mAyaList only if empty) and the entry at the tapped row index is played.
                if (mMediaModuleManager.getCurrentBean() != null
                        && mCurrSura.getSuraId() == mMediaModuleManager.getCurrentBean().getSuraId()) {
                    List<QuranAudioBean> allSuraBeans = mMediaModuleManager.getPlayList();
                    if (allSuraBeans == null || allSuraBeans.size() == 0) {
                        mMediaModuleManager.setPlayList(mAyaList, mSuraName, mSuraId);
                    }
                    allSuraBeans = mMediaModuleManager.getPlayList();
                    if (allSuraBeans.size() > mSelectedPosition) {
                        QuranAudioBean bean = allSuraBeans.get(mSelectedPosition);
                        mMediaModuleManager.play(bean);
                    }
                } else {
                    startDownload();
                    if (mIsCouldPlay) {
                        play(mSelectedPosition);
                    }
                }

            } else {
                QuranSharedPref.getInstanse(getApplicationContext()).putLastQuranReader(reader);
                startDownload();
                if (mIsCouldPlay) {
                    play(mSelectedPosition);
                }

            }

            break;
        case R.id.dialog_copy:
            copyToClip();
            Toast.makeText(getApplicationContext(), getString(R.string.copy_finished), Toast.LENGTH_SHORT).show();
            break;
        }

    }

    /**
     * Works out the audio folder of the chosen reader and sura: the audio directory, then the
     * reader's server path with "_v2", then the sura id. For example, reader entry "abc" and sura
     * 2 give <audioDir>abc_v2/2/. It then sets mIsCouldPlay for the callers, which check it before
     * calling play.
     */
    final void startDownload() {
        int reader = QuranSharedPref.getInstanse(getApplicationContext()).getQuranReader();
        String[] audioReaders = getResources().getStringArray(R.array.audio_reader_server_path);
        String fileName = audioReaders[reader] + "_v2";
        String localPath = SdcardUtil.getAudioDir();

        if (localPath != null) {
            String localPathFile = localPath + fileName + File.separator + mSuraId + File.separator;
            File file = new File(localPathFile);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The names of files already present in the folder are passed to getDownloadData along
            // with the ayas.
            String[] children = file.list();
            if (children != null) {
                ArrayList<DownloadBean> downloadDatas = mMediaModuleManager.getDownloadData(mAyaList, children,
                        mSuraId);
                // On mobile data, the dialog is shown and playback waits for it, unless the user
                // is returning from a pause.
                if (NetworkUtil.isMobileNetworkAvailable(getApplicationContext())) {
                    // coming back from a pause: play without asking about mobile data again
                    if (mWasPause) {
                        mIsCouldPlay = true;
                    } else {
                        mIsCouldPlay = false;
                        showMobileNetworkTip(downloadDatas, localPathFile, fileName, true);
                    }
                } else {
                    // Off mobile data, playback may start. The missing files are queued for
                    // download only on Wi-Fi and only when the list is not empty.
                    mIsCouldPlay = true;
                    if (NetworkUtil.isWifiConnected(getApplicationContext())) {
                        if (downloadDatas != null && downloadDatas.size() > 0) {
                            final DownloadTask task = new DownloadTask(localPathFile, "http://audio-host.example/download/quran/"
                                    + Uri.encode(fileName), downloadDatas);
                            task.downloadType = DownloadType.QURAN_AUDIO;
                            DownloadTaskManager.getInstance().addTask(task);

                        }
                    }
                }
            }
        } else {
            // Without an audio directory, mobile data still brings up the dialog, with no download
            // attached. Otherwise mIsCouldPlay keeps its previous value.
            if (NetworkUtil.isMobileNetworkAvailable(getApplicationContext())) {
                mIsCouldPlay = false;
                showMobileNetworkTip(null, localPath, fileName, false);
            }
        }
    }

    private void stop() {
        mMediaModuleManager.stop("quran", true);
    }

    /**
     * Pauses only when the loaded audio is Quran audio from this sura. In every other case the
     * download task of the loaded play list, keyed by its first item's root path, is removed and
     * this sura starts from row 0.
     */
    final void pause() {
        QuranAudioBean bean = mMediaModuleManager.getCurrentBean();
        if (bean != null && bean.getSuraId() == mSuraId && mMediaModuleManager.mService != null
                && mMediaModuleManager.mService.getMediaType().equals("quran")) {
            mMediaModuleManager.pause("quran");
        } else {
            // remove last task
            List<QuranAudioBean> allSuraBeans = mMediaModuleManager.getPlayList();
            if (allSuraBeans != null && allSuraBeans.size() > 0) {
                String rootPath = allSuraBeans.get(0).getRootPath();
                DownloadTaskManager.getInstance().removeTask(rootPath);
                Logger.d(TAG, "remove key" + rootPath);
            }
            startDownload();
            if (mIsCouldPlay) {
                play(0);
            }
        }
    }

    /**
     * Rebuilds the player's play list from mAyaList on every call, then plays entry index if the
     * list is long enough; otherwise nothing plays.
     */
    final void play(int index) {
        mMediaModuleManager.setPlayList(mAyaList, mCurrSura.getNameTransliteration(), mSuraId);
        List<QuranAudioBean> allSuraBeans = mMediaModuleManager.getPlayList();
        if (allSuraBeans != null && allSuraBeans.size() >= index + 1) {
            QuranAudioBean bean = allSuraBeans.get(index);
            mMediaModuleManager.play(bean);
        }
    }

    /**
     * Resumes only audio from this sura. Audio from another sura is replaced by this one, starting
     * from row 0.
     */
    private void continuePlay() {
        QuranAudioBean bean = mMediaModuleManager.getCurrentBean();
        if (bean != null && bean.getSuraId() == mSuraId) {
            mMediaModuleManager.continuePlay();
        } else {
            startDownload();
            if (mIsCouldPlay) {
                play(0);
            }
        }
    }

    /**
     * Selects by aya id, not by row index: pos 7 marks the entry whose id is 7, which is row 7 in
     * most suras and row 6 in suras 1 and 9. Unless Quran audio is playing, every highlight is
     * cleared.
     */
    final void setItemSelect(int pos) {
        if (mAyaList != null) {
            for (Aya data : mAyaList) {
                Logger.d(TAG, "mMediaModuleManager.isPlaying()" + mMediaModuleManager.isPlaying());
                if (mMediaModuleManager.isPlaying() && mMediaModuleManager.mService.getMediaType().equals("quran")) {
                    if (data.getAyaId() == pos) {
                        data.setSelect(true);
                    } else {
                        data.setSelect(false);
                    }
                } else {
                    data.setSelect(false);
                }
            }
            if (mAyaListViewAdapter != null) {
                mAyaListViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
        // Row 0 is ignored. Returning false reports the long press as not consumed.
        if (position > 0) {
            this.mSelectedPosition = position;
            mClickedItem = v;

            showAyaClickDialog();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        if (position > 0) {
            this.mSelectedPosition = position;
            mClickedItem = v;
            showAyaClickDialog();
        }
    }

    @Override
    public void onExternalStorageNotAvailable() {

    }

    @Override
    public void onPlayComplete(QuranAudioBean bean) {
        // Player callbacks only post handler messages, so the UI work runs on the main thread.
        // This empty message has arg1 0, so the handler calls setItemSelect(0).
        mHandler.sendEmptyMessage(MSG_ID_PLAY_COMPLETE);

    }

    @Override
    public void onPreparedError(Context context, int extra, String url) {
        // 1 means the audio could not be fetched over the network
        if (extra == 1) {
            mHandler.sendEmptyMessage(MSG_ID_ERROR_NETWORK);
        }
    }

    @Override
    public void onMediaInfoBufferingStart() {

    }

    @Override
    public void onMediaInfoBufferingEnd() {

    }

    @Override
    public void onPlayStop(QuranAudioBean bean) {
        mHandler.sendEmptyMessage(MSG_ID_PLAY_STOP);

    }

    @Override
    public void onPlayPaused(QuranAudioBean bean) {
        mHandler.sendEmptyMessage(MSG_ID_PLAY_PAUSE);

    }

    @Override
    public void onPlayContinue(QuranAudioBean bean) {
        mHandler.sendEmptyMessage(MSG_ID_PLAY_CONTINUE);
        // On mobile data the user was asked when playback started; continuing asks nothing again
        // and does not restart the sura from row 0.
        if (!NetworkUtil.isMobileNetworkAvailable(getApplicationContext())) {
            startDownload();
        }
    }

    @Override
    public void onPlayPrepared(QuranAudioBean bean) {
        // Posted only when the prepared audio belongs to the shown sura or nothing is loaded.
        if (isRefreshView()) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_ID_PLAY_PREPARED;
            msg.arg1 = bean.getAyaId();
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onPlayLoading(QuranAudioBean bean) {
        if (isRefreshView()) {
            mHandler.sendEmptyMessage(MSG_ID_PLAY_LOADING);
        }
    }

    @Override
    public void onPlayNext(QuranAudioBean bean) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_ID_PLAY_NEXT;
        msg.arg1 = bean.getAyaId();
        mHandler.sendMessage(msg);

    }

    @Override
    public void onPlayPrevious(QuranAudioBean bean) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_ID_PLAY_PREVIOUS;
        msg.arg1 = bean.getAyaId();
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPlayNextSura(QuranAudioBean bean) {
        if (bean != null) {
            if (bean.getSuraId() < 114) {
                mIsNextSura = true;
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_ID_PLAY_NEXT_SURA;
                msg.arg1 = bean.getSuraId();
                mHandler.sendMessage(msg);
            } else {
                pause();
            }

        }
    }

    /**
     * Copies the Arabic text, the translation if any and a reference line with the sura name, sura
     * number and aya id. Before API 11 the older setText call is used. NoClassDefFoundError is
     * caught and the copy is skipped.
     */
    @SuppressWarnings("deprecation")
    private void copyToClip() {
        if (mAyaList.size() > mSelectedPosition) {
            Aya aya = mAyaList.get(mSelectedPosition);
            StringBuilder builder = new StringBuilder();
            builder.append(aya.getArabicContent() + "\n");
            String translation = aya.getTranslationContent();
            if (!TextUtils.isEmpty(translation)) {
                builder.append(translation);
            }
            try {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String refer = getString(R.string.share_sign_destop, mCurrSura.getNameTransliteration(),
                        mCurrSura.getSuraId(), mAyaList.get(mSelectedPosition).getAyaId());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    cm.setText(builder.toString() + "\n" + refer);
                } else {
                    ClipData clip = ClipData.newPlainText("", builder.toString() + "\n" + refer);
                    cm.setPrimaryClip(clip);
                }
            } catch (NoClassDefFoundError e) {

            }
        }

    }

	/**
	 * Holds the activity weakly, so queued messages do not keep a closed activity alive. Messages
	 * that arrive after it has been collected are dropped.
	 */
	static class WorkHandler extends Handler {
	    private WeakReference<Activity> activityRef = null;

	    public WorkHandler(Activity activity) {
	        activityRef = new WeakReference<Activity>(activity);
	    }

	    @SuppressWarnings("unchecked")
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        ReadActivity act = (ReadActivity) activityRef.get();
	        if (act != null) {
	            switch (msg.what) {
	            case ReadActivity.MSG_ID_DATA_LOAD_FINISH:
	                if (act.mAyaList != null) {
	                    // The list is refilled in place so the adapter keeps reading the same
	                    // object.
	                    act.mAyaList.clear();
	                }
	                act.mAyaList.addAll((ArrayList<Aya>) msg.obj);
	                // While paused the rows are stored but not drawn; onResume loads the sura
	                // again.
	                if (!act.mWasPause) {
	                    act.adjustFont();
	                    act.refreshSura(act.mSuraId, msg.arg1, msg.arg2);
	                    act.refreshSuraTitle();
	                    if (act.isRefreshView()) {
	                        act.setItemSelect(msg.arg1);
	                        act.refreshPlayControlView();
	                        if (QuranSharedPref.getInstanse(act.getApplicationContext()).getAutoScroll()) {
	                            act.scrollToAya(msg.arg1);
	                        }
	                    } else {
	                        act.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
	                        act.mPlayBtn.setVisibility(View.VISIBLE);
	                        act.mPlayBtn.setImageDrawable(act.getResources().getDrawable(R.drawable.btn_play_selector));
	                    }
	                }
	                act.mAyaListViewAdapter.notifyDataSetChanged();
	                // Continues the next-sura chain started by onPlayNextSura, after the new rows
	                // are in place.
	                if (act.mIsNextSura) {
	                    act.mIsNextSura = false;
	                    act.startDownload();
	                    if (act.mIsCouldPlay) {
	                        act.play(0);
	                    }
	                }
	                break;
	            case ReadActivity.MSG_ID_PLAY_COMPLETE:
	                act.setItemSelect(msg.arg1);
	                break;
	            case ReadActivity.MSG_ID_PLAY_CONTINUE:
	                act.mPlayBtn.setImageDrawable(act.getResources().getDrawable(R.drawable.btn_pause_selector));
	                break;
	            case ReadActivity.MSG_ID_PLAY_PAUSE:
	                act.mPlayBtn.setImageDrawable(act.getResources().getDrawable(R.drawable.btn_play_selector));
	                break;
	            case ReadActivity.MSG_ID_PLAY_STOP:
	                act.mPlayBtn.setImageDrawable(act.getResources().getDrawable(R.drawable.btn_play_selector));
	                act.setItemSelect(0);
	                break;
	            case ReadActivity.MSG_ID_PLAY_LOADING:
	                act.findViewById(R.id.loading_bar).setVisibility(View.VISIBLE);
	                act.mPlayBtn.setVisibility(View.INVISIBLE);
	                break;
	            case ReadActivity.MSG_ID_PLAY_PREVIOUS:
	                act.setItemSelect(msg.arg1);
	                break;
	            case ReadActivity.MSG_ID_PLAY_NEXT:
	                act.setItemSelect(msg.arg1);
	                break;
	            case ReadActivity.MSG_ID_PLAY_PREPARED:
	                act.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
	                act.mPlayBtn.setVisibility(View.VISIBLE);
	                act.mPlayBtn.setImageDrawable(act.getResources().getDrawable(R.drawable.btn_pause_selector));
	                act.setItemSelect(msg.arg1);
	                if (QuranSharedPref.getInstanse(act.getApplicationContext()).getAutoScroll()) {
	                    act.scrollToAya(msg.arg1);
	                }
	                break;
	            case ReadActivity.MSG_ID_PLAY_NEXT_SURA:
	                if (act.mAyaList != null) {
	                    act.mAyaList.clear();
	                }
	                // arg1 is the sura that just finished, so the one after it is loaded, here on
	                // the main thread.
	                act.loadSura(msg.arg1 + 1, 0, 0);
	                break;
	            case ReadActivity.MSG_ID_ERROR_NETWORK:
	                // A network failure while Quran audio plays goes through pause(), and a toast
	                // is shown.
	                if (act.mMediaModuleManager.isPlaying()
	                        && act.mMediaModuleManager.mService.getMediaType().equals("quran")) {
	                    act.pause();
	                }
	                act.mPlayBtn.setImageDrawable(act.getResources().getDrawable(R.drawable.btn_play_selector));
	                Toast.makeText(act, act.getString(R.string.internet_tips), Toast.LENGTH_LONG).show();
	                break;
	            case ReadActivity.MSG_ID_BOOKMARK_LOAD_FINISH:
	                if (act.mBookmarks != null) {
	                    act.mBookmarks.clear();
	                }
	                // The list sent by loadSura replaces the previous one.
	                act.mBookmarks = (ArrayList<Bookmark>) msg.obj;
	                break;
	            default:
	                break;
	            }
	        }
	    }

	}
}
