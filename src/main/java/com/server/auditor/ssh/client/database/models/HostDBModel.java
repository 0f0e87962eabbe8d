/*
 * Holds one host row. HostDBAdapter fills it from a cursor through the setters and writes it back
 * through toContentValues, which maps each field to its DbHelper column. The id is kept out of
 * those values so the adapter decides when it goes into the row. Port and group id are boxed so
 * they can be stored as SQL null, while the use counter and the shared flag are primitives and
 * always carry a value.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.os.models.OsModelType;

/**
 * A row of the host table.
 */
public class HostDBModel {

    /**
     * 0 until the adapter stores a row id here; HostDBAdapter.putItem treats only a positive value
     * as an existing row.
     */
    private long mIdInDatabase;
    private String mTitle;
    private String mHost;
    private Integer mPort;
    private String mUsername;
    private int mUseCounter;
    private String mRecentConnectionDate;
    private String mInteractionDate;
    private OsModelType mOsModelType;
    /**
     * Written as 1 or 0; the adapter reads a null column back as false.
     */
    private boolean mShared;
    private Long mGroupId;

    public HostDBModel() {
    }

    /**
     * Leaves the id at 0, so HostDBAdapter.putItem inserts the model as a new row. The counter
     * starts at 0, shared at false, and the remaining fields at null.
     */
    public HostDBModel(String title, String host, Integer port, String username) {
        mTitle = title;
        mHost = host;
        mPort = port;
        mUsername = username;
    }

    /**
     * Every column but the id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DbHelper.HOST_TITLE, mTitle);
        values.put(DbHelper.HOST_ADDRESS, mHost);
        values.put(DbHelper.HOST_PORT, mPort);
        values.put(DbHelper.HOST_USERNAME, mUsername);
        values.put(DbHelper.HOST_USE_COUNTER, mUseCounter);
        values.put(DbHelper.HOST_RECENT_CONNECTION_DATE, mRecentConnectionDate);
        values.put(DbHelper.HOST_INTERACTION_DATE, mInteractionDate);
        // The constant's name() is stored and the adapter maps it back with OsModelType.fromName,
        // so stored values depend on the enum constant names.
        values.put(DbHelper.HOST_OS_MODEL_TYPE, mOsModelType != null ? mOsModelType.name() : null);
        values.put(DbHelper.HOST_IS_SHARED, mShared ? 1 : 0);
        // A null group id is written as SQL null.
        values.put(DbHelper.HOST_GROUP_ID, mGroupId);
        return values;
    }

    public long getIdInDatabase() {
        return mIdInDatabase;
    }

    public void setIdInDatabase(long idInDatabase) {
        mIdInDatabase = idInDatabase;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public Integer getPort() {
        return mPort;
    }

    public void setPort(Integer port) {
        mPort = port;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public int getUseCounter() {
        return mUseCounter;
    }

    public void setUseCounter(int useCounter) {
        mUseCounter = useCounter;
    }

    public String getRecentConnectionDate() {
        return mRecentConnectionDate;
    }

    public void setRecentConnectionDate(String recentConnectionDate) {
        mRecentConnectionDate = recentConnectionDate;
    }

    public String getInteractionDate() {
        return mInteractionDate;
    }

    public void setInteractionDate(String interactionDate) {
        mInteractionDate = interactionDate;
    }

    public OsModelType getOsModelType() {
        return mOsModelType;
    }

    public void setOsModelType(OsModelType osModelType) {
        mOsModelType = osModelType;
    }

    public boolean isShared() {
        return mShared;
    }

    public void setShared(boolean shared) {
        mShared = shared;
    }

    public void setGroupId(Long groupId) {
        mGroupId = groupId;
    }
}
