/*
 * Builds, connects, tracks and tears down terminal sessions keyed by an integer id, using the
 * entries in the session storage service's terminal-session map. createTerminalSession picks a
 * transport by connection type (SSH shell, Mosh started through an exec command, local shell,
 * telnet) and passes it to a TerminalSessionBuilder. The created session then goes to one shared
 * connect routine, which installs a state listener and calls connect. SshOptions carries a result
 * listener whose callbacks (host chain, identity, passphrase, connection type, retry) call
 * createTerminalSession again with an updated connection, so one attempt can pass through several
 * prompts. The disconnect and remove paths post EventBus events, update notifications and run a
 * sync before deleting the map entry.
 */
package com.valmenex.termius.libtermius.wrappers

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.valmenex.termius.libtermius.ProxyOptions
import com.valmenex.termius.libtermius.PtyOptions
import com.valmenex.termius.libtermius.wrappers.arch.StartMoshExecCommand
import com.valmenex.termius.libtermius.wrappers.options.SshOptions
import com.valmenex.termius.libtermius.wrappers.options.TelnetOptions
import com.valmenex.terminal.transport.mosh.MoshClientSessionTransport
import com.valmenex.terminal.transport.ssh.callbacks.ExecErrorListener
import com.valmenex.terminal.transport.ssh.callbacks.ExecResultListener
import com.valmenex.terminal.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.AppServices
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.connection.state.ConnectionStatus
import com.server.auditor.ssh.client.connection.state.SessionsUpdatedEvent
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel
import com.server.auditor.ssh.client.models.ActiveConnection
import com.server.auditor.ssh.client.models.Identity
import com.server.auditor.ssh.client.models.connections.Connection
import com.server.auditor.ssh.client.models.connections.ConnectionType
import com.server.auditor.ssh.client.models.properties.LocalProperties
import com.server.auditor.ssh.client.models.properties.SshProperties
import com.server.auditor.ssh.client.models.proxy.ProxyType
import com.server.auditor.ssh.client.os.OsModels
import com.server.auditor.ssh.client.os.models.OsModelType
import com.server.auditor.ssh.client.session.SessionCreatedListener
import com.server.auditor.ssh.client.session.events.ConnectionsChangedEvent
import com.server.auditor.ssh.client.session.events.ConnectionLogEvent
import com.server.auditor.ssh.client.session.events.SessionClosedEvent
import com.server.auditor.ssh.client.session.events.SessionConnectedEvent
import com.server.auditor.ssh.client.session.storage.SessionEntry
import com.server.auditor.ssh.client.session.storage.notifications.NotificationType
import com.server.auditor.ssh.client.shell.builder.session.TerminalSessionBuilder
import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator
import com.server.auditor.ssh.client.shell.builder.transports.local.LocalTransportCreator
import com.server.auditor.ssh.client.shell.builder.transports.mosh.MoshTransport
import com.server.auditor.ssh.client.shell.builder.transports.mosh.MoshTransportCreator
import com.server.auditor.ssh.client.shell.builder.transports.telnet.TelnetTransportCreator
import com.server.auditor.ssh.client.shell.params.SessionParameters
import com.server.auditor.ssh.client.ssh.terminal.history.HistoryRunnable
import com.server.auditor.ssh.client.utils.EventBus
import engine.terminal.core.session.TerminalSession
import terminal.emulator.core.session.common.base.BaseSession
import terminal.emulator.core.session.common.state.listener.OnSessionStateChangedListener
import terminal.emulator.core.session.common.type.SessionType
import engine.terminal.core.text.CharsetUtils
import engine.terminal.core.transport.common.stream.Transport
import terminal.emulator.core.transport.connection.logging.listener.OnLogLineReceivedListener
import engine.terminal.core.transport.common.types.TerminalEmulation
import engine.terminal.core.transport.common.types.TransportType
import java.lang.reflect.Type
import java.util.Locale

/**
 * Keeps no session objects itself: every session lives in SessionManager's storage service. When
 * that service is null, most methods here do nothing, and the prompt callbacks cancel instead.
 */
class TerminalSessionHelper : SessionHelper<SessionEntry>() {

    private var lastConnectionId = -1

