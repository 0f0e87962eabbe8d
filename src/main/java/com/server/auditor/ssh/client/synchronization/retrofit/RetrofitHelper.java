package com.server.auditor.ssh.client.synchronization.retrofit;

import android.content.SharedPreferences;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.network.auth.AuthRestInterface;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the REST interfaces (Retrofit over OkHttp, JSON through Gson).
 * <p>
 * The API base URL is the preference {@value #API_BASE_URL_KEY} when set, else the string resource
 * {@code api_base_url} (the team-invite stand-in server on 127.0.0.1).
 */
public final class RetrofitHelper {

    public static final String API_BASE_URL_KEY = "api_base_url";

    private RetrofitHelper() {
    }

    public static SyncRestInterface getAuthSyncRestInterface(AuthRestInterface authentication) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String authorization = authentication.getAuthorizationHeader();
                    if (authorization != null) {
                        request = request.newBuilder().header("Authorization", authorization).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(getApiBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SyncRestInterface.class);
    }

    public static String getApiBaseUrl() {
        SharedPreferences preferences = AppServices.getInstance().getPreferences();
        String url = preferences.getString(API_BASE_URL_KEY, null);
        if (url == null || url.isEmpty()) {
            url = TermiusApplication.getInstance().getString(R.string.api_base_url);
        }
        // Retrofit needs the base URL to end with a slash.
        return url.endsWith("/") ? url : url + "/";
    }
}
