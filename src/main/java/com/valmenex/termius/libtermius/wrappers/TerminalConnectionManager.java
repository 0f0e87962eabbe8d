/*
 * Starts, reopens and reacts to terminal sessions for saved connections. A start request merges
 * group settings into the connection, fills in default SSH and Telnet ports, allocates a session
 * id from SessionManager and asks it to connect with a SessionCreatedListener attached. When the
 * session connects, that listener finds the session entry in SessionManager's storage service,
 * updates the host's usage fields in the database, reports analytics, types any startup snippet
 * into the shell and opens TerminalActivity. Port knocking parses a comma-separated port list and
 * knocks on the first host of an SSH chain.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppServices;
import com.server.auditor.ssh.client.app.DataManager;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.events.hosts.HostUpdatedEvent;
import com.server.auditor.ssh.client.launcher.OnSessionStartedListener;
import com.server.auditor.ssh.client.launcher.config.TerminalSessionConfig;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.pincode.PinCodeValues;
import com.server.auditor.ssh.client.portknocking.PingPortKnock;
import com.server.auditor.ssh.client.portknocking.PortKnock;
import com.server.auditor.ssh.client.portknocking.PortKnocker;
import com.server.auditor.ssh.client.portknocking.TcpPortKnock;
import com.server.auditor.ssh.client.portknocking.UdpPortKnock;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView;
import com.server.auditor.ssh.client.storage.secure.SecureStorage;
import com.server.auditor.ssh.client.terminal.sessions.SnippetExecutionResult;
import com.server.auditor.ssh.client.session.storage.SessionEntry;
import com.server.auditor.ssh.client.utils.DateUtils;
import com.server.auditor.ssh.client.utils.EventDispatcher;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsEvents.ConnectionProtocol;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.groups.GroupConnectionTypes;
import com.server.auditor.ssh.client.utils.groups.SshGroupConfigMerger;
import com.server.auditor.ssh.client.utils.groups.TelnetGroupConfigMerger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.text.Charsets;
import terminal.engine.core.events.AutocompleteEnabledEvent;
import terminal.engine.core.session.ShellSession;
import terminal.emulator.core.session.common.base.BaseSession;

public class TerminalConnectionManager {

    /**
     * Applied by startTerminalSession only when the connection's SSH or Telnet port is null or 0;
     * any explicit port is kept.
     */
    public static final int DEFAULT_SSH_PORT = 22;
    public static final int DEFAULT_TELNET_PORT = 23;

    /**
     * Allocate session id, for each new shell session.
     * Returns allocated session id.
     */
    private static int allocateNewSessionIdAndConnect(Context context,
                                                      Connection connection,
                                                      boolean withLogs,
                                                      boolean sftpEdit,
                                                      boolean quickSftpEdit,
                                                      String sftpCommand,
                                                      boolean isOnlySnippet) {
        // scaledDensity is passed to TerminalSessionConfig so the terminal's text sizing follows
        // the device's font scale.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The id is allocated before any connection attempt, so the caller always gets an id back,
        // even when no active connection is found and nothing is connected.
        int newSessionId = SessionManager.getInstance().allocateNextTerminalSessionId(connection);
        Connection activeConnection = SessionManager.getInstance().getActiveConnection(newSessionId);
        // Both the connect call and the snippet placeholder are skipped when SessionManager has no
        // active connection for the new id.
        if (activeConnection != null) {
            activeConnection.setSftpCommand(sftpCommand);
            activeConnection.setSftpEdit(sftpEdit);
            activeConnection.setQuickSftpEdit(quickSftpEdit);
            // The config is built from the active connection rather than the caller's object, so
            // SFTP settings just copied onto it are what the session sees.
            TerminalSessionConfig sessionConfig = new TerminalSessionConfig(AppServices.getInstance().getPreferences(), context.getResources().getAssets(),
                    activeConnection, displayMetrics.scaledDensity);
            SessionManager.getInstance().connectTerminalSession(activeConnection,
                    sessionConfig,
                    newSessionId,
                    new SessionCreatedListener(context, activeConnection, newSessionId, isOnlySnippet),
                    withLogs,
                    isOnlySnippet);
            if (activeConnection.getSshProperties() != null && activeConnection.getSshProperties().getStartupSnippet() != null) {
                activeConnection.getSshProperties().getStartupSnippet();
                // Registers an empty result under the new id whenever the SSH properties carry a
                // startup snippet, because onSnippetOutput only records a code when a result
                // already exists for the id.
                SnippetExecutionResult snippetExecutionResult = new SnippetExecutionResult();
                snippetExecutionResult.setSessionId(newSessionId);
                SessionManager.getInstance().putSnippetExecutionResult(newSessionId, snippetExecutionResult);
            }
        }

        return newSessionId;
    }

    /**
     * Get first host if SSH target has SSH chain.
     */
    private static Host getFirstHostIfTargetIsJump(Host host) {
        // Falls back to the given host itself, so a non-SSH host, an SSH host without a chain or a
        // chain with an empty list all return the input unchanged.
        Host targetConnectionHost = host;
        if (host != null && host.getType() == ConnectionType.ssh) {
            ChainingHost chainHost = DataManager.getInstance()
                    .getChainingHostAdapter()
                    .getChainHostAppModelByConfigId(host.getSafeSshProperties().getDbId());
            // In a chain the first listed host is the one the device reaches directly, so it is
            // the host returned.
            if (chainHost != null && chainHost.getHostList().size() > 0) {
                targetConnectionHost = chainHost.getHostList().get(0);
            }
        }
        return targetConnectionHost;
    }

    /**
     * We merge SSH and Telnet connection config with group config (if connection in group).
     */
    public static void mergeGroupConfig(Connection connection) {
        // Connections that are not Host objects, or hosts without a group, are left unchanged.
        if (connection instanceof Host && ((Host) connection).getGroup() != null) {
            ConnectionType groupsType = GroupConnectionTypes.getType(((Host) connection).getGroup().getIdInDatabase());
            // The group's type decides which merger runs; for both_ssh_telnet the SSH settings are
            // merged first and the Telnet ones after, and any other type merges nothing.
            switch (groupsType) {
                case telnet:
                    TelnetGroupConfigMerger.merge((Host) connection);
                    break;
                case ssh:
                    SshGroupConfigMerger.merge((Host) connection);
                    break;
                case both_ssh_telnet:
                    SshGroupConfigMerger.merge((Host) connection);
                    TelnetGroupConfigMerger.merge((Host) connection);
                    break;
            }
        }
    }

    public static void openActiveTerminalSession(Context context, int idHistory) {
        Intent intent = new Intent(context, TerminalActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing TerminalActivity to the front and
        // hands it the new intent rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // The "parameter_history" extra carries the session id that TerminalActivity should show;
        // the bundle is empty and adds nothing.
        intent.putExtra("parameter_history", idHistory).putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openLastActiveTerminalSession(Context context, Connection connection) {
        // The first active connection whose host id equals the connection's id is reopened; its
        // long id is cast to int for the extra.
        for (ActiveConnection connectionItem : SessionManager.getInstance().getActiveTerminalConnection()) {
            if (connectionItem.getHostId() != null && connectionItem.getHostId().equals(connection.getId())) {
                openActiveTerminalSession(context, (int) connectionItem.getId());
                return;
            }
        }
        // Reached only when no active session exists for this connection, so a new one is started
        // instead.
        startTerminalSession(context, connection);
    }

    public static void portKnocking(Host host, String ports, PortKnocker.Callback callback) {
        // Knocks go to the first hop of an SSH chain, since that is the host the device actually
        // connects to.
        Host targetConnectionHost = getFirstHostIfTargetIsJump(host);
        PortKnocker portKnockManager = new PortKnocker(targetConnectionHost.getHost());
        List<PortKnock> portKnockHandlers = new ArrayList<>();
        //split number of ports by comma
        String[] portSequences = ports.split(",");
        for (String portEntry : portSequences) {
            //split each port by protocol
            String[] portSplitingByProtocol = portEntry.split(":");
            if (portSplitingByProtocol.length > 0) {
                // A port part that is empty or not an integer, as in "1,,2" or "abc", makes
                // parseInt throw NumberFormatException, and nothing is knocked.
                int port = Integer.parseInt(portSplitingByProtocol[0].trim());
                // Only an entry with exactly one colon is read for a protocol; an entry with more
                // parts, such as "1:tcp:x", falls to the TCP default below.
                if (portSplitingByProtocol.length == 2) {
                    String protocolType = portSplitingByProtocol[1].trim();
                    // Protocol names are matched ignoring case, so "tcp", "Udp" and "p" are all
                    // accepted.
                    if (protocolType.equalsIgnoreCase("TCP")) {
                        portKnockHandlers.add(new TcpPortKnock(port));
                    } else if (protocolType.equalsIgnoreCase("UDP")) {
                        portKnockHandlers.add(new UdpPortKnock(port));
                    } else if (protocolType.equalsIgnoreCase("P")) {
                        portKnockHandlers.add(new PingPortKnock(port));
                    } else {
                        // An unknown protocol in any entry aborts the whole sequence, so no port
                        // is knocked and this method never calls the callback.
                        return;
                    }
                } else {//No protocol given, TCP by default. For example: 23443,32433,12143
                    portKnockHandlers.add(new TcpPortKnock(port));
                }
            }
        }
        // Knocks are handed over in the order they appear in the string, which is the order a
        // port-knocking server checks.
        portKnockManager.knock(callback, portKnockHandlers.toArray(new PortKnock[portKnockHandlers.size()]));
    }

    public static void startHostTerminalSession(Context context, Connection connection) {
        // The public start variants differ only in the logging flag, the started listener and the
        // snippet-only flag they pass to the private startTerminalSession.
        startTerminalSession(context, connection, false, null, false);
    }

    public static void startHostTerminalSessionWithLogs(Context context, Connection connection) {
        startTerminalSession(context, connection, true, null, false);
    }

    public static void startSnippetTerminalSession(Context context,
                                                   Connection connection,
                                                   OnSessionStartedListener listener, boolean isOnlySnippet) {
        startTerminalSession(context, connection, false, listener, isOnlySnippet);
    }

    public static void startTerminalSession(Context context, Connection connection) {
        startTerminalSession(context, connection, null);
    }

    public static void startTerminalSession(Context context,
                                            Connection connection,
                                            final OnSessionStartedListener listener) {
        startTerminalSession(context, connection, false, listener, false);
    }

    /**
     * The main start path: it prepares the connection, then delegates id allocation and connecting
     * to allocateNewSessionIdAndConnect.
     */
    private static void startTerminalSession(Context context,
                                             Connection connection,
                                             final boolean withLogs,
                                             final OnSessionStartedListener listener,
                                             boolean isOnlySnippet) {
        // Group settings are merged before the port defaults are applied, so a port that comes
        // from the group is kept and only a still-missing port becomes 22 or 23.
        mergeGroupConfig(connection);
        final ActiveConnection connectionItem;
        if (connection.getSshProperties() != null && (connection.getSshProperties().getPort() == null || connection.getSshProperties().getPort() == 0)) {
            connection.getSshProperties().setPort(DEFAULT_SSH_PORT);
        }

        if (connection.getTelnetProperties() != null && (connection.getTelnetProperties().getPort() == null || connection.getTelnetProperties().getPort() == 0)) {
            connection.getTelnetProperties().setPort(DEFAULT_TELNET_PORT);
        }

        connectionItem = new ActiveConnection(connection);
        connectionItem.setSftpCommand(connection.getSftpCommand());
        connectionItem.setSftpEdit(connection.isSftpEdit());
        connectionItem.setQuickSftpEdit(connection.isQuickSftpEdit());

        int newSessionId = allocateNewSessionIdAndConnect(context,
                connection,
                withLogs,
                connection.isSftpEdit(),
                connection.isQuickSftpEdit(),
                connection.getSftpCommand(), isOnlySnippet);

        // The listener learns the id as soon as a connection is requested, not once the session
        // has connected.
        if (listener != null)
            listener.onSessionStarted(newSessionId);
    }

    /**
     * Listener for session creation.
     * This listener contains all needed methods triggered on terminal session creation.
     * See onSessionConnected method, for example.
     */
    static final class SessionCreatedListener implements com.server.auditor.ssh.client.session.SessionCreatedListener {

        /**
         * Used both to read the autocomplete setting key and to launch TerminalActivity once
         * connected.
         */
        private final Context mContext;
        /**
         * The id the session was started under. A connected session is looked up by its channel,
         * since a retry connects under a new id.
         */
        private final int mSessionId;
        /**
         * True when the session exists only to run a startup snippet; it suppresses the usual
         * analytics label and the terminal screen for SSH.
         */
        private boolean mIsOnlySnippet;

        private SessionCreatedListener(Context context, Connection connection, int sessionId, boolean isOnlySnippet) {
            this.mContext = context;
            this.mSessionId = sessionId;
            this.mIsOnlySnippet = isOnlySnippet;
        }

        /**
         * Runs only when startup snippets and extended features are both available, the properties
         * are non-null and the snippet has a non-empty script.
         */
        private void startSnippet(ShellSession sessionChannel, ConnectionProperties connectionProperties) {
            if (AppServices
                    .getInstance().canRunStartupSnippets() && AppServices.getInstance().hasExtendedFeatures() && connectionProperties != null) {
                SnippetItem snippetItem = connectionProperties.getStartupSnippet();
                if (snippetItem != null && !TextUtils.isEmpty(snippetItem.getScript())) {
                    // The output listener is attached before the script is written, so the shell's
                    // replies to the snippet reach onSnippetOutput.
                    sessionChannel.setOutputListener(new SnippetOutputListener(this));
                    // With execute set, a newline is appended so the shell runs the script;
                    // otherwise the text is only typed and left for the user to submit.
                    if (snippetItem.isExecute()) {
                        sessionChannel.write(snippetItem.getScript() + "\n");
                    } else {
                        sessionChannel.write(snippetItem.getScript());
                    }
                }
            }
        }

        public void onSnippetOutput(String line) {
            // Results are kept under the id the session was started with, matching the placeholder
            // that allocateNewSessionIdAndConnect stored.
            SnippetExecutionResult snippetExecutionResult = SessionManager.getInstance().getSnippetExecutionResult(mSessionId);
            if (snippetExecutionResult != null) {
                // Each line overwrites the code, so the last line seen wins: "0" gives 0, while
                // "exit 1" or an empty line gives Integer.MIN_VALUE; a digit string too large for
                // an int, such as "99999999999", makes Integer.valueOf throw
                // NumberFormatException.
                if (!TextUtils.isEmpty(line) && TextUtils.isDigitsOnly(line)) {
                    snippetExecutionResult.setResultCode(Integer.valueOf(line));
                } else {
                    snippetExecutionResult.setResultCode(Integer.MIN_VALUE);
                }
                SessionManager.getInstance().putSnippetExecutionResult(mSessionId, snippetExecutionResult);
            }
        }

        @Override
        public void onSessionConnectFailed(int sessionId) {
            Connection connection;
            // Each early return covers a missing piece (no storage service, no entry for the start
            // id, no connection), and in each case no database change is made.
            SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
            if (sessionStorageService == null) {
                return;
            }
            SessionEntry terminalSession = sessionStorageService.mTerminalSessions.get(mSessionId);
            if (terminalSession == null) {
                return;
            }
            connection = terminalSession.getConnection();
            if (connection == null) {
                return;
            }
            //update host database fields
            DbAdapterAbstract databaseHelper = DataManager.getInstance().getHostDbAdapter();
            if (connection.getHostId() != null) {
                HostDBModel localHost;
                localHost = (HostDBModel) databaseHelper.getItemByLocalId(connection.getHostId());
                // A shared host is updated only if the app allows editing shared hosts; a failed
                // attempt stamps only the interaction date, not the connection date or use
                // counter.
                if (localHost != null && (!localHost.isShared() || AppServices.getInstance().canEditSharedHosts())) {
                    //update interaction date
                    localHost.setInteractionDate(DateUtils.formatDate(new Date()));
                    databaseHelper.editByLocalId(localHost.getIdInDatabase(), localHost.toContentValues());
                }
            }
        }

        @Override
        public void onSessionConnected(BaseSession<?> channel) {
            Connection connection;
            SessionStorageService sessionStorageService = SessionManager.getInstance().mSessionStorageService;
            if (sessionStorageService == null) {
                return;
            }
            // Starts from the start id and switches to the key whose entry holds this exact
            // channel object, since a retry stores the session under a new id; if several entries
            // match, the last one found wins.
            int sessionId = mSessionId;
            for (int i = 0; i < sessionStorageService.mTerminalSessions.size(); i++) {
                if (sessionStorageService.mTerminalSessions.valueAt(i).getSession() == channel) {
                    sessionId = sessionStorageService.mTerminalSessions.keyAt(i);
                }
            }
            SessionEntry terminalSession = sessionStorageService.mTerminalSessions.get(sessionId);
            if (terminalSession == null) {
                return;
            }
            connection = terminalSession.getConnection();
            boolean needShowTerminal = true;
            //update host database fields
            DbAdapterAbstract databaseHelper = DataManager.getInstance().getHostDbAdapter();
            if (connection.getHostId() != null) {
                HostDBModel localHost;
                localHost = (HostDBModel) databaseHelper.getItemByLocalId(connection.getHostId());
                // The same shared-host rule as in onSessionConnectFailed; a successful connect
                // also stamps the recent-connection date and adds 1 to the use counter.
                if (localHost != null && (!localHost.isShared() || AppServices.getInstance().canEditSharedHosts())) {
                    //update recent connection date
                    localHost.setRecentConnectionDate(DateUtils.formatDate(new Date()));
                    //update use counter
                    localHost.setUseCounter(localHost.getUseCounter() + 1);
                    //update interaction date
                    localHost.setInteractionDate(DateUtils.formatDate(new Date()));
                    databaseHelper.editByLocalId(localHost.getIdInDatabase(), localHost.toContentValues());
                    // Posted only after the row is written, so subscribers reload the updated
                    // host.
                    EventBus.getDefault().post(new HostUpdatedEvent());
                }
            }
            ConnectionProperties properties = connection.getSshProperties();
            ConnectionType type = connection.getType();

            // needShowTerminal starts as true, so telnet sessions, and local or SSH sessions
            // without properties, open the terminal.
            switch (type) {
                case local:
                    if (!mIsOnlySnippet) {
                        AnalyticsTracker.getInstance().trackConnectionStart(connection, ConnectionProtocol.LOCAL.toString());
                    }
                    // Local sessions run their snippet from the local properties, not from the SSH
                    // properties read above.
                    startSnippet((ShellSession) channel, connection.getLocalProperties());
                    needShowTerminal = connection.getLocalProperties() == null || connection.getLocalProperties().isNeedShowTerminal();
                    break;
                case ssh:
                    if (!mIsOnlySnippet) {
                        // Mosh takes priority over port forwarding when choosing the analytics
                        // label; plain SSH is the fallback.
                        String protocol = ConnectionProtocol.SSH.toString();
                        if (connection.getSshProperties() != null) {
                            if (connection.getSshProperties().isUseMosh()) {
                                protocol = ConnectionProtocol.MOSH.toString();
                            } else if (connection.getSshProperties().isIsPortForwarding() != null && connection.getSshProperties().isIsPortForwarding()) {
                                protocol = ConnectionProtocol.PORT_FORWARDING.toString();
                            }
                        }
                        AnalyticsTracker.getInstance().trackConnectionStart(connection, protocol);
                        startSnippet((ShellSession) channel, properties);
                        needShowTerminal = properties == null || properties.isNeedShowTerminal();
                    } else {
                        // A snippet-only SSH session is tracked as "Snippet" and never opens the
                        // terminal screen.
                        AnalyticsTracker.getInstance().trackConnectionStart(connection, "Snippet");
                        startSnippet((ShellSession) channel, properties);
                        needShowTerminal = false;
                    }
                    break;
                case telnet:
                    if (!mIsOnlySnippet) {
                        AnalyticsTracker.getInstance().trackConnectionStart(connection, ConnectionProtocol.TELNET.toString());
                    }
                    break;
            }

            if (AppServices.getInstance().hasExtendedFeatures()) {
                SharedPreferences preferences = AppServices.getInstance().getPreferences();
                // The setting defaults to true, so autocomplete is forced on for new connections
                // unless the user has turned that off.
                boolean isNeedToForceChangeAC = preferences.getBoolean(mContext.getString(
                        R.string.settings_key_enable_ac_for_new_connection), true);
                if (isNeedToForceChangeAC) {
                    // Stores the Pressed ordinal as the autocomplete key state and then posts
                    // AutocompleteEnabledEvent, so listeners read the new state once the event
                    // arrives.
                    preferences
                            .edit()
                            .putInt("key_autocomplete_state", KeyTextView.PressState.Pressed.ordinal())
                            .apply();
                    EventDispatcher.getInstance().post(new AutocompleteEnabledEvent());
                }
            }

            String pinCodeStatus = PinCodeValues.encode(true, "6170705F6C6F636B6564");
            byte[] defaultValue = pinCodeStatus.getBytes(Charsets.UTF_8);
            SecureStorage secureStorage = AppServices.getInstance().getSecureStorage();
            // The terminal opens only when the session needs it and PinCodeValues.matches returns
            // false for the value read from secure storage; when the key has no stored value, the
            // encoded default built above is compared instead.
            boolean isNeedToShowTerminal = needShowTerminal && !PinCodeValues.matches(new String(secureStorage.getBytes("6170705F6C6F636B6564",
                    defaultValue), Charsets.UTF_8), "6170705F6C6F636B6564", true);

            if (isNeedToShowTerminal) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mContext, TerminalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Same flags and extra as openActiveTerminalSession, keyed by the connected
                // session's id.
                intent.putExtra("parameter_history", sessionId).putExtras(bundle);
                mContext.startActivity(intent);
            }
        }

        @Override
        public void onSessionDisconnected(BaseSession<?> channel) {

        }

    }
}
