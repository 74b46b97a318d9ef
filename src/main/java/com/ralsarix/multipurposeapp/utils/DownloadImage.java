/*
 * Downloads a picture from a URL into the cache. doInBackground runs on a worker thread: it opens
 * the first URL, copies the response into a new temp file in the cache directory in 8 KB chunks
 * and returns that file's path. Any exception gives null instead. onPostExecute then runs on the
 * main thread and passes a non-null path to the listener.
 */
package com.ralsarix.multipurposeapp.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralsarix.multipurposeapp.interfaces.OnPickImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture (e.g. the Facebook profile picture) into the app's cache and hands the
 * local path to listener.returnImage(String) on the main thread.
 */
public class DownloadImage extends AsyncTask<String, Void, String> {

    private File mCacheDir;
    private OnPickImageListener mListener;

    public DownloadImage(Activity activity, OnPickImageListener listener) {
        // Only the cache directory is kept, not the activity itself.
        mCacheDir = activity.getCacheDir();
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL is used; calling execute() with no URL throws inside the try, so
            // the result is null.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // createTempFile picks a unique name, so several downloads never overwrite each
            // other's files.
            File file = File.createTempFile(Constants.JPEG_FILE_PREFIX, Constants.JPEG_FILE_SUFFIX, mCacheDir);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, and each write copies only the bytes that call
            // actually read.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Concatenating with "" keeps a null exception message from reaching the logger as
            // null.
            Log.e("DownloadImage", "" + e.getMessage());
            return null;
        } finally {
            // The connection is released in finally, whether the download succeeded or failed.
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Nothing is reported when the download failed.
     */
    @Override
    protected void onPostExecute(String path) {
        if (path != null && mListener != null)
            mListener.returnImage(path);
    }
}
