package com.lanverio.quran;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lanverio.R;
import com.lanverio.sharedpreference.QuranSharedPref;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds the activity weakly so pending messages do not keep a finished activity alive. Messages
 * that arrive after it is collected are dropped.
 */
class WorkHandler extends Handler {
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
                    // The list object is kept and refilled rather than replaced, because the
                    // adapter reads this same reference.
                    act.mAyaList.clear();
                }
                act.mAyaList.addAll((ArrayList<Aya>) msg.obj);
                // While paused, only the data is swapped in. Font, scroll and highlight refresh on
                // the next resume's load.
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
                // Continues automatic playback once the next sura's ayas have arrived.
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
                // arg1 holds the sura that just finished, so the next sura is arg1 + 1.
                act.loadSura(msg.arg1 + 1, 0, 0);
                break;
            case ReadActivity.MSG_ID_ERROR_NETWORK:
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
                // The list is replaced with the one loaded from the database, not merged into it.
                act.mBookmarks = (ArrayList<Bookmark>) msg.obj;
                break;
            default:
                break;
            }
        }
    }

}
