// Stand-in for NoHttp's SimpleResponseListener (com.yanzhenjie.nohttp.rest.SimpleResponseListener): empty callbacks to override.
package com.yanzhenjie.nohttp.rest;

public class SimpleResponseListener<T> {

    public void onStart(int what) {
    }

    public void onSucceed(int what, Response<T> response) {
    }

    public void onFailed(int what, Response<T> response) {
    }

    public void onFinish(int what) {
    }
}
