package com.server.auditor.ssh.client.terminal.sessions;

/**
 * The outcome of a session's startup snippet: the last output line read as an exit code, or
 * Integer.MIN_VALUE when that line was not a number. Null until a line arrives.
 */
public class SnippetExecutionResult {

    private int mSessionId;
    private Integer mResultCode;

    public int getSessionId() {
        return mSessionId;
    }

    public void setSessionId(int sessionId) {
        mSessionId = sessionId;
    }

    public Integer getResultCode() {
        return mResultCode;
    }

    public void setResultCode(Integer resultCode) {
        mResultCode = resultCode;
    }
}