    /**
     * Must be assigned before any session reaches onConnect or deleteTerminalSession, because both
     * append to it. Reading it unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var sessionsRaceLogger:StringBuilder

    /**
     * Shared last step of every transport path. It wires optional log forwarding, sets the window
     * size, installs the state listener and only then calls connect(), so the listener is in place
     * before the session can change state.
     */
    private fun connectLibTermiusTerminalSession(parameters: SessionParameters,
                                                 id: Int,
                                                 onSessionCreatedListener: SessionCreatedListener,
                                                 isShowConnectionLogs: Boolean,
                                                 sshOptions: SshOptions,
                                                 session: TerminalSession) {
        if (isShowConnectionLogs) {
            // Log lines are handed to the main looper before they reach the EventBus, so
            // subscribers get them on the main thread. Only the second element of each pair is
            // forwarded, as a ConnectionLogEvent.
            session.sessionLogger.addLogLineListener(OnLogLineReceivedListener { pair ->
                Handler(Looper.getMainLooper()).post { EventBus.getInstance().post(ConnectionLogEvent(pair.second))}
            })
        }
        // Applied before connect() below, so the emulator has its size before any output arrives.
        session.emulator.setWindowSize(parameters.windowSize)

        session.setOnSessionStateChangedListener(object : OnSessionStateChangedListener {
            // Marks the active connection as successful at once. Notifications, the creation
            // listener and the bus events are deferred into the SshOptions connect listener. If no
            // active connection exists for this id, the whole callback does nothing.
            override fun onConnect() {
                val connection = SessionManager.getInstance().getActiveConnection(id)
                if (connection != null) {
                    connection.setConnectionStatus(ConnectionStatus.success)
                    sshOptions.setConnectListener {
                        // The listener clears itself first, so it runs at most once per connect.
                        sshOptions.setConnectListener(null)
                        // The session may have been removed between onConnect and this callback.
                        // In that case nothing is reported and no events are posted.
                        if (SessionManager.getInstance().getTerminalSession(id) != null) {
                            LogUtils.appendLog(this@TerminalSessionHelper.sessionsRaceLogger, TAG,"onConnect session id $id")
                            // Only saved hosts have a hostId. Their stored OS model type picks the
                            // notification icon type, while a local connection without a host
                            // falls to the branch below, which uses the android type.
                            val definedHost = if (connection.hostId != null) AppComponents.instance().hostDao.getItemByLocalId(connection.hostId) else null
                            if (session.isConnected && definedHost != null) {
                                val sessionStorageService = SessionManager.getInstance().mSessionStorageService
                                if (sessionStorageService?.mNotificationHelper != null) {
                                    val typeModel = definedHost.osModelType
                                    sessionStorageService.mNotificationHelper
                                        .notifyConnectionChanged(connection, id, typeModel)
                                }
                            } else if (session.isConnected && connection.type === ConnectionType.local) {
                                val sessionStorageService = SessionManager.getInstance().mSessionStorageService
                                if (sessionStorageService?.mNotificationHelper != null) {
                                    val typeModel = OsModelType.android
                                    sessionStorageService.mNotificationHelper
                                        .notifyConnectionChanged(connection, id, typeModel)
                                }
                            }
                            onSessionCreatedListener.onSessionConnected(session)
                            LogUtils.appendLog(this@TerminalSessionHelper.sessionsRaceLogger, TAG,  "after start session id $id")
                            EventBus.getInstance().post(ConnectionsChangedEvent())
                            EventBus.getInstance().post(SessionConnectedEvent(SessionType.Terminal, connection, session, id))
                        }
                    }
                    // The connect listener above is registered before onSuccess() is called.
                    // Connection types other than ssh, local and telnet get neither onSuccess nor
                    // a history record here.
                    if (connection.type === ConnectionType.ssh || connection.type == ConnectionType.local || connection.type === ConnectionType.telnet) {
                        sshOptions.onSuccess()
                        createHistoryRecord(connection)
                    }
                }
            }

            // The creation listener hears first. The active connection is read before
            // removeTerminalSession deletes the entry, because the chain cleanup and the status
            // check below both need it afterwards.
            override fun onDisconnect() {
                onSessionCreatedListener.onSessionDisconnected(session)
                val activeConnection = SessionManager.getInstance().getActiveConnection(id)
                removeTerminalSession(id, true)
                activeConnection?.let {
                    // A session that was reached through a host chain also closes the chain
                    // session that carried it.
                    if (it.safeSshProperties.hostChainSessionId != null) {
                        SessionManager.getInstance().closeHostChainSession(it.safeSshProperties.hostChainSessionId)
                    }
                }
                // A status still at connecting means onConnect never set success, so the drop is
                // reported to SshOptions as a user cancel.
                if (activeConnection?.connectionStatus == ConnectionStatus.connecting) {
                    sshOptions.onFailed("Canceled by user")
                }
            }

            // The error text comes from the session logger's lastError, not from the exception
            // argument, which is not read.
            override fun onFailed(e: Exception?) {
                val connection = SessionManager.getInstance().getActiveConnection(id)
                if (connection != null) {
                    if (connection.type === ConnectionType.ssh
                        || connection.type == ConnectionType.local
                        || connection.type === ConnectionType.telnet) {
                        sshOptions.onFailed(session.sessionLogger.lastError )
                    }
                    connection.setConnectionStatus(ConnectionStatus.failed)
                    connection.errorMessage = session.sessionLogger.lastError
                    // A failed attempt is written to the last-connections history just as a
                    // successful one is.
                    createHistoryRecord(connection)
                }
                // Reported before the entry goes, so the listener still finds the connection. Status
                // code 0 is used on every failure path in this class.
                onSessionCreatedListener.onSessionConnectFailed(0)
                removeTerminalSession(id, true)
            }

            // Skipped entirely for Mosh connections. For others, the in-memory OS type is always
            // refreshed, but notification, database and history work happens only for transports
            // other than Telnet and MOSH.
            override fun onMetadataUpdate() {
                val activeConnection = SessionManager.getInstance().getActiveConnection(id)

                if (activeConnection != null && !activeConnection.safeSshProperties.isUseMosh) {
                    activeConnection.osModelType = OsModels.toModelType(session.osType)

                    val shouldSaveMetadata = session.transportType != TransportType.Telnet && session.transportType != TransportType.MOSH
                    if (shouldSaveMetadata) {
                        val currentOsType = session.osType
                        if (session.isConnected) {
                            val sessionStorageService = SessionManager.getInstance().mSessionStorageService
                            if (sessionStorageService?.mNotificationHelper != null) {
                                val typeModel = OsModels.toModelType(currentOsType)
                                sessionStorageService.mNotificationHelper.notifyConnectionChanged(activeConnection, id, typeModel)
                            }
                        }
                        if (activeConnection.hostId != null) {
                            val dbModel = AppComponents.instance().getHostDao().getItemByLocalId(activeConnection.hostId)
                            // The host row may have been deleted. This returns from the whole
                            // callback, so historyCommands is not copied and no history thread
                            // starts for this update.
                            if (dbModel == null) {
                                return
                            }
                            dbModel.setOsModelType(OsModels.toModelType(session.osType))
                            AppComponents.instance().hostDbWriter.putItem(dbModel)
                        }
                        activeConnection.historyCommands =  session.historyCommands

                        // A new thread is started on every metadata update to run HistoryRunnable
                        // over the session's commands.
                        Thread(HistoryRunnable(session.historyCommands)).start()
                    }
                }
            }

            // The paused flag is set, and the Mosh pause/resume event is posted for any transport
            // type, not only for Mosh.
            override fun onPause() {
                session.setPaused(true)
                EventBus.getInstance().post(MoshClientSessionTransport.OnPauseResumeMoshEvent())
            }

            override fun onResume() {
                session.setPaused(false)
                EventBus.getInstance().post(MoshClientSessionTransport.OnPauseResumeMoshEvent())
            }
        })
        session.connect()
    }

