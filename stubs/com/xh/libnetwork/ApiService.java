// Stand-in for the maker's network library (libnetwork): form POSTs with OkHttp. The system
// property xh.api.url, when set, replaces the base url the SDK names.
package com.xh.libnetwork;

import okhttp3.OkHttpClient;

public class ApiService {
    public static final String BASE_URL_PROPERTY = "xh.api.url";
    private static String baseUrl;
    static OkHttpClient client;

    public static void init(String url, OkHttpClient okHttpClient) {
        baseUrl = url;
        client = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    public static Request post(String path) {
        return new Request(System.getProperty(BASE_URL_PROPERTY, baseUrl) + path);
    }
}
