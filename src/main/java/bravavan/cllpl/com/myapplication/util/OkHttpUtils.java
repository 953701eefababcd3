/*
 * Both GET helpers send through the client of one lazily created instance, so every call shares
 * its settings and connection pool. oKHttpGet only enqueues the call, and its callback runs on an
 * OkHttp worker thread. doGet reads the whole body on that thread, then posts either the text or
 * the failure to the main looper. Any status code reaches onResponse.
 */
package bravavan.cllpl.com.myapplication.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared OkHttpClient. doGet answers on the main thread; oKHttpGet on OkHttp's thread.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static void oKHttpGet(String url, Callback callback) {
        getInstance().client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public void doGet(String url, OkCallback callback) {
        oKHttpGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread, because reading it can still do
                // network I/O.
                String json = response.body().string();
                handler.post(() -> callback.onResponse(json));
            }
        });
    }

    public interface OkCallback {
        void onFailure(Exception e);

        void onResponse(String json);
    }
}