    /**
     * Public so other paths can record an attempt. It stores a LastConnectionDbModel built from
     * the connection, then asks AppServices to refresh the last-connections list.
     */
    fun createHistoryRecord(connection: ActiveConnection) {
        AppComponents.instance().getLastConnectionDao().postItem(LastConnectionDbModel(connection))
        AppServices.instance().updateLastConnections()
    }

    /**
     * Builds the terminal session for a Mosh transport that is already known. It differs from
     * createSshShellTerminalSession only in taking a non-null creator and in not printing the
     * stack trace on failure.
     */
    private fun createMoshTerminalSession(
        transportCreator: BaseTransportCreator<Transport>,
        id: Int,
        parameters: SessionParameters,
        connection: Connection,
        sshOptions: SshOptions,
        onSessionCreatedListener: SessionCreatedListener,
        isShowConnectionLogs: Boolean
    ) {
        val terminalSessionBuilder = TerminalSessionBuilder(
            id,
            SessionManager.getInstance().mSessionStorageService,
            parameters.ptyHeight,
            parameters.ptyWidth,
            parameters.username,
            parameters.password,
            CharsetUtils.toCharset(parameters.charset),
            transportCreator
        )

        // The builder receives a charset twice: the constructor gets parameters.charset, and this
        // call then sets the connection's own charset. A null or empty connection charset becomes
        // "UTF-8".
        terminalSessionBuilder.setCharset(if (TextUtils.isEmpty(connection.charset)) "UTF-8" else connection.charset)
        // The terminal type is lowercased with the default locale before lookup, for example
        // "XTERM-256COLOR" becomes "xterm-256color".
        terminalSessionBuilder.setTerminalEmulation(TerminalEmulation.fromString(parameters.terminalType.lowercase(Locale.getDefault())))
        terminalSessionBuilder.setStartupCommand(parameters.initialCommand)
        terminalSessionBuilder.setLogEnabled(true)

        var terminalSession: TerminalSession?

        try {
            // If create() throws, only ssh connections are reported to SshOptions. The creation
            // listener always gets status 0, and no connect is attempted.
            terminalSession = terminalSessionBuilder.create()
        } catch (ex: Exception) {
            terminalSession = null
            if (connection.type === ConnectionType.ssh) {
                sshOptions.onFailed(TermiusApplication.getInstance().getString(R.string.failed_on_create_terminal_session))
            }
            onSessionCreatedListener.onSessionConnectFailed(0)
        }

        if (terminalSession != null) {
            connectLibTermiusTerminalSession(
                parameters,
                id,
                onSessionCreatedListener,
                isShowConnectionLogs,
                sshOptions,
                terminalSession)
        }
    }

    /**
     * Used for ssh, local, telnet and the fallback branch. The transport creator may be null,
     * which happens only from the else branch of createTerminalSession.
     */
    private fun createSshShellTerminalSession(
        transportCreator: BaseTransportCreator<Transport>?,
        id: Int,
        parameters: SessionParameters,
        connection: Connection,
        sshOptions: SshOptions,
        onSessionCreatedListener: SessionCreatedListener,
        isShowConnectionLogs: Boolean) {

        val terminalSessionBuilder = TerminalSessionBuilder(
            id,
            SessionManager.getInstance().mSessionStorageService,
            parameters.ptyHeight, parameters.ptyWidth, parameters.username, parameters.password,
            CharsetUtils.toCharset(parameters.charset), transportCreator)

        terminalSessionBuilder.setCharset(if (TextUtils.isEmpty(connection.charset)) "UTF-8" else connection.charset)
        terminalSessionBuilder.setTerminalEmulation(TerminalEmulation.fromString(parameters.terminalType.lowercase(Locale.getDefault())))
        terminalSessionBuilder.setStartupCommand(parameters.initialCommand)
        terminalSessionBuilder.setLogEnabled(true)

        var terminalSession: TerminalSession?

        try {
            terminalSession = terminalSessionBuilder.create()
        } catch (ex: Exception) {
            ex.printStackTrace()
            terminalSession = null
            if (connection.type === ConnectionType.ssh) {
                sshOptions.onFailed(TermiusApplication.getInstance().getString(R.string.failed_on_create_terminal_session))
            }
            onSessionCreatedListener.onSessionConnectFailed(0)
        }

        if (terminalSession != null) {
            connectLibTermiusTerminalSession(
                parameters,
                id,
                onSessionCreatedListener,
                isShowConnectionLogs,
                sshOptions,
                terminalSession
            )
        }
    }

