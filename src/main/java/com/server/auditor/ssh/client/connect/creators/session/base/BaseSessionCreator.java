package com.server.auditor.ssh.client.connect.creators.session.base;

import com.server.auditor.ssh.client.session.storage.SessionStorage;

/**
 * Builds one session of type S over a transport of type T; subclasses decide how it is stored.
 */
public abstract class BaseSessionCreator<S, T> {

    protected final long mSessionId;
    protected final SessionStorage mSessionStorage;
    protected final TransportFactory<T> mTransportFactory;

    public BaseSessionCreator(long sessionId, SessionStorage sessionStorage, TransportFactory<T> transportFactory) {
        mSessionId = sessionId;
        mSessionStorage = sessionStorage;
        mTransportFactory = transportFactory;
    }

    protected abstract S createImpl(long sessionId, SessionStorage sessionStorage, TransportFactory<T> transportFactory);

    public S create() {
        return createImpl(mSessionId, mSessionStorage, mTransportFactory);
    }
}
