package com.server.auditor.ssh.client.models;

/**
 * A script that can run right after a connection opens. When execute is set a newline follows it,
 * so the shell runs it; otherwise it is only typed.
 */
public class SnippetItem {

    private String mScript;
    private boolean mExecute;

    public SnippetItem() {
    }

    public SnippetItem(String script, boolean execute) {
        mScript = script;
        mExecute = execute;
    }

    public String getScript() {
        return mScript;
    }

    public void setScript(String script) {
        mScript = script;
    }

    public boolean isExecute() {
        return mExecute;
    }

    public void setExecute(boolean execute) {
        mExecute = execute;
    }
}
