/*
 * Loads a picture by URL from an in-memory LRU cache, or else downloads it on a new thread, scales
 * it to the asked size and caches it. Downloaded results reach the callback through a post to the
 * main looper.
 */
package com.ralsavia.paperlitsp.internal.utils.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.ralsavia.reader.util.files.FileDownloader;

import java.io.IOException;

/** Pictures by URL, downloaded once and kept in memory. */
public class BitmapCache {

    public interface BitmapCallback {
        /** Called on the main thread; null when the picture could not be had. */
        void setImageBitmap(Bitmap bitmap);
    }

    /**
     * With no sizeOf override, LruCache counts entries, so this holds 32 bitmaps whatever their
     * size, keyed by URL. The scaled copy is what is kept, so a later load of the same URL at
     * another size gets the first size.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<>(32);
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public void load(final String url, final int width, final int height, final BitmapCallback callback) {
        // A null url or a cache hit is answered directly inside load, on the caller's thread, and
        // no thread is started.
        final Bitmap cached = url == null ? null : bitmaps.get(url);
        if (url == null || cached != null) {
            callback.setImageBitmap(cached);
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                Bitmap downloaded = new FileDownloader().downloadBitmap(url, true, true);
                if (downloaded != null) {
                    bitmap = Bitmap.createScaledBitmap(downloaded, width, height, true);
                    bitmaps.put(url, bitmap);
                }
            } catch (IOException e) {
                // A failed or empty download caches nothing, so the next load of that URL tries
                // again. The callback still runs, with null.
                bitmap = null;
            }
            final Bitmap result = bitmap;
            mainThread.post(() -> callback.setImageBitmap(result));
        }).start();
    }
}
