// Stand-in for NoHttp's StringRequest (com.yanzhenjie.nohttp.rest.StringRequest): the reply body as a UTF-8 string.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    String parseResponse(byte[] body) {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
