package com.valmenex.termius.libtermius.wrappers;

import terminal.emulator.core.session.common.base.BaseSession;
import terminal.emulator.core.session.common.type.SessionType;

/**
 * A background session that keeps one port-forwarding rule open.
 */
public class PortForwardingSession extends BaseSession<PortForwardingSessionTransport> {

    public PortForwardingSession(PortForwardingSessionTransport transport) {
        super(SessionType.Background, transport);
    }

    /**
     * The port the forward listens on, 0 until it is open.
     */
    public int getBindPort() {
        return mTransport.getBindPort();
    }
}
