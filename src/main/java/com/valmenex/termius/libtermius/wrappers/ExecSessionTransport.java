/*
 * Wraps a LibTermiusSshClient built from the SSH options so that one command runs as a session
 * transport. connect() fills in the fallback proxy, hands the command and its listeners to the
 * client, and then starts it. The client's state callbacks, the channel-open handler and the
 * finish hook each go to the state listener when one is set, else to the base class's notify
 * methods. setProxy and the state listener should be set before connect(), because the proxy is
 * read only there.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.valmenex.terminal.transport.ssh.listeners.OnClientStateChangedListener;
import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import java.util.Collections;
import java.util.List;

import terminal.core.lib.transport.model.base.SessionTransport;
import terminal.core.lib.transport.model.base.TransportLogger;
import terminal.emulator.core.session.common.type.SessionType;
import terminal.emulator.core.transport.connection.os.OsType;
import terminal.emulator.core.transport.connection.state.listener.OnExecSessionTransportStateChangedListener;

/**
 * Runs one command over SSH. Connected once the command's channel is open; its output goes to the
 * command's result listener, its failure to the error listener, and when it has finished the
 * transport reports metadata (the exec session then disconnects).
 */
public class ExecSessionTransport extends SessionTransport {

    private final ExecCommand mExecCommand;
    private final SshOptions mSshOptions;
    private final LibTermiusSshClient mClient;
    private Proxy mProxy;
    /**
     * This field is copied to a local before each check, so a listener that another thread
     * replaces cannot pass the null check and then be called as null.
     */
    private volatile OnExecSessionTransportStateChangedListener mOnStateChanged;

    private final OnClientStateChangedListener mOnClientStateChanged =
        new OnClientStateChangedListener() {
            @Override
            public void onConnected() {
                // This only records where the connection went; the connected event comes later
                // from handleConnected, once the command's channel opens.
                recordNetworkTo(mSshOptions.getHost(), mSshOptions.getPort());
            }

            @Override
            public void onDisconnected() {
                OnExecSessionTransportStateChangedListener listener = mOnStateChanged;
                if (listener != null) {
                    listener.onDisconnected();
                } else {
                    notifyOnDisconnected();
                }
            }

            @Override
            public void onFailed(Exception e) {
                OnExecSessionTransportStateChangedListener listener = mOnStateChanged;
                if (listener != null) {
                    listener.onFail(e);
                } else {
                    notifyOnFail(e);
                }
            }
        };

    public ExecSessionTransport(ExecCommand execCommand, SshOptions sshOptions) {
        super(SessionType.Exec);
        mExecCommand = execCommand;
        mSshOptions = sshOptions;
        // The client is created once here and owned by this transport: disconnect() closes it and
        // dispose() releases it.
        mClient = new LibTermiusSshClient(sshOptions);
        mClient.setOnClientStateChangedListener(mOnClientStateChanged);
    }

    /**
     * Used when the options carry no proxy of their own.
     */
    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    public void setOnExecSessionTransportStateChangedListerner(
        OnExecSessionTransportStateChangedListener listener) {
        mOnStateChanged = listener;
    }

    @Override
    public void connect() {
        // The options' own proxy wins, and mProxy only fills the gap; the proxy is written into
        // the SshOptions object given to the constructor.
        if (mSshOptions.getProxyOptions() == null && mProxy != null) {
            mSshOptions.setProxyOptions(SshOptions.toProxyOptions(mProxy));
        }
        // The command is set on every connect, before the client starts. The error listener is
        // passed straight from the command, while results and channel-open go through wrappers
        // around this transport.
        mClient.setExecCommand(mExecCommand.getCommand(), mExecCommand.isRequestPty(),
            new ExecSessionConnectedListener(this), new ExecResultListener(this),
            mExecCommand.getErrorListener(), this::handleFinished);
        mClient.connect();
    }

    /**
     * The command's channel is open.
     */
    public void handleConnected() {
        OnExecSessionTransportStateChangedListener listener = mOnStateChanged;
        if (listener != null) {
            listener.onConnected();
        } else {
            notifyOnConnected();
        }
    }

    /**
     * One result of the command; true when the command's listener accepted it.
     */
    public boolean handleResult(String result) {
        // When the command has no result listener, every result counts as not accepted, so this
        // returns false.
        com.valmenex.terminal.transport.ssh.callbacks.ExecResultListener listener =
            mExecCommand.getResultListener();
        return listener != null && listener.onResult(result);
    }

    /**
     * The client calls this once the command has finished, and it is reported as a metadata
     * update, not as a disconnect.
     */
    private void handleFinished() {
        OnExecSessionTransportStateChangedListener listener = mOnStateChanged;
        if (listener != null) {
            listener.onMetaData();
        } else {
            notifyOnMetadataUpdate();
        }
    }

    /**
     * An exec session neither detects the OS nor reads history, so this returns Unknown, and
     * getHistoryCommands returns an empty list.
     */
    public OsType getOSType() {
        return OsType.Unknown;
    }

    public List<String> getHistoryCommands() {
        return Collections.emptyList();
    }

    @Override
    public void disconnect() throws Exception {
        // This only closes the connection; dispose() is the separate step that releases the
        // client.
        mClient.close();
    }

    @Override
    public void dispose() {
        mClient.dispose();
    }

    @Override
    public TransportLogger getLogger() {
        return mClient.getLogger();
    }

    @Override
    public boolean isConnected() {
        return mClient.isConnected();
    }
}
