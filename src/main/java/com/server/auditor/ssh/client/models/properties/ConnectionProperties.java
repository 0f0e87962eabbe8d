package com.server.auditor.ssh.client.models.properties;

import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.SnippetItem;

/**
 * Settings shared by every protocol: the identity, the startup snippet and whether the terminal
 * screen opens once the session connects.
 */
public abstract class ConnectionProperties {

    private Identity mIdentity;
    private SnippetItem mStartupSnippet;
    private boolean mNeedShowTerminal = true;

    protected ConnectionProperties() {
    }

    protected ConnectionProperties(ConnectionProperties other) {
        mIdentity = other.mIdentity != null ? new Identity(other.mIdentity) : null;
        mStartupSnippet = other.mStartupSnippet;
        mNeedShowTerminal = other.mNeedShowTerminal;
    }

    /**
     * A deep copy, so a change on the copy leaves this one as it is.
     */
    public abstract ConnectionProperties copy();

    public Identity getIdentity() {
        return mIdentity;
    }

    public void setIdentity(Identity identity) {
        mIdentity = identity;
    }

    public SnippetItem getStartupSnippet() {
        return mStartupSnippet;
    }

    public void setStartupSnippet(SnippetItem startupSnippet) {
        mStartupSnippet = startupSnippet;
    }

    public boolean isNeedShowTerminal() {
        return mNeedShowTerminal;
    }

    public void setNeedShowTerminal(boolean needShowTerminal) {
        mNeedShowTerminal = needShowTerminal;
    }
}
