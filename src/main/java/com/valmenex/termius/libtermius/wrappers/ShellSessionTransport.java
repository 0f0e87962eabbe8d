/*
 * Adapts a LibTermiusSshClient into a terminal Transport. connect() completes the SSH options with
 * the proxy fallback, agent keys, pty and environment, then starts the client, whose state
 * listener passes on disconnects and failures. Connected is reported only through handleConnected,
 * reached through the ShellConnectedListener handed to the client, and a flag makes that happen
 * once. A daemon thread may then run exec commands for OS type, shell type and history, store the
 * results in volatile fields that the getters read, and announce a metadata update. Streams and
 * resizing go straight to the client.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.models.proxy.Proxy;
import com.server.auditor.ssh.client.session.storage.SshAgentStorage;
import com.valmenex.terminal.transport.ssh.listeners.OnClientStateChangedListener;
import com.valmenex.terminal.transport.ssh.shell.types.ShellType;
import com.valmenex.terminal.utils.TerminalTextParser;
import com.valmenex.termius.libtermius.PtyOptions;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import engine.terminal.core.transport.common.stream.Transport;
import engine.terminal.core.transport.common.types.TransportType;
import terminal.core.lib.transport.model.base.TransportLogger;
import terminal.emulator.core.transport.connection.os.OsType;

/**
 * The SSH shell under a terminal session. Connected once the shell channel is open; then, on
 * their own exec channels, it asks the remote side for its OS and shell (canGetOsType) and reads
 * the shell history (canParseHistory), and reports them as metadata.
 */
public class ShellSessionTransport extends Transport {

    /**
     * If /etc/os-release can't be read, uname -a runs instead; stderr is discarded so the output
     * holds only what detectOsType parses.
     */
    private static final String OS_COMMAND = "cat /etc/os-release 2>/dev/null || uname -a";
    private static final String SHELL_COMMAND = "echo $SHELL";

    private final SshOptions mSshOptions;
    private final LibTermiusSshClient mClient;
    private Map<String, String> mEnvVariables;
    private boolean mCanGetOsType;
    private boolean mCanParseHistory;
    private PtyOptions mPtyOptions;
    private SshAgentOptions mAgentOptions;
    private Proxy mProxy;

    /**
     * Volatile because readMetadata writes these on its own thread while getters read them
     * elsewhere. The defaults stay when a probe is turned off or yields nothing usable.
     */
    private volatile OsType mOsType = OsType.Unknown;
    private volatile List<String> mHistoryCommands = Collections.emptyList();
    private volatile ShellType mShellType = ShellType.unknown;
    private volatile boolean mShellConnected;

    private final OnClientStateChangedListener mOnClientStateChanged =
        new OnClientStateChangedListener() {
            @Override
            public void onConnected() {
                // The shell channel opens next; connected is reported from handleConnected.
                recordNetworkTo(mSshOptions.getHost(), mSshOptions.getPort());
            }

            @Override
            public void onDisconnected() {
                notifyOnDisconnected();
            }

            @Override
            public void onFailed(Exception e) {
                notifyOnFail(e);
            }
        };

    public ShellSessionTransport(SshOptions sshOptions) {
        mSshOptions = sshOptions;
        mClient = new LibTermiusSshClient(sshOptions);
        mClient.setOnClientStateChangedListener(mOnClientStateChanged);
    }

    public void setEnvVariables(Map<String, String> envVariables) {
        mEnvVariables = envVariables;
    }

    public void setCanGetOsType(boolean canGetOsType) {
        mCanGetOsType = canGetOsType;
    }

    public void setCanParseHistory(boolean canParseHistory) {
        mCanParseHistory = canParseHistory;
    }

    public void setPtyOptions(PtyOptions ptyOptions) {
        mPtyOptions = ptyOptions;
    }

    public void setAgentOptions(SshAgentOptions agentOptions) {
        mAgentOptions = agentOptions;
    }

