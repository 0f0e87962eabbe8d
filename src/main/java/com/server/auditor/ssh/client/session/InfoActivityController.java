/*
 * Bridges connection code that waits on the user and the prompt activity. Each prompt becomes a
 * Request stored under a fresh id, and the activity is started with that id as an extra. The
 * activity reads the Request back with getRequest and reports through answer, which removes it and
 * runs its callback once. The request helpers wrap showPrompt and turn the answers into calls on
 * the library's result listener. Host chains are built on a worker thread from port-forwarding
 * sessions, each hop tunnelling the next through loopback. They are kept under chain ids until
 * closeHostChain tears them down. Two SparseArrays hold the shared state, each guarded by
 * synchronizing on itself.
 */
package com.server.auditor.ssh.client.session;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.valmenex.termius.libtermius.wrappers.KeyboardInteractiveRequestActivity;
import com.valmenex.termius.libtermius.wrappers.PortForwardingSession;
import com.valmenex.termius.libtermius.wrappers.PortForwardingTransportCreator;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;
import com.valmenex.termius.libtermius.wrappers.options.SshOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import terminal.emulator.core.session.common.state.listener.OnSessionStateChangedListener;

/**
 * Asks the user what a connection attempt is missing (username, key passphrase, connection type,
 * keyboard-interactive answers) on KeyboardInteractiveRequestActivity, shows failures with a retry,
 * and opens host chains through their jump hosts.
 */
public class InfoActivityController {

    /**
     * Intent extra carrying the request id; the activity needs it to look up its Request.
     */
    public static final String EXTRA_REQUEST_ID = "info_request_id";

    /**
     * How long promptKeyboardInteractive waits before treating the prompt as cancelled.
     */
    private static final long KEYBOARD_INTERACTIVE_TIMEOUT_MINUTES = 5;
    /**
     * Upper bound on waiting for one jump host's forward to connect, fail or disconnect.
     */
    private static final long CHAIN_HOP_TIMEOUT_SECONDS = 60;

    /**
     * Gets the answers of a prompt, or null when the second button (cancel) was pressed.
     */
    public interface Callback {
        /**
         * Runs at most once per request, from answer and on the thread that called answer.
         */
        void onAnswer(String[] answers);
    }

    /**
     * One screen: a title, an instruction, the questions (echo false hides the typed text) and the
     * labels of its two buttons.
     */
    public static final class Request {
        public final int sessionId;
        public final String title;
        public final String instruction;
        public final String[] prompts;
        public final boolean[] echo;
        public final String[] defaults;
        public final String okLabel;
        public final String cancelLabel;
        /**
         * Not public, so only code in this package, such as answer, runs it.
         */
        final Callback callback;

        Request(int sessionId, String title, String instruction, String[] prompts, boolean[] echo,
                String[] defaults, String okLabel, String cancelLabel, Callback callback) {
            this.sessionId = sessionId;
            this.title = title;
            this.instruction = instruction;
            // A null prompt list becomes an empty array so readers can take its length; echo and
            // defaults stay as given and may be null.
            this.prompts = prompts != null ? prompts : new String[0];
            this.echo = echo;
            this.defaults = defaults;
            this.okLabel = okLabel;
            this.cancelLabel = cancelLabel;
            this.callback = callback;
        }
    }

    /**
     * Open prompts by request id; an entry is removed when answered, including through a timeout
     * or an interruption.
     */
    private final SparseArray<Request> mRequests = new SparseArray<>();
    /**
     * Connected chains by chain id, each list in hop order from the first jump host to the last.
     */
    private final SparseArray<List<PortForwardingSession>> mHostChains = new SparseArray<>();
    /**
     * Ids start at 1 and only grow; each counter is read and bumped only under the lock of its own
     * map.
     */
    private int mNextRequestId = 1;
    private int mNextChainId = 1;

    public InfoActivityController() {
    }

    /**
     * Shows a prompt screen and returns its request id. Without a context nobody can answer, so the
     * prompt counts as cancelled.
     */
    public int showPrompt(int sessionId, String title, String instruction, String[] prompts, boolean[] echo,
                          String[] defaults, String okLabel, String cancelLabel, Callback callback) {
        int requestId;
        // The id and the entry are made under one lock, so concurrent prompts never share an id
        // and the Request exists before the activity can ask for it.
        synchronized (mRequests) {
            requestId = mNextRequestId++;
            mRequests.put(requestId, new Request(sessionId, title, instruction, prompts, echo, defaults,
                    okLabel, cancelLabel, callback));
        }
        Context context = TermiusApplication.getAppContext();
        // Answering null runs the callback right away on this thread, so the caller sees a cancel
        // before showPrompt returns.
        if (context == null) {
            answer(requestId, null);
            return requestId;
        }
        Intent intent = new Intent(context, KeyboardInteractiveRequestActivity.class);
        // Needed to start an activity from a non-activity context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        context.startActivity(intent);
        return requestId;
    }

