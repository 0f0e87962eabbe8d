package com.server.auditor.ssh.client.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the database stores them: "yyyy-MM-dd HH:mm:ss" in UTC.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String formatDate(Date date) {
        // A new formatter per call: SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
