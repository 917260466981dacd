/*
 * Loads Drawables from URLs off the calling thread and keeps them in a URL-keyed cache of soft
 * references, which the garbage collector may clear under memory pressure. loadDrawable returns a
 * live cached image at once. Otherwise it returns null, downloads on a new thread, caches the
 * result and passes it through a Handler back to the calling thread, where ImageCallback receives
 * it.
 */
package com.lanverio.download;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsnycImageLoader{
    Map<String, SoftReference<Drawable>> imageCache = null;

    public AsnycImageLoader() {
        imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }

    public Drawable loadDrawable(final String imageUrl,
                                 final ImageCallback callback) {

        if (imageCache.containsKey(imageUrl))
        {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            // A cleared reference, or a failed load cached as null, falls through to a fresh
            // download.
            if (softReference.get()!=null)
            {
                return softReference.get();
            }
        }
        // The Handler is created on the calling thread, so imageLoaded runs there; the no-argument
        // Handler constructor throws on a thread without a Looper.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message message) {
                callback.imageLoaded((Drawable)message.obj);
            }
        };
        // Each uncached call starts its own thread, so two early requests for the same URL
        // download it twice.
        new Thread() {
            @Override
            public void run()
            {
                Drawable  img = loadImageFromUrl(imageUrl);
                // Written from a background thread; the map is synchronized.
                imageCache.put(imageUrl, new SoftReference<Drawable>(img));
                Message message = handler.obtainMessage(0,img);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }
    protected Drawable loadImageFromUrl(String url) 
    {
         try 
         {
                return Drawable.createFromStream(
                        new URL(url).openStream(), "src");
         } 
         catch (Exception e) 
         {
                // Any failure, including a bad URL or stream error, is logged and gives null, as
                // an image that does not decode does; the callback then gets null.
                e.printStackTrace();
                return null;
         } 
    }
    public interface ImageCallback
    {
        public void imageLoaded(Drawable imageDrawable);
    }
}
