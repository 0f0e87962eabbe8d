package com.server.auditor.ssh.client.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosts an SSH config jumps through, first hop first.
 */
public class ChainingHost {

    private final List<Host> mHostList;

    public ChainingHost() {
        this(new ArrayList<Host>());
    }

    public ChainingHost(List<Host> hostList) {
        mHostList = hostList;
    }

    public List<Host> getHostList() {
        return mHostList;
    }
}
