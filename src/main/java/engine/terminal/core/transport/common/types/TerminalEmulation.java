package engine.terminal.core.transport.common.types;

import java.util.Locale;

/**
 * The terminal type announced to the remote side (the TERM value).
 */
public enum TerminalEmulation {
    XTERM("xterm"),
    XTERM_256COLOR("xterm-256color"),
    VT100("vt100"),
    VT220("vt220"),
    LINUX("linux"),
    ANSI("ansi");

    private final String mName;

    TerminalEmulation(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * The emulation with this TERM name, case ignored; xterm for an unknown or null name.
     */
    public static TerminalEmulation fromString(String name) {
        if (name != null) {
            String lower = name.trim().toLowerCase(Locale.US);
            for (TerminalEmulation emulation : values()) {
                if (emulation.mName.equals(lower)) {
                    return emulation;
                }
            }
        }
        return XTERM;
    }

    @Override
    public String toString() {
        return mName;
    }
}
