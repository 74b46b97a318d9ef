package com.ralsarix.multipurposeapp.webservices.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the backend. The base URL is the system property "backend.url" (default
 * http://localhost:1337/parse/) or the one given to setBaseUrl.
 */
public class RestClient {

    /**
     * Read once, when the class loads.
     */
    private static String baseUrl = System.getProperty("backend.url", "http://localhost:1337/parse/");
    private static ApiInterface restClient;

    public static synchronized void setBaseUrl(String url) {
        // Retrofit requires a base URL ending in "/". For example, ".../parse" becomes
        // ".../parse/".
        baseUrl = url.endsWith("/") ? url : url + "/";
        // Drops the cached client so the next getRestClient builds one with the new URL.
        restClient = null;
    }

    /**
     * Synchronized so only one client is built, even when the first calls race.
     */
    public static synchronized ApiInterface getRestClient() {
        if (restClient == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Form fields (the String-argument calls) travel as a JSON object, like the maps.
                    Request request = chain.request();
                    // Only form bodies are rewritten. @Body maps and file uploads go out
                    // unchanged.
                    if (request.body() instanceof FormBody) {
                        FormBody form = (FormBody) request.body();
                        JsonObject json = new JsonObject();
                        for (int i = 0; i < form.size(); i++)
                            json.addProperty(form.name(i), form.value(i));
                        request = request.newBuilder().post(RequestBody.create(
                                MediaType.parse("application/json; charset=UTF-8"), json.toString())).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
            // Callbacks touch views, so they are posted to the main looper.
            final Handler mainThread = new Handler(Looper.getMainLooper());
            // Answers arrive on the main thread, as Retrofit does on a device.
            restClient = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainThread.post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create()).build().create(ApiInterface.class);
        }
        return restClient;
    }

    /** The client for file uploads (apiUploadFile); the same backend. */
    public static ApiInterface getRestImageClient() {
        // Returns the same instance and base URL as getRestClient.
        return getRestClient();
    }
}