    /**
     * Removes the map entry only and does not disconnect anything. notify decides whether the
     * connection-closed notification is refreshed, and notifyConnectionsChanged runs even when the
     * storage service is null.
     */
    private fun deleteTerminalSession(id: Int, notify: Boolean) {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService
        if (sessionStorageService != null) {
            sessionStorageService.mTerminalSessions.delete(id)
            LogUtils.appendLog(this@TerminalSessionHelper.sessionsRaceLogger,  TAG, String.format("delete session id %d in %s", id, SessionManager.getInstance().sessionStorageServiceString))
            if (notify) {
                sessionStorageService.updateNotification(NotificationType.NOTIFICATION_CONNECTION_CLOSED)
            }
        }
        notifyConnectionsChanged()
    }


    /**
     * Starts a Mosh server over an SSH exec session under the same id. Its reply carries the UDP
     * port and key that the Mosh terminal session is then built from.
     */
    private fun execStartMoshServer(
        connection: Connection,
        parameters: SessionParameters,
        id: Int,
        onSessionCreatedListener: SessionCreatedListener,
        isShowConnectionLogs: Boolean,
        sshOptions: SshOptions
    ) {
        // An empty or null per-host server command falls back to MOSH_SERVER_COMMAND_DEFAULT.
        val moshServerCommand = if (!TextUtils.isEmpty(
                connection.safeSshProperties.moshServerCommand
            )
        ) connection.safeSshProperties.moshServerCommand else MOSH_SERVER_COMMAND_DEFAULT

        val execCommand: StartMoshExecCommand = StartMoshExecCommand(moshServerCommand, true, object : ExecResultListener {
            override fun onResult(s: String): Boolean {
                if (!TextUtils.isEmpty(s)) {
                    // the server answers "MOSH CONNECT <port> <key>" on one line of its reply
                    val connectLine = (s.lines().firstOrNull { it.trim().startsWith("MOSH CONNECT") } ?: s).trim { it <= ' ' }
                    // The matched line is trimmed and split on whitespace. For example, "MOSH
                    // CONNECT 60001 K", with K being the key, gives four tokens. If no line starts
                    // with that prefix, the whole reply is parsed and passes only if it alone is
                    // such a four-token line.
                    val tokens = connectLine.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (tokens.size == 4) {
                        if (tokens[0] == "MOSH" && tokens[1] == "CONNECT") {
                            val port = tokens[2]
                            val key = tokens[3]
                            val logS = String.format("---Max: Mosh port: %s; key: %s", port, key)
                            // The port token must be all digits and the key exactly 22 characters.
                            // Anything else falls through to the failure path below.
                            if (TextUtils.isDigitsOnly(port) && key.length == 22) {
                                // The Mosh session is built on the main looper against the
                                // connection's host. The result returns true immediately, before
                                // that post has run.
                                Handler(Looper.getMainLooper()).post {
                                    val moshTransport = MoshTransport(connection.host, port, key)
                                    createMoshTerminalSession(moshTransport, id, parameters, connection, sshOptions, onSessionCreatedListener, isShowConnectionLogs)
                                }
                                return true
                            }
                        }
                    }
                }
                // Failure path for an empty or malformed reply: the entry is removed without the
                // closed notification, and the raw reply is appended to the shown error.
                removeTerminalSession(id, false)
                sshOptions.onFailed(AppComponents.instance().getContext().getString(R.string.mosh_server_error) + "\n\nRaw response:\n" + s)
                return false
            }
        }, object : ExecErrorListener {
            override fun onError(type: Int, code: Int, s: String?) {
                // Only error type 2 removes the entry and reports a failure; any other type is
                // ignored by this listener.
                if (type == 2) {
                    removeTerminalSession(id, false)
                    sshOptions.onFailed("$s\n\nError type: $type\nError code: $code")
                }
            }
        })

        val transportCreator: BaseTransportCreator<Transport> = MoshTransportCreator()
        val terminalSessionBuilder = TerminalSessionBuilder(
            id,
            SessionManager.getInstance().mSessionStorageService,
            parameters.ptyHeight, parameters.ptyWidth, parameters.username, parameters.password,
            CharsetUtils.toCharset(parameters.charset), transportCreator)

        terminalSessionBuilder.setTerminalEmulation(TerminalEmulation.fromString(parameters.terminalType.lowercase(Locale.getDefault())))
        terminalSessionBuilder.setStartupCommand(parameters.initialCommand)

        try {
            terminalSessionBuilder.create()
        } catch (ignored: Exception) {
        }

        // The exec session's own listener only forwards failures. Its connected and disconnected
        // callbacks do nothing, because the real terminal session is created from onResult above.
        SessionManager.getInstance().execSessionHelper.createExecSession(
            connection,
            execCommand,
            id,
            object : SessionCreatedListener {
                override fun onSessionConnectFailed(statusCode: Int) {
                    val logS = "Void onSessionConnectFailed $statusCode"
                    onSessionCreatedListener.onSessionConnectFailed(statusCode)
                }

                override fun onSessionConnected(session: BaseSession<*>?) {
                    val logS = "Void onSessionConnected $session"
                }

                override fun onSessionDisconnected(session: BaseSession<*>?) {
                }
            },
            parameters,
            isShowConnectionLogs)
    }

