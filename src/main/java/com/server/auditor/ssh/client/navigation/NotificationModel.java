/*
 * Gson maps one element of the stored JSON array onto these fields through the SerializedName
 * keys, which link the lowercase JSON names to the m-prefixed fields. The class has only getters,
 * so its values do not change through this code after creation.
 */
package com.server.auditor.ssh.client.navigation;

import com.google.gson.annotations.SerializedName;

/**
 * One notification as the app keeps it (see PrefsNotificationRepository for the stored JSON).
 */
public class NotificationModel {

    /**
     * When the JSON has no "id" key, Gson skips the field and it keeps its default of 0.
     */
    @SerializedName("id")
    private long mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    // Seconds since the epoch.
    @SerializedName("timestamp")
    private long mTimestamp;

    /**
     * When the JSON has no "action" key, Gson skips it and this stays null.
     */
    @SerializedName("action")
    private String mAction;

    public NotificationModel(long id, String title, String message, long timestamp, String action) {
        mId = id;
        mTitle = title;
        mMessage = message;
        mTimestamp = timestamp;
        mAction = action;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getAction() {
        return mAction;
    }
}
