package terminal.engine.core.session;

/**
 * Gets the output of a shell session one line at a time, without the line break.
 */
public interface OutputListener {

    void onOutput(String line);
}
