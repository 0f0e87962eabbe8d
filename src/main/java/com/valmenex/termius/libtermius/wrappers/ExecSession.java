/*
 * Exec-type session built on an ExecSessionTransport. The constructor registers a listener on the
 * transport. That listener passes metadata, connect, disconnect and failure events on to the
 * BaseSession notify methods, which reach any session-state listener. getOSType and
 * getHistoryCommands read straight from the transport.
 */
package com.valmenex.termius.libtermius.wrappers;

import java.util.List;

import terminal.emulator.core.session.common.base.BaseSession;
import terminal.emulator.core.session.common.type.SessionType;
import terminal.emulator.core.transport.connection.os.OsType;
import terminal.emulator.core.transport.connection.state.listener.OnExecSessionTransportStateChangedListener;

public class ExecSession extends BaseSession<ExecSessionTransport> {

    public ExecSession(ExecSessionTransport transport) {
        super(SessionType.Exec, transport);
        this.mTransport = transport;
        // Field initializers run after super() and before this body, so the listener registered
        // here is already set.
        mTransport.setOnExecSessionTransportStateChangedListerner(mOnExecSessionTransportStateChanged);
    }

    private OnExecSessionTransportStateChangedListener mOnExecSessionTransportStateChanged = new OnExecSessionTransportStateChangedListener() {

        @Override
        public void onMetaData() {
            notifyOnMetadataUpdate();
        }

        @Override
        public void onConnected() {
            notifyOnConnect();
        }

        @Override
        public void onDisconnected() {
            notifyOnDisconnect();
        }

        @Override
        public void onFail(Exception ex) {
            // The failure message goes to the session log before listeners are told, so a failure
            // handler that reads the log sees it.
            getSessionLogger().log(ex.getMessage());

            notifyFailed(ex);
        }
    };

    public OsType getOSType() {
        return mTransport.getOSType();
    }

    @Override
    protected void onConnectProcessingFailed(Exception e) {
        // Failures in connect processing take the same path as transport failures, so they are
        // logged and reported the same way.
        mOnExecSessionTransportStateChanged.onFail(e);
    }

    @Override
    protected void onConnectProcessingSuccessful() {

    }

    @Override
    protected void onDisconnectProcessingSuccessful() {

    }

    public List<String> getHistoryCommands() {
        return mTransport.getHistoryCommands();
    }

}
