/*
 * Builds one shared Retrofit lazily on the first create() and hands out service proxies from it.
 * The base address is fixed when the class loads, so changing the system property later has no
 * effect.
 */
package com.meltenex.basemodule.http.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the app: OkHttp, Gson bodies and RxJava2 Observables, against
 * BASEURL. BASEURL is the server's address without a trailing slash, read once from the system
 * property "pallet.server.url" (default http://127.0.0.1:8080). The signed-in user's token travels
 * in the request body (HttpParam), so no header is added here.
 */
public class RetroAPIFactory {

    public static final String SERVER_URL_PROPERTY = "pallet.server.url";

    public static final String BASEURL = trimSlash(System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1:8080"));

    private static Retrofit retrofit;

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * synchronized so two threads cannot both build a client on first use; every later call
     * returns the same instance.
     */
    private static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            Gson gson = new GsonBuilder().create();
            // Retrofit needs a base URL that ends in "/", so the slash removed by trimSlash is
            // added back here.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASEURL + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <T> T create(Class<T> service) {
        return retrofit().create(service);
    }
}
