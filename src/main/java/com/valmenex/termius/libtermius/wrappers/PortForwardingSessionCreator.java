/*
 * Builds a PortForwardingSession around the factory's transport, gives it the SSH server host and
 * port when the factory is a PortForwardingTransportCreator that carries options, and saves it in
 * session storage under the rule id before returning it.
 */
package com.valmenex.termius.libtermius.wrappers;

import com.server.auditor.ssh.client.connect.creators.session.base.BaseSessionCreator;
import com.server.auditor.ssh.client.connect.creators.session.base.TransportFactory;
import com.server.auditor.ssh.client.session.storage.SessionStorage;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

/**
 * Makes a port-forwarding session and stores it under the rule's id.
 */
public class PortForwardingSessionCreator extends BaseSessionCreator<PortForwardingSession, PortForwardingSessionTransport> {

    public PortForwardingSessionCreator(long pfId, SessionStorageService sessionStorageService, PortForwardingTransportCreator transportCreator) {
        super(pfId, sessionStorageService, transportCreator);
    }

    @Override
    protected PortForwardingSession createImpl(long pfId, SessionStorage sessionStorage, TransportFactory<PortForwardingSessionTransport> factory) {
        PortForwardingSession session = new PortForwardingSession(factory.create());
        // Only this factory type exposes SshOptions, so with any other factory, or with null
        // options, the server address stays unset and the session skips recording its network when
        // it connects.
        if (factory instanceof PortForwardingTransportCreator) {
            SshOptions options = ((PortForwardingTransportCreator) factory).getSshOptions();
            if (options != null) {
                session.setServerAddress(options.getHost(), options.getPort());
            }
        }
        sessionStorage.savePortForwardingSession(pfId, session);
        return session;
    }
}