    /**
     * Unlike disconnectTerminalSession, this removes the entry right after a normal disconnect
     * instead of waiting for the state listener's onDisconnect. An exec session registered under
     * the id is handled first.
     */
    private fun forceDisconnectTerminalSession(id: Int) {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService

        if (sessionStorageService != null) {
            val execSession = sessionStorageService.execSessions[id]
            if (execSession != null) {
                try {
                    execSession.disconnect()
                    removeTerminalSession(id, true)
                } catch (e: Exception) {
                    removeTerminalSession(id, true)
                }
                return
            }

            val sessionEntry = sessionStorageService.mTerminalSessions[id]
            if (sessionEntry != null) {
                val session = sessionEntry.session
                val connection = sessionEntry.connection

                // A missing session, or one already disconnecting, will not produce a usable
                // onDisconnect here. The cleanup is therefore done inline: events are posted, the
                // notification is closed, a sync runs and the entry is deleted.
                if (session == null || session.isDisconnectStarted) {
                    if (connection != null) {
                        EventBus.getInstance().post(SessionsUpdatedEvent())

                        if (sessionStorageService.mNotificationHelper != null) {
                            sessionStorageService.mNotificationHelper.notifyConnectionClosed(connection, id)
                        }
                        AppComponents.instance().sync()
                    }
                    session?.disconnect()
                    deleteTerminalSession(id, true)
                    EventBus.getInstance().post(SessionClosedEvent(SessionType.Terminal, id))
                } else {
                    try {
                        session.disconnect()
                        removeTerminalSession(id, true)
                    } catch (e: Exception) {
                        removeTerminalSession(id, true)
                    }
                }
            }
        }
    }

    /**
     * Parses the host's environment variables as a JSON object of strings, for example
     * {"LANG":"C"} gives LANG to C. A null result or any thrown error, such as from malformed
     * JSON, yields an empty map.
     */
    private fun getEnvVariablesMap(props: SshProperties): Map<String, String> {
        val mapType: Type = object : TypeToken<Map<String?, String?>?>() {}.type
        val variablesJson = props.environmentVariables
        return try {
            Gson().fromJson<Map<String, String>>(variablesJson, mapType) ?: HashMap()
        } catch (ex: Throwable) {
            HashMap()
        }
    }

