/*
 * connect first checks that the path names an executable file, then starts the process, and
 * reports through exactly one of notifyOnFail or notifyOnConnected. The process handle is the
 * shared state: disconnect destroys the process, dispose also drops the handle, and the stream
 * getters and isConnected read it. Output is read through LineFeedInputStream, which puts a
 * carriage return before each line feed.
 */
package com.server.auditor.ssh.client.shell.builder.transports.local;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import engine.terminal.core.transport.common.stream.Transport;
import engine.terminal.core.transport.common.types.TransportType;
import terminal.core.lib.transport.model.base.TransportLogger;

/**
 * Runs the program at the given path (a shell) as a local process; its output (stderr included)
 * is the session's input, and what is typed goes to its stdin.
 */
public class LocalTransport extends Transport {
    private final String mPath;
    private final TransportLogger mLogger = new TransportLogger();
    private volatile Process mProcess;
    private volatile InputStream mInputStream;

    public LocalTransport(String path) {
        mPath = path;
    }

    @Override
    public void connect() {
        try {
            // A null path, or a file that is missing or not executable, fails here with an
            // IOException rather than inside ProcessBuilder.start.
            if (mPath == null || !new File(mPath).canExecute()) {
                throw new IOException("Cannot run " + mPath + ": no such executable file");
            }
            mLogger.log("Starting " + mPath);
            ProcessBuilder builder = new ProcessBuilder(mPath);
            builder.redirectErrorStream(true);
            builder.environment().put("TERM", "dumb");
            mProcess = builder.start();
            mInputStream = new LineFeedInputStream(mProcess.getInputStream());
        } catch (Exception e) {
            String message = e.getMessage() != null ? e.getMessage() : "Cannot run " + mPath;
            mLogger.logError(message);
            // Other exceptions are wrapped in an IOException that carries the message, and the
            // return keeps notifyOnConnected from also firing.
            notifyOnFail(e instanceof IOException ? e : new IOException(message, e));
            return;
        }
        notifyOnConnected();
    }

    @Override
    public void disconnect() {
        Process process = mProcess;
        if (process != null) {
            // The handle is kept after destroy, so the stream getters still return streams until
            // dispose clears it.
            process.destroy();
        }
    }

    @Override
    public void dispose() {
        disconnect();
        mProcess = null;
    }

    @Override
    public TransportLogger getLogger() {
        return mLogger;
    }

    @Override
    public boolean isConnected() {
        Process process = mProcess;
        return process != null && process.isAlive();
    }

    @Override
    public InputStream getInputStream() {
        return mProcess != null ? mInputStream : null;
    }

    @Override
    public OutputStream getOutputStream() {
        Process process = mProcess;
        return process != null ? process.getOutputStream() : null;
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.Local;
    }

    /**
     * The process has no terminal device to turn its line feeds into CR LF, so that is done here:
     * each line then starts in column 0.
     */
    private static final class LineFeedInputStream extends FilterInputStream {
        private boolean mPendingLineFeed;

        LineFeedInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            // A line feed read on the last call was returned as '\r', and its '\n' is handed out
            // now, so "a\nb" reads as 'a', '\r', '\n', 'b'. End of stream (-1) never sets the
            // flag.
            if (mPendingLineFeed) {
                mPendingLineFeed = false;
                return '\n';
            }
            int b = in.read();
            mPendingLineFeed = b == '\n';
            return mPendingLineFeed ? '\r' : b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            int n = 0;
            // Only the first byte may block. More bytes are taken while there is room and either a
            // pending '\n' or bytes readable without blocking, so the call returns what has
            // already arrived.
            do {
                int next = read();
                if (next < 0) {
                    // At end of stream the bytes already read are returned, and -1 is returned
                    // only when nothing was read.
                    return n == 0 ? -1 : n;
                }
                b[off + n++] = (byte) next;
            } while (n < len && (mPendingLineFeed || in.available() > 0));
            return n;
        }
    }
}