    /**
     * Used when the options carry no proxy of their own.
     */
    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void connect() {
        // A proxy already set on the options takes precedence; mProxy only fills the gap, and
        // writing it mutates the shared SshOptions object.
        if (mSshOptions.getProxyOptions() == null && mProxy != null) {
            mSshOptions.setProxyOptions(SshOptions.toProxyOptions(mProxy));
        }
        if (mAgentOptions != null) {
            // Each key goes to the client as a two-element array {private key, passphrase}; keys
            // with no private key are skipped, and the passphrase may be null. The forwarding flag
            // is sent even when the list ends up empty.
            List<String[]> keys = new ArrayList<>();
            SshAgentStorage storage = mAgentOptions.getSshAgentStorage();
            if (storage != null && storage.getKeys() != null) {
                for (SshKeyDBModel key : storage.getKeys()) {
                    if (key != null && key.getPrivateKey() != null) {
                        keys.add(new String[]{key.getPrivateKey(), key.getPassphrase()});
                    }
                }
            }
            mClient.setAgentForwarding(mAgentOptions.isAgentForwarding(), keys);
        }
        // Shell options and the connected listener must be in place before connect(), because the
        // client opens the shell channel as part of connecting.
        mClient.setShellOptions(mPtyOptions, mEnvVariables, new ShellConnectedListener(this));
        mClient.connect();
    }

    /**
     * The shell channel is open: the session may read and write from now on.
     */
    public void handleConnected() {
        // Later calls return here, so notifyOnConnected fires and the metadata thread starts at
        // most once per transport.
        if (mShellConnected) {
            return;
        }
        mShellConnected = true;
        notifyOnConnected();
        // The thread starts only when at least one feature is on. It is a daemon, so it never
        // keeps the process alive.
        if (mCanGetOsType || mCanParseHistory) {
            Thread thread = new Thread(this::readMetadata, "ssh-metadata");
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void readMetadata() {
        if (mCanGetOsType) {
            mOsType = TerminalTextParser.detectOsType(mClient.execForOutput(OS_COMMAND));
        }
        // The shell type is always probed once the thread runs, because the history path depends
        // on it.
        mShellType = TerminalTextParser.detectShellType(mClient.execForOutput(SHELL_COMMAND));
        if (mCanParseHistory) {
            String historyFile = historyFile(mShellType);
            if (historyFile != null) {
                // An unknown shell type means no read. Null output leaves mHistoryCommands as it
                // was, the empty list unless set earlier.
                String content = mClient.execForOutput("cat " + historyFile + " 2>/dev/null");
                if (content != null) {
                    mHistoryCommands = TerminalTextParser.parseLines(content);
                }
            }
        }
        // Metadata is announced only if the client is still connected once the probes finish.
        if (mClient.isConnected()) {
            notifyOnMetadataUpdate();
        }
    }

    /**
     * ksh and sh share ~/.sh_history; any other shell type returns null, so no history is read.
     */
    private static String historyFile(ShellType shellType) {
        switch (shellType) {
            case bash:
                return "~/.bash_history";
            case zsh:
                return "~/.zsh_history";
            case ksh:
            case sh:
                return "~/.sh_history";
            default:
                return null;
        }
    }

    @Override
    public InputStream getInputStream() {
        return mClient.getShellInputStream();
    }

    @Override
    public OutputStream getOutputStream() {
        return mClient.getShellOutputStream();
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.SSH;
    }

    @Override
    public void resize(int columns, int rows) {
        mClient.resizeShell(columns, rows);
    }

    @Override
    public OsType getOsType() {
        return mOsType;
    }

    @Override
    public List<String> getHistoryCommands() {
        return mHistoryCommands;
    }

    @Override
    public void disconnect() throws Exception {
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
        // All three must hold: handleConnected has run, the client is connected, and its shell
        // channel is open.
        return mShellConnected && mClient.isConnected() && mClient.isShellOpen();
    }

    /**
     * Told when the shell is open (see ShellConnectedCallback).
     */
    public interface IOnShellConnected {
        void onShellConnected();
    }
}