    /**
     * Entry point for opening a terminal session under id. It may return before building anything,
     * when it waits on a prompt, and is then called again from the result listener with an
     * adjusted connection.
     */
    fun createTerminalSession(
        connection: Connection,
        parameters: SessionParameters,
        id: Int,
        onSessionCreatedListener: SessionCreatedListener,
        isShowConnectionLogs: Boolean,
        isOnlySnippet: Boolean
    ) {

        // Each callback captures this call's arguments and, when it succeeds, calls
        // createTerminalSession again with them. A missing storage service turns any of them into
        // onCancel.
        var connectListener: SshOptions.LibTermiusResultListener? = object: SshOptions.LibTermiusResultListener{
            override fun onChainConnected(chainSessionId: Int?, localPort: Int) {
                val sessionStorageService = SessionManager.getInstance().mSessionStorageService
                if (sessionStorageService != null) {
                    val activeConnection = ActiveConnection(connection.cloneConnection())
                    activeConnection.safeSshProperties.hostChainSessionId = chainSessionId
                    activeConnection.host = "127.0.0.1"
                    activeConnection.safeSshProperties.port = localPort

                    sessionStorageService.updateActiveConnection(id, activeConnection)

                    createTerminalSession(
                        activeConnection,
                        parameters,
                        id,
                        onSessionCreatedListener,
                        isShowConnectionLogs,
                        isOnlySnippet
                    )
                } else {
                    onCancel()
                }
            }

            override fun onConnectionTypeSelected(
                connectionType: ConnectionType,
                shouldSave: Boolean
            ) {
                val sessionStorageService = SessionManager.getInstance().mSessionStorageService
                if (sessionStorageService != null) {
                    // Changes the passed connection in place and casts it to ActiveConnection, so
                    // callers must pass an ActiveConnection here or the cast throws
                    // ClassCastException.
                    updateConnectionByType(connection, connectionType, shouldSave)
                    sessionStorageService.updateActiveConnection(id, connection as ActiveConnection)
                    createTerminalSession(
                        connection,
                        parameters,
                        id,
                        onSessionCreatedListener,
                        isShowConnectionLogs,
                        isOnlySnippet
                    )
                } else {
                    onCancel()
                }
            }

            // Marks the connection canceled, reports status 0, then disconnects whatever is stored
            // under the id and posts a refresh event.
            override fun onCancel() {
                val activeConnection = SessionManager.getInstance().getActiveConnection(id)
                activeConnection?.let { it.connectionStatus = ConnectionStatus.canceled }
                onSessionCreatedListener.onSessionConnectFailed(0)
                disconnectTerminalSession(id)
                EventBus.getInstance().post(SessionsUpdatedEvent())
            }

            // A null identity is replaced by an empty Identity before the connection is cloned
            // with it.
            override fun onSetIdentity(identity: Identity?) {
                val sessionStorageService = SessionManager.getInstance().mSessionStorageService
                if (sessionStorageService != null) {
                    val activeConnection = ActiveConnection(
                        getClonedConnection(identity ?: Identity(), connection)
                    )
                    sessionStorageService.updateActiveConnection(id, activeConnection)
                    createTerminalSession(
                        activeConnection,
                        parameters,
                        id,
                        onSessionCreatedListener,
                        isShowConnectionLogs,
                        isOnlySnippet
                    )
                } else {
                    onCancel()
                }
            }

            // A retry runs under a newly allocated id from SessionManager, with the original
            // connection object, not the one under the old id.
            override fun onRetry(activeSessionListPosition: Int?) {
                val allocatedId = SessionManager.getInstance().allocateNextTerminalSessionId(activeSessionListPosition, connection)
                createTerminalSession(
                    connection,
                    parameters,
                    allocatedId,
                    onSessionCreatedListener,
                    isShowConnectionLogs,
                    isOnlySnippet
                )
            }

            override fun onSetPassphrase(passphrase: String?) {
                val sessionStorageService = SessionManager.getInstance().mSessionStorageService
                if (sessionStorageService != null) {
                    // The passphrase is set on the key reached through the cloned connection. A
                    // connection with no SSH key cancels instead of retrying.
                    val activeConnection = ActiveConnection(connection.cloneConnection())

                    val sshKeyDBModel = activeConnection.safeSshProperties.sshKey
                    if (sshKeyDBModel != null) {
                        sshKeyDBModel.passphrase = passphrase
                        sessionStorageService.updateActiveConnection(id, activeConnection)
                        createTerminalSession(
                            activeConnection,
                            parameters,
                            id,
                            onSessionCreatedListener,
                            isShowConnectionLogs,
                            isOnlySnippet
                        )
                    } else {
                        onCancel()
                    }
                } else {
                    onCancel()
                }
            }
        }

        val sessionStorageService = SessionManager.getInstance().mSessionStorageService
        if (sessionStorageService != null) {
            // Built for every connection type, not only ssh, because the state listener and the
            // failure paths all report through sshOptions.
            val sshOptions = SshOptions(connection,
                connectListener,
                sessionStorageService.mInfoActivityController,
                id,
                true,
                isShowConnectionLogs)
            sshOptions.setKeepAliveInterval(parameters.keepAliveInterval)
            sshOptions.setKeepAliveWantReply(parameters.isKeepAliveWantReply)

            // When agent forwarding is not allowed, both agent forwarding and the proxy are
            // cleared on the passed connection itself, so the ssh branch below sees no proxy.
            if (!(AppServices.instance().isAgentForwardingAllowed)) {
                connection.safeSshProperties.setUseAgentForwarding(false)
                connection.safeSshProperties.proxy = null
            }

            if (isShowConnectionLogs) {
                sshOptions.showConnectionLogs()
            }

            when (connection.type) {
                ConnectionType.ssh -> {
                    // Returns with no session built when the connection fails validation.
                    if (!validateLibTermiusConnection(connection, sshOptions)) return

                    val props = connection.safeSshProperties

                    val proxyModel = connection.safeSshProperties.proxy
                    if (proxyModel != null) {
                        val proxyOptions = ProxyOptions()
                        proxyOptions.host = proxyModel.host
                        proxyOptions.port = proxyModel.port

                        val identity = proxyModel.identity
                        if (identity != null) {
                            proxyOptions.username = identity.username
                            proxyOptions.password = identity.password
                        }
                        // Maps the stored proxy type onto the options constant. socks maps to
                        // SOCKS5, and any unlisted type falls back to HTTP.
                        proxyOptions.type = when (proxyModel.type) {
                            ProxyType.http -> ProxyOptions.TYPE_HTTP
                            ProxyType.socks -> ProxyOptions.TYPE_SOCKS5
                            ProxyType.socks4 -> ProxyOptions.TYPE_SOCKS4
                            else -> ProxyOptions.TYPE_HTTP
                        }
                        sshOptions.setProxyOptions(proxyOptions)
                    }

                    // Mosh connections leave here, before the shell transport creator is set up.
                    // The Mosh session is built later from the exec reply.
                    if (props.isUseMosh) {
                        execStartMoshServer(connection, parameters, id, onSessionCreatedListener, isShowConnectionLogs, sshOptions)
                        return
                    }
                    val transportCreator = ShellTransportCreator(sshOptions)
                    // The same environment map is parsed again below and also set on sshOptions,
                    // but only when agent forwarding is allowed.
                    transportCreator.envVariables = getEnvVariablesMap(props)
                    transportCreator.canGetOsType = parameters.canGetOsType()
                    transportCreator.canParseHistory = parameters.canParseHistory()
                    transportCreator.ptyOptions = PtyOptions(
                        parameters.terminalType,
                        parameters.ptyWidth,
                        parameters.ptyHeight
                    )

                    if (AppServices.instance().isAgentForwardingAllowed) {
                        sshOptions.setEnvironmentVariables(getEnvVariablesMap(props))
                        // A null agent-forwarding flag counts as false, and the same value is
                        // passed for both agent flags.
                        val useAgentForwarding = props.isUseAgentForwarding() ?: false
                        transportCreator
                            .setAgentOptions(
                                SshAgentOptions(
                                    connection,
                                    sessionStorageService,
                                    useAgentForwarding,
                                    useAgentForwarding,
                                    sessionStorageService.sshAgentStorage))
                    }

                    transportCreator.proxy = props.proxy

                    // Checked only on a first pass, when no chain session is yet recorded. A
                    // configured non-empty chain prompts and returns, and the connect continues in
                    // onChainConnected.
                    if (AppServices.instance().isAgentForwardingAllowed && props.hostChainSessionId == null) {
                        val chainOfHosts = AppComponents.instance().chainHostDao.getChainHostAppModelByConfigId(props.dbId)
                        if (chainOfHosts != null && chainOfHosts.hostList.isNotEmpty()) {
                            sshOptions.onPromptHostChain(chainOfHosts)
                            return
                        }
                    }

                    createSshShellTerminalSession(
                        transportCreator,
                        id,
                        parameters,
                        connection,
                        sshOptions,
                        onSessionCreatedListener,
                        isShowConnectionLogs
                    )
                }
                ConnectionType.local -> {
                    val localProps = connection.localProperties

                    // A local connection with no properties runs /system/bin/sh.
                    val props = localProps ?: LocalProperties("/system/bin/sh")
                    val transportCreator: BaseTransportCreator<Transport> =
                        LocalTransportCreator(props.localPath)

                    createSshShellTerminalSession(
                        transportCreator,
                        id,
                        parameters,
                        connection,
                        sshOptions,
                        onSessionCreatedListener,
                        isShowConnectionLogs
                    )
                }
                ConnectionType.telnet -> {
                    val props = connection.safeTelnetProperties
                    val identity = props.identity

                    // Empty credentials become null, so the telnet options never get an empty
                    // username or password.
                    val username = if (identity != null && !TextUtils.isEmpty(identity.username)) identity.username else null
                    val pwd = if (identity != null && !TextUtils.isEmpty(identity.password)) identity.password else null

                    val telnetOptions = TelnetOptions(
                        username, pwd,
                        connection.host, props.port ?: TerminalConnectionManager.DEFAULT_TELNET_PORT,
                        parameters.terminalType.lowercase(Locale.getDefault()))

                    val transportCreator: BaseTransportCreator<Transport> =
                        TelnetTransportCreator(telnetOptions)

                    createSshShellTerminalSession(
                        transportCreator,
                        id,
                        parameters,
                        connection,
                        sshOptions,
                        onSessionCreatedListener,
                        isShowConnectionLogs
                    )
                }
                ConnectionType.none,
                ConnectionType.both_ssh_telnet,
                null -> {
                    // When the type is unset or ambiguous, the user is asked to choose. The answer
                    // comes back through onConnectionTypeSelected, which runs this method again.
                    sshOptions.onPromptConnectionType()
                }

                else -> {
                    // Any other type is built with a null transport creator.
                    createSshShellTerminalSession(
                        null,
                        id,
                        parameters,
                        connection,
                        sshOptions,
                        onSessionCreatedListener,
                        isShowConnectionLogs
                    )
                }
            }
        }
    }


