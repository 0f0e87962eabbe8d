package com.server.auditor.ssh.client.portknocking;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Sends a port-knocking sequence to one host: on a background thread, one knock after the
 * other in the given order with a short pause between them, then tells the callback (on that
 * thread).
 */
public class PortKnocker {

    public interface Callback {

        /**
         * After each knock that was sent.
         */
        default void onPortKnocked(PortKnock knock) {
        }

        /**
         * After the whole sequence. sent is false when the host could not be resolved or a knock
         * could not be sent; the knocks after it are then skipped.
         */
        void onPortKnockingFinished(boolean sent);
    }

    private static final long KNOCK_INTERVAL_MS = 100;

    private final String mHost;

    public PortKnocker(String host) {
        mHost = host;
    }

    public void knock(final Callback callback, PortKnock... knocks) {
        final List<PortKnock> sequence = Arrays.asList(knocks.clone());
        Thread thread = new Thread(() -> {
            boolean sent = true;
            try {
                if (mHost == null || mHost.trim().isEmpty()) {
                    throw new IOException("No host to knock on");
                }
                InetAddress address = InetAddress.getByName(mHost.trim());
                for (int i = 0; i < sequence.size(); i++) {
                    if (i > 0) {
                        // A short pause, so each knock arrives before the next one goes out.
                        Thread.sleep(KNOCK_INTERVAL_MS);
                    }
                    PortKnock knock = sequence.get(i);
                    knock.knock(address);
                    if (callback != null) {
                        callback.onPortKnocked(knock);
                    }
                }
            } catch (IOException e) {
                sent = false;
            } catch (InterruptedException e) {
                sent = false;
                Thread.currentThread().interrupt();
            }
            if (callback != null) {
                callback.onPortKnockingFinished(sent);
            }
        }, "port-knocker");
        thread.setDaemon(true);
        thread.start();
    }
}
