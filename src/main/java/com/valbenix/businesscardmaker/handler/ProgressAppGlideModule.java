/*
 * Plugs OkHttp into Glide and reports download progress per url. registerComponents builds an
 * OkHttp client whose network interceptor wraps every response body in ProgressResponseBody.
 * Reading from that body calls update with the running byte count. update looks up the listener
 * registered under the exact request url and throttles the reports to the listener's granularity.
 * Both maps are static and concurrent, because reads happen on Glide's threads while listeners are
 * added and removed from elsewhere.
 */
package com.valbenix.businesscardmaker.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.module.GlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * The app's Glide module: Glide fetches urls through OkHttp, and the listener registered for a url
 * hears how many bytes of it have arrived. Registered in the manifest (meta-data value
 * "GlideModule"), since the build runs no annotation processor.
 */
public class ProgressAppGlideModule extends AppGlideModule implements GlideModule {

    public interface ProgressListener {
        void onProgress(long bytesRead, long expectedLength);

        float getGranularityPercentage();
    }

    /**
     * Keyed by the url string as OkHttp prints the request url, so the key given to addListener
     * must match that text exactly.
     */
    private static final Map<String, ProgressListener> listeners = new ConcurrentHashMap<>();
    /**
     * Last percentage reported per url, used for throttling. Cleared only by removeListener.
     */
    private static final Map<String, Long> reportedPercentages = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                String url = chain.request().url().toString();
                // The body is wrapped after the response arrives, so progress counts body bytes
                // only, not headers.
                return response.newBuilder().body(new ProgressResponseBody(url, response.body())).build();
            }
        }).build();
        // replace makes every GlideUrl load go through this client, so each network image passes
        // the interceptor.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    public static void addListener(String url, ProgressListener listener) {
        listeners.put(url, listener);
    }

    public static void removeListener(String url) {
        listeners.remove(url);
        // Clearing the last reported percentage too lets a later load of the same url start
        // reporting from zero.
        reportedPercentages.remove(url);
    }

    /**
     * Passes progress on, on the main thread, each time it has grown by the listener's
     * granularity (in percent) since the last report, and at the end.
     */
    private static void update(String url, final long bytesRead, final long expectedLength) {
        final ProgressListener listener = listeners.get(url);
        // No listener, or an unknown length (contentLength is -1 when the server sends none),
        // means nothing is reported, since a percentage cannot be formed.
        if (listener == null || expectedLength <= 0) {
            return;
        }
        long percentage = 100 * bytesRead / expectedLength;
        Long reported = reportedPercentages.get(url);
        // The first read always reports. Later reads report once the gain reaches the granularity,
        // or at the last byte. Example: granularity 5 with 10 reported: 14 is skipped, 15 is
        // posted.
        if (reported != null && percentage - reported < listener.getGranularityPercentage() && bytesRead < expectedLength) {
            return;
        }
        reportedPercentages.put(url, percentage);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(bytesRead, expectedLength);
            }
        });
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        /**
         * Created once on first use, so repeated source() calls share one stream and one running
         * byte count.
         */
        private BufferedSource source;

        ProgressResponseBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long bytesRead;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // -1 marks end of stream and is passed through without counting.
                        if (read != -1) {
                            bytesRead += read;
                            // bytesRead is the total so far, not this chunk, which is what update
                            // compares with the content length.
                            update(url, bytesRead, body.contentLength());
                        }
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
