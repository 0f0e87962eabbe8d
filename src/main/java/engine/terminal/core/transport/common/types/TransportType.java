package engine.terminal.core.transport.common.types;

/**
 * The protocol under a terminal session.
 */
public enum TransportType {
    SSH,
    Telnet,
    MOSH,
    Local
}
