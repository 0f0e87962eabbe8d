// Stand-in for the app's REST server (team invites only), run on this machine; see README "Team invites".
package com.server.auditor.ssh.client.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stands in for the app's REST server, which can't be had here, for the one call the app makes to
 * it: the team creation instructions (SyncRestInterface.requestTeamCreationInstructions).
 * <p>
 * It listens on 127.0.0.1 only, takes POST {@code /api/v1/teams/creation-instructions/} with a
 * form field {@code email}, checks that address and answers 200 {"email": ..., "status": "sent"}
 * for a well-formed one, 400 {"email": ["..."]} for an empty or malformed one (405 for another
 * method, 404 for another path). Nothing is mailed: accepted addresses are only printed and kept.
 * <p>
 * Run: {@code java -cp target/classes com.server.auditor.ssh.client.stubs.TeamInviteServer [port]}
 * (port 18080 by default, the app's default base URL {@code http://127.0.0.1:18080/}).
 */
public class TeamInviteServer {

    public static final String PATH = "/api/v1/teams/creation-instructions/";
    public static final int DEFAULT_PORT = 18080;

    // One "@", no spaces, a dot in the domain part with something on both sides of it.
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+$");

    private final HttpServer mServer;
    private final List<String> mAcceptedEmails = Collections.synchronizedList(new ArrayList<>());

    public TeamInviteServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        TeamInviteServer server = new TeamInviteServer(port);
        server.start();
        System.out.println("Team invite server on http://127.0.0.1:" + server.getPort() + "/");
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The bound port (useful when created with port 0). */
    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The addresses accepted so far, in order. */
    public List<String> getAcceptedEmails() {
        synchronized (mAcceptedEmails) {
            return new ArrayList<>(mAcceptedEmails);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "{\"detail\": \"Not found.\"}");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, HttpURLConnection.HTTP_BAD_METHOD, "{\"detail\": \"Method not allowed.\"}");
                return;
            }
            String email = readEmail(exchange.getRequestBody()).trim();
            if (email.isEmpty()) {
                reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "{\"email\": [\"This field may not be blank.\"]}");
            } else if (!EMAIL.matcher(email).matches()) {
                reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "{\"email\": [\"Enter a valid email address.\"]}");
            } else {
                mAcceptedEmails.add(email);
                System.out.println("Team creation instructions requested for " + email);
                reply(exchange, HttpURLConnection.HTTP_OK, "{\"email\": \"" + jsonEscape(email) + "\", \"status\": \"sent\"}");
            }
        } finally {
            exchange.close();
        }
    }

    /** The "email" field of an application/x-www-form-urlencoded body; empty when absent. */
    private static String readEmail(InputStream body) throws IOException {
        String form = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if ("email".equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String jsonEscape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
