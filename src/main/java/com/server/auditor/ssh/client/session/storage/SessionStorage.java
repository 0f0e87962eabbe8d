/*
 * Sink for sessions made by creators: exec sessions keyed by session id and port-forwarding
 * sessions by forward id, both as long values.
 */
package com.server.auditor.ssh.client.session.storage;

import com.valmenex.termius.libtermius.wrappers.ExecSession;
import com.valmenex.termius.libtermius.wrappers.PortForwardingSession;

/**
 * Where creators put the sessions they make.
 */
public interface SessionStorage {
    void saveExecSession(long sessionId, ExecSession session);

    void savePortForwardingSession(long pfId, PortForwardingSession session);
}
