// Stand-in for NoHttp's Request (com.yanzhenjie.nohttp.rest.Request): a URL, a method and how to turn the reply body into T.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public abstract class Request<T> {

    final String url;
    final RequestMethod method;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    abstract T parseResponse(byte[] body);
}
