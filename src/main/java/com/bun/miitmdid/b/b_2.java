package com.bun.miitmdid.b;

import android.content.Context;

import androidx.annotation.Keep;

import com.veltevio.sdkf.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@Keep
public class b_2 {
    @Keep
    public String a = null;
    @Keep
    public b_3 b = null;
    @Keep
    public Object c = null;
    @Keep
    public Map<String, String> d = new HashMap<>();
    @Keep
    public Map<String, String> e = new HashMap<>();
    @Keep
    public Map<String, String> f = new HashMap<>();
    @Keep
    public String g = "GET";

    @Keep
    public static boolean h = false;

    // The user agent that every request sends once b(String) has set it.
    private static String i = null;

    @Keep
    public interface b_3 {
        @Keep
        void a(Exception exception, int statusCode, String data);
    }

    @Keep
    public static void b(@NonNull String userAgent) {
        i = userAgent;
        h = true;
    }

    @Keep
    public class c_2 {
        @Keep
        public String a;
        @Keep
        public Exception c;
        @Keep
        public int b;

        /**
         * Stores the body, exception and code exactly as given. Any of them may be null or zero,
         * since nothing here checks them.
         */
        @Keep
        public c_2(String body, Exception exception, int code) {
            this.a = body;
            this.c = exception;
            this.b = code;
        }

        @Keep
        public static Exception a(c_2 response) {
            return response.c;
        }

        @Keep
        public static int b(c_2 response) {
            return response.b;
        }

        @Keep
        public static String c(c_2 response) {
            return response.a;
        }
    }

    @Keep
    public b_2(Context context) {
    }

    // The static a(b_2), b(b_2), c(b_2) and d(b_2) reach the private d(), b(), c() and the callback b.
    @Keep
    public static String a(b_2 request) {
        return request.d();
    }

    @Keep
    public static b_3 d(b_2 request) {
        return request.b;
    }

    @Keep
    public static b_2 a(@NonNull Context context) {
        return new b_2(context);
    }

    /**
     * Sends on a worker thread (as a POST form when g is "POST") and hands the result to the
     * callback.
     */
    @Keep
    public b_2 a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                c_2 response = "POST".equals(g) ? c() : b();
                if (b != null) {
                    b.a(response.c, response.b, response.a);
                }
            }
        }).start();
        return this;
    }

    @Keep
    public b_2 a(b_3 callback) {
        b = callback;
        return this;
    }

    @Keep
    public b_2 a(Object tag) {
        c = tag;
        return this;
    }

    @Keep
    public b_2 a(@NonNull String url) {
        a = url;
        return this;
    }

    /**
     * Adds a request header.
     */
    @Keep
    public b_2 a(@NonNull String key, @NonNull String value) {
        d.put(key, value);
        return this;
    }

    /**
     * Adds request params.
     */
    @Keep
    public b_2 a(Map<String, String> params) {
        e.putAll(params);
        return this;
    }

    /**
     * The url, with the params as its query for GET.
     */
    @Keep
    private String d() {
        if (!"GET".equals(g) || e.isEmpty()) {
            return a;
        }
        return a + (a.contains("?") ? "&" : "?") + e();
    }

    // The params, form-encoded.
    private String e() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : e.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
        return query.toString();
    }

    /**
     * Puts the headers and the user agent on the connection.
     */
    @Keep
    private void a(HttpURLConnection conn) {
        for (Map.Entry<String, String> header : d.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        if (h) {
            conn.setRequestProperty("User-Agent", i);
        }
    }

    /**
     * Sends the request with method g in the calling thread.
     */
    @Keep
    private c_2 b() {
        return a(d(), g, null);
    }

    @Keep
    public static c_2 b(b_2 request) {
        return request.b();
    }

    /**
     * Sends the params as a form body by POST in the calling thread.
     */
    @Keep
    private c_2 c() {
        return a(a, "POST", e());
    }

    @Keep
    public static c_2 c(b_2 request) {
        return request.c();
    }

    // Sends and reads the answer; an exception comes back in the c_2, with no body and code -1.
    private c_2 a(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            a(conn);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            return new c_2(data.toString("UTF-8"), null, code);
        } catch (Exception exception) {
            return new c_2(null, exception, -1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
