package terminal.emulator.core.session.common.state.listener;

/**
 * State changes of a session, as its transport reports them.
 */
public interface OnSessionStateChangedListener {

    void onConnect();

    void onDisconnect();

    void onFailed(Exception e);

    void onMetadataUpdate();

    void onPause();

    void onResume();
}
