package com.valmenex.terminal.transport.ssh.shell.types;

/**
 * The remote login shell. TerminalTextParser relies on the first four being bash, zsh, ksh and sh,
 * in that order.
 */
public enum ShellType {
    bash,
    zsh,
    ksh,
    sh,
    unknown
}
