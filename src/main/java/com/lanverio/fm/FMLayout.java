/*
 * Drives an activity's FM radio panel: it wires the play, next, title, arrow and label views,
 * lists the station titles from resources with the selected one highlighted, and forwards play,
 * pause and station changes to the MediaModuleManager obtained from getInstance. The selected
 * index is saved in default SharedPreferences under fm_item_position, reread in onResume, and
 * picks the stream URL. Playback events reach the listener registered in onResume and removed in
 * onPause, and switch the play button between play, loading and pause states. A Handler runs the
 * delayed work: a buffering timeout and a debounced restart after a station change.
 */
package com.lanverio.fm;

import com.lanverio.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanverio.analytics.EAEngineFatory;
import com.lanverio.mediaplay.MediaModuleManager;
import com.lanverio.mediaplay.MediaPlayService;
import com.lanverio.mediaplay.MediaPlayerListener;
import com.lanverio.mediaplay.QuranAudioBean;
import com.lanverio.utils.Logger;
import com.lanverio.utils.NetworkUtil;
import com.lanverio.view.FMListView;
import com.lanverio.view.MarqueeTextView;
import com.lanverio.view.MyAlertDialog;

import java.util.ArrayList;

public class FMLayout  {

    /**
     * Ten seconds in milliseconds: if a buffering end does not arrive this long after a buffering
     * start, MSG_RESET_STATE stops the stream.
     */
    private static final long RESET_STATE_DELAY_TIME = 10000;

    private static final int MSG_SCROLL_TO_PARENT_BOTTOM = 100;

    private static final int MSG_RESET_STATE = 102;

    private static final int MSG_START_PLAY = 103;



    /**
     * Its mService field is read directly here for the current media type and FM status.
     */
    MediaModuleManager mediaManager;

    Activity mActivity;

    private FMListView mContentList;

    private SharedPreferences mPreference;

    private FMListAdapter mAdapter;

    /**
     * Station titles in resource order; mCurrentPosition indexes this list and the fm_url array
     * alike.
     */
    ArrayList<String> mFMContentList = new ArrayList<String>();

    ImageView mPlayImage;

    ImageView mMoreImage;

    MarqueeTextView mCurrentPlayFMText;

    ImageView mNextImage;

    /**
     * True once the user has asked FM to play; onPlayPrepared shows the pause icon and
     * onPlayComplete checks the network only while it is set.
     */
    boolean mPlayStatus;

    private ImageView mLoadingImage;

    /**
     * Selected station index, saved under fm_item_position; it must be below the list size, or
     * get() and the fm_url lookup throw.
     */
    int mCurrentPosition;

    View mContentListParent;

    /**
     * Set by onPlayPrepared and cleared before each new playFM call and on stop, loading,
     * completion or a failed-buffering restart.
     */
    boolean mIsPrepared = false;

    /**
     * URL handed to playFM: initData and onResume take it from the fm_url resource, changeStation
     * from the constants below.
     */
    String mStationURL;

    RelativeLayout mLableRoot;

    public static final String FM_QURAN_RADIO = "http://198.178.123.17:8332";

    public static final String FM_QURAN = "http://66.45.232.131:9994";

    public static final String FM_QURAN_ENGLISH = "http://37.58.72.235:9990";

    public static final String FM_QURAN_CHINESE = "http://206.72.199.178:9994";

    public static final String FM_QURAN_ABDUL_BASET = "http://37.58.72.235:9916";

    public static final String FM_NABLUS_QURAN_RADIO = "http://209.222.2.250:8002";

    public FMLayout(Activity activity) {
        mActivity = activity;
        mPreference = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Read before initData, which indexes fm_url with it, and before initView, whose title
        // text indexes the title list with it.
        mCurrentPosition = mPreference.getInt("fm_item_position", 0);
        initData();
        // Runs after initData because it attaches mAdapter and reads mFMContentList, which is
        // still empty before then.
        initView();
    }

