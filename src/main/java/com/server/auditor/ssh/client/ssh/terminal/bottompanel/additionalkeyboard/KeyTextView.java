package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard;

/**
 * A key of the additional keyboard and its press states.
 */
public class KeyTextView {

    public enum PressState {
        Released,
        Pressed
    }
}