    public Request getRequest(int requestId) {
        synchronized (mRequests) {
            return mRequests.get(requestId);
        }
    }

    /**
     * Delivers the answers of a prompt once; null means the second button or back.
     */
    public void answer(int requestId, String[] answers) {
        Request request;
        synchronized (mRequests) {
            request = mRequests.get(requestId);
            // Getting and removing under the same lock makes delivery once-only: a second answer
            // for the same id, e.g. a late one after a timeout, finds nothing.
            mRequests.remove(requestId);
        }
        // The callback runs outside the lock, so a slow callback does not hold up other prompts.
        if (request != null && request.callback != null) {
            request.callback.onAnswer(answers);
        }
    }

    public void requestUsername(int sessionId, final SshOptions.LibTermiusResultListener listener) {
        showPrompt(sessionId, "Username", null, new String[]{"Username:"}, new boolean[]{true}, null,
                "Continue", "Cancel", answers -> {
                    if (listener == null) {
                        return;
                    }
                    // A cancel, no answer or an empty name all cancel; otherwise the trimmed name
                    // becomes the identity's username.
                    if (answers == null || answers.length == 0 || TextUtils.isEmpty(answers[0])) {
                        listener.onCancel();
                        return;
                    }
                    Identity identity = new Identity();
                    identity.setUsername(answers[0].trim());
                    listener.onSetIdentity(identity);
                });
    }

    public void requestPassphrase(int sessionId, String prompt, final SshOptions.LibTermiusResultListener listener) {
        showPrompt(sessionId, "Key passphrase", null,
                new String[]{TextUtils.isEmpty(prompt) ? "Passphrase:" : prompt}, new boolean[]{false}, null,
                "Continue", "Cancel", answers -> {
                    if (listener == null) {
                        return;
                    }
                    // Unlike the username, the passphrase is passed on untrimmed and may be empty;
                    // only a null or empty answer array cancels.
                    if (answers == null || answers.length == 0) {
                        listener.onCancel();
                        return;
                    }
                    listener.onSetPassphrase(answers[0]);
                });
    }

    public void requestConnectionType(int sessionId, final SshOptions.LibTermiusResultListener listener) {
        showPrompt(sessionId, "Connection type", "Type ssh or telnet.",
                new String[]{"Connection type:"}, new boolean[]{true}, new String[]{"ssh"},
                "Connect", "Cancel", answers -> {
                    if (listener == null) {
                        return;
                    }
                    // The answer is trimmed and lower-cased, so " SSH " selects ssh; anything but
                    // ssh or telnet, including a cancel, cancels.
                    String type = answers != null && answers.length > 0 && answers[0] != null
                            ? answers[0].trim().toLowerCase() : "";
                    if (type.equals("ssh")) {
                        listener.onConnectionTypeSelected(ConnectionType.ssh, false);
                    } else if (type.equals("telnet")) {
                        listener.onConnectionTypeSelected(ConnectionType.telnet, false);
                    } else {
                        listener.onCancel();
                    }
                });
    }

    /**
     * Shows why an attempt failed; the first button retries it, the second cancels it.
     */
    public void showFailure(int sessionId, String message, final SshOptions.LibTermiusResultListener listener) {
        // With no listener there is nothing to retry or cancel, so no screen is shown.
        if (listener == null) {
            return;
        }
        // There are no questions; any non-null answer, whatever its contents, counts as the first
        // button and retries.
        showPrompt(sessionId, "Connection failed", message, new String[0], new boolean[0], null,
                "Retry", "Close", answers -> {
                    if (answers != null) {
                        listener.onRetry(sessionId);
                    } else {
                        listener.onCancel();
                    }
                });
    }

