// Stand-in for the okhttputils library (not served): own code that hands the request to OkHttp 3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests: {@code OkHttpUtils.get().url(u).build().execute(callback)}. The request runs on
 * OkHttp's threads; the callback is called on the main thread.
 */
public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return client;
    }

    /**
     * This builder keeps only a URL, while the okhttputils GetBuilder also takes query parameters,
     * headers and a tag, so any of those calls will not compile against this stub.
     */
    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url);
        }
    }

    public static class RequestCall {
        private final String url;

        RequestCall(String url) {
            this.url = url;
        }

        public void execute(final StringCallback callback) {
            OkHttpClient httpClient = client();
            Request request;
            try {
                request = new Request.Builder().url(url).get().build();
            } catch (RuntimeException e) {
                deliverError(callback, e);
                return;
            }
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(callback, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            deliverError(callback, new IOException("HTTP " + response.code() + " for " + url));
                            return;
                        }
                        final String body = response.body().string();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body);
                            }
                        });
                    } catch (IOException e) {
                        deliverError(callback, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void deliverError(final StringCallback callback, final Exception e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }
}
