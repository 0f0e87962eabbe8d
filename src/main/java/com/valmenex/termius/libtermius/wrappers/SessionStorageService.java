/*
 * Keeps three sparse maps from integer ids to terminal entries, exec sessions and port-forwarding
 * sessions, and closes everything in them after a delay set by events. The constructor registers
 * with the default EventBus, so both subscribed methods receive events from construction on. A
 * TimeClosingEvent posts the single closing runnable to a main-looper Handler after the given
 * delay, and a ConnectionsRefreshEvent withdraws it. runDeferredTask snapshots each map's keys and
 * disconnects exec sessions directly and the other two kinds through their helpers.
 * updateNotification trims notifications to whatever the maps hold at the moment of the call.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.server.auditor.ssh.client.messaging.events.ConnectionsRefreshEvent;
import com.server.auditor.ssh.client.messaging.events.TimeClosingEvent;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.session.InfoActivityController;
import com.server.auditor.ssh.client.session.storage.SessionEntry;
import com.server.auditor.ssh.client.session.storage.SessionStorage;
import com.server.auditor.ssh.client.session.storage.SshAgentStorage;
import com.server.auditor.ssh.client.session.storage.notifications.NotificationHelper;
import com.server.auditor.ssh.client.session.storage.notifications.NotificationType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds every live session of the app (terminal entries, exec and port-forwarding sessions), the
 * notification helper, the prompt controller and the agent keys. A plain object owned by
 * SessionManager. On the event bus it schedules the background close (TimeClosingEvent) and
 * cancels it (ConnectionsRefreshEvent).
 */
public class SessionStorageService implements SessionStorage {

    public final SparseArray<SessionEntry> mTerminalSessions = new SparseArray<>();
    public final SparseArray<ExecSession> execSessions = new SparseArray<>();
    public final SparseArray<PortForwardingSession> mPortForwardedSessions = new SparseArray<>();

    public NotificationHelper mNotificationHelper = new NotificationHelper();
    public InfoActivityController mInfoActivityController = new InfoActivityController();

    private final SshAgentStorage mSshAgentStorage = new SshAgentStorage();
    private final TerminalSessionHelper mTerminalSessionHelper;
    private final PortForwardingSessionHelper mPortForwardingSessionHelper;
    /**
     * Bound to the main looper, so the closing runnable runs on the main thread whichever thread
     * posted the event.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance is posted and removed each time, so removeCallbacks cancels
     * exactly the pending close and never leaves a second one queued.
     */
    private final SessionStorageRunnable mClosingRunnable = new SessionStorageRunnable(this);

    public SessionStorageService(TerminalSessionHelper terminalSessionHelper,
                                 PortForwardingSessionHelper portForwardingSessionHelper) {
        mTerminalSessionHelper = terminalSessionHelper;
        mPortForwardingSessionHelper = portForwardingSessionHelper;
        EventBus.getDefault().register(this);
    }

    @Override
    public void saveExecSession(long sessionId, ExecSession session) {
        // The long id is cast to int for the SparseArray key; put replaces any session already
        // stored under that key.
        execSessions.put((int) sessionId, session);
    }

    @Override
    public void savePortForwardingSession(long pfId, PortForwardingSession session) {
        mPortForwardedSessions.put((int) pfId, session);
    }

    public InfoActivityController getInfoActivityController() {
        return mInfoActivityController;
    }

    public SshAgentStorage getSshAgentStorage() {
        return mSshAgentStorage;
    }

    public TerminalSessionHelper getTerminalSessionHelper() {
        return mTerminalSessionHelper;
    }

    /**
     * Replaces the active connection of a stored terminal entry. Ids with no entry are ignored, so
     * a port-forwarding id never creates a terminal entry.
     */
    public void updateActiveConnection(int sessionId, ActiveConnection connection) {
        SessionEntry entry = mTerminalSessions.get(sessionId);
        if (entry != null && connection != null) {
            // The connection takes the entry's id before being attached, so the two always agree
            // on the key.
            connection.setId(sessionId);
            entry.setConnection(connection);
        }
    }

    /**
     * Brings the notifications in line with the stored sessions.
     */
    public void updateNotification(NotificationType type) {
        if (mNotificationHelper == null || type == null) {
            return;
        }
        switch (type) {
            case NOTIFICATION_CONNECTION_CLOSED:
                // Collects the ids of the stored terminal entries, for example {3, 7} when entries
                // 3 and 7 exist, or an empty set when there are none; retainConnections then
                // receives that set.
                Set<Integer> live = new HashSet<>();
                for (int i = 0; i < mTerminalSessions.size(); i++) {
                    live.add(mTerminalSessions.keyAt(i));
                }
                mNotificationHelper.retainConnections(live);
                break;
            case NOTIFICATION_STOP_PORT_FORWARDING:
                // Port-forwarding notifications are cancelled only once no port-forwarding session
                // remains; while any is stored, nothing changes.
                if (mPortForwardedSessions.size() == 0) {
                    mNotificationHelper.cancelAllPortForwardingNotifications();
                }
                break;
        }
    }

    @Subscribe
    public void onTimeClosingEvent(TimeClosingEvent event) {
        // Removing first makes each event replace the pending close rather than add one: an event
        // of 60000 ms followed by one of 5000 ms leaves only the 5000 ms close. A delay of 0 posts
        // the close for the next turn of the main loop.
        mHandler.removeCallbacks(mClosingRunnable);
        long delay = event.getTimeClosing();
        // A negative time means the sessions stay open in the background.
        if (delay >= 0) {
            mHandler.postDelayed(mClosingRunnable, delay);
        }
    }

    @Subscribe
    public void onConnectionsRefreshEvent(ConnectionsRefreshEvent event) {
        // Cancels a pending close without scheduling a new one.
        mHandler.removeCallbacks(mClosingRunnable);
    }

    /**
     * Closes every open terminal, exec and port-forwarding session. Ids are collected first,
     * because closing removes entries.
     */
    public void runDeferredTask() {
        // Exec sessions close first. The entry is removed here only when disconnect throws, and
        // the loop carries on, so one failing session does not stop the others from closing.
        for (int id : keysOf(execSessions)) {
            ExecSession session = execSessions.get(id);
            if (session != null) {
                try {
                    session.disconnect();
                } catch (Exception e) {
                    execSessions.remove(id);
                }
            }
        }
        for (int id : keysOf(mTerminalSessions)) {
            // The helpers get only the id; this class has no other part in closing terminal and
            // port-forwarding sessions.
            mTerminalSessionHelper.disconnectTerminalSession(id);
        }
        for (int id : keysOf(mPortForwardedSessions)) {
            mPortForwardingSessionHelper.disconnectPortForwardingSession(id);
        }
    }

    /**
     * Returns the keys in index order, which for a SparseArray is ascending. Because this is a
     * copy, the loops above still see every id even if entries are removed during iteration.
     */
    private static List<Integer> keysOf(SparseArray<?> array) {
        List<Integer> keys = new ArrayList<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            keys.add(array.keyAt(i));
        }
        return keys;
    }

    @Override
    public String toString() {
        // Prints ids only, for example "SessionStorageService{terminal=[1, 4], exec=[],
        // portForwarding=[2]}".
        return "SessionStorageService{terminal=" + keysOf(mTerminalSessions)
                + ", exec=" + keysOf(execSessions)
                + ", portForwarding=" + keysOf(mPortForwardedSessions) + "}";
    }
}