    private void initView() {

        // Views are looked up in the activity, so its content view must already be set; a missing
        // id gives null and the following setOnClickListener throws.
        mPlayImage = (ImageView)mActivity.findViewById(R.id.quran_play_container);
        mPlayImage.setOnClickListener(mOnClickListener);

        mNextImage = (ImageView)mActivity.findViewById(R.id.quran_play_next);
        mNextImage.setOnClickListener(mOnClickListener);

        mMoreImage = (ImageView)mActivity.findViewById(R.id.arrow_indicator);
        mLoadingImage = (ImageView)mActivity.findViewById(R.id.quran_play_progress);

        mContentListParent = mActivity.findViewById(R.id.fm_content_parent);

        mCurrentPlayFMText = (MarqueeTextView)mActivity.findViewById(R.id.fm_current_play_text);
        // Shows the saved station's title before any playback callback arrives.
        updateCurrentPlayTextView();
        mCurrentPlayFMText.setOnClickListener(mOnClickListener);

        mMoreImage.setOnClickListener(mOnClickListener);

        mContentList = (FMListView)mActivity.findViewById(R.id.content_list);
        mContentList.setOnItemClickListener(mOnItemClickListener);
        mContentList.setAdapter(mAdapter);
        // Forces the first draw so the saved station's row is already highlighted.
        mAdapter.notifyDataSetChanged();

        mLableRoot = (RelativeLayout)mActivity.findViewById(R.id.fm_label_root);
        // The label row toggles the station list, just as the title text and the arrow do.
        mLableRoot.setOnClickListener(mOnClickListener);
    }

    /**
     * Loads the station titles from resources and sends the list and the default station URL to
     * the shared media manager. The URL is the saved station's, from fm_url (FMLayout's order).
     */
    private void initData() {
        // A fresh list each call, so repeated calls do not append duplicate titles.
        mFMContentList = new ArrayList<String>();
        String[] titles = mActivity.getResources().getStringArray(R.array.fm_items_name);
        if(titles!= null) {
            for(int i=0;i<titles.length;i++) {
                mFMContentList.add(titles[i]);
            }
        }
        mAdapter = new FMListAdapter();
        mPlayStatus = false;
        // Throws ArrayIndexOutOfBoundsException if the saved position is not below the length of
        // fm_url.
        mStationURL = mActivity.getResources().getStringArray(R.array.fm_url)[mCurrentPosition];
        mediaManager = MediaModuleManager.getInstance(mActivity.getApplicationContext());
        mediaManager.bindService();
        mediaManager.setFmContentList(mFMContentList);
        mediaManager.setFMStationUrl(mStationURL);

    }

