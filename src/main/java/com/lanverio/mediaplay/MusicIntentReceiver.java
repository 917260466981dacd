/*
 * Broadcast receiver that tests whether an intent's action is ACTION_AUDIO_BECOMING_NOISY, which
 * the system sends when audio output is about to leave headphones.
 */
package com.lanverio.mediaplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MusicIntentReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals(
                android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
        }
    }
}
