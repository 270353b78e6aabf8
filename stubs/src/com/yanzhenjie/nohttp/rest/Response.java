// Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest.Response): the parsed reply body.
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
