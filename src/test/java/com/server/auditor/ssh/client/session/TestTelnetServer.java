/*
 * Runs a loopback Telnet server for the tests on a daemon thread, serving one client at a time.
 * Each client is sent a banner with a "login:" prompt and then a "Password:" prompt, and the two
 * lines it answers are stored in volatile fields for the test thread to read. A wrong pair gets
 * "Login incorrect" and the socket is closed; a right pair gets a welcome and then an "echo: "
 * reply for every line until the client closes. readLine drops Telnet negotiation bytes, so
 * options sent by the client never reach the stored lines. Closing the listening socket ends the
 * accept loop.
 */
package com.server.auditor.ssh.client.session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A small Telnet server on 127.0.0.1 for the tests: asks "login:" and "Password:", then answers
 * each line with "echo: line" (or "Login incorrect" and closes).
 */
final class TestTelnetServer implements AutoCloseable {
    private final ServerSocket mServerSocket;
    private final String mUser;
    private final String mPassword;
    /**
     * Volatile because the server thread writes these and the test thread reads them.
     */
    volatile String receivedUser;
    volatile String receivedPassword;

    TestTelnetServer(String user, String password) throws IOException {
        mUser = user;
        mPassword = password;
        // Port 0 lets the system choose a free port, which getPort reports; up to 5 connections
        // can wait in the queue.
        mServerSocket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "test-telnet-server");
        thread.setDaemon(true);
        thread.start();
    }

    int getPort() {
        return mServerSocket.getLocalPort();
    }

    private void serve() {
        while (!mServerSocket.isClosed()) {
            // try-with-resources closes each client's socket when its turn ends, including through
            // continue.
            try (Socket socket = mServerSocket.accept()) {
                InputStream in = socket.getInputStream();
                OutputStream out = socket.getOutputStream();
                send(out, "Test telnet server\r\nlogin: ");
                receivedUser = readLine(in);
                send(out, "Password: ");
                receivedPassword = readLine(in);
                if (!mUser.equals(receivedUser) || !mPassword.equals(receivedPassword)) {
                    send(out, "\r\nLogin incorrect\r\n");
                    // Leaves the try block, which closes this client's socket, and goes back to
                    // waiting for the next client.
                    continue;
                }
                send(out, "\r\nWelcome " + receivedUser + "\r\n$ ");
                String line;
                // A null from readLine means the client closed, which ends this client's session.
                while ((line = readLine(in)) != null) {
                    send(out, "echo: " + line + "\r\n$ ");
                }
            } catch (IOException ignored) {
                // next client
            }
        }
    }

    private static void send(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * One line without its CR LF; Telnet commands (IAC ...) are skipped. Null at the end.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            // 255 is the Telnet IAC byte; the command byte that follows decides how much more to
            // skip.
            if (b == 255) {
                int command = in.read();
                // WILL, WONT, DO and DONT (251 to 254) carry one option byte, which is skipped.
                if (command >= 251 && command <= 254) {
                    in.read();
                } else if (command == 250) {
                    // sub-negotiation: skip to IAC SE
                    int prev = -1;
                    int c;
                    // Skips a sub-negotiation up to IAC SE, the bytes 255 and 240 in a row.
                    while ((c = in.read()) >= 0 && !(prev == 255 && c == 240)) {
                        prev = c;
                    }
                }
                // Any other command byte is dropped on its own, and reading goes on with the line.
                continue;
            }
            if (b == '\n') {
                return line.toString(StandardCharsets.UTF_8.name());
            }
            // CR and NUL are dropped, so "pw1\r\n" becomes "pw1".
            if (b != '\r' && b != 0) {
                line.write(b);
            }
        }
        // At end of stream a partial line is still returned; an empty one becomes null, which
        // stops the echo loop.
        return line.size() > 0 ? line.toString(StandardCharsets.UTF_8.name()) : null;
    }

    @Override
    public void close() throws IOException {
        mServerSocket.close();
    }
}
