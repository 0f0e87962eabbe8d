package terminal.emulator.core.transport.connection.os;

import java.util.regex.Pattern;

/**
 * The remote operating system, as read from the answer to the OS query (uname output and the
 * os-release text). The distributions come before the generic kernels, because the first match
 * wins. Unknown matches nothing.
 */
public enum OsType {
    Ubuntu("ubuntu"),
    Debian("debian"),
    Raspbian("raspbian"),
    LinuxMint("linux\\s*mint"),
    CentOS("centos"),
    Fedora("fedora"),
    RedHat("red\\s*hat|rhel"),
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
