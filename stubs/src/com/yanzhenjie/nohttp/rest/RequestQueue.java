// Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest.RequestQueue): runs requests with HttpURLConnection, calls back on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yanzhenjie.nohttp.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    // Characters a URL carries as they are: unreserved and reserved ones (RFC 3986).
    private static final String URL_CHARS = "-._~:/?#[]@!$&'()*+,;=";

    private final ExecutorService executor;

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final SimpleResponseListener<T> listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                int code = -1;
                byte[] body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(request.url)).openConnection();
                    conn.setRequestMethod(request.method.name());
                    code = conn.getResponseCode();
                    body = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    conn.disconnect();
                } catch (IOException e) {
                    if (Logger.debug) Log.d(Logger.tag, request.url, e);
                }
                if (Logger.debug) Log.d(Logger.tag, request.method + " " + request.url + " -> " + code);
                final boolean succeed = code >= 200 && code < 300;
                // Unlike NoHttp, a failed connection still reaches parseResponse, with a null
                // body, and onFailed gets no exception, only that result.
                final Response<T> response = new Response<>(request.parseResponse(body));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeed) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    public void stop() {
        executor.shutdownNow();
    }

    // Percent-encodes (UTF-8) what a URL cannot carry; keeps existing %XX escapes and reserved characters.
    static String encodeUrl(String url) {
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            boolean escape = b == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
            if (escape || (b < 0x80 && (Character.isLetterOrDigit(b) || URL_CHARS.indexOf(b) >= 0))) {
                sb.append((char) b);
            } else {
                sb.append(String.format("%%%02X", b));
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
