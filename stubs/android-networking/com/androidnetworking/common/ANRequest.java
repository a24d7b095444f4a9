// Stand-in for Fast Android Networking (com.androidnetworking, not served): a download request run by OkHttp 3.
// The body is written to dirPath/fileName; listeners are called on the main looper (progress on the network
// thread). A bad address or an HTTP status outside 2xx reports onError.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;
        private OkHttpClient client;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * The tag only becomes the OkHttp request tag; unlike the library, where requests can be
         * cancelled by tag, this stub offers no cancel.
         */
        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Stored but never read: startDownload enqueues straight on OkHttp, so priority has no
         * effect here, unlike the library, which orders queued requests by it.
         */
        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    private final DownloadBuilder builder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private DownloadProgressListener progressListener;

    private ANRequest(DownloadBuilder builder) {
        this.builder = builder;
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
    }

    public void startDownload(final DownloadListener listener) {
        HttpUrl httpUrl = HttpUrl.parse(builder.url);
        if (httpUrl == null) {
            main.post(() -> listener.onError(new ANError("bad url: " + builder.url, 0, null)));
            return;
        }
        OkHttpClient client = builder.client != null ? builder.client : new OkHttpClient();
        Request request = new Request.Builder().url(httpUrl).tag(builder.tag).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(String.valueOf(e.getMessage()), 0, e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        final int code = response.code();
                        main.post(() -> listener.onError(new ANError("HTTP " + code, code, null)));
                        return;
                    }
                    File dir = new File(builder.dirPath);
                    dir.mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, builder.fileName))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (progressListener != null) progressListener.onProgress(done, total);
                        }
                    }
                    main.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    main.post(() -> listener.onError(new ANError(String.valueOf(e.getMessage()), 0, e)));
                }
            }
        });
    }
}
