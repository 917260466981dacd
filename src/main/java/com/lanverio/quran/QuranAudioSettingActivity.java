/*
 * Settings screen for recitation playback: a grid of reciters, toggles for auto-scroll and keeping
 * the screen on, and choosers for the cycle and repeat rules, all stored through QuranSharedPref.
 * initData builds one AudioBean per entry of the reader string array. The leading built-in entries
 * are always active; the rest are active only when their package is installed. A worker thread
 * then fetches a package-to-size map, which reaches the UI thread through WorkHandler. Tapping an
 * inactive reciter either opens the store or offers to download its APK, and download callbacks
 * are matched back to a list entry by file name and forwarded as handler messages that update the
 * bean and redraw the grid. AppChangedObserve reports installs and removals so the matching entry
 * is switched on or off, while the two rule dialogs share mAlertDialog, mDlgContentView and
 * mDlgId.
 */
package com.lanverio.quran;

import com.lanverio.R;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.BaseActivity;
import com.lanverio.download.DownloadBean;
import com.lanverio.download.DownloadManager;
import com.lanverio.download.DownloadTask;
import com.lanverio.download.DownloadTaskListener;
import com.lanverio.download.DownloadTaskManager;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.receiver.AppChangedObserve;
import com.lanverio.server.config.JsonTool;
import com.lanverio.sharedpreference.QuranSharedPref;
import com.lanverio.utils.AppUtil;
import com.lanverio.utils.Logger;
import com.lanverio.utils.ManifestUtil;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.utils.SdcardUtil;
import com.lanverio.utils.SizeUtil;
import com.lanverio.view.MyAlertDialog;
import com.lanverio.view.RoundProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, grid, download and package-change listener, so every callback below runs
 * against the single mAudioList and adapter owned by this activity.
 */
