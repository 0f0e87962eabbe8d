package com.server.auditor.ssh.client.os.models;

/**
 * OS of a host as the app stores and shows it: the systems the terminal library detects (same
 * names, lower case) and unknown. android is also the device itself (local terminal).
 */
public enum OsModelType {
    android,
    ubuntu,
    debian,
    raspbian,
    linuxmint,
    centos,
    fedora,
    redhat,
    opensuse,
    archlinux,
    gentoo,
    alpine,
    freebsd,
    openbsd,
    netbsd,
    macos,
    linux,
    unknown;

    /**
     * The constant whose name equals the given one ignoring case and anything that is not a letter
     * or digit, or unknown.
     */
    public static OsModelType fromName(String name) {
        if (name != null) {
            String key = normalize(name);
            for (OsModelType type : values()) {
                if (normalize(type.name()).equals(key)) {
                    return type;
                }
            }
        }
        return unknown;
    }

    private static String normalize(String name) {
        return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase(java.util.Locale.US);
    }
}
