package com.server.auditor.ssh.client.ssh.terminal.history;

import com.server.auditor.ssh.client.app.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the command history read from a remote shell; run it on a worker thread.
 */
public class HistoryRunnable implements Runnable {

    private final List<String> mCommands;

    public HistoryRunnable(List<String> commands) {
        // A copy, because the session may change its list while this runs.
        mCommands = commands != null ? new ArrayList<>(commands) : new ArrayList<String>();
    }

    @Override
    public void run() {
        if (!mCommands.isEmpty()) {
            DataManager.getInstance().getHistoryDbAdapter().putCommands(mCommands);
        }
    }
}
