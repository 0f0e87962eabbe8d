/*
 * Runs a connectivity check on BackgroundExecutor and hands the boolean back through a main-looper
 * Handler, so the callback arrives on the UI thread without blocking it.
 */
package com.server.auditor.ssh.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.server.auditor.ssh.client.app.BackgroundExecutor;
import com.server.auditor.ssh.client.app.TermiusApplication;

/**
 * Checks that need a background thread.
 */
public final class AsyncUtils {

    /**
     * Called once per check, on the main thread.
     */
    public interface NetworkAvailabilityCallback {
        void onResult(boolean isNetworkAvailable);
    }

    private AsyncUtils() {
    }

    /**
     * Asks the connectivity service off the main thread whether a network is connected, then
     * calls back on the main thread.
     */
    public static void checkNetworkAvailability(final NetworkAvailabilityCallback callback) {
        // The application context is captured, not an activity, so the background task holds no UI
        // object.
        final Context context = TermiusApplication.getAppContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        BackgroundExecutor.execute(() -> {
            // Stays false when the service is missing or there is no active network.
            boolean available = false;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                available = info != null && info.isConnected();
            }
            final boolean result = available;
            mainHandler.post(() -> callback.onResult(result));
        });
    }
}
