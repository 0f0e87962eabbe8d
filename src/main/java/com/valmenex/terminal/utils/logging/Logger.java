/*
 * Logging facade for the whole process. The single instance forwards each call to one static
 * LogDelegate, which discards everything until setLogger replaces it. Because the delegate is
 * static, a call to setLogger changes where every later call goes.
 */
package com.valmenex.terminal.utils.logging;

public final class Logger {

    static {
        new Logger();
    }

    private Logger() { }

    public static final Logger instance = new Logger();

    /**
     * Passing null makes every later log call throw NullPointerException.
     */
    public final void setLogger(LogDelegate logger) {
        Logger.logger = logger;
    }

    public final void logInteger(Integer integer) { logger.logInteger(integer); }

    public final void logString(String s) { logger.logString(s); }

    public final void logStringPair(String key, String msg) { logger.logStringPair(key, msg); }

    public final void logThrowable(Throwable t) { logger.logThrowable(t); }

    public final void logThrowableWithMessage(Throwable t, String msg) { logger.logThrowableWithMessage(t, msg); }

    /**
     * The no-op default means log calls made before setLogger are dropped without error.
     */
    private static LogDelegate logger = new LogDelegate() {
        @Override
        public void logInteger(Integer integer) { }

        @Override
        public void logString(String s) { }

        @Override
        public void logStringPair(String key, String msg) { }

        @Override
        public void logThrowable(Throwable t) { }

        @Override
        public void logThrowableWithMessage(Throwable t, String msg) { }
    };
}
