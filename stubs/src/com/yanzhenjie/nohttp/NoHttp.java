// Stand-in for NoHttp's entry point (com.yanzhenjie.nohttp.NoHttp): plain HttpURLConnection underneath.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {

    public static void initialize(Context context) {
        // Nothing to set up: HttpURLConnection needs no context.
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }
}
