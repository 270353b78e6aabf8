/*
 * Holds one process-wide NoHttp request queue, created with a size of 5 on first use, and passes
 * each request with its listener into it until stop is called.
 */
package com.syrenor.video.net;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

public class OkhttpClient {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile OkhttpClient instance;
    private  RequestQueue queue;

    public static OkhttpClient getInstance() {
        if (instance == null){
            synchronized (OkhttpClient.class){
                if (instance == null){
                    instance = new OkhttpClient();
                }
            }
        }
        return instance;
    }

    private OkhttpClient(){
        queue = NoHttp.newRequestQueue(5);
    }

    public <T> void request(int what, Request<T> request, SimpleResponseListener<T> responseListener) {
        queue.add(what, request, responseListener);
    }

    public void stop() {
        queue.stop();
    }
}