    /**
     * Asks the server's keyboard-interactive questions and waits for the answers. It blocks, so it
     * answers null at once on the main thread.
     */
    public String[] promptKeyboardInteractive(int sessionId, String destination, String name, String instruction,
                                              String[] prompts, boolean[] echo) {
        // Blocking the main thread for minutes would freeze the UI, and the answering activity
        // also runs there, so this returns null, the same as a cancel.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // One-slot array lets the callback hand its answers back to this thread; the latch's
        // countDown and await make that write visible here.
        final String[][] result = new String[1][];
        String title = TextUtils.isEmpty(name) ? "Authentication for " + destination : name;
        int requestId = showPrompt(sessionId, title, instruction, prompts, echo, null, "Send", "Cancel", answers -> {
            result[0] = answers;
            latch.countDown();
        });
        try {
            // On timeout the request is answered with null, which removes it and runs the
            // callback, so result[0] ends up null and a later answer from the screen is dropped.
            if (!latch.await(KEYBOARD_INTERACTIVE_TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                answer(requestId, null);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, then cancels the request the same way.
            Thread.currentThread().interrupt();
            answer(requestId, null);
        }
        return result[0];
    }

    /**
     * Opens a local forward through each jump host in turn (the first to the second, ..., the last
     * to the target) on a background thread, then reports the chain id and the local port of the
     * last forward through onChainConnected on the main thread. A hop that fails cancels the
     * attempt.
     */
    public void requestHostChain(final int sessionId, final Connection target, final ChainingHost chain,
                                 final SshOptions.LibTermiusResultListener listener) {
        // Connecting hops blocks, so the whole chain runs off the caller's thread; results go back
        // through a Handler on the main looper.
        new Thread(() -> {
            List<PortForwardingSession> hops = new ArrayList<>();
            Handler main = new Handler(Looper.getMainLooper());
            try {
                List<Host> hosts = chain.getHostList();
                String nextHost = null;
                int localPort = 0;
                for (int i = 0; i < hosts.size(); i++) {
                    Connection hop = hosts.get(i).cloneConnection();
                    if (i > 0) {
                        // Later hops are reached through the previous forward.
                        hop.setHost("127.0.0.1");
                        hop.getSafeSshProperties().setPort(localPort);
                    }
                    boolean last = i == hosts.size() - 1;
                    Connection to = last ? target : hosts.get(i + 1);
                    nextHost = to.getHost();
                    Integer toPort = to.getSafeSshProperties().getPort();
                    // A missing or non-positive port on the next host falls back to the library's
                    // default SSH port.
                    int port = toPort != null && toPort > 0 ? toPort : TerminalConnectionManager.DEFAULT_SSH_PORT;
                    PortForwardingSession session = openHop(sessionId, hop, nextHost, port);
                    // Recorded before the next hop starts, so a later failure can close every hop
                    // opened so far.
                    hops.add(session);
                    // The port this forward actually listens on, read back from the session, is
                    // where the next hop connects.
                    localPort = session.getBindPort();
                }
                // The chain is stored only after every hop is up, so a failed attempt never gets
                // an id.
                final int chainId;
                synchronized (mHostChains) {
                    chainId = mNextChainId++;
                    mHostChains.put(chainId, hops);
                }
                final int port = localPort;
                main.post(() -> listener.onChainConnected(chainId, port));
            } catch (Exception e) {
                closeHops(hops);
                main.post(listener::onCancel);
            }
        }, "host-chain-" + sessionId).start();
    }

    /**
     * Starts one forward through hop and blocks until it connects, fails, disconnects or times
     * out; the outcome lands in failure[0] and the latch releases this thread.
     */
    private PortForwardingSession openHop(int sessionId, Connection hop, String toHost, int toPort) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final Exception[] failure = new Exception[1];
        SshOptions options = new SshOptions(hop, null, this, sessionId, false, false);
        RuleDBModel rule = new RuleDBModel("Local Rule", "127.0.0.1", toHost, 0, toPort);
        PortForwardingSession session = new PortForwardingSession(new PortForwardingTransportCreator(options, rule).create());
        session.setOnSessionStateChangedListener(new OnSessionStateChangedListener() {
            @Override
            public void onConnect() {
                latch.countDown();
            }

            @Override
            public void onDisconnect() {
                // A disconnect that comes before the connect releases the wait as a failure.
                failure[0] = new IllegalStateException("Jump host " + hop.getHost() + " disconnected");
                latch.countDown();
            }

            @Override
            public void onFailed(Exception e) {
                // A failure without an exception still gets one naming the jump host, so the
                // caller always has something to throw.
                failure[0] = e != null ? e : new IllegalStateException("Jump host " + hop.getHost() + " failed");
                latch.countDown();
            }

            @Override
            public void onMetadataUpdate() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }
        });
        session.connect();
        // A timeout is treated like a failure: the session is disconnected and the error thrown.
        if (!latch.await(CHAIN_HOP_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            failure[0] = new IllegalStateException("Jump host " + hop.getHost() + " timed out");
        }
        if (failure[0] != null) {
            // Disconnect errors are ignored so that the hop's own failure is what gets thrown.
            try {
                session.disconnect();
            } catch (Exception ignored) {
            }
            throw failure[0];
        }
        return session;
    }

    /**
     * Closes the forwards of a host chain, the last hop first.
     */
    public void closeHostChain(int chainId) {
        List<PortForwardingSession> hops;
        // Taken out under the lock so each chain is closed once; the disconnects run outside the
        // lock.
        synchronized (mHostChains) {
            hops = mHostChains.get(chainId);
            mHostChains.remove(chainId);
        }
        // An unknown or already closed chain id does nothing.
        if (hops != null) {
            closeHops(hops);
        }
    }

    private static void closeHops(List<PortForwardingSession> hops) {
        // Reversed on a copy, leaving the caller's list in hop order; later hops run through the
        // earlier hops' forwards, so they go first.
        List<PortForwardingSession> reversed = new ArrayList<>(hops);
        Collections.reverse(reversed);
        for (PortForwardingSession session : reversed) {
            // Each disconnect error is swallowed so one failing hop does not keep the rest open.
            try {
                session.disconnect();
            } catch (Exception ignored) {
            }
        }
    }
}
