/*
 * Posts and cancels ongoing, low-importance notifications on one channel for live terminal
 * sessions and open port-forwarding rules. A session notification uses the session id, recorded in
 * a set so retainConnections can cancel those whose session is gone. A forward notification gets a
 * small id handed out per rule key, so showing the same rule again updates its notification
 * instead of adding one. Every public method is synchronized on the helper, guarding the id set,
 * the key map and the counter.
 */
package com.server.auditor.ssh.client.session.storage.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.os.models.OsModelType;
import com.valmenex.terminal.transport.ssh.portforwarding.IPFRule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Android notifications of the session layer: one per live terminal session (tag "connection",
 * id = session id) and one per open port-forwarding rule (tag "port_forwarding").
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "sessions";
    public static final String TAG_CONNECTION = "connection";
    public static final String TAG_PORT_FORWARDING = "port_forwarding";

    /**
     * Session ids that currently have a notification; retainConnections walks it to find stale
     * ones.
     */
    private final Set<Integer> mConnectionIds = new HashSet<>();
    /**
     * Maps a rule's key string to its notification id; an entry lives until that rule's
     * notification is cancelled.
     */
    private final Map<String, Integer> mPortForwardingIds = new HashMap<>();
    /**
     * Next port-forwarding notification id; ids are never reused, and the separate tag keeps them
     * apart from session ids.
     */
    private int mNextPortForwardingId = 1;

    /**
     * The app's context is looked up on each use, so the helper outlives a restarted app.
     */
    private static Context context() {
        return TermiusApplication.getAppContext();
    }

    private static NotificationManager getManager() {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; one is created the first time the lookup finds
        // none, and earlier versions ignore the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Sessions", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    private static NotificationCompat.Builder builder(String title, String text) {
        return new NotificationCompat.Builder(context(), CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    private static String titleOf(Connection connection) {
        if (connection == null || TextUtils.isEmpty(connection.getHost())) {
            return "Session";
        }
        return connection.getHost();
    }

    /**
     * Posts or updates the notification of a live terminal session.
     */
    public synchronized void notifyConnectionChanged(ActiveConnection connection, int sessionId, OsModelType osModelType) {
        // The OS appears by its enum name, e.g. "Connected (ubuntu)"; a null type leaves just
        // "Connected".
        String text = osModelType != null ? "Connected (" + osModelType.name() + ")" : "Connected";
        // The tag and id together identify the notification, so posting again for the same session
        // id replaces it instead of stacking a second one.
        getManager().notify(TAG_CONNECTION, sessionId, builder(titleOf(connection), text).build());
        mConnectionIds.add(sessionId);
    }

    public synchronized void notifyConnectionClosed(ActiveConnection connection, int sessionId) {
        getManager().cancel(TAG_CONNECTION, sessionId);
        mConnectionIds.remove(sessionId);
    }

    /**
     * Removes the connection notifications whose session is no longer live.
     */
    public synchronized void retainConnections(Set<Integer> liveSessionIds) {
        // Iterates a copy because ids are removed from mConnectionIds inside the loop, which would
        // otherwise throw ConcurrentModificationException.
        for (Integer id : new HashSet<>(mConnectionIds)) {
            if (!liveSessionIds.contains(id)) {
                getManager().cancel(TAG_CONNECTION, id);
                mConnectionIds.remove(id);
            }
        }
    }

    private static String keyOf(IPFRule rule) {
        return rule.getType() + "|" + rule.getBoundAddress() + "|" + rule.getHost() + "|" + rule.getLocalPort() + "|" + rule.getRemotePort();
    }

    private static String textOf(IPFRule rule) {
        // An empty bound address is shown as the loopback address.
        String bound = TextUtils.isEmpty(rule.getBoundAddress()) ? "127.0.0.1" : rule.getBoundAddress();
        if ("Dynamic Rule".equals(rule.getType())) {
            return rule.getType() + ": " + bound + ":" + rule.getLocalPort();
        }
        return rule.getType() + ": " + bound + ":" + rule.getLocalPort() + " -> " + rule.getHost() + ":" + rule.getRemotePort();
    }

    public synchronized void showPortForwardingNotification(IPFRule rule, Connection connection) {
        String key = keyOf(rule);
        Integer id = mPortForwardingIds.get(key);
        // The first show of a rule key reserves a new id; later shows reuse it and only update the
        // text.
        if (id == null) {
            id = mNextPortForwardingId++;
            mPortForwardingIds.put(key, id);
        }
        getManager().notify(TAG_PORT_FORWARDING, id, builder(titleOf(connection), textOf(rule)).build());
    }

    public synchronized void cancelPortForwardingNotification(RuleDBModel rule) {
        if (rule == null) {
            return;
        }
        // The database rule is keyed with keyOf like shown rules, so a notification is found only
        // when all five fields match what was shown.
        Integer id = mPortForwardingIds.remove(keyOf(rule));
        if (id != null) {
            getManager().cancel(TAG_PORT_FORWARDING, id);
        }
    }

    /**
     * Removes every port-forwarding notification, used once no forward is open.
     */
    public synchronized void cancelAllPortForwardingNotifications() {
        // Cancels every recorded id, then empties the map; the id counter keeps counting from
        // where it was.
        for (Integer id : mPortForwardingIds.values()) {
            getManager().cancel(TAG_PORT_FORWARDING, id);
        }
        mPortForwardingIds.clear();
    }
}
