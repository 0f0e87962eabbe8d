/*
 * An immutable row model: every field is final, set once in the constructor, and exposed only
 * through getters. The date arrives as a display string, so turning a timestamp into text has to
 * happen before construction.
 */
package com.server.auditor.ssh.client.navigation;

/**
 * A notification ready for the list: the date is already formatted.
 */
public class NotificationItem {

    private final long mId;
    private final String mTitle;
    private final String mMessage;
    private final String mDate;
    private final String mAction;
    /**
     * Not read by NotificationsListView, which inflates the same row layout for every item.
     */
    private final int mViewType;

    public NotificationItem(long id, String title, String message, String date, String action, int viewType) {
        mId = id;
        mTitle = title;
        mMessage = message;
        mDate = date;
        mAction = action;
        mViewType = viewType;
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

    public String getDate() {
        return mDate;
    }

    public String getAction() {
        return mAction;
    }

    public int getViewType() {
        return mViewType;
    }
}
