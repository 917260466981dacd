/*
 * Drives the splash timeout path. On MSG_ID_SPLASH_TIME_OUT it shows the default splash and
 * schedules MSG_ID_SPLASH_FINISH one second later, which opens MainActivity and finishes the
 * splash.
 */
package com.lanverio;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WorkHandler extends Handler {

    private WeakReference<Activity> mWr = null;

    public WorkHandler(Activity act) {
        mWr = new WeakReference<Activity>(act);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Once the activity is no longer reachable, the reference returns null and the message is
        // dropped.
        SplashActivity act = (SplashActivity) mWr.get();
        if (act != null) {

            switch (msg.what) {
                case SplashActivity.MSG_ID_SPLASH_TIME_OUT:
                    act.loadDefaultSplash();
                    sendEmptyMessageDelayed(SplashActivity.MSG_ID_SPLASH_FINISH, 1000);
                    break;
                case SplashActivity.MSG_ID_SPLASH_FINISH:
                    act.startActivity(new Intent(act, MainActivity.class));
                    act.finish();
                    break;
            }
        }
    }
}
