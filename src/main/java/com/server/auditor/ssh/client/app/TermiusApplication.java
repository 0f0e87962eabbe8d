package com.server.auditor.ssh.client.app;

import android.app.Application;
import android.content.Context;

import com.server.auditor.ssh.client.utils.analytics.AnalyticsEvents;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

/**
 * The app. It keeps its one instance for the static accessors, sets up analytics and starts the
 * session layer.
 */
public class TermiusApplication extends Application {

    private static TermiusApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // A development build for Android. Tracking stays in its no-op mode: events are still
        // validated and logged here, but nothing is sent to the outside inspector service, which
        // is not part of this app. Validation problems are logged, not thrown.
        AnalyticsEvents.initialize(this, AnalyticsEvents.Environment.DEV, AnalyticsEvents.Platform.ANDROID,
                AnalyticsEvents.AppSource.GOOGLE_PLAY, false, true);
        SessionManager.getInstance();
    }

    public static TermiusApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }
}
