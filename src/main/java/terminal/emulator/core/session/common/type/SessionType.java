package terminal.emulator.core.session.common.type;

/**
 * What a session is for: an interactive terminal, a single remote command, or a background job
 * such as port forwarding.
 */
public enum SessionType {
    Terminal,
    Exec,
    Background
}
