// Stand-in for xUtils 2's HttpHandler (not served by any registry): the running request, which cancel() stops.
package com.lidroid.xutils.http;

import okhttp3.Call;

public class HttpHandler<T> {

    private final Call call;

    /**
     * call is null when the request could not be made; cancel() then does nothing.
     */
    public HttpHandler(Call call) {
        this.call = call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