    /**
     * One row per title with the position as its id; both branches of getView set the check mark
     * and colour, so a recycled row never keeps another row's highlight.
     */
    private class FMListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFMContentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFMContentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.fm_list_item, null);
            }
            TextView text = (TextView)convertView.findViewById(R.id.fm_title);
            text.setText(mFMContentList.get(position));
            ImageView selectedImgView = ((ImageView)convertView.findViewById(R.id.quran_check));
            if(position == mCurrentPosition) {
                selectedImgView.setVisibility(View.VISIBLE);
                text.setTextColor(mActivity.getResources().getColor(R.color.nav_text_highlight_color));
            }else {
                selectedImgView.setVisibility(View.INVISIBLE);
                text.setTextColor(mActivity.getResources().getColor(R.color.nav_text_color));
            }
            return convertView;
        }
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggle: a visible arrow means the list is closed, so the arrow is hidden and the
            // list shown, and the next click reverses this.
            if (v == mCurrentPlayFMText || v == mMoreImage || v == mLableRoot) {
                if (mMoreImage.getVisibility() == View.VISIBLE) {
                    mMoreImage.setVisibility(View.GONE);
                    mContentListParent.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(MSG_SCROLL_TO_PARENT_BOTTOM);
                } else {
                    mMoreImage.setVisibility(View.VISIBLE);
                    mContentListParent.setVisibility(View.GONE);

                }
            } else if (v == mPlayImage) {
                EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "main_fm_play", null, 1);
                // When something plays, the action depends on the media type: fm is paused, quran
                // is paused and FM started, pray is stopped and FM started; any other type does
                // nothing.
                if (mediaManager.isPlaying()) {
                    if(mediaManager.mService.getMediaType().equals("fm")){
                        mediaManager.pause("fm");
                        mPlayStatus = false;
                        showPlayImg();
                    }else if(mediaManager.mService.getMediaType().equals("quran")){
                        mediaManager.pause("quran");
                        showPlayLoadingImg();
                        mPlayStatus = true;
                        mIsPrepared = false;
                        mediaManager.playFM(mStationURL);
                    }else if(mediaManager.mService.getMediaType().equals("pray")){
                        mediaManager.stop("pray", false);
                        showPlayLoadingImg();
                        mPlayStatus = true;
                        mIsPrepared = false;
                        mediaManager.playFM(mStationURL);
                    }
                } else {
                    // With nothing playing, FM starts directly only on Wi-Fi; another connection
                    // asks for confirmation in a dialog, and no connection shows a toast.
                    if (NetworkUtil.isWifiConnected(mActivity)) {
                        mediaManager.playFM(mStationURL);
                        mPlayStatus = true;
                        showPlayLoadingImg();
                    } else {
                        if (NetworkUtil.isNetworkAvailable(mActivity)) {
                            showNoWifiAlartDialog();
                        } else {
                            showNetworkNotAvailableToast();
                        }
                    }
                }
            } else if (v == mNextImage) {
                EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "main_fm_next", null, 1);
                // Wraps around: with six titles, position 5 gives (5 + 1) % 6 = 0; an empty list
                // makes the modulo throw ArithmeticException.
                mCurrentPosition = (mCurrentPosition + 1) % mFMContentList.size();
                changeStation(mCurrentPosition);
            }
        }
    };

    final void showNetworkNotAvailableToast() {
        Toast.makeText(mActivity, mActivity.getString(R.string.quran_network_not_available), Toast.LENGTH_SHORT).show();
    }

    /**
     * The positive button starts FM just as the Wi-Fi path does; the negative one only clears
     * mPlayStatus.
     */
    final void showNoWifiAlartDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(mActivity);
        builder.setTitle(mActivity.getString(R.string.quran_no_wifi));
        builder.setMessage(mActivity.getString(R.string.quran_play_network_not_wifi));
        builder.setCancelable(true);

        /** 确定播放网络 */
        builder.setPositiveButton(mActivity.getString(R.string.company_heaven_dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mIsPrepared = false;
                mediaManager.playFM(mStationURL);
                mPlayStatus = true;
                showPlayLoadingImg();
            }
        });

        /** 取消播放网络 */
        builder.setNegativeButton(mActivity.getString(R.string.company_heaven_dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mPlayStatus = false;
            }
        });

        builder.create().show();
    }


    /**
     * Records the analytics event, then selects the tapped row as the station.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EAEngineFatory.getInstance().getEAEngine(EAEngineFatory.EA_ENGINE_FLURRY).sendEventAnalysics("ui_action", "main_fm_chanel", null, 1);
            mCurrentPosition = position;
            changeStation(mCurrentPosition);
        }
    };

    /**
     * commit() writes synchronously on the calling thread; its boolean result is not checked.
     */
    private void putIntSharedPrefs(String key, int value) {
        SharedPreferences.Editor edit = mPreference.edit();
        edit.putInt(key, value).commit();
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds FMLayout and its messages
     * run there.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET_STATE:
                    // Buffering did not finish in time: give up on the stream
                    if (mediaManager.isPlaying()) {
                        mediaManager.stop("fm", true);
                        showPlayImg();
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.quran_network_not_available), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Queued with a delay by changeStation; mStationURL is read when the message runs,
                // so the most recently chosen station is played.
                case MSG_START_PLAY:
                    mIsPrepared = false;
                    mediaManager.playFM(mStationURL);
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * Saves the position, then maps it: 0 FM_QURAN_RADIO, 1 FM_NABLUS_QURAN_RADIO, 2 FM_QURAN, 3
     * FM_QURAN_ENGLISH, 4 FM_QURAN_CHINESE, 5 FM_QURAN_ABDUL_BASET; any other position keeps the
     * previous URL.
     */
    final void changeStation(int position) {
        putIntSharedPrefs("fm_item_position", position);
        switch (position) {
            case 0:
                mStationURL = FM_QURAN_RADIO;
                break;
            case 1:
                mStationURL = FM_NABLUS_QURAN_RADIO;
                break;
            case 2:
                mStationURL = FM_QURAN;
                break;
            case 3:
                mStationURL = FM_QURAN_ENGLISH;
                break;
            case 4:
                mStationURL = FM_QURAN_CHINESE;
                break;
            case 5:
                mStationURL = FM_QURAN_ABDUL_BASET;
                break;
        }
        mediaManager.setFMStationUrl(mStationURL);
        updateCurrentPlayTextView();
        // Redraws every row so the check mark moves to the new position.
        mAdapter.notifyDataSetInvalidated();
        // While FM plays, the new stream starts at once; otherwise, if the loading spinner shows
        // for FM, the start is debounced, so three next taps within one second give a single
        // playFM for the last station, one second after the last tap.
        if (mediaManager.isPlaying() && mediaManager.mService.getMediaType().equals("fm")) {
            mIsPrepared = false;
            mediaManager.playFM(mStationURL);
            showPlayLoadingImg();
        } else {
            if (mLoadingImage != null && mLoadingImage.getVisibility() == View.VISIBLE && mediaManager.mService.getMediaType().equals("fm")) {
                mHandler.removeMessages(MSG_START_PLAY);
                mHandler.sendEmptyMessageDelayed(MSG_START_PLAY, 1000);
            }
        }
    }

    private void updateCurrentPlayTextView() {
        // The MarqueeTextView's setText also receives the view itself as its second argument.
        String  text = mFMContentList.get(mCurrentPosition);
        mCurrentPlayFMText.setText(text, mCurrentPlayFMText);
    }

    /**
     * Registered under the "fm" key in onResume, so these callbacks arrive only between onResume
     * and onPause.
     */
    private MediaPlayerListener mediaPlayListener = new MediaPlayerListener() {

        @Override
        public void onPlayStop(QuranAudioBean quranAudioBean) {
            mIsPrepared = false;
            if (mediaManager.isPlaying()) {
                // The second argument to stop is true only when the service's current media type
                // is fm.
                boolean isFm = mediaManager.mService.getMediaType().equals("fm") ? true : false;
                mediaManager.stop("fm", isFm);
            }
            showPlayImg();
        }

        @Override
        public void onPlayPrevious(QuranAudioBean quranAudioBean) {

        }

        @Override
        public void onPlayPrepared(QuranAudioBean quranAudioBean) {
            // Preparation alone does not change the button unless the user asked to play.
            mIsPrepared = true;
            // 准备好需要播放
            if (mPlayStatus) {
                showPauseImg();
            }
        }

        @Override
        public void onPlayPaused(QuranAudioBean quranAudioBean) {

        }

        @Override
        public void onPlayNextSura(QuranAudioBean quranAudioBean) {

        }

        @Override
        public void onPlayNext(QuranAudioBean quranAudioBean) {

        }

        @Override
        public void onPlayLoading(QuranAudioBean quranAudioBean) {
            // Any new load makes the button spin until a prepared or buffering-end event.
            mIsPrepared = false;
            showPlayLoadingImg();
        }

        @Override
        public void onPlayContinue(QuranAudioBean quranAudioBean) {
        }

        @Override
        public void onPlayComplete(QuranAudioBean quranAudioBean) {
            // With a network, an ended stream is left as it is; without one, FM is stopped, if it
            // is the current type, and the user is told.
            mIsPrepared = false;
            if (mPlayStatus) {
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    if (mediaManager.mService.getMediaType().equals("fm")) {
                        mediaManager.stop("fm", true);
                    }
                    showPlayImg();
                    showNetworkNotAvailableToast();
                }
            }
        }

        @Override
        public void onPreparedError(Context context,int statusCode,String msg) {
            // The status code and message are not shown; the button simply returns to play.
            Toast.makeText(mActivity, "prepare error", Toast.LENGTH_SHORT).show();
            showPlayImg();
        }

        @Override
        public void onExternalStorageNotAvailable() {
        }

        @Override
        public void onMediaInfoBufferingStart() {
            // Each buffering start posts another timeout without removing earlier ones;
            // removeMessages at buffering end clears all of them.
            if (mediaManager.isPlaying()) {
                showPlayLoadingImg();
                mHandler.sendEmptyMessageDelayed(MSG_RESET_STATE, RESET_STATE_DELAY_TIME);
            }
        }

        @Override
        public void onMediaInfoBufferingEnd() {
            if (mediaManager.isPlaying()) {
                mHandler.removeMessages(MSG_RESET_STATE);
                showPauseImg();
            }
        }
    };

    final void showPlayLoadingImg() {
        // The background is removed so only the playing image shows while the rotate animation
        // runs on the button.
        mPlayImage.setBackgroundDrawable(null);
        mPlayImage.setImageResource(R.drawable.quran_play_button_playing);
        mLoadingImage.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.quran_play_progress_rotate);
        mPlayImage.startAnimation(animation);
    }

    final void showPauseImg() {
        // showPauseImg and showPlayImg differ only in the image; both stop the animation, hide the
        // spinner and refresh the title.
        mPlayImage.clearAnimation();
        mLoadingImage.setVisibility(View.GONE);
        mPlayImage.setBackgroundResource(R.drawable.quran_play_backgroud_selector);
        mPlayImage.setImageResource(R.drawable.quran_button_pause_selector);
        updateCurrentPlayTextView();
    }

    final void showPlayImg() {
        mPlayImage.clearAnimation();
        mLoadingImage.setVisibility(View.GONE);
        mPlayImage.setBackgroundResource(R.drawable.quran_play_backgroud_selector);
        mPlayImage.setImageResource(R.drawable.quran_button_play_selector);
        updateCurrentPlayTextView();
    }

    /**
     * Syncs the button to the service after resume: FM playing shows pause when
     * FM_STATUS_PREPARE_FINISH, else loading; other media playing shows play; not playing, a null
     * service or non-FM type shows play, and an FM preparing status shows loading.
     */
    private void refreshView() {
        updateCurrentPlayTextView();
        mAdapter.notifyDataSetInvalidated();
        if (mediaManager.isPlaying()) {
            if (mediaManager.mService.getMediaType().equals("fm")) {
                mPlayStatus = true;
                if (mediaManager.mService.mFmStatus == MediaPlayService.FM_STATUS_PREPARE_FINISH) {
                    showPauseImg();
                } else {
                    showPlayLoadingImg();
                }
            } else {
                showPlayImg();
            }
        } else {
            // mService is checked for null only on this branch; the playing branch above
            // dereferences it directly.
            if (mediaManager.mService != null) {
                if ("fm".equals(mediaManager.mService.getMediaType())) {
                    // Status 0, or 2 for a stream paused while this panel was away, falls
                    // through to the play icon; any other status than 0, 1 or 2 returns and
                    // leaves the button untouched.
                    if (mediaManager.mService.mFmStatus == MediaPlayService.FM_STATUS_PREPARE_NOT || mediaManager.mService.mFmStatus == MediaPlayService.FM_STATUS_PREPARE_FINISH) {

                    } else if (mediaManager.mService.mFmStatus == MediaPlayService.FM_STATUS_PREPAREING) {
                        mPlayStatus = true;
                        Logger.d("showPlayLoadingImg","1");
                        showPlayLoadingImg();
                        return;
                    } else {
                        return;
                    }
                } else {
                    showPlayImg();
                    return;
                }
            }
            showPlayImg();
        }
    }

    public void onResume() {
        // The listener is added before refreshView so events after the refresh are not missed.
        mediaManager.addListener("fm", mediaPlayListener);
        // FmActivity may have changed the saved station while this panel was hidden.
        mCurrentPosition = mPreference.getInt("fm_item_position", 0);
        // Throws ArrayIndexOutOfBoundsException if the saved position is beyond fm_url.
        mStationURL = mActivity.getResources().getStringArray(R.array.fm_url)[mCurrentPosition];
        mediaManager.setFMStationUrl(mStationURL);
        refreshView();
    }

    /**
     * Removes the FM listener so playback events are no longer delivered here while paused, and
     * with it a pending buffering timeout, whose buffering end could no longer reach this panel.
     */
    public void onPause() {
        mediaManager.removeListener("fm");
        mHandler.removeMessages(MSG_RESET_STATE);
    }

    public void onDestroy() {
    }


}
