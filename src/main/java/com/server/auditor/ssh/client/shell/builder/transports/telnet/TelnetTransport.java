/*
 * connect does the whole setup in one blocking call. It registers the option handlers, connects
 * within a timeout and wraps the output in CrLfOutputStream. Only when a user is set does it wait
 * for and answer the login and password prompts. Bytes read while waiting are buffered and
 * replayed ahead of the live stream. Any failure disconnects and clears the client and calls
 * notifyOnFail; only success reaches notifyOnConnected.
 */
package com.server.auditor.ssh.client.shell.builder.transports.telnet;

import com.valmenex.termius.libtermius.wrappers.options.TelnetOptions;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import engine.terminal.core.transport.common.stream.Transport;
import engine.terminal.core.transport.common.types.TransportType;
import terminal.core.lib.transport.model.base.TransportLogger;

/**
 * A Telnet connection (Apache commons-net TelnetClient). After connecting it answers the server's
 * login and password prompts from the options; what the server sent meanwhile is still shown.
 * A typed newline goes out as CR LF.
 */
public class TelnetTransport extends Transport {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    /**
     * Each prompt wait gives up after this many milliseconds, so an unmatched prompt delays
     * connect by up to 10 s.
     */
    private static final long PROMPT_TIMEOUT_MS = 10000;

    private final TelnetOptions mOptions;
    private final TransportLogger mLogger = new TransportLogger();
    private volatile TelnetClient mClient;
    private volatile InputStream mInputStream;
    private volatile OutputStream mOutputStream;

    public TelnetTransport(TelnetOptions options) {
        mOptions = options;
    }

    @Override
    public void connect() {
        // The terminal type defaults to vt100 when the options give none.
        String terminalType = mOptions.getTerminalType() != null ? mOptions.getTerminalType() : "vt100";
        TelnetClient client = new TelnetClient(terminalType);
        try {
            // Handler flags are (initLocal, initRemote, acceptLocal, acceptRemote). The terminal
            // type is sent when the server asks, the server's echo is accepted, and
            // suppress-go-ahead is requested and accepted both ways.
            client.addOptionHandler(new TerminalTypeOptionHandler(terminalType, false, false, true, false));
            client.addOptionHandler(new EchoOptionHandler(false, false, false, true));
            client.addOptionHandler(new SuppressGAOptionHandler(true, true, true, true));
            client.setConnectTimeout(CONNECT_TIMEOUT_MS);
            mLogger.log("Connecting to " + mOptions.getHost() + ":" + mOptions.getPort());
            client.connect(mOptions.getHost(), mOptions.getPort());
            mClient = client;
            if (client.getLocalAddress() != null) {
                setNetwork(client.getLocalAddress().getHostAddress());
            }
            // Set before the prompt answers, because sendLine writes through mOutputStream.
            mOutputStream = new CrLfOutputStream(client.getOutputStream());
            ByteArrayOutputStream seen = new ByteArrayOutputStream();
            InputStream in = client.getInputStream();
            // Without a user, no prompt is waited for and the password is not sent. If the login
            // prompt is missed, the password wait still runs.
            if (mOptions.getUser() != null) {
                if (waitForPrompt(in, seen, "login:", "username:", "user:")) {
                    sendLine(mOptions.getUser());
                }
                if (mOptions.getPassword() != null && waitForPrompt(in, seen, "password:")) {
                    sendLine(mOptions.getPassword());
                }
            }
            // The buffered bytes are read first and then the live client stream, so nothing
            // consumed during the prompt waits is lost.
            mInputStream = new SequenceInputStream(new ByteArrayInputStream(seen.toByteArray()), in);
            mLogger.log("Connected");
        } catch (Exception e) {
            String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            mLogger.logError(message);
            try {
                // This cleanup is best-effort: an error while disconnecting is dropped so that the
                // original exception still reaches notifyOnFail.
                client.disconnect();
            } catch (Exception ignored) {
            }
            mClient = null;
            notifyOnFail(e);
            return;
        }
        notifyOnConnected();
    }

    private void sendLine(String text) throws IOException {
        OutputStream out = mOutputStream;
        // The trailing "\n" goes out as CR LF through CrLfOutputStream, and the text is encoded
        // with the transport's charset.
        out.write((text + "\n").getBytes(getCharset()));
        out.flush();
    }

    /**
     * Reads what the server sends into seen until it ends with one of the prompts (case and
     * trailing blanks ignored). Gives up after a while and then reports false.
     */
    private static boolean waitForPrompt(InputStream in, ByteArrayOutputStream seen, String... prompts)
            throws IOException, InterruptedException {
        // Only bytes seen since this call began are matched, so a login prompt already in seen
        // cannot satisfy the password wait.
        int start = seen.size();
        long deadline = System.currentTimeMillis() + PROMPT_TIMEOUT_MS;
        byte[] buffer = new byte[1024];
        while (System.currentTimeMillis() < deadline) {
            // available() is polled so the loop can stop at the deadline instead of blocking in
            // read. When nothing is buffered it sleeps 20 ms.
            int available = in.available();
            if (available > 0) {
                int count = in.read(buffer, 0, Math.min(buffer.length, available));
                if (count < 0) {
                    throw new IOException("Connection closed by the server");
                }
                seen.write(buffer, 0, count);
                byte[] all = seen.toByteArray();
                // ISO-8859-1 decodes any byte. For example, "Welcome\r\nLogin: " trims and
                // lowercases to "welcome\r\nlogin:", which ends with "login:".
                String tail = new String(all, start, all.length - start, StandardCharsets.ISO_8859_1)
                        .trim().toLowerCase(Locale.ROOT);
                for (String prompt : prompts) {
                    if (tail.endsWith(prompt)) {
                        return true;
                    }
                }
            } else {
                Thread.sleep(20);
            }
        }
        return false;
    }

    @Override
    public void disconnect() throws Exception {
        TelnetClient client = mClient;
        // The field is cleared first, so isConnected reports false as soon as disconnect starts.
        mClient = null;
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
    }

    @Override
    public void dispose() {
        try {
            disconnect();
        } catch (Exception ignored) {
        }
    }

    @Override
    public TransportLogger getLogger() {
        return mLogger;
    }

    @Override
    public boolean isConnected() {
        TelnetClient client = mClient;
        return client != null && client.isConnected();
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.Telnet;
    }

    /**
     * Telnet ends lines with CR LF: a bare LF gets its CR.
     */
    private static final class CrLfOutputStream extends FilterOutputStream {
        private int mLast = -1;

        CrLfOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            // mLast carries over between writes, so a CR ending one write and an LF starting the
            // next get no extra CR. "ls\n" goes out as "ls\r\n", and "ls\r\n" is unchanged.
            if (b == '\n' && mLast != '\r') {
                out.write('\r');
            }
            out.write(b);
            mLast = b;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                write(b[i]);
            }
        }
    }
}
