/*
 * Callback contract for Quran audio playback. It covers loading, prepared, paused, continued,
 * stopped and complete, next, previous and next-sura moves, and buffering start and end. It also
 * reports preparation errors with a code and message, and unavailable external storage. Most
 * callbacks receive the QuranAudioBean the event concerns.
 */
package com.lanverio.mediaplay;

import android.content.Context;

public abstract interface MediaPlayerListener
{
  public abstract void onPlayLoading(QuranAudioBean bean);
  
  public abstract void onPlayStop(QuranAudioBean bean);
  
  public abstract void onPlayNextSura(QuranAudioBean bean);
  
  public abstract void onPreparedError(Context context, int errorCode, String errorMessage);
  
  public abstract void onPlayNext(QuranAudioBean bean);
  
  public abstract void onPlayPaused(QuranAudioBean bean);
  
  public abstract void onPlayPrepared(QuranAudioBean bean);
  
  public abstract void onPlayComplete(QuranAudioBean bean);
  
  public abstract void onMediaInfoBufferingStart();
  
  public abstract void onMediaInfoBufferingEnd();
  
  public abstract void onPlayPrevious(QuranAudioBean bean);
  
  public abstract void onPlayContinue(QuranAudioBean bean);
  
  public abstract void onExternalStorageNotAvailable();
}
