package com.valmenex.terminal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LogUtils {

    private LogUtils() {
    }

    /**
     * Appends one line "time tag: message" to the log. Safe to call from several threads.
     */
    public static void appendLog(StringBuilder log, String tag, String message) {
        if (log == null) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (log) {
            log.append(time).append(' ').append(tag).append(": ").append(message).append('\n');
        }
    }
}
