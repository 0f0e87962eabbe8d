package terminal.emulator.core.transport.connection.logging.listener;

import android.util.Pair;

/**
 * Gets each line written to a transport log: first is the level (android.util.Log constants),
 * second the line.
 */
public interface OnLogLineReceivedListener {

    void onLogLineReceived(Pair<Integer, String> line);
}
