package terminal.engine.core.session;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;

import engine.terminal.core.transport.common.stream.Transport;
import terminal.emulator.core.session.common.base.BaseSession;
import terminal.emulator.core.session.common.type.SessionType;

/**
 * A session over a stream transport. Once the transport is connected the session reads what the
 * remote shell prints, on a thread of its own, and hands it to onTransportOutput; the end of that
 * stream (the shell exited) closes the session. write() sends text to the shell.
 * <p>
 * An OutputListener gets the output one line at a time, with escape sequences removed and each
 * carriage return starting the line over.
 */
public abstract class ShellSession extends BaseSession<Transport> {

    private static final Pattern ESCAPES = Pattern.compile(
            "\u001B\\[[\\x20-\\x3F]*[\\x40-\\x7E]"
                    + "|\u001B[\\]PX^_][^\u0007\u001B]*(?:\u0007|\u001B\\\\)?"
                    + "|\u001B[()*+#%].?"
                    + "|\u001B.?");

    private volatile OutputListener mOutputListener;
    private final StringBuilder mLine = new StringBuilder();
    // Writes leave the calling thread (often the main one) for a single thread of their own, in
    // order.
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "shell-session-writer");
        thread.setDaemon(true);
        return thread;
    });

    protected ShellSession(SessionType sessionType, Transport transport) {
        super(sessionType, transport);
    }

    public void setOutputListener(OutputListener outputListener) {
        mOutputListener = outputListener;
    }

    /**
     * Sends text to the remote shell in the transport's charset. A failed write is logged.
     */
    public void write(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            mWriter.execute(() -> {
                try {
                    mTransport.write(text);
                } catch (Exception e) {
                    getSessionLogger().log("Write failed: " + e.getMessage());
                }
            });
        } catch (RejectedExecutionException e) {
            // The session is closed; there is nothing to write to.
        }
    }

    @Override
    protected void onSessionConnected() {
        InputStream in = mTransport.getInputStream();
        if (in == null) {
            return;
        }
        Thread reader = new Thread(() -> readOutput(in), "shell-session-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void readOutput(InputStream in) {
        try {
            Reader reader = new InputStreamReader(in, mTransport.getCharset());
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) >= 0) {
                if (count > 0) {
                    onTransportOutput(new String(buffer, 0, count));
                }
            }
        } catch (IOException e) {
            if (!isDisconnectStarted()) {
                getSessionLogger().log("Read failed: " + e.getMessage());
            }
        }
        if (!isDisconnectStarted()) {
            try {
                disconnect();
            } catch (Exception e) {
                notifyOnDisconnect();
            }
        }
    }

    @Override
    protected void onDisconnectProcessingSuccessful() {
        mWriter.shutdown();
    }

    /**
     * Called on the reading thread with each piece of received text.
     */
    protected void onTransportOutput(String text) {
        OutputListener listener = mOutputListener;
        List<String> lines = takeLines(text);
        if (listener == null) {
            return;
        }
        for (String line : lines) {
            listener.onOutput(line);
        }
    }

    private List<String> takeLines(String text) {
        List<String> lines = new ArrayList<>();
        synchronized (mLine) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\n') {
                    lines.add(cleanLine(mLine.toString()));
                    mLine.setLength(0);
                } else {
                    mLine.append(c);
                }
            }
        }
        return lines;
    }

    private static String cleanLine(String raw) {
        String line = ESCAPES.matcher(raw).replaceAll("");
        // "abc\rxy" shows as the text after the last carriage return that is followed by text.
        String[] parts = line.split("\r");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (!parts[i].isEmpty()) {
                return parts[i];
            }
        }
        return "";
    }
}
