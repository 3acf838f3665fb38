/*
 * Sends form-encoded POST requests through one lazily built OkHttpClient with 15-second connect
 * and read timeouts. post turns the params map into a form body, logs the request and enqueues it.
 * Each OkHttp callback then moves to the main looper through a Handler before calling the
 * EyouCallBack, and always passes id 0. Any reply that has a body, whatever its status code, goes
 * to onResponse. A transport error, or a failure while reading the body, goes to onError.
 */
package com.zalbezo.tool;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts of the platform SDK. Any HTTP reply goes to onResponse with its body, transport
 * errors to onError; both on the main thread.
 */
public class EyouHttpUtil {
    private static OkHttpClient client;

    /**
     * The method is synchronized, so concurrent first calls build only one client, and every
     * request shares its connection pool.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void post(String url, Map<String, String> params, final EyouCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, not as the text "null". A null params
                // map sends an empty form.
                body.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        LogUtil.d("post " + url + " " + params);
        // The Handler is bound to the main looper here, so post may be called from any thread and
        // callbacks still arrive on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onError(call, e, 0);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final String text;
                try {
                    // A failure while reading the body goes through the same onFailure path, so
                    // the caller sees onError. On that path the finally block still closes the
                    // response after onFailure has run.
                    text = response.body().string();
                } catch (final IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onResponse(text, 0);
                        }
                    }
                });
            }
        });
    }
}
