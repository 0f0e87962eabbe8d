package com.server.auditor.ssh.client.navigation;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.Flow;

/**
 * Reads the notifications the app keeps in its preferences.
 * <p>
 * Key {@value #NOTIFICATIONS_KEY}: a string holding a JSON array, read with Gson, for example
 * <pre>
 * [{"id": 1, "title": "Welcome", "message": "Thanks for trying the app", "timestamp": 1700000000, "action": "open"}]
 * </pre>
 * {@code timestamp} is in seconds since the epoch; {@code action} may be missing. A missing key or
 * text that is not such an array gives an empty list.
 */
public class PrefsNotificationRepository implements NotificationRepository {

    public static final String NOTIFICATIONS_KEY = "notifications";

    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    public PrefsNotificationRepository(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * Each call reads the preference again, so a refresh sees what was stored since.
     */
    @Override
    public Flow<List<NotificationModel>> getNotifications() {
        return FlowKt.flowOf(readNotifications());
    }

    private List<NotificationModel> readNotifications() {
        String json = mPreferences.getString(NOTIFICATIONS_KEY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            NotificationModel[] models = mGson.fromJson(json, NotificationModel[].class);
            List<NotificationModel> notifications = new ArrayList<>();
            if (models != null) {
                for (NotificationModel model : models) {
                    if (model != null) {
                        notifications.add(model);
                    }
                }
            }
            return notifications;
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
