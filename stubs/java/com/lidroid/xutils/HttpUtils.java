// Stand-in for xUtils 2's HttpUtils (not served by any registry): sends GET/POST and downloads over OkHttp on its threads and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpUtils {

    // One client for all requests; it takes the JVM's proxy settings through the default ProxySelector.
    private static final OkHttpClient CLIENT = new OkHttpClient();

    // How often, at most, a download reports its progress.
    private static final long LOADING_INTERVAL_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Nothing is cached, so every request goes to the server whatever the expiry.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currentExpiry) {
        return this;
    }

    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        return send(method, url, null, callBack);
    }

    /**
     * The response body is handed to onSuccess as text; a status outside 2xx goes to onFailure.
     */
    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                    final RequestCallBack<String> callBack) {
        final Call call = start(method, url, params, callBack);
        if (call == null) {
            return new HttpHandler<String>(null);
        }
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(call, callBack, new HttpException(response.code() + " " + response.message()));
                        return;
                    }
                    final String text = response.body().string();
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(text));
                        }
                    });
                } catch (IOException e) {
                    fail(call, callBack, e);
                } finally {
                    response.close();
                }
            }

            @Override
            public void onFailure(Call c, IOException e) {
                fail(call, callBack, e);
            }
        });
        return new HttpHandler<String>(call);
    }

    /**
     * Writes the body of a GET to target, reporting progress through onLoading. The whole file is
     * always fetched again, so autoResume makes no difference.
     */
    public HttpHandler<File> download(String url, final String target, boolean autoResume,
                                      final RequestCallBack<File> callBack) {
        final Call call = start(HttpRequest.HttpMethod.GET, url, null, callBack);
        if (call == null) {
            return new HttpHandler<File>(null);
        }
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call c, Response response) {
                final File file = new File(target);
                try {
                    if (!response.isSuccessful()) {
                        fail(call, callBack, new HttpException(response.code() + " " + response.message()));
                        return;
                    }
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long total = response.body().contentLength();
                    long current = 0;
                    long lastReport = 0;
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            current += count;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= LOADING_INTERVAL_MS) {
                                lastReport = now;
                                loading(call, callBack, total < 0 ? current : total, current);
                            }
                        }
                    } finally {
                        out.close();
                    }
                    loading(call, callBack, current, current);
                    deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    fail(call, callBack, e);
                } finally {
                    response.close();
                }
            }

            @Override
            public void onFailure(Call c, IOException e) {
                fail(call, callBack, e);
            }
        });
        return new HttpHandler<File>(call);
    }

    /**
     * Reports onStart and makes the call, or reports a failure and returns null when the url or
     * the body can't be made into a request.
     */
    private Call start(HttpRequest.HttpMethod method, String url, RequestParams params,
                       final RequestCallBack<?> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        try {
            RequestParams requestParams = params != null ? params : new RequestParams();
            return CLIENT.newCall(requestParams.buildRequest(method, url));
        } catch (IOException e) {
            fail(null, callBack, e);
        } catch (IllegalArgumentException e) {
            fail(null, callBack, e);
        }
        return null;
    }

    private void loading(Call call, final RequestCallBack<?> callBack, final long total, final long current) {
        deliver(call, new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    /**
     * Runs the callback on the main thread unless the call has been cancelled by then.
     */
    private void deliver(final Call call, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    callback.run();
                }
            }
        });
    }

    /**
     * A failure caused by cancel() is reported as onCancelled, any other as onFailure.
     */
    private void fail(final Call call, final RequestCallBack<?> callBack, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) {
                    callBack.onCancelled();
                    return;
                }
                HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                callBack.onFailure(error, error.getMessage());
            }
        });
    }
}
