package terminal.emulator.core.transport.connection.state.listener;

/**
 * State changes of an exec transport.
 */
public interface OnExecSessionTransportStateChangedListener {

    void onMetaData();

    void onConnected();

    void onDisconnected();

    void onFail(Exception ex);
}
