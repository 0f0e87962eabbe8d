/*
 * Reads text sent back by a remote host: it names the operating system from a release string,
 * names the shell from a path in a reply, and splits command output into lines. detectOsType first
 * tries every OsType matcher on the whole trimmed text except Unknown. If none matches, it pulls
 * the NAME= value out of space-separated key=value fields and matches on that. parseLines walks
 * the output from the last line to the first, so the list it returns is in reverse order. All
 * members are static and share no mutable state.
 */
package com.valmenex.terminal.utils;

import android.text.TextUtils;

import com.valmenex.terminal.transport.ssh.shell.types.ShellType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import terminal.emulator.core.transport.connection.os.OsType;

public class TerminalTextParser {

    public static final Pattern prefixedLinePattern = Pattern.compile("^(:\\s[\\d]{1,}:[\\d]{1,};).*");
    public static final Pattern linePrefixPattern = Pattern.compile("^(:\\s[\\d]{1,}:[\\d]{1,};)");

    private static String[] splitReleaseFields(String releaseString) {
        // Drops each "Linux\n" marker so the rest can be split on single spaces into key=value
        // fields.
        String distroInfo = releaseString.replaceAll("Linux\n", "");
        return distroInfo.split(" ");
    }

    private static String parseOsNameField(String[] fields) {
        Map<String, String> fieldsMap = new HashMap<String, String>();
        for (int i = 0; i < fields.length; ++i) {
            // Quotes are removed first, so NAME="Ubuntu" yields Ubuntu; a field with no '=' or
            // more than one '=' is skipped, and a repeated key keeps its last value.
            fields[i] = fields[i].replaceAll("\"", "");
            String[] pair = fields[i].split("=");
            if (pair.length == 2) {
                fieldsMap.put(pair[0], pair[1]);
            }
        }

        return fieldsMap.get("NAME");
    }

    public static OsType detectOsType(String osInfo) {
        if (!TextUtils.isEmpty(osInfo)) {
            osInfo = osInfo.trim();
            for (OsType criteria : OsType.values()) {
                // Unknown is skipped here so it cannot win before the NAME fallback below gets a
                // chance.
                if (criteria.match(osInfo) && criteria != OsType.Unknown)
                    return criteria;
            }

            String osName = parseOsNameField(splitReleaseFields(osInfo));
            if (osName != null) {
                for (OsType osType : OsType.values()) {
                    if (osType.match(osName)) {
                        return osType;
                    }
                }
            }
        }
        // Null, empty or unmatched input all end as Unknown.
        return OsType.Unknown;
    }

    public static ShellType detectShellType(String response) {
        if (!TextUtils.isEmpty(response)) {
            // All whitespace is removed so a path broken by spaces or newlines still matches.
            String modifiedResponse = response.replaceAll("\\s", "");
            String regex = "(?i).*((/bash)|(/zsh)|(/ksh)|(/sh)).*";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(modifiedResponse);
            if (!matcher.matches()) {
                return ShellType.unknown;
            }
            // Groups 2 to 5 are bash, zsh, ksh and sh in that order, and i - 2 indexes
            // ShellType.values(), so the enum must declare those four first in the same order; for
            // "/bin/zsh" group 3 is set, giving values()[1].
            for (int i = 2; i <= matcher.groupCount(); i++) {
                if (matcher.group(i) == null || matcher.group(i).length() == 0) {
                    continue;
                } else {
                    return ShellType.values()[i - 2];
                }
            }
        }
        return ShellType.unknown;
    }

    private static String stripLinePrefix(String lineText) {
        // Splitting on the prefix gives an empty first token and the remainder as the second; when
        // nothing follows the prefix only one token remains, and the line is returned unchanged.
        String[] tokens = linePrefixPattern.split(lineText);
        if (tokens.length > 1) {
            return tokens[1];
        }
        return lineText;
    }

    public static List<String> parseLines(String content) {
        // The optional \r lets both LF and CRLF output split cleanly.
        String[] dirtyLines = content.split("\\r?\\n");
        List<String> parsedLines = new ArrayList<String>(dirtyLines.length);

        // Iterates from the last line to the first; lines that are blank after trimming or after
        // stripping the prefix are dropped.
        for (int i = dirtyLines.length - 1; i >= 0; --i) {
            String line = dirtyLines[i].trim();
            if (prefixedLinePattern.matcher(line).matches()) {
                line = stripLinePrefix(line);
            }
            if (!TextUtils.isEmpty(line)) {
                parsedLines.add(line);
            }
        }

        return parsedLines;
    }

}
