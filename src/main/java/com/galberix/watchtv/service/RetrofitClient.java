package com.galberix.watchtv.service;

import android.os.Handler;
import android.os.Looper;

import com.galberix.watchtv.BootApp;
import com.galberix.watchtv.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one ApiService of the app, for the server that the base_url string names.
 */
public class RetrofitClient {
    private static ApiService api;

    public static synchronized ApiService getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(BootApp.getInstance().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers on the main thread, as Retrofit gives them on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }
}
