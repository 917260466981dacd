/*
 * Loads images for display, either from a URL or from a local file path, and returns them as
 * recycling drawables, optionally masked with rounded corners. A single instance is created by
 * prepare and read through getInstance. For URLs, processBitmap first looks in a DiskLruCache
 * taken from the image cache, downloads into it on a miss, and decodes from the cached file's
 * descriptor. If that yields nothing, it downloads the bytes straight into memory. Downloads
 * report progress to the given task and stop when the inherited mExitTasksEarly flag is set.
 * onPause sets that flag and empties the pending task queue.
 */
package com.lanverio.bitmapfetcher;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageFetcher extends ImageResizer {

    /**
     * Timeouts are in milliseconds: 5 seconds to connect and 10 seconds between reads. An expired
     * timeout throws inside the download methods, which then report failure.
     */
    private static final int URL_CONNECT_TIMEOUT = 5000, URL_READ_TIMEOUT = 10000;

    /**
     * Each cache entry holds a single value, so both writing and reading use slot 0.
     */
    private static final int DISK_CACHE_INDEX = 0;
    private static final int IO_BUFFER_SIZE = 8 * 1024; // 8KB

    private static final String HTTP_CACHE_DIR = "http";
    /**
     * Minimum free space the HTTP cache directory needs before the disk cache is attached.
     */
    private static final int HTTP_CACHE_SIZE = 15 * 1024 * 1024; // 15MB

    private File mHttpCacheDir;

    /**
     * Guards assignment of mHttpDiskCache. notifyAll on it wakes any thread waiting for the disk
     * cache to be set up.
     */
    private final Object mHttpDiskCacheLock = new Object();
    private DiskLruCache mHttpDiskCache;

    /**
     * Stays null until prepare runs, so getInstance returns null before then.
     */
    private static ImageFetcher instance;

    private ImageFetcher(Context context) {
        super(context);
        init(context);
    }

    public static synchronized ImageFetcher getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance, so the cacheFolder from later calls is ignored. The
     * image cache is attached right after construction, which is what gives mImageCache a value.
     */
    public static synchronized void prepare(Application application, String cacheFolder){
        if(instance == null) {
            instance = new ImageFetcher(application);
            ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(application, cacheFolder);
            instance.addImageCache(cacheParams);
        }
    }

    private void init(Context context) {
        checkConnection(context);
        // The HTTP cache directory is only resolved here. It is created later, in
        // initHttpDiskCache.
        mHttpCacheDir = ImageCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
    }

    @Override
    protected void initDiskCacheInternal() {
        // The parent's disk cache must be set up first, because the HTTP cache reuses the
        // DiskLruCache returned by mImageCache.getDiskLruCache().
        super.initDiskCacheInternal();

        initHttpDiskCache();
    }

    private void initHttpDiskCache() {
        if (!mHttpCacheDir.exists()) {
            mHttpCacheDir.mkdirs();
        }
        synchronized (mHttpDiskCacheLock) {
            // With 15 MB or less free, mHttpDiskCache stays null. processBitmap then skips the
            // disk path and goes straight to createBitmapFromUrl.
            if (ImageCache.getUsableSpace(mHttpCacheDir) > HTTP_CACHE_SIZE) {
                while(mHttpDiskCache == null) {
                    mHttpDiskCache = mImageCache.getDiskLruCache();
                }
            }
            mHttpDiskCacheLock.notifyAll();
        }
    }

    @Override
    protected void clearCacheInternal() {
        super.clearCacheInternal();
    }

    @Override
    protected void flushCacheInternal() {
        super.flushCacheInternal();
    }

    @Override
    protected void closeCacheInternal() {
        super.closeCacheInternal();
    }

    private void checkConnection(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
        }
    }

    @Override
    protected BitmapDrawable processBitmap(Object data, int reqWidth, int reqHeight, AsyncTask<Object, Integer, BitmapDrawable> task, boolean addRoundRect, boolean isUrl) {
        FileInputStream fis = null;
        BitmapDrawable resDrawable = null;

        // The disk key is the hashed form of the URL or path string. The memory cache, by
        // contrast, is keyed by the raw string.
        final String key = ImageCache.hashKeyForDisk(String.valueOf(data));
        FileDescriptor fileDescriptor = null;

        if(isUrl) {
            // Check in disk cache
            if (mHttpDiskCache != null && !mHttpDiskCache.isClosed()) {
                try {
                    // On a miss, the image is downloaded into a new entry and the entry is read
                    // again. edit returns null while another editor is open for the same key, and
                    // in that case the second get may also miss.
                    DiskLruCache.Snapshot snapshot = mHttpDiskCache.get(key);
                    if (snapshot == null) {
                        final DiskLruCache.Editor editor = mHttpDiskCache.edit(key);
                        if (editor != null) {
                            // downloadUrlToStream closes its buffered wrapper before returning,
                            // which flushes all bytes into the editor stream before commit. A
                            // partial or cancelled download is aborted, so no incomplete entry is
                            // left behind.
                            if (downloadUrlToStream(String.valueOf(data), editor.newOutputStream(DISK_CACHE_INDEX), task)) {
                                editor.commit();
                            } else {
                                editor.abort();
                            }
                        }
                        snapshot = mHttpDiskCache.get(key);
                    }
                    if (snapshot != null) {
                        // The descriptor is taken from the snapshot stream because
                        // decodeSampledBitmapFromDescriptor reads by descriptor. The stream
                        // therefore has to stay open until decoding finishes.
                        fis = (FileInputStream) snapshot.getInputStream(DISK_CACHE_INDEX);
                        fileDescriptor = fis.getFD();
                    }
                } catch (final IOException e) {
                    // stream is closed in finally
                } catch (final IllegalStateException e) {
                    // stream is closed in finally
                } finally {
                    // keep the stream open while its descriptor is still needed
                    if (fileDescriptor == null && fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ignored) {
                            ignored.printStackTrace();
                        }
                    }
                }
            }

            // A null descriptor, from a cache miss, a failed download or no disk cache, makes this
            // return null.
            resDrawable = getDrawableFromDisk(fileDescriptor, addRoundRect, reqWidth, reqHeight, String.valueOf(data));
            // The snapshot stream is closed only after decoding, since the descriptor depends on
            // it.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {}
            }

            // This is the fallback when the disk path gave nothing. The whole image is downloaded
            // into memory and decoded at full size, without the reqWidth/reqHeight sampling.
            if(resDrawable == null) {
                final Bitmap bitmap = createBitmapFromUrl(String.valueOf(data), task);
                if (bitmap != null) {
                    Bitmap drawableBitmap = bitmap;
                    if(addRoundRect) {
                        drawableBitmap = addRoundRectForIcon(bitmap);
                    }
                    resDrawable = new RecyclingBitmapDrawable(drawableBitmap);

                    if(mImageCache != null) {
                        mImageCache.addBitmapToCache(String.valueOf(data), resDrawable);
                    }
                }
            }
        }
        else {
            // When the data is not a URL, it is treated as a local file path. A missing file
            // yields null.
            File imageFile = new File(String.valueOf(data));
            if(imageFile.exists()) {
                try {
                    fis = new FileInputStream(imageFile);
                    resDrawable = getDrawableFromDisk(fis.getFD(), addRoundRect, reqWidth, reqHeight, String.valueOf(data));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return resDrawable;
    }

    /**
     * Decodes a bitmap downsampled toward reqWidth×reqHeight, optionally rounds its corners, and
     * stores the result in the memory cache under the raw data string. It returns null on a null
     * descriptor or a failed decode.
     */
    private BitmapDrawable getDrawableFromDisk(FileDescriptor fileDescriptor, boolean addRoundRect, int reqWidth, int reqHeight, String data) {
        BitmapDrawable resDrawable = null;
        if (fileDescriptor != null) {
            // Process as normal
            final Bitmap bitmap = decodeSampledBitmapFromDescriptor(fileDescriptor, reqWidth, reqHeight, getImageCache());
            if (bitmap != null) {
                Bitmap drawableBitmap = bitmap;
                if(addRoundRect) {
                    drawableBitmap = addRoundRectForIcon(bitmap);
                }
                resDrawable = new RecyclingBitmapDrawable(drawableBitmap);

                if(mImageCache != null) {
                    mImageCache.addBitmapToCache(data, resDrawable);
                }
            }
        }
        return resDrawable;
    }

    /**
     * Copies the response body into outputStream and returns true only if the stream reached its
     * end without cancellation or error. Both streams are closed in all cases, including the
     * caller's outputStream, which is closed through the buffered wrapper.
     */
    public boolean downloadUrlToStream(String urlString, OutputStream outputStream, AsyncTask<Object, Integer, BitmapDrawable> task) {
        disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(URL_CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(URL_READ_TIMEOUT);
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

            byte[] buff = new byte[1024];
            int writedSize;
            int cntr = 0;
            // getContentLength is -1 when the server sends no length, and then no intermediate
            // progress is published.
            int contentLength = urlConnection.getContentLength();

            if(task == null) {
                while ((writedSize = in.read(buff)) != -1) {
                    out.write(buff, 0, writedSize);
                    if (mExitTasksEarly) {
                        return false;
                    }
                }
                return true;
            }
            else {
                int currentPercent = 0;
                int totalWritedSize = 0;

                while ((writedSize = in.read(buff)) != -1) {
                    out.write(buff, 0, writedSize);

                    if (mExitTasksEarly || task.isCancelled()) {
                        return false;
                    }

                    totalWritedSize += writedSize;
                    cntr ++;

                    if (cntr % 10 == 0 && contentLength > 0) {
                        // This extra increment moves the counter off the multiple of ten. After
                        // the first report at read 10 (counter 11), the next comes at counter 20,
                        // nine reads later.
                        cntr ++;
                        // The product is computed as a long so large downloads don't overflow int.
                        // For example, 30,000,000 bytes × 100 exceeds Integer.MAX_VALUE. With
                        // 10,240 of 40,960 bytes read, the result is 25.
                        currentPercent =  (int) ((long) totalWritedSize * 100 / contentLength);
                        task.publishProgress(currentPercent);
                    }
                }

                // A final 100 is always sent on success, so listeners see completion even when no
                // length was known.
                if (currentPercent != 100) {
                    task.publishProgress(100);
                }
                return true;
            }

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException ignored) {}
        }
        return false;
    }

    /**
     * Downloads the whole body into a byte array and decodes it. It returns null on cancellation,
     * on any exception, or on OutOfMemoryError.
     */
    public Bitmap createBitmapFromUrl(String urlString, AsyncTask<Object, Integer, BitmapDrawable> task) {
        disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        Bitmap bitmap = null;
        BufferedInputStream in = null;
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(URL_CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(URL_READ_TIMEOUT);
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inDither = false;

            int contentLength = urlConnection.getContentLength();
            int writedSize;
            int cntr = 0;
            byte[] buff = new byte[1024];
            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream(IO_BUFFER_SIZE);
            int writedPos = 0;

            if(task == null) {
                while ((writedSize = in.read(buff)) != -1) {
                    bitmapStream.write(buff, 0, writedSize);
                    writedPos += writedSize;

                    if (mExitTasksEarly) {
                        return null;
                    }
                }


            }
            else {
                int currentPercent = 0;
                while ((writedSize = in.read(buff)) != -1) {
                    bitmapStream.write(buff, 0, writedSize);

                    // Unlike downloadUrlToStream, this loop checks only the exit flag, not
                    // task.isCancelled().
                    if (mExitTasksEarly) {
                        return null;
                    }
                    writedPos += writedSize;
                    cntr++;

                    if (cntr % 10 == 0 && contentLength > 0) {
                        cntr++;
                        currentPercent = (int) ((long) writedPos * 100 / contentLength);
                        task.publishProgress(currentPercent);
                    }
                }

                if(currentPercent != 100) {
                    task.publishProgress(100);
                }
            }

            LruCache<String, BitmapDrawable> memoryCache = mImageCache.getMemoryCache();
            int maxMemory = memoryCache.maxSize();
            // Subtracts the downloaded size in KB from the memory cache's maximum size. For
            // example, with maxSize 4096 and 1,048,576 bytes downloaded, trimSize is 4096 − 1024 =
            // 3072. The cache is then trimmed to that size through reflection before decoding. The
            // subtraction only matches KB if maxSize is measured in KB.
            int trimSize = maxMemory - (writedPos / 1024);
            if(trimSize > 0) {
                try {
                    Method m = LruCache.class.getMethod("trimToSize", int.class);
                    m.setAccessible(true);
                    m.invoke(memoryCache, trimSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            byte[] bitmapBuff = bitmapStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(bitmapBuff, 0, bitmapBuff.length);

        } catch (final Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
            mImageCache.clearMemoryCache();
            System.gc();
        }finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if(in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    public static void disableConnectionReuseIfNecessary() {
        // Disable HTTP keep-alive before Froyo
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Setting the exit flag stops running downloads at their next read. Clearing the executor
     * queue drops tasks that have not started yet, and flushing writes pending disk cache entries.
     */
    public void onPause() {
        setExitTasksEarly(true);
        flushCache();

        ((ThreadPoolExecutor) AsyncTask.DUAL_THREAD_EXECUTOR).getQueue().clear();
    }

    public void onResume() {
        setExitTasksEarly(false);
    }

    /**
     * Closes the caches, so the disk cache is no longer usable by processBitmap afterward.
     */
    public void onApplicationTerminated() {
        closeCache();
    }

    /**
     * Returns a new ARGB_8888 copy with 13 px rounded corners. The input bitmap is recycled, so
     * callers must use only the returned one.
     */
    public Bitmap addRoundRectForIcon(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff000000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        final float roundPx = 13f;

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        paint.setAntiAlias(true);
        // First draws an opaque rounded rectangle. SRC_IN then keeps image pixels only where that
        // shape is opaque, which leaves the corners transparent. This is why the output needs an
        // alpha channel.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        if(!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return output;
    }

    public BitmapDrawable getBitmapDrawableFromMemoryCache(String key) {
        return mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
    }

    /**
     * Returns null when there is no image cache, no entry, or the cached bitmap has been recycled,
     * so callers never receive a recycled bitmap.
     */
    public Bitmap getBitmapFromMemoryCache(String key) {
        Bitmap memBitmap = null;
        if(mImageCache != null) {
            BitmapDrawable bitmapDrawable = mImageCache.getBitmapFromMemCache(key);
            if(bitmapDrawable!= null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                memBitmap = bitmapDrawable.getBitmap();
            }
        }
        return memBitmap;
    }
}
