package com.valmenex.terminal.utils.logging;

public final class Logger {

    static {
        new Logger();
    }

    private Logger() { }

    public static final Logger instance = null;

    /**
     * Replaces the single static delegate shared by every caller.
     */
    public final void setLogger(LogDelegate logger) {
        Logger.logger = logger;
    }

    public final void logInteger(Integer integer) { }

    public final void logString(String s) { }

    public final void logStringPair(String key, String msg) { }

    public final void logThrowable(Throwable t) { }

    public final void logThrowableWithMessage(Throwable t, String msg) { }

    /**
     * Default delegate that does nothing, so the field is never null before setLogger.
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
