package com.server.auditor.ssh.client.session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A minimal HTTP CONNECT proxy on 127.0.0.1 for the tests: a client names its target ("host:port") in a CONNECT
 * request, is answered "200 Connection established", and its bytes are then copied to and from the target. The
 * targets asked for are recorded.
 */
final class TestHttpProxy implements AutoCloseable {

    final List<String> targets = new CopyOnWriteArrayList<>();
    private final ServerSocket mServer;

    TestHttpProxy() throws IOException {
        mServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!mServer.isClosed()) {
                try {
                    Socket client = mServer.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    int getPort() {
        return mServer.getLocalPort();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String target = readLine(in).split(" ")[1];
            while (!readLine(in).isEmpty()) {
                // the headers
            }
            targets.add(target);
            int colon = target.lastIndexOf(':');
            try (Socket upstream = new Socket(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)))) {
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                daemon(() -> copy(in, upstream));
                copy(upstream.getInputStream(), c);
            }
        } catch (IOException | RuntimeException ignored) {
            // the client or the target went away
        }
    }

    /** Copies until the end of the stream, then closes the receiving socket. */
    private static void copy(InputStream from, Socket to) {
        try (Socket target = to) {
            OutputStream out = target.getOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = from.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    /** One line, read byte by byte so that nothing after the request is taken from the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("US-ASCII");
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "test-http-proxy");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() throws IOException {
        mServer.close();
    }
}
