package com.zalrira.purchasing.retroflt;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The server address is a setting: the system property
 * "purchasing.baseUrl", default "http://localhost:8080/" (it must end with "/").
 */
public class BaseRetrofitProvider {

    public static final String BASE_URL_PROPERTY = "purchasing.baseUrl";

    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static BaseRetrofitProvider instance;

    private Retrofit retrofit;

    private BaseRetrofitProvider() {
    }

    public static synchronized BaseRetrofitProvider getInstance() {
        if (instance == null) {
            instance = new BaseRetrofitProvider();
        }
        return instance;
    }

    /**
     * Services return Observable (RxJava2 adapter) or Call; bodies are converted with Gson.
     * Call callbacks run on the main thread, as Retrofit does on Android (on the JVM it would
     * call back on OkHttp's threads).
     * Retrofit is built again when the base URL setting has changed.
     */
    public synchronized <T> T create(Class<T> service) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}
