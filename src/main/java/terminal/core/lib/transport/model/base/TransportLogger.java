package terminal.core.lib.transport.model.base;

import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import terminal.emulator.core.transport.connection.logging.listener.OnLogLineReceivedListener;

/**
 * The connection log of a transport or session. Each line is kept and handed to the listeners as
 * (level, line); the levels are android.util.Log's INFO and ERROR.
 */
public class TransportLogger {

    public static final int INFO = Log.INFO;
    public static final int ERROR = Log.ERROR;

    private final StringBuilder mLog = new StringBuilder();
    private String mLastLine;
    private OnLogLineReceivedListener mOnLogLineReceivedListener;
    private final List<OnLogLineReceivedListener> mListeners = new CopyOnWriteArrayList<>();

    public TransportLogger() {
    }

    public void log(String line) {
        log(INFO, line);
    }

    public void logError(String line) {
        log(ERROR, line);
    }

    public void log(int level, String line) {
        line = String.valueOf(line);
        OnLogLineReceivedListener single;
        synchronized (this) {
            if (mLog.length() > 0) {
                mLog.append('\n');
            }
            mLog.append(line);
            mLastLine = line;
            single = mOnLogLineReceivedListener;
        }
        if (single == null && mListeners.isEmpty()) {
            return;
        }
        Pair<Integer, String> pair = new Pair<>(level, line);
        if (single != null) {
            single.onLogLineReceived(pair);
        }
        for (OnLogLineReceivedListener listener : mListeners) {
            listener.onLogLineReceived(pair);
        }
    }

    /**
     * All lines, joined with '\n'.
     */
    public synchronized String getLog() {
        return mLog.toString();
    }

    public String getLogText() {
        return getLog();
    }

    /**
     * The last line logged (null for an empty log). Transports log the failure as their last line,
     * and the session logs the failure's message when it differs.
     */
    public synchronized String getLastError() {
        return mLastLine;
    }

    /**
     * Sets the one main listener, replacing the previous one. Listeners added with
     * addLogLineListener stay.
     */
    public void setOnLogLineReceivedListener(OnLogLineReceivedListener listener) {
        synchronized (this) {
            mOnLogLineReceivedListener = listener;
        }
    }

    public void addLogLineListener(OnLogLineReceivedListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }
}
