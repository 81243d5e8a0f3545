/*
 * Fetches the whole body of a url into memory over HttpConnector, then writes the bytes to a file
 * or decodes them as a bitmap. Both public methods go through read, which rejects any status of
 * 400 or more and disconnects in every case. download logs any failure and returns null, while
 * downloadBitmap passes IOException on to its caller.
 */
package com.ralsavia.reader.util.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsavia.reader.util.HttpConnector;
import com.ralsavia.reader.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Downloads files and images. */
public class FileDownloader {

    /**
     * Downloads the url and writes it to the target file when one is given.
     * @return the bytes, or null when the download failed
     */
    public byte[] download(String url, File target) {
        try {
            // This path follows redirects and allows caches.
            byte[] bytes = read(url, true, true);
            if (target != null) {
                try (OutputStream out = new FileOutputStream(target)) {
                    // The file is opened only after the whole body is in memory, so a failed read
                    // leaves no file behind.
                    out.write(bytes);
                }
            }
            return bytes;
        } catch (IOException e) {
            Logger.error("Download failed: " + url + ": " + e.getMessage());
            return null;
        }
    }

    /** The image at the url, or null when it is not an image. */
    public Bitmap downloadBitmap(String url, boolean followRedirects, boolean useCaches) throws IOException {
        byte[] bytes = read(url, followRedirects, useCaches);
        // decodeByteArray returns null for bytes it cannot decode as an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private byte[] read(String url, boolean followRedirects, boolean useCaches) throws IOException {
        HttpURLConnection connection = new HttpConnector().openConnection(url);
        try {
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setUseCaches(useCaches);
            // This check comes before getInputStream, so an error status becomes an IOException
            // that names the status code.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // This runs on success and on failure alike, releasing the connection after the bytes
            // are copied or the error is thrown.
            connection.disconnect();
        }
    }
}
