package terminal.emulator.core.transport.connection.os;

import java.util.regex.Pattern;

/**
 * The remote operating system, as read from the answer to the OS query (uname output and the
 * os-release text). The first match wins, so a derived distribution (which names its parent in
 * ID_LIKE) comes before its parent, and the distributions before the generic kernels. Unknown
 * matches nothing.
 */
public enum OsType {
    LinuxMint("linux\\s*mint"),
    Ubuntu("ubuntu"),
    Raspbian("raspbian"),
    Debian("debian"),
    CentOS("centos"),
    // Only RHEL's name or id: Fedora's os-release names redhat.com in its links
    RedHat("red\\s*hat\\s*enterprise|rhel"),
    Fedora("fedora"),
    OpenSUSE("suse"),
    ArchLinux("arch\\s*linux|archlinux"),
    Gentoo("gentoo"),
    Alpine("alpine"),
    Android("android"),
    FreeBSD("freebsd"),
    OpenBSD("openbsd"),
    NetBSD("netbsd"),
    MacOS("darwin|mac\\s*os"),
    Linux("linux"),
    Unknown(null);

    private final Pattern mPattern;

    OsType(String regex) {
        mPattern = regex == null ? null : Pattern.compile("\\b(" + regex + ")", Pattern.CASE_INSENSITIVE);
    }

    /**
     * True when the text names this system anywhere, case ignored.
     */
    public boolean match(String text) {
        return mPattern != null && text != null && mPattern.matcher(text).find();
    }
}
