package engine.terminal.core.transport.common.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import engine.terminal.core.transport.common.types.TransportType;
import terminal.core.lib.transport.model.base.SessionTransport;
import terminal.emulator.core.session.common.type.SessionType;
import terminal.emulator.core.transport.connection.os.OsType;

/**
 * Base of the stream transports under a terminal session (SSH shell, Telnet, local, Mosh).
 * connect() opens the streams and then calls notifyOnConnected(); from then on the session reads
 * getInputStream() (until its end) and writes to getOutputStream(). A transport that learns the
 * remote OS or shell history overrides getOsType()/getHistoryCommands() and calls
 * notifyOnMetadataUpdate().
 */
public abstract class Transport extends SessionTransport {

    private volatile Charset mCharset = StandardCharsets.UTF_8;

    protected Transport() {
        super(SessionType.Terminal);
    }

    protected Transport(SessionType sessionType) {
        super(sessionType);
    }

    /**
     * What the remote side prints; valid once connected.
     */
    public abstract InputStream getInputStream();

    /**
     * Where what is typed goes; valid once connected.
     */
    public abstract OutputStream getOutputStream();

    public abstract TransportType getTransportType();

    /**
     * Tells the remote side the new terminal size. It may come before connect; a transport with no
     * size to tell ignores it.
     */
    public void resize(int columns, int rows) {
    }

    public OsType getOsType() {
        return OsType.Unknown;
    }

    public List<String> getHistoryCommands() {
        return Collections.emptyList();
    }

    public Charset getCharset() {
        return mCharset;
    }

    public void setCharset(Charset charset) {
        mCharset = charset == null ? StandardCharsets.UTF_8 : charset;
    }

    public synchronized void write(byte[] data) throws IOException {
        OutputStream out = getOutputStream();
        if (out == null) {
            throw new IOException("Not connected");
        }
        out.write(data);
        out.flush();
    }

    public void write(String text) throws IOException {
        write(text.getBytes(mCharset));
    }
}
