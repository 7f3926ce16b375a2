// Stand-in for the okhttputils library, which no registry serves: sends the form as an
// application/x-www-form-urlencoded POST through OkHttp 3 on OkHttp's own threads and
// hands the answer to the callback on the Android main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The library's RequestCall also calls the callback's onBefore and onAfter hooks and passes the id
 * set on the builder; this stub calls only onError or onResponse, always with id 0.
 */
public class RequestCall {

    private static OkHttpClient client;

    private final String url;
    private final Map<String, String> params;

    public RequestCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = new LinkedHashMap<>(params);
    }

    public void execute(final StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String value = param.getValue();
            form.add(param.getKey(), value == null ? "" : value);
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(mainThread, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverError(mainThread, callback, call,
                                new IOException("HTTP " + response.code() + " from " + call.request().url()));
                        return;
                    }
                    final String text = body == null ? "" : body.string();
                    mainThread.post(() -> callback.onResponse(text, 0));
                } catch (IOException e) {
                    deliverError(mainThread, callback, call, e);
                }
            }
        });
    }

    private static void deliverError(Handler mainThread, final StringCallback callback, final Call call, final Exception e) {
        mainThread.post(() -> callback.onError(call, e, 0));
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
