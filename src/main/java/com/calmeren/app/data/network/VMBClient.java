/*
 * Builds one Retrofit client for the server and hands out its VMBApi.Service; bodies are read with
 * Gson and calls return RxJava 2 types.
 */
package com.calmeren.app.data.network;

import android.content.Context;

import com.calmeren.ads.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The server's Retrofit client, on the base URL of the string resource vmb_base_url.
 */
public class VMBClient {
    private static VMBClient instance;
    private final VMBApi.Service service;

    /**
     * Runs once, from getInstance, with the application context.
     */
    private VMBClient(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.vmb_base_url))
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        service = retrofit.create(VMBApi.Service.class);
    }

    /**
     * Synchronized so the first callers build only one instance; the context passed on any later
     * call is ignored.
     */
    public static synchronized VMBClient getInstance(Context context) {
        if (instance == null) {
            instance = new VMBClient(context.getApplicationContext());
        }
        return instance;
    }

    public VMBApi.Service getService() {
        return service;
    }
}
