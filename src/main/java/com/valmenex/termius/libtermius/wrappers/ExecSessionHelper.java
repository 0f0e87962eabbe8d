/*
 * Starts exec sessions for a Connection and removes them. createExecSession builds SshOptions with
 * a result listener: the passphrase, identity and retry callbacks call createExecSession again,
 * and cancel cleans up storage. For ssh connections it validates and builds a transport creator
 * and a session creator, then hands the session to connectExecSession. That method wires logging
 * and state callbacks and then connects. The shared state is SessionManager's
 * SessionStorageService; while it is null no session work is done, and events go out on the
 * default EventBus.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.valmenex.termius.libtermius.wrappers.arch.ExecCommand;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.connect.creators.session.base.BaseSessionCreator;
import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;
import com.server.auditor.ssh.client.shell.params.SessionParameters;
import com.server.auditor.ssh.client.connection.state.ConnectionStatus;
import com.server.auditor.ssh.client.core.connection.SessionCanceledEvent;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.session.SessionCreatedListener;
import com.server.auditor.ssh.client.session.events.ConnectionLogEvent;
import com.server.auditor.ssh.client.session.events.SessionClosedEvent;
import com.server.auditor.ssh.client.utils.EventBus;

import terminal.emulator.core.session.common.state.listener.OnSessionStateChangedListener;
import terminal.emulator.core.session.common.type.SessionType;
import terminal.emulator.core.transport.connection.logging.listener.OnLogLineReceivedListener;

public final class ExecSessionHelper extends SessionHelper<ExecSession> {

    /**
     * Only the ssh type builds a session; none and both_ssh_telnet prompt for a type, while a null
     * or any other type throws IllegalArgumentException.
     */
    public final void createExecSession(final Connection connection, final ExecCommand initialCommand, final int sessionId, final SessionCreatedListener onSessionCreatedListener, final SessionParameters sessionFactoryParameters, final boolean showConnectionLogs) {
        SshOptions.LibTermiusResultListener libTermiusResultListener = new SshOptions.LibTermiusResultListener() {

            @Override
            public void onCancel() {
                // If a stored session exists, disconnect() is called and its own onDisconnect
                // handler does the cleanup. Only if it throws, or no session is stored, is the
                // entry removed and the active connection marked canceled. SessionCanceledEvent is
                // posted either way, but only while the storage service exists.
                SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
                if (sessionStorageService != null) {
                    ExecSession session = sessionStorageService.execSessions.get(sessionId);
                    if (session != null) {
                        try {
                            session.disconnect();
                        } catch (Exception e) {
                            sessionStorageService.execSessions.remove(sessionId);
                            ActiveConnection activeSessionWithNoSshSession = SessionManager.getInstance().getActiveConnection(sessionId);
                            if (activeSessionWithNoSshSession != null) {
                                activeSessionWithNoSshSession.setConnectionStatus(ConnectionStatus.canceled);
                                sessionStorageService.getTerminalSessionHelper().removeTerminalSession(sessionId, true);
                            }
                        }
                    } else {
                        sessionStorageService.execSessions.remove(sessionId);
                        ActiveConnection activeSessionWithNoSshSession = SessionManager.getInstance().getActiveConnection(sessionId);
                        if (activeSessionWithNoSshSession != null) {
                            activeSessionWithNoSshSession.setConnectionStatus(ConnectionStatus.canceled);
                            sessionStorageService.getTerminalSessionHelper().removeTerminalSession(sessionId, true);
                        }
                    }
                    EventBus.getDefault().post(new SessionCanceledEvent());
                }
            }

            @Override
            public void onChainConnected(Integer chainSessionId, int chainConnectionPosition) {
            }

            @Override
            public void onConnectionTypeSelected(ConnectionType connectionType, boolean shouldSave) {
            }

            @Override
            public void onSetPassphrase(String passphrase) {
                // The passphrase is set on the key of a new ActiveConnection built from
                // cloneConnection(). A connection with no key is treated as a cancel.
                ActiveConnection updatedConnection = new ActiveConnection(connection.cloneConnection());
                SshKeyDBModel safeSshKey = updatedConnection.getSafeSshProperties().getSshKey();
                if (safeSshKey != null) {
                    safeSshKey.setPassphrase(passphrase);
                    createExecSession(updatedConnection, initialCommand, sessionId, onSessionCreatedListener, sessionFactoryParameters, showConnectionLogs);
                    return;
                }
                onCancel();
            }

            @Override
            public void onSetIdentity(Identity identity) {
                // Retries with a connection rebuilt by getClonedConnection for the chosen
                // identity, keeping the same id, command and listeners.
                createExecSession(new ActiveConnection(getClonedConnection(identity, connection)), initialCommand, sessionId, onSessionCreatedListener, sessionFactoryParameters, showConnectionLogs);
            }

            @Override
            public void onRetry(Integer num) {
                // A retry reuses the unchanged connection; the retry number is not used.
                createExecSession(connection, initialCommand, sessionId, onSessionCreatedListener, sessionFactoryParameters, showConnectionLogs);
            }
        };
        SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
        if (sessionStorageService != null) {
            SshOptions sshOptions = new SshOptions(connection, libTermiusResultListener, sessionStorageService.mInfoActivityController, sessionId, false, showConnectionLogs);
            // Without pro features, agent forwarding and the proxy are cleared on the passed
            // connection itself, before setProxy below reads the proxy.
            if (!AppServices.getInstance().hasProFeatures()) {
                connection.getSafeSshProperties().setUseAgentForwarding(false);
                connection.getSafeSshProperties().setProxy(null);
            }
            if (showConnectionLogs) {
                sshOptions.showConnectionLogs();
            }
            ConnectionType connectionType = connection.getType();
            if (connectionType != null) {
                switch (connectionType) {
                    case none:
                    case both_ssh_telnet:
                        // The chosen type comes back through onConnectionTypeSelected, which does
                        // nothing here.
                        sshOptions.onPromptConnectionType();
                        break;
                    case ssh:
                        // When validation fails, no session is created and nothing else is
                        // reported here.
                        if (validateLibTermiusConnection(connection, sshOptions)) {
                            SshProperties safeSshProperties = connection.getSafeSshProperties();
                            BaseTransportCreator<ExecSessionTransport> execTransportCreator = new ExecTransportCreator(initialCommand, sshOptions);
                            execTransportCreator.setProxy(safeSshProperties.getProxy());
                            BaseSessionCreator<ExecSession, ExecSessionTransport> execSessionCreator = new ExecSessionCreator(sessionId, sessionStorageService, execTransportCreator);
                            try {
                                ExecSession session = execSessionCreator.create();
                                // A null session is neither connected nor reported as failed.
                                if (session != null) {
                                    connectExecSession(connection, onSessionCreatedListener, showConnectionLogs, sshOptions, session);
                                }
                            } catch (Exception e) {
                                // A creation error is shown through sshOptions and passed to the
                                // listener with code 0.
                                if (connection.getType() == ConnectionType.ssh) {
                                    sshOptions.onFailed(TermiusApplication.getInstance().getString(R.string.failed_on_create_terminal_session));
                                }
                                if (onSessionCreatedListener != null) {
                                    onSessionCreatedListener.onSessionConnectFailed(0);
                                }
                            }
                        }
                        break;
                    default:
                        throw new IllegalArgumentException("Incorrect connection type for exec session");
                }
            } else {
                throw new IllegalArgumentException("Incorrect connection type for exec session");
            }
        }
    }

    private void connectExecSession(final Connection connection, final SessionCreatedListener onSessionCreatedListener, boolean showConnectionLogs, final SshOptions sshOptions, final ExecSession execSession) {
        if (showConnectionLogs) {
            execSession.getSessionLogger().setOnLogLineReceivedListener(new OnLogLineReceivedListener() {
                public final void onLogLineReceived(final Pair<Integer, String> pair) {
                    // Log lines may arrive off the main thread, so each is re-posted to the main
                    // looper before it goes on the EventBus.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public final void run() {
                            EventBus.getDefault().post(new ConnectionLogEvent(pair.second));
                        }
                    });
                }
            });
        }
        execSession.setOnSessionStateChangedListener(new OnSessionStateChangedListener() {
            public void onConnect() {
                // Success is reported to sshOptions only for the ssh, local and telnet types; the
                // listener receives the session regardless.
                if (connection.getType() == ConnectionType.ssh || connection.getType() == ConnectionType.local || connection.getType() == ConnectionType.telnet) {
                    sshOptions.onSuccess();
                }

                if (onSessionCreatedListener != null) {
                    onSessionCreatedListener.onSessionConnected(execSession);
                }

            }

            public void onDisconnect() {
                // The exec entry is always removed. If authentication never finished, the active
                // connection is marked canceled, its terminal session removed and a
                // SessionClosedEvent posted. For ssh and telnet, sshOptions is failed with
                // "Canceled by user", or unlocked once authenticated.
                ExecSessionHelper.this.removeExecSession(sshOptions.getSessionId());
                if (!sshOptions.isAuthenticated()) {
                    SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
                    if (sessionStorageService != null) {
                        ActiveConnection activeSessionWithNoSshSession = SessionManager.getInstance().getActiveConnection(sshOptions.getSessionId());
                        if (activeSessionWithNoSshSession != null) {
                            activeSessionWithNoSshSession.setConnectionStatus(ConnectionStatus.canceled);
                            sessionStorageService.getTerminalSessionHelper().removeTerminalSession(sshOptions.getSessionId(), true);
                        }
                        EventBus.getDefault().post(new SessionClosedEvent(SessionType.Terminal, sshOptions.getSessionId()));
                    }
                }
                if (connection.getType() == ConnectionType.ssh || connection.getType() == ConnectionType.telnet) {
                    if (!sshOptions.isAuthenticated()) {
                        sshOptions.onFailed("Canceled by user");
                    } else {
                        sshOptions.unlock();
                    }
                }

                if (onSessionCreatedListener != null) {
                    onSessionCreatedListener.onSessionDisconnected(execSession);
                }
            }

            public void onFailed(Exception e) {
                // Clears both the exec entry and the terminal session for the id, then reports the
                // session log text as the failure message, and reports code 0 to the listener.
                ExecSessionHelper.this.removeExecSession(sshOptions.getSessionId());
                SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
                if (sessionStorageService != null) {
                    sessionStorageService.mTerminalSessions.remove(sshOptions.getSessionId());
                    EventBus.getDefault().post(new SessionClosedEvent(SessionType.Terminal, sshOptions.getSessionId()));
                }
                if (connection.getType() == ConnectionType.ssh || connection.getType() == ConnectionType.local || connection.getType() == ConnectionType.telnet) {
                    sshOptions.onFailed(execSession.getSessionLogger().getLog());
                }


                if (onSessionCreatedListener != null) {
                    onSessionCreatedListener.onSessionConnectFailed(0);
                }

            }

            public void onMetadataUpdate() {
                try {
                    // The exec session is closed as soon as metadata arrives; errors from
                    // disconnect are ignored.
                    execSession.disconnect();
                } catch (Exception e) {
                }
            }

            public void onPause() {
            }

            public void onResume() {
            }
        });
        // connect() comes last so the log and state listeners above are in place before any
        // callback can fire.
        execSession.connect();
    }

    public final void removeExecSession(int sessionId) {
        // Does nothing while the storage service is not available.
        SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
        if (sessionStorageService != null) {
            sessionStorageService.execSessions.remove(sessionId);
        }
    }
}