    /**
     * Any exception stops the loop, is printed and is swallowed. The refresh event and the sync
     * run only when the loop completes.
     */
    fun disconnectAllTerminalSessions() {
        try {
            val sessionStorageService = SessionManager.getInstance().mSessionStorageService
            if (sessionStorageService != null && sessionStorageService.mTerminalSessions.size() != 0) {
                // Walked from the end, so an entry deleted on disconnect moves no key still to visit.
                for (i in sessionStorageService.mTerminalSessions.size() - 1 downTo 0) {
                    val sessionId = sessionStorageService.mTerminalSessions.keyAt(i)
                    disconnectTerminalSession(sessionId)
                }

                EventBus.getInstance().post(SessionsUpdatedEvent())
                AppComponents.instance().sync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for a disconnect and usually leaves the cleanup to the state listener's onDisconnect.
     * The entry is removed directly only when disconnect() throws, or through the inline path
     * below. Exec sessions under the id are handled first.
     */
    fun disconnectTerminalSession(id: Int) {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService

        if (sessionStorageService != null) {
            val execSession = sessionStorageService.execSessions[id]
            if (execSession != null) {
                try {
                    execSession.disconnect()
                } catch (e: Exception) {
                    removeTerminalSession(id, true)
                }
                return
            }

            val sessionEntry = sessionStorageService.mTerminalSessions[id]
            if (sessionEntry != null) {
                val session = sessionEntry.session
                val connection = sessionEntry.connection

                if (session == null || session.isDisconnectStarted) {
                    if (connection != null) {
                        EventBus.getInstance().post(SessionsUpdatedEvent())

                        if (sessionStorageService.mNotificationHelper != null) {
                            sessionStorageService.mNotificationHelper.notifyConnectionClosed(connection, id)
                        }
                        AppComponents.instance().sync()
                    }
                    // The session may be null here, so disconnect is called only when one exists,
                    // and the entry is deleted either way.
                    session?.disconnect()
                    deleteTerminalSession(id, true)
                    EventBus.getInstance().post(SessionClosedEvent(SessionType.Terminal, id))
                } else {
                    try {
                        session.disconnect()
                    } catch (e: Exception) {
                        removeTerminalSession(id, true)
                    }
                }
            }
        }
    }

    /**
     * Closes every session whose active connection has the given connection's id as its hostId.
     * Matches are collected first, so the disconnects cannot change the map while it is being
     * scanned.
     */
    fun disconnectTerminalSession(connection: Connection) {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService

        if (sessionStorageService != null) {
            val list = ArrayList<ActiveConnection>(sessionStorageService.mTerminalSessions.size())

            for (i in 0 until sessionStorageService.mTerminalSessions.size()) {
                val key = sessionStorageService.mTerminalSessions.keyAt(i)
                val ac = sessionStorageService.mTerminalSessions[key].connection
                if (ac != null && ac.hostId != null && ac.hostId == connection.getId()) {
                    list.add(ac)
                }
            }

            for (ac in list) {
                // The session id is taken from the active connection's own id, converted to Int.
                disconnectTerminalSession(ac.getId().toInt())
            }

            // The closed notification is refreshed once, even when no session matched.
            sessionStorageService.updateNotification(NotificationType.NOTIFICATION_CONNECTION_CLOSED)
        }
    }

    /**
     * A new list on each read, in the map's index order. Entries without a connection are skipped,
     * and the list is empty when there is no storage service.
     */
    val activeTerminalConnection: List<ActiveConnection>
        get() {
            val sessionStorageService = SessionManager.getInstance().mSessionStorageService

            var activeTerminalConnections = ArrayList<ActiveConnection>()
            if (sessionStorageService != null) {
                activeTerminalConnections = ArrayList<ActiveConnection>(sessionStorageService.mTerminalSessions.size())
                for (i in 0 until sessionStorageService.mTerminalSessions.size()) {
                    val key = sessionStorageService.mTerminalSessions.keyAt(i)
                    val entry = sessionStorageService.mTerminalSessions[key]
                    if (entry.connection != null) {
                        activeTerminalConnections.add(entry.connection)
                    }
                }
            }
            return activeTerminalConnections
        }

    /**
     * A new list of the stored ids on each read, in index order, and empty without a storage
     * service.
     */
    val terminalSessionIds: List<Int>
        get() {
            val sessionStorageService = SessionManager.getInstance().mSessionStorageService

            var terminalSessionIds = ArrayList<Int>()
            if (sessionStorageService != null) {
                terminalSessionIds = ArrayList<Int>()
                for (i in 0 until sessionStorageService.mTerminalSessions.size()) {
                    val key = sessionStorageService.mTerminalSessions.keyAt(i)
                    terminalSessionIds.add(key)
                }
            }
            return terminalSessionIds
        }

    /**
     * Removes the stored entry without disconnecting its session. It posts the refresh and closed
     * events, syncs, then deletes. An unknown id does nothing, so repeated calls for one id are
     * harmless.
     */
    fun removeTerminalSession(id: Int, notify: Boolean) {
        val sessionStorageService = SessionManager.getInstance().mSessionStorageService
        if (sessionStorageService != null) {
            val connectionEntry = sessionStorageService.mTerminalSessions[id]
            if (connectionEntry != null) {
                val connection = connectionEntry.connection
                if (connection != null) {
                    EventBus.getInstance().post(SessionsUpdatedEvent())
                    if (sessionStorageService.mNotificationHelper != null) {
                        sessionStorageService.mNotificationHelper.notifyConnectionClosed(connection, id)
                    }
                }
                EventBus.getInstance().post(SessionClosedEvent(SessionType.Terminal, id))
                AppComponents.instance().sync()
                deleteTerminalSession(id, notify)
            }
        }
    }

    /**
     * Force-closes the sessions whose network equals address, skipping local and Mosh connections.
     * A null address also matches entries whose session, or its network, is null. Any exception is
     * swallowed without logging.
     */
    fun closeAllRemoteTerminalSessions(address: String?) {
        try {
            val sessionStorageService = SessionManager.getInstance().mSessionStorageService
            if (sessionStorageService != null && sessionStorageService.mTerminalSessions.size() != 0) {
                val size = sessionStorageService.mTerminalSessions.size()
                // Walked from the end, because a forced disconnect can delete the current entry
                // before the next key is read.
                for (i in size - 1 downTo 0) {
                    val key = sessionStorageService.mTerminalSessions.keyAt(i)
                    val connectionEntry = sessionStorageService.mTerminalSessions[key]
                    val connection = connectionEntry?.connection
                    val session = connectionEntry?.session
                    if (connection != null && session?.network == address) {
                        if (connection.type !== ConnectionType.local && !connection.safeSshProperties.isUseMosh()) {
                            forceDisconnectTerminalSession(key)
                        }
                    }
                }
                sessionStorageService.updateNotification(NotificationType.NOTIFICATION_CONNECTION_CLOSED)
                notifyConnectionsChanged()
                EventBus.getInstance().post(SessionsUpdatedEvent())
            }
        } catch (ex: Exception) {
        }
    }

    companion object {
        private const val TAG = "TerminalSessionHelper"
        /**
         * Used when a host sets no Mosh server command of its own.
         */
        private const val MOSH_SERVER_COMMAND_DEFAULT =
            "mosh-server new -s -l LANG=en_US.UTF-8"
    }
}
