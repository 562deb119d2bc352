package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Fast Android Networking's request (com.androidnetworking.common.ANRequest) and its
 * POST and download builders, which no registry here serves. Each request runs on a worker thread
 * over HttpURLConnection and its listener is called on the main looper: a POST sends its form
 * fields (or its string body) and hands the answer, parsed as a JSON object, to onResponse; a
 * download writes the answer to the asked folder and file name. A connection failure, an HTTP
 * error status or an answer that is not a JSON object goes to onError as an {@link ANError}.
 * Tag and priority are accepted and not used.
 */
public class ANRequest {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AndroidNetworking");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private final String contentType;
    private final byte[] body;
    private final File destination;

    private ANRequest(String url, String contentType, byte[] body, File destination) {
        this.url = url;
        this.contentType = contentType;
        this.body = body;
        this.destination = destination;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        WORKERS.execute(() -> {
            try {
                String answer = new String(readAll(open()), StandardCharsets.UTF_8);
                final JSONObject response;
                try {
                    response = new JSONObject(answer);
                } catch (JSONException e) {
                    throw new ANError("parseError: " + e.getMessage(), e);
                }
                onMainThread(() -> listener.onResponse(response));
            } catch (final ANError error) {
                onMainThread(() -> listener.onError(error));
            }
        });
    }

    public void startDownload(final DownloadListener listener) {
        WORKERS.execute(() -> {
            try {
                File dir = destination.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (InputStream in = open(); OutputStream out = new FileOutputStream(destination)) {
                    copy(in, out);
                } catch (IOException e) {
                    destination.delete();
                    throw new ANError("connectionError: " + e, e);
                }
                onMainThread(listener::onDownloadComplete);
            } catch (final ANError error) {
                onMainThread(() -> listener.onError(error));
            }
        });
    }

    private static void onMainThread(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Sends the request and answers the body's stream, or throws for a failure or an error status. */
    private InputStream open() throws ANError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                InputStream errorStream = connection.getErrorStream();
                String errorBody = errorStream == null ? ""
                        : new String(readAll(errorStream), StandardCharsets.UTF_8);
                // The library's ANError carries the status and body in its own fields; this stub
                // puts both only into the message.
                throw new ANError("responseFromServerError: HTTP " + status + " " + errorBody);
            }
            return connection.getInputStream();
        } catch (IOException | RuntimeException e) {
            throw new ANError("connectionError: " + e, e);
        }
    }

    private static byte[] readAll(InputStream in) throws ANError {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
        } catch (IOException e) {
            throw new ANError("connectionError: " + e, e);
        }
        return bytes.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** Builds a POST with form fields, or with a plain string body when one is given. */
    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private String stringBody;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder addStringBody(String body) {
            stringBody = body;
            return this;
        }

        /**
         * The library keeps the tag so requests can be cancelled by it; this stub drops it, so
         * nothing can be cancelled.
         */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            if (stringBody != null) {
                return new ANRequest(url, "text/plain; charset=utf-8",
                        stringBody.getBytes(StandardCharsets.UTF_8), null);
            }
            StringBuilder form = new StringBuilder();
            try {
                for (Map.Entry<String, String> field : bodyParameters.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return new ANRequest(url, "application/x-www-form-urlencoded; charset=utf-8",
                    form.toString().getBytes(StandardCharsets.UTF_8), null);
        }
    }

    /** Builds a GET whose answer is written to dirPath/fileName. */
    public static class DownloadBuilder {
        private final String url;
        private final File destination;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.destination = new File(dirPath, fileName);
        }

        public ANRequest build() {
            return new ANRequest(url, null, null, destination);
        }
    }
}