public class QuranAudioSettingActivity extends BaseActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, DownloadTaskListener, AppChangedObserve.AppChangedListener {
    private static final String TAG = "QuranAudioSettingActivity";
    /**
     * Created during construction on the main thread, so messages posted to it from worker or
     * download callbacks are handled on the main thread. It holds the activity only weakly.
     */
    WorkHandler mHandler = new WorkHandler(this);
    /**
     * Local file name passed, together with the config directory, to JsonTool.pullRecitaerJson
     * when fetching the reciter size list.
     */
    public static final String CONFIG_RECITAER_FILE = "recitaer.json";
    private GridView mGridView;
    /**
     * One bean per entry of R.array.quran_reader. A bean's index is also its grid position and the
     * value stored as the current reader, so these three must stay aligned.
     */
    ArrayList<AudioBean> mAudioList;
    /**
     * Base handed to each DownloadTask along with the "<pkgName>.apk" item names queued by
     * downloadReaderApk.
     */
    private static final String RECITAER_URL_BASE = "http://recitals.example/commends/recitaer/";
    AudioSettingAdapter mAdapter;
    /**
     * Message codes understood by WorkHandler; download events come from the listener callbacks
     * below and the size map from the thread started in initData.
     */
    private static final int MSG_ID_DOWNLOAD_START = 10;
    private static final int MSG_ID_DOWNLOAD_ERROR = 11;
    private static final int MSG_ID_DOWNLOAD_SUCC = 12;
    private static final int MSG_ID_DOWNLOAD_PROC = 13;
    private static final int MSG_ID_RECITAER_SIZE = 14;
    /**
     * Set in onPause so that a later onResume can tell a return to the screen from the first
     * start.
     */
    private boolean mIsRefresh = false;
    /**
     * The rule dialog currently open, or null when none; cleared by cancel, by refreshView after a
     * choice, and by onBackPressed.
     */
    MyAlertDialog mAlertDialog;
    /**
     * Inflated body of the open rule dialog; refreshView reads its check boxes, so it must belong
     * to the dialog that mDlgId names.
     */
    View mDlgContentView;
    /**
     * Values for mDlgId; before any rule dialog is shown mDlgId is 0, which matches neither, so
     * item rows then write no rule.
     */
    private static final int DLG_ID_CYCLE_RULE = 1;
    private static final int DLG_ID_REPEAT_RULE = 2;
    private int mDlgId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_audio_setting);
        initData();
        initView();
        AppChangedObserve.getInstance(this.getApplicationContext()).registerListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Download progress is only listened to while the screen is in the foreground; events
        // during a pause are not seen and the grid may show stale progress after returning.
        DownloadManager.getInstance().addListener(this);
        if (mIsRefresh) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsRefresh = true;
        // Pairs with the addListener in onResume so the manager never holds this activity while it
        // is paused.
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the observer would keep calling a
        // destroyed activity.
        AppChangedObserve.getInstance(this.getApplicationContext()).unRegisterListener(this);
    }

    /**
     * Wires the rows to onClick and shows the stored settings. The stored cycle and repeat rules
     * are used directly as indexes into their string arrays, so they must be in range for those
     * arrays.
     */
    private void initView() {
        ((ScrollView) findViewById(R.id.body)).smoothScrollTo(0, 0);
        mGridView = (GridView) findViewById(R.id.gv_reader);
        mAdapter = new AudioSettingAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        findViewById(R.id.rl_auto_scroll).setOnClickListener(this);
        findViewById(R.id.rl_light_on).setOnClickListener(this);
        findViewById(R.id.ll_mode).setOnClickListener(this);
        findViewById(R.id.ll_repeat).setOnClickListener(this);
        findViewById(R.id.return_btn).setOnClickListener(this);
        boolean autoScroll = QuranSharedPref.getInstanse(this.getApplicationContext()).getAutoScroll();
        // The screen-on row only makes sense with auto-scroll, so it is hidden when auto-scroll is
        // off and its check box is only primed when shown; onClick primes it again when
        // auto-scroll is turned on.
        if (autoScroll) {
            CheckBox lightCb = (CheckBox) findViewById(R.id.cb_light_on);
            lightCb.setChecked(QuranSharedPref.getInstanse(this.getApplicationContext()).getScreenOn());
        } else {
            findViewById(R.id.rl_light_on).setVisibility(View.GONE);
        }
        CheckBox scrollCb = (CheckBox) findViewById(R.id.cb_auto_scroll);
        scrollCb.setChecked(autoScroll);

        int cycleRule = QuranSharedPref.getInstanse(this.getApplicationContext()).getCycleRule();
        String[] cycleRules = this.getResources().getStringArray(R.array.cycle_rule);
        TextView cycleView = (TextView) findViewById(R.id.tv_mode);
        // For example a stored cycle rule of 2 shows the third string of R.array.cycle_rule.
        cycleView.setText(cycleRules[cycleRule]);

        int repeatRule = QuranSharedPref.getInstanse(this.getApplicationContext()).getRepeatRule();
        String[] repeatRules = this.getResources().getStringArray(R.array.repeat_rule);
        TextView repeatView = (TextView) findViewById(R.id.tv_repeat);
        repeatView.setText(repeatRules[repeatRule]);
    }
    /**
     * Fallback APK size in bytes, 184 * 1024 = 188416, used when the server list lacks a package
     * or could not be read; it feeds the size shown in the download prompt.
     */
    private final int defaultSize = 184 * 1024;
    /**
     * Rebuilds mAudioList from resources, installed packages and the stored reader, then starts
     * the asynchronous size lookup. Clearing first keeps a repeated call from duplicating entries.
     */
    private void initData() {
        if (mAudioList == null) {
            mAudioList = new ArrayList<AudioBean>();
        }
        mAudioList.clear();
        // Names of all installed packages are gathered once so each reciter check below is a plain
        // list lookup.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        List<String> installedArray = new ArrayList<String>();
        for (int i = 0, size = packages.size(); i < size; i++) {
            PackageInfo packageInfo = packages.get(i);
            String pkgName = packageInfo.packageName; // 获得已安装的应用的程序包名
            Logger.d("QuranAudioSetting", pkgName);
            if (pkgName != null) {
                installedArray.add(pkgName);
            }
        }
        Resources r = getResources();
        String[] readerArray = r.getStringArray(R.array.quran_reader);
        String[] readerPkgArray = r.getStringArray(R.array.quran_reader_pkg);
        int readerSize = readerArray.length;
        // Index of the reciter currently chosen; it may be reset below if that reciter is no
        // longer installed.
        int quranReader = QuranSharedPref.getInstanse(this.getApplicationContext()).getQuranReader();
        for (int i = 0; i < readerSize; i++) {
            AudioBean audioBean = new AudioBean(QuranAudioSettingActivity.this);
            audioBean.reader = readerArray[i];
            // Entries 0 to 8 are built-in reciters with an empty package name. Entry i from 9 on
            // maps to readerPkgArray[i - 9], so entry 10 uses package index 1, and the package
            // array needs at least readerSize - 9 items.
            if (i < 9) { //默认reciter
                audioBean.isActive = true;
                audioBean.pkgName = "";
            } else {
                audioBean.pkgName = readerPkgArray[i - 9];
                //判断是否安装
                if (installedArray.contains(readerPkgArray[i - 9])) {
                    audioBean.isActive = true;
                } else {
                    audioBean.isActive = false;
                    // When the stored reader is an add-on that is not installed, the stored choice
                    // falls back to reader 0.
                    if (quranReader == i) {
                        QuranSharedPref.getInstanse(this.getApplicationContext()).putQuranReader(0);
                    }
                }
            }
            mAudioList.add(audioBean);
        }

        //get reciter apk sizes
        new Thread() {
            @SuppressWarnings("unchecked")
            public void run() {
                HashMap<String, Long> map = getRecitaerJson();
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_ID_RECITAER_SIZE;
                msg.obj = map;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    @SuppressWarnings("unchecked")
    final HashMap<String, Long> getRecitaerJson() {
        HashMap<String, Long> ret = null;
        String config_dir = SdcardUtil.getConfigDir();
        JSONObject json  = new JsonTool(this).pullRecitaerJson(QuranAudioSettingActivity.this,
                "http://recitals.example/commends/recitaer.json", config_dir, CONFIG_RECITAER_FILE);
        if (json != null) {
            HashMap<String, Long> apkSizes = new HashMap<String, Long>();
            try {
                // getJSONArray throws when the key is missing, which lands in the catch and leaves
                // the result null.
                JSONArray array = json.getJSONArray("recitaers");
                if (array != null) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject jsonOne = array.getJSONObject(i);
                        String pkgName = jsonOne.getString("name");
                        long apkSize = jsonOne.getLong("size");
                        if (!TextUtils.isEmpty(pkgName)) {
                            apkSizes.put(pkgName, apkSize);
                        }

                    }
                    // The map is only published after the whole array was read without an
                    // exception.
                    ret = apkSizes;
                }
            } catch (Exception e) {
                Logger.d("QuranAudioSettingActivity", e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Called after a rule row is tapped and its value stored. Updates the summary text for the
     * dialog named by mDlgId, checks only the box matching the stored rule, then dismisses the
     * dialog so a single tap both saves and closes. If mDlgId names neither dialog, rule stays -1,
     * no box changes, and only the dismissal runs.
     */
    private void refreshView() {
        int rule = -1;
        if (mDlgId == DLG_ID_CYCLE_RULE) {
            rule = QuranSharedPref.getInstanse(getApplicationContext()).getCycleRule();
            String[] rules = this.getResources().getStringArray(R.array.cycle_rule);
            TextView cycleView = (TextView) findViewById(R.id.tv_mode);
            cycleView.setText(rules[rule]);
        } else if (mDlgId == DLG_ID_REPEAT_RULE) {
            rule = QuranSharedPref.getInstanse(getApplicationContext()).getRepeatRule();
            String[] rules = this.getResources().getStringArray(R.array.repeat_rule);
            TextView repeatView = (TextView) findViewById(R.id.tv_repeat);
            repeatView.setText(rules[rule]);
        }
        if (mDlgContentView != null) {
            if (rule == 0) {
                CheckBox item = (CheckBox) mDlgContentView.findViewById(R.id.iv_item1);
                item.setChecked(true);
                CheckBox item2 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item2);
                item2.setChecked(false);
                CheckBox item3 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item3);
                item3.setChecked(false);
                // Only the repeat dialog shows a fourth row; the cycle dialog hides it, so its box
                // is left alone there.
                if (mDlgId == DLG_ID_REPEAT_RULE) {
                    CheckBox item4 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item4);
                    item4.setChecked(false);
                }
            } else if (rule == 1) {
                CheckBox item = (CheckBox) mDlgContentView.findViewById(R.id.iv_item1);
                item.setChecked(false);
                CheckBox item2 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item2);
                item2.setChecked(true);
                CheckBox item3 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item3);
                item3.setChecked(false);
                if (mDlgId == DLG_ID_REPEAT_RULE) {
                    CheckBox item4 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item4);
                    item4.setChecked(false);
                }
            } else if (rule == 2) {
                CheckBox item = (CheckBox) mDlgContentView.findViewById(R.id.iv_item1);
                item.setChecked(false);
                CheckBox item2 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item2);
                item2.setChecked(false);
                CheckBox item3 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item3);
                item3.setChecked(true);
                if (mDlgId == DLG_ID_REPEAT_RULE) {
                    CheckBox item4 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item4);
                    item4.setChecked(false);
                }
            }  else if (rule == 3) {
                CheckBox item = (CheckBox) mDlgContentView.findViewById(R.id.iv_item1);
                item.setChecked(false);
                CheckBox item2 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item2);
                item2.setChecked(false);
                CheckBox item3 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item3);
                item3.setChecked(false);
                if (mDlgId == DLG_ID_REPEAT_RULE) {
                    CheckBox item4 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item4);
                    item4.setChecked(true);
                }
            }
            // Clearing both fields after dismissing lets the next show call build a fresh dialog
            // instead of reusing this one.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
                mDlgContentView = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
            mDlgContentView = null;
        }
    }

    /**
     * Confirmation shown when a Quran track is playing. OK stores the new reader, records the old
     * one as the last reader, redraws the grid, and stops Quran playback. The stored values match
     * those written in onItemClick, only in a different order.
     */
    private void showReaderChangeDlg(final int position) {
        // Avoids attaching a dialog to an activity that is already finishing.
        if (!this.isFinishing()){
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            TextView contentView = (TextView)LayoutInflater.from(this)
                    .inflate(R.layout.v_dlg, null);
            contentView.setText(getString(R.string.reader_change_tip));
            builder.setTitle(R.string.quran_audio_setting);
            builder.setView(contentView);
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.dlg_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            int curReader = QuranSharedPref.getInstanse(getApplicationContext()).getQuranReader();
                            // Writes only on a real change, so the last reader keeps pointing at
                            // the reciter used before an actual switch.
                            if (curReader != position) {
                                QuranSharedPref.getInstanse(getApplicationContext()).putQuranReader(position);
                                QuranSharedPref.getInstanse(getApplicationContext()).putLastQuranReader(curReader);
                            }

                            mAdapter.notifyDataSetChanged();
                            // Playback state is checked again when OK is tapped because it may
                            // have changed while the dialog was open.
                            if (MediaModuleManager.getInstance(getApplicationContext()).isPlaying()) {
                                String type = MediaModuleManager.getInstance(getApplicationContext())
                                        .mService.getMediaType();
                                if (type.equals("quran")) {
                                    MediaModuleManager.getInstance(getApplicationContext())
                                            .stop("quran", true);
                                }
                            }
                        }
                    });
            builder.setNegativeButton(getString(R.string.dlg_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Cycle-rule chooser built on the same layout as the repeat chooser, with the fourth row and
     * its divider hidden. Rows route to this activity's onClick, which saves and closes; the
     * dialog itself only has a cancel button.
     */
    private void showCycleRuleDlg() {
        if (!this.isFinishing()){
            // Cleared before inflating so refreshView never sees the body of an earlier dialog.
            mDlgContentView = null;
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            mDlgContentView = LayoutInflater.from(this)
                    .inflate(R.layout.v_dlg_download_setting_2, null);
            String[] cycleRules = this.getResources().getStringArray(R.array.cycle_rule);
            mDlgContentView.findViewById(R.id.rl_item1).setOnClickListener(this);
            mDlgContentView.findViewById(R.id.rl_item2).setOnClickListener(this);
            mDlgContentView.findViewById(R.id.rl_item3).setOnClickListener(this);
            mDlgContentView.findViewById(R.id.rl_item4).setVisibility(View.GONE);
            mDlgContentView.findViewById(R.id.v_line3).setVisibility(View.GONE);

            TextView text1 = (TextView) mDlgContentView.findViewById(R.id.tv_item1);
            text1.setText(cycleRules[0]);
            TextView text2 = (TextView) mDlgContentView.findViewById(R.id.tv_item2);
            text2.setText(cycleRules[1]);
            TextView text3 = (TextView) mDlgContentView.findViewById(R.id.tv_item3);
            text3.setText(cycleRules[2]);
            int curRule = QuranSharedPref.getInstanse(this.getApplicationContext()).getCycleRule();
            if (curRule == 0) {
                CheckBox item = (CheckBox) mDlgContentView.findViewById(R.id.iv_item1);
                item.setChecked(true);
            } else if (curRule == 1) {
                CheckBox item2 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item2);
                item2.setChecked(true);
            } else if (curRule == 2) {
                CheckBox item3 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item3);
                item3.setChecked(true);
            }

            builder.setTitle(R.string.quran_audio_setting);
            builder.setView(mDlgContentView);
            builder.setCancelable(true);
            builder.setNegativeButton(getString(R.string.dlg_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mAlertDialog = null;
                            mDlgContentView = null;
                        }
                    });
            // A dialog that is still showing is shown again instead of being replaced by the one
            // just built.
            if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                mAlertDialog = builder.create();
            }
            mAlertDialog.show();
            // Set last so that onClick, which runs when a row is tapped, knows the rows belong to
            // the cycle dialog.
            mDlgId = DLG_ID_CYCLE_RULE;
        }
    }

    /**
     * Repeat-rule chooser: same flow as the cycle chooser, but all four rows are visible and each
     * writes a repeat rule from 0 to 3.
     */
    private void showRepeatRuleDlg() {
        if (!this.isFinishing()){
            mDlgContentView = null;
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            mDlgContentView = LayoutInflater.from(this)
                    .inflate(R.layout.v_dlg_download_setting_2, null);
            String[] repeatRules = this.getResources().getStringArray(R.array.repeat_rule);
            mDlgContentView.findViewById(R.id.rl_item1).setOnClickListener(this);
            mDlgContentView.findViewById(R.id.rl_item2).setOnClickListener(this);
            mDlgContentView.findViewById(R.id.rl_item3).setOnClickListener(this);
            mDlgContentView.findViewById(R.id.rl_item4).setOnClickListener(this);
            TextView text1 = (TextView) mDlgContentView.findViewById(R.id.tv_item1);
            text1.setText(repeatRules[0]);
            TextView text2 = (TextView) mDlgContentView.findViewById(R.id.tv_item2);
            text2.setText(repeatRules[1]);
            TextView text3 = (TextView) mDlgContentView.findViewById(R.id.tv_item3);
            text3.setText(repeatRules[2]);
            TextView text4 = (TextView) mDlgContentView.findViewById(R.id.tv_item4);
            text4.setText(repeatRules[3]);
            int curRule = QuranSharedPref.getInstanse(this.getApplicationContext()).getRepeatRule();
            if (curRule == 0) {
                CheckBox item = (CheckBox) mDlgContentView.findViewById(R.id.iv_item1);
                item.setChecked(true);
            } else if (curRule == 1) {
                CheckBox item2 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item2);
                item2.setChecked(true);
            } else if (curRule == 2) {
                CheckBox item3 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item3);
                item3.setChecked(true);
            } else if (curRule == 3) {
                CheckBox item4 = (CheckBox) mDlgContentView.findViewById(R.id.iv_item4);
                item4.setChecked(true);
            }

            builder.setTitle(R.string.quran_audio_setting);
            builder.setView(mDlgContentView);
            builder.setCancelable(true);
            builder.setNegativeButton(getString(R.string.dlg_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mAlertDialog = null;
                            mDlgContentView = null;
                        }
                    });
            if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                mAlertDialog = builder.create();
            }
            mAlertDialog.show();
            mDlgId = DLG_ID_REPEAT_RULE;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        AudioBean bean = mAudioList.get(position);
        if (bean != null) {
            if (bean.isActive) {
                //是否正在播放
                if (MediaModuleManager.getInstance(getApplicationContext()).isPlaying()) {
                    String type = MediaModuleManager.getInstance(getApplicationContext())
                            .mService.getMediaType();
                    if (type.equals("quran")) {
                        showReaderChangeDlg(position);
                        return;
                    }
                }
                int curReader = QuranSharedPref.getInstanse(getApplicationContext()).getQuranReader();
                // The last reader is only overwritten on an actual change, so tapping the current
                // reciter again only redraws.
                if (curReader != position) {
                    QuranSharedPref.getInstanse(getApplicationContext()).putLastQuranReader(curReader);
                    QuranSharedPref.getInstanse(getApplicationContext()).putQuranReader(position);
                }

                mAdapter.notifyDataSetChanged();
            } else {
                //应用未安装
                if (NetworkUtil.isNetworkAvailable(QuranAudioSettingActivity.this.getApplicationContext())) {
                    //Google Play渠道且有Google账号时跳转应用市场，否则直接下载apk
                    if (ManifestUtil.getChannelID(getApplicationContext()) == 1001
                            && AppUtil.isGPAvailable(this.getApplicationContext())
                            && !TextUtils.isEmpty(AppUtil.getGoogleAccout(this.getApplicationContext()))) {
                        Logger.d("QuranAudioSettingActivity", bean.pkgName);
                        AppUtil.gotoGP(getApplicationContext(), bean.pkgName);
                    } else {
                        if (NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
                            // A reciter already downloading is ignored, so a second tap does not
                            // queue a duplicate task. A new bean's status is null, which counts as
                            // not downloading.
                            if (bean.status != Status.DOWNLOADING) {
                                // bean.size is 0 until the size message from initData has been
                                // handled, after which it holds the server size or defaultSize.
                                showDownloadTipDlg(position, bean.size);
                            }
                        }
                    }
                } else {
                    Toast.makeText(this.getApplicationContext(), this.getString(R.string.network_not_connect)
                            , Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                this.finish();
                break;
            case R.id.rl_auto_scroll:
                // The check box is looked up inside the tapped row, and its toggled state is what
                // gets stored.
                CheckBox autoCb = (CheckBox) v.findViewById(R.id.cb_auto_scroll);
                autoCb.setChecked(!autoCb.isChecked());
                QuranSharedPref.getInstanse(this.getApplicationContext()).putAutoScroll(autoCb.isChecked());
                // Turning auto-scroll off hides the screen-on row and its divider; the stored
                // screen-on value is kept and shown again when auto-scroll returns.
                if (!autoCb.isChecked()) {
                    findViewById(R.id.rl_light_on).setVisibility(View.GONE);
                    findViewById(R.id.v_line_light_on).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.rl_light_on).setVisibility(View.VISIBLE);
                    findViewById(R.id.v_line_light_on).setVisibility(View.VISIBLE);
                    CheckBox lightCb = (CheckBox) findViewById(R.id.rl_light_on).findViewById(R.id.cb_light_on);
                    lightCb.setChecked(QuranSharedPref.getInstanse(this.getApplicationContext()).getScreenOn());
                }
                break;
            case R.id.rl_light_on:
                CheckBox lightCb = (CheckBox) v.findViewById(R.id.cb_light_on);
                lightCb.setChecked(!lightCb.isChecked());
                QuranSharedPref.getInstanse(this.getApplicationContext()).putScreenOn(lightCb.isChecked());
                break;
            case R.id.ll_mode:
                showCycleRuleDlg();
                break;
            case R.id.ll_repeat:
                showRepeatRuleDlg();
                break;
            case R.id.rl_item1:
                if (mDlgId == DLG_ID_CYCLE_RULE) {
                    QuranSharedPref.getInstanse(this.getApplicationContext()).putCycleRule(0);
                } else if (mDlgId == DLG_ID_REPEAT_RULE) {
                    QuranSharedPref.getInstanse(this.getApplicationContext()).putRepeatRule(0);
                }
                refreshView();
                break;
            case R.id.rl_item2:
                if (mDlgId == DLG_ID_CYCLE_RULE) {
                    QuranSharedPref.getInstanse(this.getApplicationContext()).putCycleRule(1);
                } else if (mDlgId == DLG_ID_REPEAT_RULE) {
                    QuranSharedPref.getInstanse(this.getApplicationContext()).putRepeatRule(1);
                }
                refreshView();
                break;
            case R.id.rl_item3:
                if (mDlgId == DLG_ID_CYCLE_RULE) {
                    QuranSharedPref.getInstanse(this.getApplicationContext()).putCycleRule(2);
                } else if (mDlgId == DLG_ID_REPEAT_RULE) {
                    QuranSharedPref.getInstanse(this.getApplicationContext()).putRepeatRule(2);
                }
                refreshView();
                break;
            case R.id.rl_item4:
                QuranSharedPref.getInstanse(this.getApplicationContext()).putRepeatRule(3);
                refreshView();
                break;
            default:
                break;
        }
    }
    /**
     * getView picks an icon by grid position, so this array needs an entry for each reader entry;
     * it has 11.
     */
    static final int[] readerIconResId = {R.drawable.ic_reader_abdul_basit_abdulsamad,
            R.drawable.ic_reader_abdul_rahman_al_sudaes, R.drawable.ic_reader_maher_al_mueaqly,
            R.drawable.basfar, R.drawable.afasy, R.drawable.ghamwi,
            R.drawable.addussari, R.drawable.hodhaify, R.drawable.subaylatamim, R.drawable.husary, R.drawable.shuraim};

    /**
     * Draws each reciter cell with its icon, name, a progress ring while downloading, and a badge.
     * The badge is a selected mark for the current reader, a download mark for an inactive reciter
     * not yet downloading, and nothing otherwise.
     */
    class AudioSettingAdapter extends BaseAdapter {
        final QuranAudioSettingActivity activity;
        AudioSettingAdapter(QuranAudioSettingActivity activity) {
            this.activity = activity;
        }
        @Override
        public int getCount() {
            // 得到GridView中item的个数。
            return mAudioList != null ? mAudioList.size() : -1;
        }

        @Override
        public AudioBean getItem(int position) {
            // 根据item索引得到对应的AudioBean。
            return mAudioList != null ? mAudioList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so every view state below is set on both branches; otherwise a
            // reused cell would keep the previous reciter's ring or badge.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.t_quran_reader_item, null);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            image.setImageResource(readerIconResId[position]);
            ImageView status = (ImageView) convertView.findViewById(R.id.status);
            AudioBean audio = mAudioList.get(position);
            if (audio != null) {
                TextView readerName = (TextView) convertView.findViewById(R.id.reciter);
                readerName.setText(mAudioList.get(position).reader);
                RoundProgressBar download = (RoundProgressBar) convertView.findViewById(R.id.download);
                if (audio.status == Status.DOWNLOADING) {
                    download.setVisibility(View.VISIBLE);
                    // process is a percentage from 0 to 100, set by refreshDownloadProc or the
                    // start message.
                    download.setProgress(audio.process);
                } else {
                    download.setProgress(0);
                    download.setVisibility(View.GONE);
                }
                // The stored reader is read for each cell, so a selection change only shows after
                // notifyDataSetChanged.
                int curReader = QuranSharedPref.getInstanse(activity.getApplicationContext()).getQuranReader();
                if (curReader == position) {
                    status.setVisibility(View.VISIBLE);
                    status.setImageResource(R.drawable.ic_selected);
                } else {
                    if (audio.isActive) {
                        status.setVisibility(View.GONE);
                    } else {
                        if (audio.status != Status.DOWNLOADING) {
                            status.setVisibility(View.VISIBLE);
                            status.setImageResource(R.drawable.ic_download);
                        } else {
                            //正在下载状态
                            status.setVisibility(View.GONE);
                        }
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * Asks before downloading, showing the size formatted by SizeUtil.formatSize with 0 as its
     * second argument. OK queues the APK named "<pkgName>.apk" with the bean's size, for example
     * 188416 bytes when the server list had no entry.
     */
    private void showDownloadTipDlg(final int position, long size) {
        if (!this.isFinishing()){
            MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
            TextView contentView = (TextView)LayoutInflater.from(this)
                    .inflate(R.layout.v_dlg, null);
            contentView.setText(getString(R.string.download_tip, SizeUtil.formatSize(size, 0)));
            builder.setTitle(R.string.quran_audio_setting);
            builder.setView(contentView);
            builder.setCancelable(true);
            builder.setPositiveButton(getString(R.string.dlg_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The bean is read again by position when OK is tapped, so it uses the
                            // size in place at that moment.
                            downloadReaderApk(mAudioList.get(position).pkgName + ".apk"
                            , mAudioList.get(position).size);
                        }
                    });
            builder.setNegativeButton(getString(R.string.dlg_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Wraps the single APK in a DownloadTask for the reciter directory and hands it to
     * DownloadTaskManager. Progress and completion come back through this activity's listener
     * callbacks.
     */
    final void downloadReaderApk(String url, long size) {
        final ArrayList<DownloadBean> items = new ArrayList<DownloadBean>();
        DownloadBean item = new DownloadBean(url);
        item.setFileSize(size);
        items.add(item);
        // The directory is only created when external storage is usable; mkdir makes just the last
        // path level and its result is not checked.
        if (SdcardUtil.isValidExternalStorage()) {
            File recitaerDir = new File(SdcardUtil.getRecitaerDir());
            if (!recitaerDir.exists()) {
                recitaerDir.mkdir();
            }
        }
        DownloadTask task = new DownloadTask(SdcardUtil.getRecitaerDir(), RECITAER_URL_BASE, items);
        DownloadTaskManager.getInstance().addTask(task);
    }

    /**
     * Runs on the main thread through MSG_ID_DOWNLOAD_PROC. The first bean whose package matches
     * gets the percentage and the downloading status; built-in beans have an empty package name
     * and never match a real one. The grid is redrawn even if nothing matched.
     */
    final void refreshDownloadProc(String pkgName, int proc) {
        for (int i = 0, size = mAudioList.size(); i < size; i++) {
            if (pkgName.equals(mAudioList.get(i).pkgName)) {
                AudioBean bean = mAudioList.get(i);
                bean.process = proc;
                bean.status = Status.DOWNLOADING;
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onRemoved(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            for (int i = 3, size = mAudioList.size(); i < size; i++) {
                if (mAudioList.get(i).pkgName.equals(pkgName)) {
                    mAudioList.get(i).isActive = false;
                    int readerIndex = QuranSharedPref.getInstanse(this.getApplicationContext()).getQuranReader();
                    if (readerIndex == i) {
                        QuranSharedPref.getInstanse(this.getApplicationContext()).putQuranReader(0);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onAdded(String pkgName) {
        long start = System.currentTimeMillis();
        if (!TextUtils.isEmpty(pkgName)) {
            for (int i = 3, size = mAudioList.size(); i < size; i++) {
                if (mAudioList.get(i).pkgName.equals(pkgName)) {
                    mAudioList.get(i).isActive = true;
                    QuranSharedPref.getInstanse(this.getApplicationContext()).putQuranReader(i);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    @Override
    public void onProgressChanged(String url, int proc, int total) {
        Logger.d(TAG, "onProgressChanged" + proc + "," + total);
        if (!TextUtils.isEmpty(url)) {
            String[] fileNameArray = url.split("/");
            if (fileNameArray != null) {
                String fileName = fileNameArray[fileNameArray.length - 1];
                for (int i = 0, size = mAudioList.size(); i < size; i++) {
                    if ((mAudioList.get(i).pkgName + ".apk").equals(fileName)) {
                        int now = proc * 100 / total;
                        if ((now % 4 == 0) && now > 1) {
                            // Posted to mHandler instead of changing the bean here, so bean fields
                            // and the adapter are only touched on the main thread.
                            Message message = mHandler.obtainMessage();
                            message.what = MSG_ID_DOWNLOAD_PROC;
                            message.obj = mAudioList.get(i).pkgName;
                            message.arg1 = now;
                            mHandler.sendMessage(message);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCompleted(String url, boolean success) {
        if (!TextUtils.isEmpty(url)) {
            String[] fileNameArray = url.split("/");
            if (fileNameArray != null) {
                String fileName = fileNameArray[fileNameArray.length - 1];
                for (int i = 0, size = mAudioList.size(); i < size; i++) {
                    if ((mAudioList.get(i).pkgName + ".apk").equals(fileName)) {
                        Message message = mHandler.obtainMessage();
                        message.what = success ? MSG_ID_DOWNLOAD_SUCC : MSG_ID_DOWNLOAD_ERROR;
                        message.arg1 = i;
                        message.obj = fileName;
                        mHandler.sendMessage(message);
                        Logger.d(TAG, "onCompleted:" + fileName);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onException(String url, Exception e, int pos, int total) {
        Logger.d(TAG, "onException");
    }

    /**
     * 下载Bean实例，其中包含下载的某首Audio等
     */
    class AudioBean {
        /**
         * isActive means selectable. pkgName is empty for built-ins. process is a 0 to 100
         * percentage, size is in bytes, and status stays null until a download message sets it.
         */
        boolean isActive;
        String pkgName;
        String reader;
        int process;
        long size;
        Status status;
        final QuranAudioSettingActivity activity;
        AudioBean(QuranAudioSettingActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * 下载状态的枚举
     */
    enum Status {
        INIT,       //本身是初始状态
        DOWNLOADING, //正在下载中
        FINISH      //下载完成
    }

    /**
     * Static with a weak reference so queued messages do not keep a finished activity reachable;
     * messages that arrive after it has been collected are ignored.
     */
    static class WorkHandler extends Handler {
        private WeakReference<Activity> mWr = null;

        public WorkHandler(Activity act) {
            mWr = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QuranAudioSettingActivity activity = (QuranAudioSettingActivity) mWr.get();
            if (activity != null) {
                switch (msg.what) {
                    // arg1 is the list index and arg2 the starting percentage.
                    case MSG_ID_DOWNLOAD_START:
                        AudioBean bean = activity.mAudioList.get(msg.arg1);
                        bean.status = Status.DOWNLOADING;
                        bean.process = msg.arg2;
                        activity.mAdapter.notifyDataSetChanged();
                        break;
                    case MSG_ID_DOWNLOAD_ERROR:
                        // A failure also sets FINISH. An inactive entry then shows its download
                        // badge again, and a toast reports the failure.
                        activity.mAudioList.get(msg.arg1).status = Status.FINISH;
                        activity.mAdapter.notifyDataSetChanged();
                        Toast.makeText(activity.getApplicationContext()
                                , activity.getString(R.string.download_file_failed), Toast.LENGTH_SHORT).show();
                        break;
                    case MSG_ID_DOWNLOAD_SUCC:
                        activity.mAudioList.get(msg.arg1).status = Status.FINISH;
                        activity.mAdapter.notifyDataSetChanged();
                        // The file is only installed while external storage is usable. The path is
                        // the reciter directory string followed directly by the downloaded file
                        // name.
                        if (SdcardUtil.isValidExternalStorage()) {
                            AppUtil.installPkg(SdcardUtil.getRecitaerDir() + (String) msg.obj);
                        }

                        break;
                    case MSG_ID_DOWNLOAD_PROC: //download process
                        activity.refreshDownloadProc((String) msg.obj, msg.arg1);
                        break;
                    case MSG_ID_RECITAER_SIZE: //recitaer json
                        // Set by the thread in initData from getRecitaerJson; null when the list
                        // could not be read.
                        HashMap<String, Long> map = (HashMap<String, Long>) msg.obj;
                        if (map != null) {
                            for (int i = 0, size = activity.mAudioList.size(); i < size; i++) {
                                // Downloadable entries get their size from the map by package
                                // name. For example a package missing from the map gets
                                // defaultSize, 188416 bytes.
                                if (i >= 9) { //size of a downloadable reciter comes from the server config
                                    String pkgName = activity.mAudioList.get(i).pkgName;
                                    Long apkSize = map.get(pkgName);
                                    activity.mAudioList.get(i).size = apkSize != null ? apkSize : activity.defaultSize;
                                }
                            }
                            break;
                        } else {
                            for (int i = 0, size = activity.mAudioList.size(); i < size; i++) {
                                // Without a server list, entries from index 3 on get defaultSize,
                                // so the download prompt still shows a size.
                                if (i >= 3) {
                                    activity.mAudioList.get(i).size = activity.defaultSize;
                                }
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        }
    }
}
