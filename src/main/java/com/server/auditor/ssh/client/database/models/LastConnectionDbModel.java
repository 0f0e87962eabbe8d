/*
 * Represents one connection attempt as a table row. The ActiveConnection constructor snapshots a
 * live session: host id, host, type name, the port and username taken from the properties that
 * match the type, the status name, the error and the current time formatted by DateUtils.
 * LastConnectionDBAdapter inserts the result of toContentValues. Reading back goes through the
 * no-argument constructor and the setters. Type and status are kept as enum names, so readers get
 * strings, not enums.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.utils.DateUtils;

import java.util.Date;

/**
 * A row of the last-connection table: one connection attempt, successful or not.
 */
public class LastConnectionDbModel {

    private long mIdInDatabase;
    private Long mHostId;
    private String mHost;
    private Integer mPort;
    private String mUsername;
    private String mType;
    private String mStatus;
    private String mErrorMessage;
    private String mDate;

    public LastConnectionDbModel() {
    }

    /**
     * The attempt of this connection, dated now.
     */
    public LastConnectionDbModel(ActiveConnection connection) {
        // getHostId is the stored host the session came from, not the session id.
        mHostId = connection.getHostId();
        mHost = connection.getHost();
        ConnectionType type = connection.getType();
        mType = type != null ? type.name() : null;
        ConnectionProperties properties = null;
        // Only the properties of the connection's own type are used, so an ssh connection that
        // also has Telnet properties records the SSH port and user. Any other type, or missing
        // properties, leaves port and username null.
        if (type == ConnectionType.ssh && connection.getSshProperties() != null) {
            mPort = connection.getSshProperties().getPort();
            properties = connection.getSshProperties();
        } else if (type == ConnectionType.telnet && connection.getTelnetProperties() != null) {
            mPort = connection.getTelnetProperties().getPort();
            properties = connection.getTelnetProperties();
        }
        // An identity whose username is null still leaves mUsername null.
        if (properties != null && properties.getIdentity() != null) {
            mUsername = properties.getIdentity().getUsername();
        }
        mStatus = connection.getConnectionStatus() != null ? connection.getConnectionStatus().name() : null;
        mErrorMessage = connection.getErrorMessage();
        // Dated when the model is built, not when it is inserted, so a model saved later keeps the
        // earlier time.
        mDate = DateUtils.formatDate(new Date());
    }

    /**
     * The id is left out, so each insert gets a new row id.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DbHelper.LAST_CONNECTION_HOST_ID, mHostId);
        values.put(DbHelper.LAST_CONNECTION_HOST, mHost);
        values.put(DbHelper.LAST_CONNECTION_PORT, mPort);
        values.put(DbHelper.LAST_CONNECTION_USERNAME, mUsername);
        values.put(DbHelper.LAST_CONNECTION_TYPE, mType);
        values.put(DbHelper.LAST_CONNECTION_STATUS, mStatus);
        values.put(DbHelper.LAST_CONNECTION_ERROR, mErrorMessage);
        values.put(DbHelper.LAST_CONNECTION_DATE, mDate);
        return values;
    }

    public long getIdInDatabase() {
        return mIdInDatabase;
    }

    public void setIdInDatabase(long idInDatabase) {
        mIdInDatabase = idInDatabase;
    }

    public Long getHostId() {
        return mHostId;
    }

    public void setHostId(Long hostId) {
        mHostId = hostId;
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

    /**
     * The ConnectionType name.
     */
    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * The ConnectionStatus name at the time of the record.
     */
    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }
}
