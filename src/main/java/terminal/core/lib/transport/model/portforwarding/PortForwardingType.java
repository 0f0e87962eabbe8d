/*
 * Names three kinds of port forwarding: local, remote and dynamic.
 */
package terminal.core.lib.transport.model.portforwarding;

public enum PortForwardingType {
    Local,
    Remote,
    Dynamic
}
