package engine.terminal.core.session;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import engine.terminal.core.emulator.TerminalEmulator;
import engine.terminal.core.transport.common.stream.Transport;
import engine.terminal.core.transport.common.types.TerminalEmulation;
import engine.terminal.core.transport.common.types.TransportType;
import terminal.emulator.core.session.common.type.SessionType;
import terminal.emulator.core.transport.connection.os.OsType;
import terminal.engine.core.session.ShellSession;

/**
 * An interactive terminal session: the remote output is drawn by its emulator, and the remote OS,
 * shell history and transport type come from its transport.
 */
public class TerminalSession extends ShellSession {

    public static final int DEFAULT_COLUMNS = 80;
    public static final int DEFAULT_ROWS = 24;

    private final TerminalEmulator mEmulator;
    private volatile boolean mPaused;
    private volatile String mStartupCommand;
    private volatile TerminalEmulation mTerminalEmulation = TerminalEmulation.XTERM;
    private volatile boolean mLogEnabled = true;

    public TerminalSession(Transport transport) {
        this(transport, null, DEFAULT_COLUMNS, DEFAULT_ROWS);
    }

    /**
     * A null charset keeps the transport's own (UTF-8 unless set).
     */
    public TerminalSession(Transport transport, Charset charset, int columns, int rows) {
        super(SessionType.Terminal, transport);
        if (charset != null) {
            transport.setCharset(charset);
        }
        mEmulator = new TerminalEmulator(columns > 0 ? columns : DEFAULT_COLUMNS, rows > 0 ? rows : DEFAULT_ROWS);
        mEmulator.setOnResizeListener(transport::resize);
    }

    public TerminalEmulator getEmulator() {
        return mEmulator;
    }

    public OsType getOsType() {
        OsType osType = mTransport.getOsType();
        return osType != null ? osType : OsType.Unknown;
    }

    public TransportType getTransportType() {
        return mTransport.getTransportType();
    }

    public List<String> getHistoryCommands() {
        List<String> history = mTransport.getHistoryCommands();
        return history != null ? history : Collections.<String>emptyList();
    }

    /**
     * A command written to the shell, followed by a newline, once the session is connected.
     */
    public void setStartupCommand(String startupCommand) {
        mStartupCommand = startupCommand;
    }

    public TerminalEmulation getTerminalEmulation() {
        return mTerminalEmulation;
    }

    public void setTerminalEmulation(TerminalEmulation terminalEmulation) {
        mTerminalEmulation = terminalEmulation == null ? TerminalEmulation.XTERM : terminalEmulation;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    /**
     * Only recorded: the session log is always kept, and listeners decide whether to show it.
     */
    public void setLogEnabled(boolean logEnabled) {
        mLogEnabled = logEnabled;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Changes the paused state; a change is reported as onPause or onResume, a repeat is not.
     */
    public void setPaused(boolean paused) {
        if (mPaused == paused) {
            return;
        }
        if (paused) {
            notifyOnPause();
        } else {
            notifyOnResume();
        }
    }

    // The state is set before the listener hears of it, so a listener that calls setPaused with
    // the same value causes no second report.
    @Override
    protected void notifyOnPause() {
        mPaused = true;
        super.notifyOnPause();
    }

    @Override
    protected void notifyOnResume() {
        mPaused = false;
        super.notifyOnResume();
    }

    @Override
    protected void onSessionConnected() {
        super.onSessionConnected();
        String command = mStartupCommand;
        if (command != null && !command.isEmpty()) {
            write(command + "\n");
        }
    }

    @Override
    protected void onTransportOutput(String text) {
        mEmulator.append(text);
        super.onTransportOutput(text);
    }
}
