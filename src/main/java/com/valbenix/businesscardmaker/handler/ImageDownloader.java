/*
 * Downloads a list of urls to files in a folder and reports back on the main thread. One
 * process-wide instance owns a single-thread executor, so tasks run one at a time in submission
 * order, and each task's urls run in list order. The background thread fills a list of local
 * paths. It then posts either onDownloadSuccess with the task and all the paths, or
 * onDownloadFailed with the first IOException's message, never both.
 */
package com.valbenix.businesscardmaker.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads every url of a task, one after the other off the main thread, into the task's folder
 * (file name = last url segment), then calls back on the main thread with the local paths in the
 * order of the urls, or with the first error.
 */
public class ImageDownloader {

    /**
     * Shared instance; getInstance ignores its context argument.
     */
    private static ImageDownloader instance;

    /**
     * One worker thread, so two tasks never write at the same time and a later task waits for
     * earlier ones.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts the callbacks to the main thread, so they may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    public void download(final DownloadTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<>();
                try {
                    // The first failing url stops the loop; files already saved for earlier urls
                    // stay on disk.
                    for (String url : task.urls) {
                        paths.add(save(url, task.destDir));
                    }
                } catch (IOException e) {
                    // e.getMessage() may be null, in which case the error's text is null too.
                    final DownloadError error = new DownloadError(e.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.callback.onDownloadFailed(error);
                        }
                    });
                    return;
                }
                // Posted only after every url saved, so paths has one entry per url, in the same
                // order.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.callback.onDownloadSuccess(task, paths);
                    }
                });
            }
        });
    }

    private static String save(String url, String destDir) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, redirects included, is turned into an IOException with
            // the url and code, which fails the whole task.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            }
            File file = new File(destDir, url.substring(url.lastIndexOf('/') + 1));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getPath();
        } finally {
            // Runs on success and on failure, releasing the connection either way.
            connection.disconnect();
        }
    }

    public enum DownloadType {
        DOWNLOAD
    }

    /**
     * Carries only the message of the IOException that stopped the task.
     */
    public static class DownloadError {
        private final String message;

        DownloadError(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return message;
        }
    }

    public interface DownloadCallback {
        void onDownloadFailed(DownloadError error);

        void onDownloadSuccess(DownloadTask task, ArrayList<String> paths);
    }

    /**
     * Holds the urls, target folder and callback that download reads on the worker thread. The
     * owner and type arguments are not stored.
     */
    public static class DownloadTask {
        private final ArrayList<String> urls;
        private final String destDir;
        private final DownloadCallback callback;

        public DownloadTask(Object owner, DownloadType type, ArrayList<String> urls, String destDir, DownloadCallback callback) {
            this.urls = urls;
            this.destDir = destDir;
            this.callback = callback;
        }
    }
}
