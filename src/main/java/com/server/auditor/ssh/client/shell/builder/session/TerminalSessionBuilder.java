/*
 * Collects a session's settings, then create asks the transport creator for a transport and wraps
 * it in a TerminalSession with the resolved charset and pty size. It applies the optional settings
 * and puts the session into the storage service's entry for mSessionId. The setters must run
 * before create, which reads the fields once, and any setting left unset is passed on as null or
 * false. When there is no storage service, or no entry for the id, the session is only returned.
 */
package com.server.auditor.ssh.client.shell.builder.session;

import com.server.auditor.ssh.client.connect.creators.transport.ssh.base.BaseTransportCreator;
import com.server.auditor.ssh.client.session.storage.SessionEntry;
import com.valmenex.termius.libtermius.wrappers.SessionStorageService;

import java.nio.charset.Charset;

import engine.terminal.core.session.TerminalSession;
import engine.terminal.core.transport.common.stream.Transport;
import engine.terminal.core.transport.common.types.TerminalEmulation;

/**
 * Builds a terminal session over the transport its creator makes and puts it into the stored
 * entry of its id.
 */
public class TerminalSessionBuilder {
    private final int mSessionId;
    private final SessionStorageService mSessionStorageService;
    private final int mPtyHeight;
    private final int mPtyWidth;
    private final String mUsername;
    private final String mPassword;
    private final Charset mCharset;
    private final BaseTransportCreator<Transport> mTransportCreator;
    /**
     * An optional charset name from the connection; when it names a known charset, resolveCharset
     * prefers it over mCharset.
     */
    private String mCharsetName;
    private TerminalEmulation mTerminalEmulation;
    private String mStartupCommand;
    private boolean mLogEnabled;

    public TerminalSessionBuilder(int sessionId, SessionStorageService sessionStorageService, int ptyHeight, int ptyWidth,
                                  String username, String password, Charset charset,
                                  BaseTransportCreator<Transport> transportCreator) {
        mSessionId = sessionId;
        mSessionStorageService = sessionStorageService;
        mPtyHeight = ptyHeight;
        mPtyWidth = ptyWidth;
        mUsername = username;
        mPassword = password;
        mCharset = charset;
        mTransportCreator = transportCreator;
    }

    public void setCharset(String charset) {
        mCharsetName = charset;
    }

    public void setTerminalEmulation(TerminalEmulation terminalEmulation) {
        mTerminalEmulation = terminalEmulation;
    }

    public void setStartupCommand(String startupCommand) {
        mStartupCommand = startupCommand;
    }

    public void setLogEnabled(boolean logEnabled) {
        mLogEnabled = logEnabled;
    }

    /**
     * The connection's own charset wins over the one of the parameters; an unknown name is ignored.
     */
    private Charset resolveCharset() {
        // A name such as " koi8-r " is trimmed before the lookup, and a blank name goes straight
        // to the fallback.
        if (mCharsetName != null && !mCharsetName.trim().isEmpty()) {
            try {
                return Charset.forName(mCharsetName.trim());
            } catch (Exception ignored) {
                // fall back below
            }
        }
        // The fallback is the constructor's charset, which is not checked and may itself be null.
        return mCharset;
    }

    /**
     * Throws when there is no transport for the connection type or the creator fails.
     */
    public TerminalSession create() {
        if (mTransportCreator == null) {
            throw new IllegalStateException("No transport for this connection type");
        }
        Transport transport = mTransportCreator.create();
        if (transport == null) {
            throw new IllegalStateException("The transport could not be created");
        }
        // Width comes before height here, the reverse of the order in the builder's constructor.
        TerminalSession session = new TerminalSession(transport, resolveCharset(), mPtyWidth, mPtyHeight);
        session.setTerminalEmulation(mTerminalEmulation);
        session.setStartupCommand(mStartupCommand);
        session.setLogEnabled(mLogEnabled);
        if (mSessionStorageService != null) {
            // The entry is looked up by this builder's session id, and a missing entry is skipped
            // without error.
            SessionEntry entry = mSessionStorageService.mTerminalSessions.get(mSessionId);
            if (entry != null) {
                entry.setSession(session);
            }
        }
        return session;
    }
}
