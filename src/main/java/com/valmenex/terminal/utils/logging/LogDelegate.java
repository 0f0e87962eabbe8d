package com.valmenex.terminal.utils.logging;

/**
 * Receives what Logger is asked to log; set with Logger.instance.setLogger.
 */
public interface LogDelegate {
    void logInteger(Integer integer);

    void logString(String s);

    void logStringPair(String key, String msg);

    void logThrowable(Throwable t);

    void logThrowableWithMessage(Throwable t, String msg);
}
