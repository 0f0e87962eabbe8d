/*
 * Builds exec sessions for the BaseSessionCreator flow. createImpl asks the factory for a new
 * transport and wraps it in an ExecSession. It stores the session under sessionId before returning
 * it.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.connect.creators.session.base.BaseSessionCreator;
import com.server.auditor.ssh.client.connect.creators.session.base.TransportFactory;
import com.server.auditor.ssh.client.session.storage.SessionStorage;

public class ExecSessionCreator extends BaseSessionCreator<ExecSession, ExecSessionTransport> {

    public ExecSessionCreator(long sessionId, SessionStorage sessionStorage, TransportFactory<ExecSessionTransport> factory) {
        super(sessionId, sessionStorage, factory);
    }

    @Override
    protected ExecSession createImpl(long sessionId, SessionStorage sessionStorage, TransportFactory<ExecSessionTransport> factory) {
        ExecSessionTransport transport = factory.create();
        ExecSession session = new ExecSession(transport);
        // The session is registered under sessionId before any connect is attempted, so later
        // lookups by that id can find it.
        sessionStorage.saveExecSession(sessionId, session);
        return session;
    }
}
