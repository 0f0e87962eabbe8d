package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.os.models.OsModelType;

import java.util.List;

/**
 * The copy of a connection that a live session uses. Its id is the session id (set by the session
 * layer); its host id is the stored host it came from. It also carries what the session learned:
 * status, error, OS and history.
 */
public class ActiveConnection extends Connection {

    private ConnectionStatus mConnectionStatus;
    private OsModelType mOsModelType;
    private List<String> mHistoryCommands;
    private String mErrorMessage;

    public ActiveConnection(Connection connection) {
        super(connection);
        // getHostId() of a Host is its own id, so the link to the stored host is kept
        setHostId(connection.getHostId());
        if (connection instanceof ActiveConnection) {
            ActiveConnection other = (ActiveConnection) connection;
            mConnectionStatus = other.mConnectionStatus;
            mOsModelType = other.mOsModelType;
            mHistoryCommands = other.mHistoryCommands;
            mErrorMessage = other.mErrorMessage;
        }
    }

    @Override
    public ActiveConnection cloneConnection() {
        return new ActiveConnection(this);
    }

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        mConnectionStatus = connectionStatus;
    }

    public OsModelType getOsModelType() {
        return mOsModelType;
    }

    public void setOsModelType(OsModelType osModelType) {
        mOsModelType = osModelType;
    }

    public List<String> getHistoryCommands() {
        return mHistoryCommands;
    }

    public void setHistoryCommands(List<String> historyCommands) {
        mHistoryCommands = historyCommands;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
