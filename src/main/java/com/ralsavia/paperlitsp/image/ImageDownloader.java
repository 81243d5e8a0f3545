package com.ralsavia.paperlitsp.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ralsavia.reader.util.files.FileDownloader;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

/** Downloads an image off the main thread and hands it on as a drawable. */
public class ImageDownloader {

    public interface Listener {
        void onDownloaded(BitmapDrawable drawable);
    }

    /** The listener is called on the download's thread, and only when the image arrived. */
    public void download(final String url, final Listener listener) {
        // A null url starts no thread and never calls the listener.
        if (url == null) return;
        // Each call starts a thread of its own.
        new Thread(() -> {
            try {
                Bitmap bitmap = new FileDownloader().downloadBitmap(url, true, true);
                if (bitmap != null) {
                    // Built with the system resources, not the app's, so density follows the
                    // system resources.
                    listener.onDownloaded(new BitmapDrawable(Resources.getSystem(), bitmap));
                }
            } catch (IOException e) {
                Logger.warning("Image not downloaded: " + url);
            }
        }).start();
    }
}
