/*
 * Wraps one shared OkHttp client for two kinds of call. The first is a form-encoded POST to
 * baseUrl plus a path, answered asynchronously and delivered to a CallBackImpl on the main thread.
 * The second is a blocking GET of raw bytes. baseUrl is read on every res call, so changing it
 * affects only later requests.
 */
package com.drarilia.wallpaper.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

public class HttpUtil {
    // settings: the app's server (the stub server) and DetailActivity's geo look-up
    public static String baseUrl = "http://localhost:8080/";
    public static String geoUrl = "https://qifu-api.baidubce.com/ip/local/geo/v1/district";
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Set by req, which returns this for chaining. The callbacks read path when they fire, so
     * calling req again on the same instance before a reply changes the path in the error text.
     */
    private String path;

    public HttpUtil req(String path) {
        this.path = path;
        return this;
    }

    public void res(Map<String, Object> param, CallBackImpl callBack) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Values pass through String.valueOf, so a null value is sent as the text "null".
        for (String key : param.keySet()) form.add(key, String.valueOf(param.get(key)));
        Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(baseUrl + path).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                main.post(() -> callBack.onError(path + ": " + e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read on OkHttp's worker thread, since reading it is blocking I/O.
                // Only the finished string crosses to the main thread.
                String body = response.body().string();
                main.post(() -> {
                    // A non-2xx reply goes to onError with its status code, even though its body
                    // was read.
                    if (response.isSuccessful()) callBack.onSuccess(body);
                    else callBack.onError(path + ": HTTP " + response.code());
                });
            }
        });
    }

    public static byte[] get(String url) throws IOException {
        // This call blocks, so callers run it off the main thread, as DetailFragment and
        // DonwloadSaveImg do.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        // A non-2xx status becomes an IOException, so callers handle it the same way as a network
        // failure.
        if (!response.isSuccessful()) throw new IOException(url + ": HTTP " + response.code());
        return response.body().bytes();
    }

    public abstract static class CallBackImpl {
        public abstract void onSuccess(String result);

        /**
         * By default a failure is only logged under the HttpUtil tag. Subclasses override this to
         * react.
         */
        public void onError(String errorMsg) {
            Log.e("HttpUtil", errorMsg);
        }
    }
}
