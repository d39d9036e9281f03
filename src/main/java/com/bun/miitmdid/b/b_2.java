package com.bun.miitmdid.b;

import android.content.Context;

import androidx.annotation.Keep;

import com.veltevio.sdkf.annotation.NonNull;

import java.net.HttpURLConnection;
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

    @Keep
    public interface b_3 {
        @Keep
        void a(Exception exception, int statusCode, String data);
    }

    @Keep
    public static native void b(@NonNull String userAgent);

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
        public static native Exception a(c_2 response);

        @Keep
        public static native int b(c_2 response);

        @Keep
        public static native String c(c_2 response);
    }

    @Keep
    public b_2(Context context) {
    }

    @Keep
    public static native String a(b_2 request);

    @Keep
    public static native b_3 d(b_2 request);

    @Keep
    public static native b_2 a(@NonNull Context context);

    @Keep
    public native b_2 a();

    @Keep
    public native b_2 a(b_3 callback);

    @Keep
    public native b_2 a(Object tag);

    @Keep
    public native b_2 a(@NonNull String url);

    @Keep
    public native b_2 a(@NonNull String key, @NonNull String value);

    @Keep
    public native b_2 a(Map<String, String> params);

    @Keep
    private native String d();

    @Keep
    private native void a(HttpURLConnection conn);

    @Keep
    private native c_2 b();

    @Keep
    public static native c_2 b(b_2 request);

    @Keep
    private native c_2 c();

    @Keep
    public static native c_2 c(b_2 request);
}
